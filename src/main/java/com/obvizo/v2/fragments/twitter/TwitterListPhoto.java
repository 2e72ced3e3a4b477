/*
 * Shows a tweet list under a profile cover banner that stretches, blurs, shrinks and fades as the
 * user pulls or scrolls. Tweets and page infos are requested from DataManager in onCreateView and
 * come back through itemsRetrieved or itemsNotRetrieved, which fill the list and rebuild the
 * banner. PullToRefreshLayout drives the pull callbacks, and onListScroll drives the scroll
 * parallax; each moves the banner cell by hand with layout() calls. The isPulling flag is shared
 * between these callbacks and the item click handler, so taps are ignored while a pull gesture or
 * its release animation is in progress.
 */
package com.obvizo.v2.fragments.twitter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.obvizo.examplecon.R;
import com.obvizo.v2.activities.TweetDetailActivity;
import com.obvizo.v2.adapters.TwitterListPhotoAdapter;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.IDataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.fragments.SimpleMulticatListFragment;
import com.obvizo.v2.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.models.GBTwitter;
import com.obvizo.v2.models.GBTwitterPageInfos;
import com.obvizo.v2.utils.GBLog;
import com.obvizo.v2.views.PullToRefreshLayout;
import com.obvizo.v2.views.cells.TwitterListPhotoCoverCell;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 
 * Class to manage Twitter list with a photo cover
 * 
 *
 */
public class TwitterListPhoto extends SimpleMulticatListFragment implements PullToRefreshLayout.HeaderListener {

	private static final String TAG = TwitterListPhoto.class.getSimpleName();

	private GBTwitterPageInfos mPageInfos = null;
	/**
	 * Cleared and refilled by itemsRetrieved; this same list is passed as the "items" extra when a
	 * tweet is opened.
	 */
	private ArrayList<GBTwitter> mListTweets = new ArrayList<GBTwitter>(0);
	private ListView mTweetsListView;

	private TwitterListPhotoAdapter mAdapter;

	private PullToRefreshLayout pullLayout;


	/**
	 * Positioned manually through layout() in every pull and scroll callback rather than by its
	 * parent's layout pass.
	 */
	private TwitterListPhotoCoverCell mBannerFirstCell;

	/**
	 * Cover height plus navbar height; used as the banner height, the list's top padding and the
	 * divisor for blur, zoom and fade ratios.
	 */
	private int firstCellHeight;
	private int screenWidth;
	private int navbarHeight;
	
	/**
	 * Multiplier that makes the blur reach full strength after a fifth of the banner height; with
	 * firstCellHeight 300, a pull of 30 gives 0.5 and 60 or more gives 1.
	 */
	private float opacityIntensity = 5f;
	/**
	 * Set true by onPullMoveExpand and cleared at the end of onFinishLoading or of the
	 * onPullUpExpand animation; while true, item clicks do nothing.
	 */
	private boolean isPulling = false;

	/**
	 * A public no-argument constructor lets Android recreate the fragment.
	 */
	public TwitterListPhoto() {

	}

