/*
 * Lists the places that a map section's search found, in the common list layout inside the
 * section's content view. The search URL is saved in the arguments before the view is built; the
 * first load and every pull to refresh read it, while further pages come from the next page URL
 * through the inherited handler. itemsRetrieved replaces or extends the item list and refreshes
 * the adapter; a tap opens the detail screen with every listed id.
 */
package com.obvizo.v2.fragments.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.obvizo.examplecon.R;
import com.obvizo.v2.activities.MapsDetailClassicActivity;
import com.obvizo.v2.adapters.MapsListClassicAdapter;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.IDataManager;
import com.obvizo.v2.fragments.SimpleNavbarListFragment;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.views.PullToRefreshLayout;

import java.util.ArrayList;

/**
 * The places a search of a map section found, loaded from the search URL; a tap opens the place.
 */
public class ResultSearchListWithMap extends SimpleNavbarListFragment {
    private PullToRefreshLayout mPullLayout;
    private ListView mPlacesList;

    public ResultSearchListWithMap() {
    }

    public ResultSearchListWithMap(String sectionId, int subsectionIndex) {
        super(sectionId, subsectionIndex);
    }

    /**
     * The arguments come from the two-argument constructor, and the URL has to be set before the
     * view is created, because the first load reads it.
     */
    public void setSearchUrl(String url) {
        getArguments().putString("searchUrl", url);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        inflater.inflate(R.layout.common_list_fragment, getContentView(), true);
        mPullLayout = (PullToRefreshLayout) root.findViewById(R.id.items_list);
        // mFirstCell goes in as the list's leading row, as tall as the navbar and the category
        // bar.
        mPlacesList = (ListView) mPullLayout.initUI(getActivity(), this, PullToRefreshLayout.AbsListViewType.LISTVIEW, 0, 0,
                mUnderNavbar, mFirstCell, mCategoryTemplate, mSectionId, null);
        mPlacesList.setAdapter(new MapsListClassicAdapter(this, mSectionId, getmItemsList()));
        mPlacesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The first cell is the list's one leading row.
                ArrayList<String> ids = new ArrayList<String>();
                for (GBItem item : getmItemsList()) ids.add(item.getId());
                Intent i = new Intent(getActivity(), MapsDetailClassicActivity.class);
                i.putStringArrayListExtra("items", ids);
                // A tap on row 3 opens item 2.
                i.putExtra("selectedItem", position - 1);
                i.putExtra("sectionIndex", mSectionId);
                startActivity(i);
                getActivity().overridePendingTransition(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left);
            }
        });
        // The first load starts as soon as the view is built.
        onRefreshPTR();
        return root;
    }

    @Override
    public void onRefreshPTR() {
        // Reloads the search URL in place of the section's content URL.
        DataManager.instance().getItems(this, getArguments().getString("searchUrl"), mSectionId, mSubsectionIndex, null, false, false, true, true);
    }

    @Override
    public void itemsRetrieved(IDataManager.ItemsContainer container) {
        mPullLayout.hidePullToRefresh(true);
        mPullLayout.hideReleaseToLoadMore();
        // A refresh replaces the items and a next page appends to them.
        if (!container.isRTLM) getmItemsList().clear();
        mNextPage = container.nextPage;
        // Without a next page, loading more stops.
        mPullLayout.setNoMore(mNextPage == null);
        getmItemsList().addAll(container.items);
        ((BaseAdapter) mPlacesList.getAdapter()).notifyDataSetChanged();
    }

    @Override
    public void itemsNotRetrieved() {
        // On failure the items shown stay as they were.
        mPullLayout.hidePullToRefresh(false);
        mPullLayout.hideReleaseToLoadMore();
    }
}
