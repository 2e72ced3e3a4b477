/*
 * Shows a list of Facebook items beneath a page-info banner cell that sits behind the navbar, with
 * pull-to-refresh and load-more supplied by PullToRefreshLayout. onCreateView builds the list and
 * sets its top padding to the banner height, installs the adapter and requests items;
 * itemsRetrieved refills or extends the item list, records the next page and rebuilds the type
 * map, then initFirstCell either styles the banner or hides it and pads the list to sit under the
 * navbar. The pull callbacks move the banner and scale its cover images by a factor clamped to at
 * least 1. List scrolling shrinks and fades the banner through setAnimationScrollingList.
 */
package com.obvizo.v2.fragments.facebook;

import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.obvizo.examplecon.R;
import com.obvizo.v2.adapters.FacebookListCoverAdapter;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.IDataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.fragments.SimpleNavbarListFragment;
import com.obvizo.v2.models.GBFacebookPageinfo;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.utils.GBLog;
import com.obvizo.v2.utils.UiUtils;
import com.obvizo.v2.utils.Utils;
import com.obvizo.v2.views.PullToRefreshLayout;
import com.obvizo.v2.views.cells.FacebookListCoverPageInfosCell;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class FacebookListCover extends SimpleNavbarListFragment implements PullToRefreshLayout.HeaderListener
{

    static final String TAG = FacebookListCover.class.getSimpleName();

    private PullToRefreshLayout pullLayout;
    private ListView facebookListView;

    private FacebookListCoverAdapter mAdapter;

    /**
     * Maps each distinct item type to a 1-based number in order of first appearance;
     * itemsRetrieved clears and rebuilds it on every retrieval, and getItemsTypes returns this
     * same map instance.
     */
    private Map<String, Integer> itemsTypes = new HashMap<String, Integer>(0);

    // page infos banner cell
    private FacebookListCoverPageInfosCell mBannerFirstCell;

    // page infos
    private GBFacebookPageinfo mPageInfos = null;

    /**
     * Set in onCreateView; every pull and scroll callback reads them, so they must not run before
     * the view is created.
     */
    private int screenWidth, navbarHeight, firstCellHeight;
    /**
     * Multiplier for the blur opacity while pulling: with firstCellHeight 300 the blur reaches
     * full opacity (5 * 60 / 300 = 1) after a 60-pixel pull.
     */
    private float opacityIntensity = 5;
    /**
     * Last banner height applied by setAnimationScrollingList, so repeated scroll events at the
     * same offset skip the relayout; it starts at 0.
     */
    private int mOldBottom = 0;


    /**
     * Android needs a public no-argument constructor to recreate the fragment.
     */
    public FacebookListCover(){}

    public FacebookListCover(String pmSectionId, int pSubsectionIndex)
    {
        super(pmSectionId , pSubsectionIndex);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
    {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        inflater.inflate(R.layout.common_list_facebook_separated_fragment, getContentView(), true);

        mBannerFirstCell = (FacebookListCoverPageInfosCell)v.findViewById(R.id.facebook_list_new_photo_banner_first_cell);

        int marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
        // The superclass's mFirstCell is handed to initUIwithHeader as the reference view for the
        // under-navbar layout.
        View underNavBarRef = mFirstCell;

        navbarHeight = getResources().getDimensionPixelSize(R.dimen.navbar_height);
        firstCellHeight = getResources().getDimensionPixelSize(R.dimen.facebook_cell_pageinfo_cover_h);

        screenWidth = getResources().getDisplayMetrics().widthPixels;


        pullLayout = (PullToRefreshLayout) v.findViewById(R.id.facebook_list_new_photo_pull_to_refresh);
        // The result is cast to ListView because LISTVIEW is the type requested.
        facebookListView = (ListView) pullLayout.initUIwithHeader(getActivity(), this, PullToRefreshLayout.AbsListViewType.LISTVIEW, firstCellHeight,
                    marginBottom, mUnderNavbar, underNavBarRef, mCategoryTemplate,
                    mSectionId, this);

        pullLayout.setIsImageUnderNavBar(true);
        pullLayout.setOnHeaderListener(this);
        facebookListView.setDivider(new ColorDrawable(Color.TRANSPARENT));

        // send listview under navBar
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) facebookListView.getLayoutParams();
        // A negative top margin equal to the navbar height pulls the list up behind the navbar.
        lp.setMargins(0, -navbarHeight, 0, 0);

        // Top padding of firstCellHeight makes the first row start below the banner; onListScroll
        // adds firstCellHeight back so that an unscrolled list measures 0.
        facebookListView.setPadding(
                Settings.getGbsettingsSectionsMarginLeft(mSectionId, true),
                firstCellHeight,
                Settings.getGbsettingsSectionsMarginRight(mSectionId, true),
                marginBottom);

        facebookListView.setScrollBarStyle(ListView.SCROLLBARS_OUTSIDE_OVERLAY);

        mAdapter = new FacebookListCoverAdapter(this, getActivity(), mSectionId);

        facebookListView.setAdapter(mAdapter);

        // This fragment is passed as the receiver of the item request for this section and
        // subsection.
        DataManager.instance().getItems(this, mSectionId, mSubsectionIndex, true);

        return v;
    }


    @Override
    public void itemsRetrieved (IDataManager.ItemsContainer container)
    {
        GBLog.i(TAG, "itemsRetrieved ");

        unlockFromGoneFishing(facebookListView, mAdapter);

        // A pull-to-refresh replaces the list, a load-more appends to it, and any other retrieval
        // (such as the first load) replaces it.
        if (pullLayout.isPtrRefreshed())        // debut du pull-To-refresh
        {
            pullLayout.hidePullToRefresh(true);     // hide the downlaod progess view + cover animiation
            getmItemsList().clear();
        }
        else if (pullLayout.isRtlmRefreshed())     // you u were in relasetoloadmore
        {
            pullLayout.hideReleaseToLoadMore();
        }
        else
        {
            getmItemsList().clear();
        }

        // A null nextPage means there is no further page, so load-more is switched off.
        mNextPage = container.nextPage;
        pullLayout.setNoMore(mNextPage == null);

        getmItemsList().addAll(container.items);

        // The cast accepts a GBFacebookPageinfo or null; any other type of infos throws
        // ClassCastException.
        setmPageInfos((GBFacebookPageinfo)container.infos);

        getItemsTypes().clear();
        // Numbering starts at 1: types photo, link, photo, video give photo=1, link=2, video=3.
        int nbType = 1;
        for (GBItem i : getmItemsList())
        {
            String type = i.getType();
            if (!getItemsTypes().containsKey(type))
            {
                getItemsTypes().put(type, nbType);
                nbType++;
            }
        }

        // The TreeSet only sorts the keys so that the debug log lists the types alphabetically.
        Set<String> sortedKeys = new TreeSet<>();
        sortedKeys.addAll(getItemsTypes().keySet());
        for (String key : sortedKeys)
        {
            GBLog.d(TAG,key+":"+String.valueOf(getItemsTypes().get(key)));
        }

        ((BaseAdapter) facebookListView.getAdapter()).notifyDataSetChanged();

        // Runs after every retrieval, including load-more, so the banner is restyled each time.
        initFirstCell();
    }

    private void initFirstCell()
    {
        GBLog.i(TAG, "initFirstCell ");
        Typeface mTitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsBannerTextfontUrl(mSectionId));
        int mTitleSize    = Settings.getGbsettingsSectionsBannerTextfontSize(mSectionId);
        int mTitleColor    = Settings.getGbsettingsSectionsBannerTextfontColor(mSectionId);
        Typeface categorieFont = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsSubtitlefontUrl(mSectionId));
        int mCellBackgroundColor = Settings.getGbsettingsSectionsBannerBackgroundcolor(mSectionId);

        float opacity = Settings.getGbsettingsSectionsBannerBackgroundopacity(mSectionId);

        // The configured opacity is folded into the background color before the cell receives it.
        mCellBackgroundColor = UiUtils.addOpacity(mCellBackgroundColor, opacity);

        boolean mIsRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);


        mBannerFirstCell.initUI(mSectionId, mTitleTypeface, mTitleSize,
                mTitleColor, categorieFont, mCellBackgroundColor, mIsRtl);

        // With page infos the banner gets both images and a fixed height of firstCellHeight with
        // zero margins; without them the list's top padding is replaced so rows begin below the
        // navbar, offsetting the negative top margin.
        if(getmPageInfos() != null)
        {
            String facebookThumbUrl = getmPageInfos().getThumbnail();
            String facebookCoverUrl = getmPageInfos().getCover();

            mBannerFirstCell.refresh(getmPageInfos(), facebookThumbUrl, facebookCoverUrl);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mBannerFirstCell.getLayoutParams();
            params.height = firstCellHeight;
            params.setMargins(0, 0, 0, 0);

            mBannerFirstCell.setLayoutParams(params);
        }
        else // no page inforamtions
        {
            // no cover: list starts just under the navbar
            facebookListView.setPadding(Settings.getGbsettingsSectionsMarginLeft(mSectionId, true),
                    Settings.getGbsettingsSectionsMarginTop(mSectionId, true) + navbarHeight,
                    Settings.getGbsettingsSectionsMarginRight(mSectionId, true),
                    Settings.getGbsettingsSectionsMarginBottom(mSectionId, true));
            mBannerFirstCell.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void itemsNotRetrieved ()
    {
        // On failure the pull-to-refresh view is hidden with false rather than true, and the
        // current items stay in place.
        if (pullLayout.isPtrRefreshed())        // debut du pull-To-refresh
        {
            pullLayout.hidePullToRefresh(false);     // hide the downlaod progess view + cover animiation
        }
        else if (pullLayout.isRtlmRefreshed())     // you u were in relasetoloadmore
        {
            pullLayout.hideReleaseToLoadMore();
        }
        // appli is deactivated
        if (DataManager.instance().isAppDeactivate())
        {
            pullLayout.setNoMore(true);

            processGoneFishing(facebookListView);
            return;
        }
    }


    public GBFacebookPageinfo getmPageInfos()
    {
        return mPageInfos;
    }

    public void setmPageInfos(GBFacebookPageinfo mPageInfos)
    {
        this.mPageInfos = mPageInfos;
    }

    public Map<String, Integer> getItemsTypes()
    {
        return itemsTypes;
    }

    @Override
    public void onFinishLoading()
    {
        // Returns the banner to the top, slides it from the pull-to-refresh height back to 0 over
        // 200 ms and clears the blur.
        int bottom = firstCellHeight;
        mBannerFirstCell.layout(0, 0, screenWidth, bottom);

        mBannerFirstCell.clearAnimation();

        ObjectAnimator transAnimation = ObjectAnimator.ofFloat(mBannerFirstCell, "translationY", pullLayout.getPullToRefreshHeight(), 0);
        transAnimation.setDuration(200);
        transAnimation.start();
        mBannerFirstCell.setAlphaBlurImage(0);

        AnimationSet setChild = new AnimationSet(true);

        float oldY = pullLayout.getPullToRefreshHeight();
        float newY = 1;

        // Scale factors are 1 plus the offset divided by the banner height: with a pull-to-refresh
        // height of 150 and firstCellHeight 300, from = 1.5 and to ≈ 1.0033.
        float from = (1 + (oldY / firstCellHeight));
        float to = (1 + (newY / firstCellHeight));

        from = from < 1 ? 1 : from;
        to = to < 1 ? 1 : to;

        GBLog.i(TAG, "from " + from);
        GBLog.i(TAG, "to " + to);

        Animation anim = new ScaleAnimation(
                from , to , from, to,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);


        setChild.addAnimation(anim);

        setAnim(setChild,0, mBannerFirstCell.getBackgroundCover());
        setAnim(setChild,0, mBannerFirstCell.getBackgroundCoverBlur());

    }

    @Override
    public void onPullMoveExpand(float currentY, float moveDelta)
    {
        GBLog.i(TAG, "currentY " + currentY);

        // The banner is laid out shifted down by currentY, and the blur opacity is clamped to the
        // range 0 to 1.
        float opacity =  opacityIntensity * currentY / firstCellHeight;
        opacity = opacity > 1 ? 1 : opacity;
        opacity = opacity < 0 ? 0 : opacity;
        mBannerFirstCell.setAlphaBlurImage(opacity);


        int bottom = (int)(firstCellHeight + currentY);
        mBannerFirstCell.layout(0, (int) currentY, screenWidth, bottom);

        AnimationSet setChild = new AnimationSet(true);

        float oldY = currentY;
        float newY = (currentY+moveDelta);

        // Scales from the current offset to the offset after this move; with firstCellHeight 300,
        // currentY 60 and moveDelta -90 this gives from 1.2 and to 0.9, which is clamped to 1, so
        // the covers never shrink below their natural size.
        float from = (1 + (oldY / firstCellHeight));
        float to = (1 + (newY / firstCellHeight));

        from = from < 1 ? 1 : from;
        to = to < 1 ? 1 : to;

        Animation anim = new ScaleAnimation(
                from , to , from, to,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        setChild.addAnimation(anim);

        setAnim(setChild,0, mBannerFirstCell.getBackgroundCover());
        setAnim(setChild,0, mBannerFirstCell.getBackgroundCoverBlur());
    }
    @Override
    public void onPullUpExpand(float currentY)
    {
        GBLog.i(TAG, "onPullUpExpand");

        // Release without refresh: same reset as onFinishLoading, except the slide and the scale
        // start from the released offset currentY.
        int bottom = firstCellHeight;
        mBannerFirstCell.layout(0, 0, screenWidth, bottom);
        ObjectAnimator transAnimation = ObjectAnimator.ofFloat(mBannerFirstCell, "translationY", currentY, 0);
        transAnimation.setDuration(200);
        transAnimation.start();
        mBannerFirstCell.setAlphaBlurImage(0);

        AnimationSet setChild = new AnimationSet(true);

        float oldY = currentY;
        float newY = 1;

        float from = (1 + (oldY / firstCellHeight));
        float to = (1 + (newY / firstCellHeight));

        from = from < 1 ? 1 : from;
        to = to < 1 ? 1 : to;

        Animation anim = new ScaleAnimation(
                from , to , from, to,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);


        setChild.addAnimation(anim);

        setAnim(setChild,0, mBannerFirstCell.getBackgroundCover());
        setAnim(setChild,0, mBannerFirstCell.getBackgroundCoverBlur());
    }

    @Override
    public void onPullUpExpandWithRefreshing(float currentY)
    {
        // Release with refresh: the banner is laid out one navbar height down and slides to the
        // pull-to-refresh height, keeping the blur that matches currentY.
        int bottom = firstCellHeight + navbarHeight;
        mBannerFirstCell.layout(0, navbarHeight, screenWidth, bottom);

        ObjectAnimator transAnimation = ObjectAnimator.ofFloat(mBannerFirstCell, "translationY", currentY, pullLayout.getPullToRefreshHeight());
        transAnimation.setDuration(200);
        transAnimation.start();

        float opacity =  opacityIntensity * currentY / firstCellHeight;
        opacity = opacity > 1 ? 1 : opacity;
        opacity = opacity < 0 ? 0 : opacity;
        mBannerFirstCell.setAlphaBlurImage(opacity);

        AnimationSet setChild = new AnimationSet(true);

        float oldY = currentY;
        float newY = 1;

        float from = (1 + (oldY / firstCellHeight));
        float to = (1 + (newY / firstCellHeight));

        from = from < 1 ? 1 : from;
        to = to < 1 ? 1 : to;

        Animation anim = new ScaleAnimation(
                from , to , from, to,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        setChild.addAnimation(anim);

        setAnim(setChild,0, mBannerFirstCell.getBackgroundCover());
        setAnim(setChild,0, mBannerFirstCell.getBackgroundCoverBlur());


    }

    /**
     * A duration of 0 with fill-after makes the scale take effect at once and stay after the
     * animation ends; the same AnimationSet is started on both cover views, and a null view is
     * skipped.
     */
    private void setAnim(Animation anim, int animDuration, View view)
    {
        anim.setFillEnabled(true);
        anim.setFillAfter(true);
        anim.setDuration(animDuration);
        if (view != null)
        {
            view.startAnimation(anim);
        }
    }



    @Override
    public void onListScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        int scrollListY ;
        // Child 0 is the first visible row, not necessarily adapter item 0.
        View c = facebookListView.getChildAt(0);
        if(c != null)
        {
            // get current scrolling

            scrollListY = -c.getTop() + firstCellHeight ;

            // Once item 0 has scrolled away, the visible row's height is added as a rough
            // estimate: top -20 and height 200 give 20 + 300 + 200 = 520, which hides the banner.
            if (firstVisibleItem != 0)
            {
                // item has disapear
                scrollListY  += c.getHeight();
            }

            GBLog.i(TAG, "scrollListY "+scrollListY);

            setAnimationScrollingList(scrollListY);
        }
        else
        {
            GBLog.i(TAG, " c NULL ");

        }


    }

    /**
     * A scrollY at or above firstCellHeight, or no page infos, hides the banner. Below that, the
     * banner shrinks to firstCellHeight - scrollY pixels.
     */
    public void setAnimationScrollingList(int scrollY)
    {
        if(scrollY >= firstCellHeight || getmPageInfos() == null)
        {
            mBannerFirstCell.setVisibility(View.INVISIBLE);

        }
        else
        {
            mBannerFirstCell.setVisibility(View.VISIBLE);
            int bottom = -scrollY + firstCellHeight;
            // The layout params are rewritten only when the height changes.
            if (bottom != mOldBottom)
            {

                ViewGroup.LayoutParams params = mBannerFirstCell.getLayoutParams();
                params.height = bottom;
                mBannerFirstCell.setLayoutParams(params);

                float velocityOpacity = 2;
                float opaciyDelta = 1;

                // Blur rises twice as fast as the scroll and the info container fades inversely:
                // with firstCellHeight 300 and scrollY 75, the height is 225, blur 0.5 and info
                // alpha 0.5; from scrollY 150 the blur is 1 and the info is fully transparent. A
                // negative scrollY clamps the opacity to 0.
                float opacity = (scrollY *  velocityOpacity )/ firstCellHeight;

                opacity = opacity > opaciyDelta ? opaciyDelta : opacity;
                opacity = opacity < 0 ? 0 : opacity;

                mBannerFirstCell.setAlphaBlurImage(opacity);
                Utils.setAlphaForAllApi(mBannerFirstCell.getInfoContainer(), opaciyDelta - opacity);


                mOldBottom = bottom;

            }

        }

    }

}