	public TwitterListPhoto(String pSectionId, int pSubsectionIndex) {
		super(pSectionId, pSubsectionIndex);
	}


	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container, savedInstanceState);
		inflater.inflate(R.layout.common_list_separated_fragment, getContentView(), true);
		
		mBannerFirstCell = (TwitterListPhotoCoverCell) rootView.findViewById(R.id.twitter_list_photo_banner_first_cell);

		int paddingLeft = 0;
		int paddingRight = 0;
		int paddingBottom = 0;

		screenWidth = getResources().getDisplayMetrics().widthPixels;

		navbarHeight = getResources().getDimensionPixelSize(R.dimen.navbar_height);
		// The banner also covers the navbar area, so its height includes navbarHeight.
		firstCellHeight = getResources().getDimensionPixelSize(R.dimen.twitter_photo_cover_h) + navbarHeight;

		View underNavBarRef = mFirstCell;

		int paddingTop = firstCellHeight;

		pullLayout = (PullToRefreshLayout) rootView.findViewById(R.id.twitter_list_photo_pull_to_refresh);

		mTweetsListView = (ListView) pullLayout.initUIwithHeader(getActivity(), this, PullToRefreshLayout.AbsListViewType.LISTVIEW, firstCellHeight, paddingBottom, mUnderNavbar,
				underNavBarRef, mCategoryTemplate, mSectionId, (SimpleNavbarPagerFragment) getParentFragment());

		pullLayout.setIsImageUnderNavBar(true);
		pullLayout.setOnHeaderListener(this);

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTweetsListView.getLayoutParams();
		// The negative top margin slides the list up under the navbar, and the top padding of
		// firstCellHeight leaves the first rows clear of the banner.
		params.setMargins(paddingLeft, -navbarHeight, paddingRight, 0);

		mTweetsListView.setPadding(0, paddingTop, 0, paddingBottom);

		mAdapter = new TwitterListPhotoAdapter(this, getActivity(), mSectionId);

		mTweetsListView.setAdapter(mAdapter);

		mTweetsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Converts the list position to an index in mListTweets: subtract 1 when page
				// infos are loaded, otherwise 2. Tapping position 3 with infos opens tweet 2;
				// negative results are rejected below.
				if (! isPulling) {
					int adjustedPos;
					if (mPageInfos != null) {
						adjustedPos = position - 1;
					} else {
						adjustedPos = position - 2;
					}

					SettingsConstants.TemplateType detailTemplate = Settings.getGbsettingsSectionDetailTemplate(mSectionId);

					GBLog.i(TAG, "itemPosition " + adjustedPos);
					// Only the classic detail template opens TweetDetailActivity; any other
					// template makes the tap a no-op.
					if (detailTemplate == SettingsConstants.TemplateType.TWITTER_DETAIL_CLASSIC && adjustedPos >= 0) {
						Intent i = new Intent(getActivity(), TweetDetailActivity.class);
						i.putParcelableArrayListExtra("items", getmListTweets());
						i.putExtra("selectedItem", adjustedPos);
						i.putExtra("sectionIndex", mSectionId);

						Activity act = getActivity();
						GBLog.w(TAG, act.getClass().getName());
						act.startActivity(i);
						act.overridePendingTransition(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left);
					}
				}

			}
		});

		// The result comes back through itemsRetrieved or itemsNotRetrieved.
		DataManager.instance().getItems(this, mSectionId, mSubsectionIndex, true);

		return rootView;
	}

	@Override
	public void itemsRetrieved(IDataManager.ItemsContainer container) {
		GBLog.i(TAG, "itemsRetrieved");
		this.setmPageInfos((GBTwitterPageInfos) container.infos);

		unlockFromGoneFishing(mTweetsListView, mAdapter);
		// A pull-to-refresh replaces the list, a load-more appends to it, and any other retrieval
		// (the first load) replaces it.
		if (pullLayout.isPtrRefreshed()) {
			pullLayout.hidePullToRefresh(true);
			getmListTweets().clear();
		} else if (pullLayout.isRtlmRefreshed()) {
			pullLayout.hideReleaseToLoadMore();
		} else {
			getmListTweets().clear();
		}
		mNextPage = container.nextPage;
		// A null next page tells the pull layout there is nothing more to load.
		pullLayout.setNoMore(mNextPage == null);
		getmListTweets().addAll((Collection<? extends GBTwitter>) (Collection) container.items);
		((BaseAdapter) mTweetsListView.getAdapter()).notifyDataSetChanged();

		// The banner is rebuilt after every retrieval so it reflects the latest page infos.
		initFirstCell();
	}

	private void initFirstCell() {
		GBLog.i(TAG, "initFirstCell");
		// *********** TITLE **************
		int mUsernameColor = Settings.getGbsettingsSectionsBannertitlefontColor(mSectionId);
		int mUsernameSize = Settings.getGbsettingsSectionsBannertitlefontSize(mSectionId);
		Typeface mUsernameTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsBannertitlefontUrl(mSectionId));

		// *********** DESCRIPTION **************
		int mDescriptionColor = Settings.getGbsettingsSectionsBannersubtitlefontColor(mSectionId);
		int mDescriptionSize = Settings.getGbsettingsSectionsBannersubtitlefontSize(mSectionId);
		Typeface mDescriptionTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsBannersubtitlefontUrl(mSectionId));

		// *********** PROFILE BACKGROUND **************
		int mProfileBackgroundColor = Settings.getGbsettingsSectionsBannerbackgroundcolor(mSectionId);

		// *********** INFO TEXT **************
		Typeface mInfosTypeFace = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsBannerinfosfontUrl(mSectionId));
		int mInfosTextColor = Settings.getGbsettingsSectionsBannerinfosfontColor(mSectionId);
		int mInfosTextSize = Settings.getGbsettingsSectionsBannerinfosfontSize(mSectionId);

		// *********** FOLLOW BUTTON **************
		int mFollowBackgroundColor = 0;
		int mFollowTextColor = Settings.getGbsettingsSectionsFollowbuttoncoloroff(mSectionId);
		int mFollowingBackgroundColor = Settings.getGbsettingsSectionsFollowbuttonfillcolor(mSectionId);
		int mFollowingTextColor = Settings.getGbsettingsSectionsFollowbuttoncoloron(mSectionId);
		int mFollowBorderColor = Settings.getGbsettingsSectionsFollowbuttoncoloroff(mSectionId);

		float mProfileCornerRadius = Settings.getGbsettingsSectionsProfilepicradius(mSectionId);

		// The banner content is filled only when page infos exist, but its height is always reset
		// to firstCellHeight below.
		if (getmPageInfos() != null)
			mBannerFirstCell.initUI(getActivity(), getmPageInfos().getBannerImage(), getmPageInfos().getLargethumbnail(), getmPageInfos().getFullName(),
					mUsernameColor, mUsernameTypeface, mUsernameSize, getmPageInfos().getBio(), mDescriptionColor, mDescriptionTypeface, mDescriptionSize,
					getmPageInfos().getNbTweets(), getmPageInfos().getNbFollowers(), getmPageInfos().getNbFollowing(), mInfosTextColor, mInfosTypeFace,
					mInfosTextSize, mFollowBorderColor, mFollowBackgroundColor, mFollowTextColor, mFollowingBackgroundColor, mFollowingTextColor,
					mProfileCornerRadius, mProfileBackgroundColor, getmPageInfos().getScreenName(), getmPageInfos().getUserId());

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mBannerFirstCell.getLayoutParams();
		params.height = firstCellHeight;
		params.setMargins(0, 0, 0, 0);
		mBannerFirstCell.setLayoutParams(params);

	}

	@Override
	public void itemsNotRetrieved() {
		GBLog.i(TAG, "itemsNotRetrieved");
		if (pullLayout.isPtrRefreshed()) {
			pullLayout.hidePullToRefresh(false);
		} else if (pullLayout.isRtlmRefreshed()) {
			pullLayout.hideReleaseToLoadMore();
		}

		// When the app is deactivated, loading more is disabled and the list switches to the
		// gone-fishing state.
		if (DataManager.instance().isAppDeactivate()) {
			pullLayout.setNoMore(true);
			processGoneFishing(mTweetsListView);
		}
	}

	public ArrayList<GBTwitter> getmListTweets() {
		return mListTweets;
	}

	public GBTwitterPageInfos getmPageInfos() {
		return mPageInfos;
	}

	public void setmPageInfos(GBTwitterPageInfos pageInfos) {
		this.mPageInfos = pageInfos;
	}

	@Override
	public void onFinishLoading() {
		GBLog.i(TAG, "onFinishLoading");
		// Snaps the banner back to the top, then animates it and the list from the refresh header
		// height back to 0 over 400 ms.
		int left = 0;
		int right = left + screenWidth;
		int bottom = firstCellHeight;
		mBannerFirstCell.layout(left, 0, right, bottom);

		mBannerFirstCell.clearAnimation();

		ObjectAnimator transAnimation = ObjectAnimator.ofFloat(mBannerFirstCell, "translationY",
				pullLayout.getPullToRefreshHeight(), 0);
		transAnimation.setDuration(400);
		transAnimation.start();

		mTweetsListView.clearAnimation();
		ObjectAnimator transAnimationList = ObjectAnimator.ofFloat(mTweetsListView, "translationY",
				pullLayout.getPullToRefreshHeight(), 0);
		transAnimationList.setDuration(400);
		transAnimationList.start();

		// Resets blur and zoom to their rest values; because that call sets isPulling, the flag is
		// cleared afterwards.
		onPullMoveExpand(0f, 0f);
		
		isPulling = false;
	}

	@Override
	public void onPullMoveExpand(float currentY, float moveDelta) {
		isPulling = true;
		GBLog.i(TAG, "currentY " + currentY);
		// Blur opacity grows with the pull distance and is clamped to the range 0 to 1.
		float opacity = opacityIntensity * currentY / firstCellHeight;

		if (opacity > 1)
			opacity = 1;
		if (opacity < 0)
			opacity = 0;

		mBannerFirstCell.setAlphaBlurImage(opacity);

		// layout
		int left = 0;
		// The banner follows the finger: its top is the current pull offset, and its height stays
		// firstCellHeight.
		int top = (int) currentY;
		int right = left + screenWidth;
		int bottom = (int) (currentY + firstCellHeight);

		mBannerFirstCell.layout(left, top, right, bottom);

		// zoom
		AnimationSet setChild = new AnimationSet(true);
		// The scale goes from the factor at currentY to the factor at currentY plus moveDelta,
		// never below 1. With height 300, currentY 150 and delta 30, it scales from 1.5 to 1.6,
		// centred on the view.
		float fromCurrentY = currentY + moveDelta;
		float factorCurrent = 1 + currentY / firstCellHeight;
		float factorFromCurrent = 1 + fromCurrentY / firstCellHeight;

		if (factorCurrent < 1)
			factorCurrent = 1;

		if (factorFromCurrent < 1)
			factorFromCurrent = 1;

		Animation anim = new ScaleAnimation(factorCurrent, factorFromCurrent, factorCurrent, factorFromCurrent, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f);

		setChild.addAnimation(anim);
		// The same zero-duration set with fill-after is applied to both cover images, so they jump
		// to and hold the new scale.
		setAnim(setChild, 0, mBannerFirstCell.getBackgroundCover());
		setAnim(setChild, 0, mBannerFirstCell.getBackgroundCoverBlur());

	}

	@Override
	public void onPullUpExpand(float currentY) {
		GBLog.i(TAG, "onPullUpExpand");
		int left = 0;
		int top = 0;
		int right = left + screenWidth;
		int bottom = top + firstCellHeight;
		// On release without refreshing, the banner returns to the top over 200 ms and isPulling
		// is cleared only when that animation ends.
		mBannerFirstCell.layout(left, top, right, bottom);
		
		mBannerFirstCell.clearAnimation();
		ObjectAnimator transAnimation = ObjectAnimator.ofFloat(mBannerFirstCell, "translationY", currentY, 0);
		transAnimation.setDuration(200);
		transAnimation.start();

		transAnimation.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator arg0) {
			}

			@Override
			public void onAnimationRepeat(Animator arg0) {
			}

			@Override
			public void onAnimationEnd(Animator arg0) {
				isPulling = false;
			}

			@Override
			public void onAnimationCancel(Animator arg0) {
			}
		});

		// A negative delta makes the target factor fall below 1, where it is clamped to 1, so the
		// zoom resets. For example, currentY 150 scales from 1.5 back to 1.
		onPullMoveExpand(0f, -currentY);
	}

	@Override
	public void onPullUpExpandWithRefreshing(float currentY) {
		GBLog.i(TAG, "onPullUpExpandWithRefreshing");
		int left = 0;
		// While refreshing, the banner sits below the navbar and settles at the refresh header
		// height instead of 0, keeping the blur for the current pull.
		int top = navbarHeight;
		int right = left + screenWidth;
		int bottom = top + firstCellHeight;
		mBannerFirstCell.layout(left, top, right, bottom);
		
		ObjectAnimator transAnimation = ObjectAnimator.ofFloat(mBannerFirstCell, "translationY", currentY, pullLayout.getPullToRefreshHeight());
		transAnimation.setDuration(200);
		transAnimation.start();

		float opacity = opacityIntensity * currentY / firstCellHeight;

		if (opacity > 1)
			opacity = 1;
		if (opacity < 0)
			opacity = 0;

		mBannerFirstCell.setAlphaBlurImage(opacity);
	}

	/**
	 * Fill-after keeps the final transform; a zero duration applies it at once. A null view is
	 * skipped.
	 */
	private void setAnim(Animation anim, int animDuration, View view) {

		anim.setFillEnabled(true);
		anim.setFillAfter(true);
		anim.setDuration(animDuration);
		if (view != null)
			view.startAnimation(anim);

	}

	@Override
	public void onListScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		View c = mTweetsListView.getChildAt(0);
		if (c != null) {
			// Estimates how far the list has scrolled past the banner. With firstCellHeight 300
			// and the first row's top at 200, scrollListY is 100. Once row 0 has left the screen,
			// the child's height is added so the value exceeds the banner height.
			int scrollListY = -c.getTop() + firstCellHeight;
			if (firstVisibleItem != 0) {
				scrollListY = scrollListY + c.getHeight();
			}

			GBLog.e(TAG, "scrollListY " + scrollListY);

			setAnimationScrollingList(scrollListY);
		} else {
			GBLog.i(TAG, " c NULL ");
		}
	}

	public void setAnimationScrollingList(int scrollY) {
		// Once scrolled past the full banner height the banner is hidden; otherwise it shrinks
		// from the bottom.
		if (scrollY >= firstCellHeight) {
			mBannerFirstCell.setVisibility(View.INVISIBLE);
		} else {
			mBannerFirstCell.setVisibility(View.VISIBLE);
			int left = 0;
			int top = 0;
			int right = left + screenWidth;
			int bottom = firstCellHeight - scrollY;
			mBannerFirstCell.layout(left, top, right, bottom);

			if (mBannerFirstCell.getBackgroundCover() != null) {
				// Parallax: the main container moves up by scrollY while both cover images move
				// down by it. The info block moves by two thirds of scrollY plus the navbar
				// height; with scrollY 90 its top is 60 plus navbarHeight.
				mBannerFirstCell.getMainContainer().layout(left, -scrollY, right, bottom + scrollY);

				mBannerFirstCell.getBackgroundCover().layout(left, scrollY, right, bottom + scrollY);

				mBannerFirstCell.getBackgroundCoverBlur().layout(left, scrollY, right, bottom + scrollY);

				mBannerFirstCell.getPersonalInfoContainer().layout(left, scrollY - scrollY / 3 + navbarHeight, right, bottom + scrollY);

			}

			// Fades twice as fast as the scroll: with height 300, scrollY 75 gives alpha 0.5 and
			// scrollY 150 or more gives 0.
			float alpha = 1 - 2f * scrollY / firstCellHeight;
			if (alpha > 1f)
				alpha = 1f;
			if (alpha < 0f)
				alpha = 0f;
			mBannerFirstCell.setOpacity(alpha);

		}

	}

}
