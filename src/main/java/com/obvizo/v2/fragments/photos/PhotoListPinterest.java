/*
 * Shows a section's photos in a two-column staggered RecyclerView with pull-to-refresh and
 * load-more. onCreateView builds a blank header view whose height covers the navbar and any
 * category bar, sets up the grid with the section margins and asks DataManager for the first page.
 * itemsRetrieved and itemsNotRetrieved handle results in the same way as the Instagram list. The
 * difference is the gone-fishing state, which is kept here in appWasDeactivate and
 * mGoneFishingCell and leaves the adapter in place. clickPhoto opens PhotoDetailActivity on the
 * whole item list.
 */
package com.obvizo.v2.fragments.photos;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obvizo.examplecon.R;
import com.obvizo.v2.activities.PhotoDetailActivity;
import com.obvizo.v2.adapters.PhotoListPinterestAdapter;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.IDataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.fragments.SearchMulticatListFragment;
import com.obvizo.v2.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.utils.UiUtils;
import com.obvizo.v2.views.PullToRefreshLayout;
import com.obvizo.v2.views.PullToRefreshStaggeredGridView;
import com.obvizo.v2.views.cells.GoneFishingCell;

public class PhotoListPinterest extends SearchMulticatListFragment {
    static final String TAG = PhotoListPinterest.class.getSimpleName();
    private PullToRefreshLayout pullLayout;
    public View mHeaderView;
    /**
     * True from a failed fetch during app deactivation until the next successful result.
     */
    public boolean appWasDeactivate = false;
    private PhotoListPinterestAdapter mRecyclerAdapter;
    private RecyclerView photosList;
    /**
     * Non-null exactly while appWasDeactivate is true; built in processPinterestGoneFishing and
     * dropped in unlockPinterestFromGoneFishing.
     */
    public GoneFishingCell mGoneFishingCell = null;
    private StaggeredGridLayoutManager mLayoutManager;

    public PhotoListPinterest() {}

    public PhotoListPinterest(String pSectionId, int pSubsectionIndex) {
        super(pSectionId, pSubsectionIndex);
    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        inflater.inflate(R.layout.common_list_fragment, getContentView(), true);

        // A blank view; its minimum height is set below, and it is the under-navbar reference when
        // search is off.
        mHeaderView = new View(getActivity());

        mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // Two vertical columns; this gap strategy lets the layout manager move items between
        // columns to close gaps.
        mLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
        int marginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
        int marginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
        int marginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
        int marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);

        View underNavbarRef = mSearchEnabled ? mSearchLL : mHeaderView;

        Resources res = getResources();
        int height = res.getDimensionPixelSize(R.dimen.navbar_height);
        SettingsConstants.CategoryTemplate template = Settings.getGbsettingsSectionsCategoriesTemplate(mSectionId);
        // The category bar height is added only when subsections are enabled and there is more
        // than one. For example, a CIRCLEBAND section with 3 subsections gets navbar_height +
        // circleband_height. With 1 subsection, or another template, it gets navbar_height alone.
        if (Settings.getGbsettingsSectionsSubsectionsEnabled(mSectionId) && Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 1) {
            if (template == SettingsConstants.CategoryTemplate.CIRCLEBAND) {
                height += res.getDimensionPixelSize(R.dimen.circleband_height);
            } else if (template == SettingsConstants.CategoryTemplate.PAGER) {
                height += res.getDimensionPixelSize(R.dimen.category_pager_height);
            } else if (template ==  SettingsConstants.CategoryTemplate.DROPDOWN) {
                height += res.getDimensionPixelSize(R.dimen.categorie_dropdown_top_container_height);
            }
        }
        mHeaderView.setMinimumHeight(height);

        pullLayout = ((PullToRefreshLayout) v.findViewById(R.id.items_list));
        photosList = (RecyclerView) pullLayout.initUI(getActivity(), this, PullToRefreshLayout.AbsListViewType.GRIDVIEW_PHOTO_PINTEREST, marginTop, marginBottom,
                mUnderNavbar, underNavbarRef, mCategoryTemplate, mSectionId, (SimpleNavbarPagerFragment) getParentFragment());
        ((RelativeLayout.LayoutParams) photosList.getLayoutParams()).setMargins(marginLeft, 0, marginRight, 0);
        // Horizontal margins go on the layout params with zero vertical margins, while the top and
        // bottom values are applied as padding.
        photosList.setPadding(0, marginTop, 0, marginBottom);

