package com.obvizo.v2.fragments;

import android.widget.BaseAdapter;
import android.widget.ListView;

import com.obvizo.v2.adapters.GoneFishingAdapter;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.IDataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.views.PullToRefreshLayout;

import java.util.ArrayList;

/**
 * A section's list of items: the first page, refreshed on a pull, then the next pages.
 */
public abstract class SimpleNavbarListFragment extends SimpleNavbarFragment implements IDataManager.ItemsListener, PullToRefreshLayout.RefreshListener {
    /**
     * Final: the adapters hold this same list, so it is refilled, never replaced.
     */
    private final ArrayList<GBItem> mItemsList = new ArrayList<GBItem>();
    /** URL of the next page, null on the last page. */
    protected String mNextPage;
    /** The order asked of the backend, null for its own. */
    protected String mSortingName;
    protected SettingsConstants.CategoryTemplate mCategoryTemplate = SettingsConstants.CategoryTemplate.NONE;

    public SimpleNavbarListFragment() {
    }

    public SimpleNavbarListFragment(String sectionId, int subsectionIndex) {
        super(sectionId, subsectionIndex);
    }

    public ArrayList<GBItem> getmItemsList() {
        return mItemsList;
    }

    /**
     * The URL of the section's first page (of its subsection in a pager).
     */
    protected String getContentUrl() {
        return mSubsectionIndex == -1 ? Settings.getGbsettingsSectionsContentUrl(mSectionId)
                : Settings.getGbsettingsSectionsSubsectionsContentUrl(mSectionId, mSubsectionIndex);
    }

    @Override
    public void onRefreshPTR() {
        // A pull always reloads the first page.
        DataManager.instance().getItems(this, getContentUrl(), mSectionId, mSubsectionIndex, null, true, false, true, false);
    }

    @Override
    public void onRefreshRTLM() {
        // With no next page, the last page is loaded and nothing is asked.
        if (mNextPage != null) {
            DataManager.instance().getItems(this, mNextPage, mSectionId, mSubsectionIndex, null, false, true, true, false);
        }
    }

    /**
     * The list shows the "app deactivated" row in place of the items.
     */
    protected void processGoneFishing(ListView list) {
        list.setAdapter(new GoneFishingAdapter(getActivity(), mSectionId));
        // The cached items are cleared along with the list.
        DataManager.instance().clearItemsCache();
    }

    protected void unlockFromGoneFishing(ListView list, BaseAdapter adapter) {
        // Only the gone-fishing adapter is replaced; any other adapter is left as it is.
        if (list.getAdapter() instanceof GoneFishingAdapter) list.setAdapter(adapter);
    }
}
