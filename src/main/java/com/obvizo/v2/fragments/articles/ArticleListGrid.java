/*
 * Shows a section's articles as a grid-style list with pull-to-refresh and opens a tapped article
 * in the detail activity picked by the section's detail template. onCreateView sets up the list
 * and an adapter sharing the fragment's item list, then asks DataManager for the first page, which
 * returns through itemsRetrieved or itemsNotRetrieved. Taps arrive from the adapter through
 * onClickItem, since this fragment is its GridUneListener. A native ads manager started in
 * onResume delivers an ad article through onAdExists, which this fragment keeps at one index
 * across reloads.
 */
package com.obvizo.v2.fragments.articles;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.obvizo.examplecon.R;
import com.obvizo.v2.activities.ArticleDetailClassicActivity;
import com.obvizo.v2.activities.ArticleDetailToolbarAndroidActivity;
import com.obvizo.v2.activities.ArticleDetailToolbarSwipeActivity;
import com.obvizo.v2.activities.ArticleDetailToolbarUpActivity;
import com.obvizo.v2.adapters.ArticlesListGridAdapter;
import com.obvizo.v2.adapters.GoneFishingAdapter;
import com.obvizo.v2.adapters.VideosListGridUneAdapter;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.IDataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.ads.AdsManagerListener;
import com.obvizo.v2.data.ads.FacebookNativeAdsManager;
import com.obvizo.v2.data.ads.GBNativeAd;
import com.obvizo.v2.fragments.SearchMulticatListFragment;
import com.obvizo.v2.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.models.GBArticle;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.views.PullToRefreshLayout;

import java.util.ArrayList;

/**
 * Fragment to list the articles.
 */
public class ArticleListGrid extends SearchMulticatListFragment implements VideosListGridUneAdapter.GridUneListener,AdsManagerListener {

	private ListView articlesList;
	private ArticlesListGridAdapter adapter;
	/**
	 * Ad article currently in the item list, or null before the ads manager delivers one.
	 */
	private GBArticle mAd;
	/**
	 * Insertion index for mAd; 3 until onAdExists sets the ad's own index.
	 */
	private int mIndex = 3;
    private PullToRefreshLayout pullLayout;
    protected FacebookNativeAdsManager bannerManager;

    public ArticleListGrid() { }

	public ArticleListGrid(String pSectionId, int pSubsectionIndex) {
		super(pSectionId, pSubsectionIndex);
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        inflater.inflate(R.layout.common_list_fragment, getContentView(), true);

        // With search enabled, the search header becomes the pull layout's top view and the top
        // margin is dropped.
        int marginTop = mSearchEnabled ? 0 : Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
        int marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
        View topView = mSearchEnabled ? mSearchLL : mFirstCell;

		pullLayout = (PullToRefreshLayout) rootView.findViewById(R.id.items_list);
        articlesList = (ListView) pullLayout.initUI(getActivity(), this, PullToRefreshLayout.AbsListViewType.LISTVIEW,
                marginTop, marginBottom, mUnderNavbar, topView, mCategoryTemplate, mSectionId,
                (SimpleNavbarPagerFragment)getParentFragment());
        articlesList.setPadding(Settings.getGbsettingsSectionsMarginLeft(mSectionId, true), marginTop,
                Settings.getGbsettingsSectionsMarginRight(mSectionId, true), marginBottom);

        articlesList.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        // Passing this fragment lets the adapter report taps to onClickItem, and the shared list
        // means edits here need only notifyDataSetChanged.
        adapter = new ArticlesListGridAdapter(this, mSectionId, getmItemsList());
        articlesList.setAdapter(adapter);

        // The search bar is hidden until a fresh load succeeds in itemsRetrieved.
        if(mSearchEnabled) mSearchLL.setVisibility(View.GONE);

		DataManager.instance().getItems(this, mSectionId, mSubsectionIndex, true);
        return rootView;
    }


    @Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

    @Override
    public void onResume() {
        super.onResume();
        // Creates the ads manager on the first resume and only refreshes its banner on later ones.
        if(bannerManager == null){
            bannerManager = new FacebookNativeAdsManager(getActivity(),this);
        }else{
            bannerManager.refreshBanner(getActivity());
        }
    }


