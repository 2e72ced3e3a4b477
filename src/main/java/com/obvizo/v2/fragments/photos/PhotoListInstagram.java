/*
 * Shows a section's items in a pull-to-refresh ListView and keeps it in step with DataManager
 * results. onCreateView inflates the list layout into the parent's content view, applies the
 * section margins, binds an adapter over getmItemsList() and asks for the first page.
 * itemsRetrieved and itemsNotRetrieved then handle that request and every later pull-to-refresh or
 * load-more request. The adapter shares the item list, so the list is cleared or extended in place
 * and the adapter is then notified.
 */
package com.obvizo.v2.fragments.photos;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.obvizo.examplecon.R;
import com.obvizo.v2.adapters.GoneFishingAdapter;
import com.obvizo.v2.adapters.PhotoListInstagramAdapter;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.IDataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.fragments.SearchMulticatListFragment;
import com.obvizo.v2.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.views.PullToRefreshLayout;

public class PhotoListInstagram extends SearchMulticatListFragment {
    static final String TAG = PhotoListInstagram.class.getSimpleName();
    private PullToRefreshLayout pullLayout;
    private PhotoListInstagramAdapter adapter;
    private ListView photosList;

    public PhotoListInstagram(String pSectionId, int pSubsectionIndex) {
        super(pSectionId, pSubsectionIndex);
    }

    public PhotoListInstagram() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        inflater.inflate(R.layout.common_list_fragment, getContentView(), true);

        int marginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
        // With search on, the top margin is forced to 0 and only the other three sides come from
        // the section settings.
        int marginTop = mSearchEnabled ? 0 : Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
        int marginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
        int marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);

        // The view handed to initUI as the reference below the navbar is the search bar when
        // search is on, otherwise mFirstCell.
        View underNavBarRef = mSearchEnabled ? mSearchLL : mFirstCell;
        
        pullLayout = ((PullToRefreshLayout) v.findViewById(R.id.items_list));
        photosList = (ListView) pullLayout.initUI(getActivity(), this, PullToRefreshLayout.AbsListViewType.LISTVIEW, marginTop, marginBottom, mUnderNavbar, underNavBarRef,
                mCategoryTemplate, mSectionId, (SimpleNavbarPagerFragment) getParentFragment());
        photosList.setPadding(marginLeft, marginTop, marginRight, marginBottom);
        photosList.setScrollBarStyle(ListView.SCROLLBARS_OUTSIDE_OVERLAY);

        // The adapter holds the same list that itemsRetrieved clears and refills, so that list
        // must be mutated rather than replaced.
        adapter = new PhotoListInstagramAdapter(this, mSectionId, getmItemsList());
        photosList.setAdapter(adapter);
        if (mSearchEnabled) {
            // The search bar stays hidden until a result that is not a load-more shows it again in
            // itemsRetrieved.
            mSearchLL.setVisibility(View.GONE);
        }

        DataManager.instance().getItems(this, mSectionId, mSubsectionIndex, true);

        return v;
    }

    @Override
    public void itemsRetrieved(IDataManager.ItemsContainer container) {
        // After a failure while the app was deactivated, the list may be showing a
        // GoneFishingAdapter, so the photo adapter is restored before new items are shown.
        if (photosList.getAdapter() instanceof GoneFishingAdapter) {
            unlockFromGoneFishing(photosList, adapter);
        }

        // The pending action decides how the result is merged: a pull-to-refresh replaces the
        // items, a load-more appends them, and any other fetch (such as the first load) replaces
        // them.
        if (pullLayout.isPtrRefreshed()) {
            pullLayout.hidePullToRefresh(true);
            getmItemsList().clear();
        } else if(pullLayout.isRtlmRefreshed()){
            pullLayout.hideReleaseToLoadMore();
        } else {
            getmItemsList().clear();
        }

        mNextPage = container.nextPage;
        // A null nextPage marks the last page, which tells the pull layout to stop offering
        // load-more.
        pullLayout.setNoMore(mNextPage == null);

        getmItemsList().addAll(container.items);
        ((BaseAdapter) photosList.getAdapter()).notifyDataSetChanged();

        if (!container.isRTLM && mSearchEnabled) {
            mSearchLL.setVisibility(View.VISIBLE);
            // Selecting position 1 at getCategoryOffset() leaves position 0 scrolled above that
            // offset.
            photosList.setSelectionFromTop(1, getCategoryOffset());
        }
    }

    @Override
    public void itemsNotRetrieved() {
        if (pullLayout.isPtrRefreshed()) {
            pullLayout.hidePullToRefresh(false);
        } else if(pullLayout.isRtlmRefreshed()){
            pullLayout.hideReleaseToLoadMore();
        }

        // Only a deactivated app switches the list to the gone-fishing state, and load-more is
        // disabled at the same time. Other failures just close the refresh indicators.
        if (DataManager.instance().isAppDeactivate()) {
            pullLayout.setNoMore(true);
            processGoneFishing(photosList);
        }
    }

    public ListView getInstagramListView() {
        return photosList;
    }
}