        // The adapter receives the computed header height.
        mRecyclerAdapter = new PhotoListPinterestAdapter(this, mSectionId, height);
        photosList.setAdapter(mRecyclerAdapter);
        photosList.setLayoutManager(mLayoutManager);
        photosList.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // The answer arrives through itemsRetrieved or itemsNotRetrieved.
        DataManager.instance().getItems(this, mSectionId, mSubsectionIndex, true);

        // Redraws the grid with the current contents of getmItemsList().
        mRecyclerAdapter.notifyDataSetChanged();

        return v;
    }

    @Override
    public void itemsRetrieved(IDataManager.ItemsContainer container) {
        // A successful result ends the gone-fishing state before the items are refilled.
        if (appWasDeactivate) {
            unlockPinterestFromGoneFishing();
        }

        // A pull-to-refresh replaces the items, a load-more appends them, and any other fetch
        // replaces them.
        if (pullLayout.isPtrRefreshed()) {
            pullLayout.hidePullToRefresh(true);
            getmItemsList().clear();
        } else if(pullLayout.isRtlmRefreshed()){
            pullLayout.hideReleaseToLoadMore();
        } else {
            getmItemsList().clear();
        }

        mNextPage = container.nextPage;
        // A null nextPage ends load-more.
        pullLayout.setNoMore(mNextPage == null);

        getmItemsList().addAll(container.items);
        mRecyclerAdapter.notifyDataSetChanged();
    }

    @Override
    public void itemsNotRetrieved() {
        if (pullLayout.isPtrRefreshed()) {
            pullLayout.hidePullToRefresh(false);
        } else if(pullLayout.isRtlmRefreshed()){
            pullLayout.hideReleaseToLoadMore();
        }

        // When the app is deactivated, the items are cleared and a GoneFishingCell is built, then
        // the adapter is notified so the grid redraws.
        if (DataManager.instance().isAppDeactivate()) {
            processPinterestGoneFishing();
            mRecyclerAdapter.notifyDataSetChanged();
        }
    }

    private void unlockPinterestFromGoneFishing(){
        appWasDeactivate = false;
        mGoneFishingCell = null;
    }

    /**
     * Disables load-more, sets the flag that the next successful result checks, and empties the
     * items before building the cell.
     */
    private void processPinterestGoneFishing() {
        pullLayout.setNoMore(true);
        appWasDeactivate = true;
        getmItemsList().clear();

        int cellBackgroundColor = Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId);
        float opacity = Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId);
        // The cell background is the section's list background colour combined with its configured
        // opacity through UiUtils.addOpacity.
        cellBackgroundColor = UiUtils.addOpacity(cellBackgroundColor, opacity);
        int borderColor = Settings.getGbsettingsSectionsBordercolor(mSectionId);
        mGoneFishingCell = new GoneFishingCell(getActivity());
        mGoneFishingCell.initUI(getActivity(), cellBackgroundColor, borderColor, mSectionId);
    }

    public void clickPhoto(int position) {
        // Negative positions are ignored. Otherwise the full item list, the chosen index and the
        // section id go in the intent under "items", "selectedItem" and "sectionIndex", and the
        // slide transition is applied right after startActivity.
        if (position >= 0) {
            Intent intent = new Intent(getActivity(), PhotoDetailActivity.class);
            intent.putParcelableArrayListExtra("items", getmItemsList());
            intent.putExtra("selectedItem", position);
            intent.putExtra("sectionIndex", mSectionId);
            Activity activity = getActivity();
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left);
        }
    }

    public void resetNavBar() {
        // Acts only when the list exists and is scrolled to the top, and it casts photosList to
        // PullToRefreshStaggeredGridView for that check.
        if (photosList != null && ((PullToRefreshStaggeredGridView) photosList).isOnTop()) {
            // The offset comes from the view tag, with 0 used when no tag is set.
            int offset = photosList.getTag() == null ? 0 : (int) photosList.getTag();
            // Passes the navbar height, the offset, the list, 0, the adapter's item count and the
            // number of attached child views.
            pullLayout.displayNavBar(getResources().getDimensionPixelSize(R.dimen.navbar_height), offset, photosList, 0, mLayoutManager.getItemCount(), mLayoutManager.getChildCount());
        }
    }
}