	@Override
	public void itemsRetrieved(IDataManager.ItemsContainer container) {

        // Restores the article adapter if a deactivated-app failure had replaced it with the
        // gone-fishing one.
        if(articlesList.getAdapter() instanceof GoneFishingAdapter) {
            unlockFromGoneFishing(articlesList,adapter);
        }

		// A refresh or plain first load starts from an empty list, while load-more keeps the
		// current items and appends.
		if (pullLayout.isPtrRefreshed()){
			pullLayout.hidePullToRefresh(true);
			getmItemsList().clear();
		}else if (pullLayout.isRtlmRefreshed()){
			pullLayout.hideReleaseToLoadMore();
		}else if(!container.isRTLM){
			getmItemsList().clear();
		}

		mNextPage = container.nextPage;
		// No next page means the pull layout stops offering to load more.
		pullLayout.setNoMore(mNextPage == null);

		getmItemsList().addAll(container.items);

        // Re-insert the native ad at its index
        if(mAd!=null){
            // Removing the ad before re-adding it keeps one copy; it goes at mIndex, or at the end
            // when the list has mIndex items or fewer.
            if(getmItemsList().contains(mAd))
                getmItemsList().remove(mAd);
            if(getmItemsList().size() < mIndex+1) getmItemsList().add(mAd);
            else getmItemsList().add(mIndex,mAd);
        }

		((BaseAdapter)articlesList.getAdapter()).notifyDataSetChanged();

		// After a fresh load with search, row 1 is shown just below the category header, offset by
		// that header's height for CIRCLEBAND, PAGER or DROPDOWN and by 0 otherwise.
		if(!container.isRTLM && mSearchEnabled) {
			mSearchLL.setVisibility(View.VISIBLE);
			articlesList.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
            int scrollDistance = 0;
            if(getActivity() != null) {
                if(mCategoryTemplate == SettingsConstants.CategoryTemplate.CIRCLEBAND) scrollDistance += getResources().getDimensionPixelSize(R.dimen.circleband_height);
                else if (mCategoryTemplate == SettingsConstants.CategoryTemplate.PAGER) scrollDistance += getResources().getDimensionPixelSize(R.dimen.category_pager_height);
                else if (mCategoryTemplate == SettingsConstants.CategoryTemplate.DROPDOWN) scrollDistance += getResources().getDimensionPixelSize(R.dimen.categorie_dropdown_top_container_height);
            }
            articlesList.setSelectionFromTop(1,scrollDistance);
        }
	}

	@Override
	public void itemsNotRetrieved() {
		// Only the indicator that was active is closed, with false marking the failed refresh.
		if (pullLayout.isPtrRefreshed()){
			pullLayout.hidePullToRefresh(false);
		}else if (pullLayout.isRtlmRefreshed()){
			pullLayout.hideReleaseToLoadMore();
		}

        // A deactivated app gets no further paging and the gone-fishing view in place of the list.
        if (DataManager.instance().isAppDeactivate()){
            pullLayout.setNoMore(true);
            processGoneFishing(articlesList);
        }
	}

	@Override
	public void onClickItem(int position) {

        // The position comes from the adapter without header rows, so only negative values are
        // ignored.
        if(position >= 0) {
            SettingsConstants.TemplateType type = Settings.getGbsettingsSectionDetailTemplate(mSectionId);
            Intent i;


            // The ids list omits "facebooknativead" items, so positions after the ad drop by one;
            // with the ad at index 3, position 6 is sent as 5.
            if(getmItemsList().contains(mAd) && position > getmItemsList().indexOf(mAd)) position--;

            if (type == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBARUP) {
                i = new Intent(getActivity(), ArticleDetailToolbarUpActivity.class);
            } else if (type == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBAR_SWIPE) {
                i = new Intent(getActivity(), ArticleDetailToolbarSwipeActivity.class);
            } else if (type == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBAR_ANDROID) {
                i = new Intent(getActivity(), ArticleDetailToolbarAndroidActivity.class);
            } else {
                i = new Intent(getActivity(), ArticleDetailClassicActivity.class);
            }

            ArrayList<String> ids = new ArrayList<String>();

            // The detail screen receives only the non-ad item ids and opens the one at
            // selectedItem.
            for (GBItem pItem : getmItemsList()) {
                if (!pItem.getType().equals("facebooknativead")) ids.add(pItem.getId());
            }

            i.putStringArrayListExtra("items", ids);
            i.putExtra("subsectionIndex", mSubsectionIndex);
            i.putExtra("selectedItem", position);
            i.putExtra("sectionIndex", mSectionId);

            Activity a = getActivity();
            a.startActivity(i);
            a.overridePendingTransition(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left);
        }


	}

	/**
	 * View banners are ignored; only native ads are turned into list items.
	 */
	@Override
	public void onAdExists(View banner) {

	}

    @Override
    public void onAdExists(GBNativeAd banner) {

        // The old ad leaves the list before the new one replaces it in mAd.
        if(mAd!=null){
            if(getmItemsList().contains(mAd))
                getmItemsList().remove(mAd);
        }

        mAd = GBArticle.createArticleFromNativeAd(banner);
        mIndex = banner.getIndex();


        // Uses the same index rule as itemsRetrieved, appending when the list is too short to
        // reach mIndex.
        if(getmItemsList().size() < mIndex+1) getmItemsList().add(mAd);
        else getmItemsList().add(mIndex,mAd);

        adapter.notifyDataSetChanged();
    }

    /**
     * Nothing changes when an ad fails to load.
     */
    @Override
    public void onAdFailed() {

    }


}
