/*
 * Shows a section's map places as a pull-to-refresh list, loads them through DataManager and opens
 * a detail screen when a row is tapped. onCreateView inflates the list into the inherited content
 * view, applies the section margins from Settings, binds the adapter to the shared getmItemsList()
 * and starts the first load with getMapItems(true). DataManager answers through itemsRetrieved or
 * itemsNotRetrieved, which close the active indicator, replace or extend the list, keep the
 * next-page URL in mNextPage and hand the list to the listener. onRefreshPTR reloads from the
 * start, onRefreshRTLM follows mNextPage, and search builds a URL and pushes a result fragment.
 */
package com.obvizo.v2.fragments.map;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.obvizo.examplecon.R;
import com.obvizo.v2.activities.MapsDetailClassicActivity;
import com.obvizo.v2.activities.RootActivity;
import com.obvizo.v2.adapters.MapsListClassicAdapter;
import com.obvizo.v2.adapters.MapsListPagerAdapter;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.GBGeolocManager;
import com.obvizo.v2.data.IDataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.stats.StatsManager;
import com.obvizo.v2.fragments.SearchMulticatListFragment;
import com.obvizo.v2.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.fragments.search.ResultSearchListWithMap;
import com.obvizo.v2.utils.GBLog;
import com.obvizo.v2.utils.PermissionsUtils;
import com.obvizo.v2.utils.Utils;
import com.obvizo.v2.views.PullToRefreshLayout;

import java.util.ArrayList;

public class MapsListClassic extends SearchMulticatListFragment
{
	private static final String TAG = MapsListClassic.class.getSimpleName();
	
	private PullToRefreshLayout pullLayout;
	private ListView placesList;
	private MapsListClassicAdapter adapter;
	
	/**
	 * Gets the whole item list after each successful load; it stays null with the no-argument
	 * constructor, and itemsRetrieved then skips the call.
	 */
	private MapsListPagerAdapter.MapsListListener mListener;
	
	public MapsListClassic(){
		
	}
	
	public MapsListClassic(String pSectionId, int pSubsectionIndex, MapsListPagerAdapter.MapsListListener items_retrieved_listener)
	{
		super(pSectionId, pSubsectionIndex);
		this.mListener = items_retrieved_listener;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View root = super.onCreateView(inflater, container, savedInstanceState);
		
		inflater.inflate(R.layout.common_list_fragment, getContentView(), true);
		
		// With search enabled the top margin is 0, otherwise the section's configured top margin
		// is used; the same four values also become the list padding below.
		int headerMargeTop = mSearchEnabled?0:Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
		int footerMargeBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
		int padMargeRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
		int margeLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
		
		// The pull layout places this view under the navbar: the search bar when search is on,
		// else the first cell.
		View underNavBarRef = mSearchEnabled ? mSearchLL : mFirstCell;
		
		// The search bar stays hidden until a non-paged result arrives in itemsRetrieved.
		if(mSearchEnabled) mSearchLL.setVisibility(View.GONE);
		
		pullLayout = (PullToRefreshLayout) root.findViewById(R.id.items_list);
		placesList = (ListView)pullLayout.initUI(getActivity(), this, PullToRefreshLayout.AbsListViewType.LISTVIEW, headerMargeTop, footerMargeBottom, 
				mUnderNavbar, underNavBarRef, mCategoryTemplate, mSectionId, (SimpleNavbarPagerFragment) getParentFragment());
		placesList.setPadding(margeLeft, headerMargeTop, padMargeRight, footerMargeBottom);
		
		adapter  = new MapsListClassicAdapter(this, mSectionId, getmItemsList());
		
		placesList.setAdapter(adapter);
		placesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

				// Leading rows come before the items: one, or two with search enabled. For
				// example, with search on, tapping position 3 selects item 1, and a negative
				// result opens nothing.
				int itemPosition = mSearchEnabled?position-2:position-1;
				
				if (itemPosition >= 0) {
					Intent i = new Intent(getActivity(),
							MapsDetailClassicActivity.class);
					
					// Only the ids are sent, in list order, so selectedItem is an index into this
					// id list.
					int size=getmItemsList().size();
					ArrayList<String> strings=new ArrayList<String>(size);
					for(int pos=0;pos<size;pos++)
						strings.add(getmItemsList().get(pos).getId());
					
					i.putStringArrayListExtra("items", strings);
					
					i.putExtra("subsectionIndex", mSubsectionIndex);
					i.putExtra("selectedItem", itemPosition);
					i.putExtra("sectionIndex", mSectionId);
					Activity a = getActivity();
					GBLog.w(TAG, a.getClass().getName());
					a.startActivity(i);
	
					a.overridePendingTransition(R.anim.swipe_in_right_to_left,
							R.anim.swipe_out_right_to_left);
				}
			}
		});
		
		getMapItems(true);
		
		if(!PermissionsUtils.isLocationPermissionGranted()){
			PermissionsUtils.showToastForLocationPermission();
		}
		
		return root;
	}
	
	@Override
	public void itemsNotRetrieved() {
		// Only the indicator that started this load is closed; false tells the pull layout the
		// refresh failed.
		if(pullLayout.isPtrRefreshed()){
			pullLayout.hidePullToRefresh(false);
		} else if(pullLayout.isRtlmRefreshed()) {
			pullLayout.hideReleaseToLoadMore();
		}
		
		// When the app is deactivated, load-more is turned off and the list switches to the
		// gone-fishing view.
		if(DataManager.instance().isAppDeactivate()){
			pullLayout.setNoMore(true);
			processGoneFishing(placesList);
		}
	}
	
	@Override
	public void itemsRetrieved(IDataManager.ItemsContainer container) {
		
		unlockFromGoneFishing(placesList, adapter);
		
		// A pull refresh or a fresh non-paged load replaces the list, while a load-more result is
		// appended to it.
		if(pullLayout.isPtrRefreshed()){
			pullLayout.hidePullToRefresh(true);
			getmItemsList().clear();
		} else if(pullLayout.isRtlmRefreshed()) {
			pullLayout.hideReleaseToLoadMore();
		} else if(!container.isRTLM) getmItemsList().clear();
		
		mNextPage = container.nextPage;
		// A null next page marks the last page, which turns off load-more.
		pullLayout.setNoMore(mNextPage==null);  
		
		getmItemsList().addAll(container.items);
		((BaseAdapter)placesList.getAdapter()).notifyDataSetChanged();
		
		// After a fresh load with search on, the bar is shown again and row 1 is scrolled to
		// getCategoryOffset() from the top.
		if (!container.isRTLM && mSearchEnabled) {
			
			mSearchLL.setVisibility(View.VISIBLE);
			
			placesList.setDescendantFocusability(ListView.FOCUS_AFTER_DESCENDANTS);
			int categoryOffset = getCategoryOffset();
			placesList.setSelectionFromTop(1, categoryOffset);
		}
		
		if (mListener != null) {
			mListener.refreshMapPlaces(getmItemsList(), mSubsectionIndex);
		}
	}
	
	@Override
	public void search(String keywords) 
	{
		/*
		 * build the search url and push a ResultSearchListWithMap
		 */

		// The keywords are URL-encoded, spaces as %20, before they are put into the search pattern.
		keywords=Uri.encode(keywords);
		// With no known location [GEOLOC] is removed, otherwise it becomes "lat,lon", for example
		// "48.85,2.35".
		String finalUrl=getSearchUrlPattern().replace("[KEYWORDS]", keywords);
		Location phoneLocation = GBGeolocManager.getInstance().getLastLocation();
		if(phoneLocation == null){
			finalUrl=finalUrl.replace("[GEOLOC]", "");
		}else{
			finalUrl=finalUrl.replace("[GEOLOC]", phoneLocation.getLatitude() + ","+phoneLocation.getLongitude());
		}
		ResultSearchListWithMap fragment=new ResultSearchListWithMap(mSectionId, mSubsectionIndex);
		fragment.setSearchUrl(finalUrl);
		fragment.showMenuButton(false);
		fragment.showBackButton(true);
		((RootActivity) getActivity()).pushFragment(mSectionId, fragment, R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left,
				R.anim.swipe_in_left_to_right, R.anim.swipe_out_left_to_right);	
	}

	@Override
	public void onRefreshPTR() {
		// Records the refresh under the section title, then reloads from the first page.
		StatsManager.getInstance().trackEvent("Section", "Refreshed", Settings.getGbsettingsSectionsTitle(mSectionId));
		getMapItems(true);
	}

	@Override
	public void onRefreshRTLM() {
		// With no next page nothing is requested, so no callback runs.
		if(mNextPage!=null){
			String url;
			Location loc = GBGeolocManager.getInstance().getLastLocation();
			if(loc != null){
				url = mNextPage.replace("[GEOLOC]", loc.getLatitude()+","+loc.getLongitude());
			}else{
				url = mNextPage.replace("[GEOLOC]", "");
			}
			
			DataManager.instance().getItems(this, url, mSectionId, mSubsectionIndex, mSortingName, false, true, true, false);
		}
	}
	
	private void getMapItems(boolean withGeoloc){
		
		String url = null;
		
		// An index of -1 stands for the section itself, so its URL comes from the section settings
		// instead of a subsection.
		if (mSubsectionIndex == -1) {
			url = Settings.getGbsettingsSectionsContentUrl(mSectionId);
		} else {
			url = Settings.getGbsettingsSectionsSubsectionsContentUrl(mSectionId, mSubsectionIndex);
		}
		// No request is made when the URL fails Utils.isStringValid.
		if(Utils.isStringValid(url)){
			if(hasGeolocPattern(url) && withGeoloc){
				getItemsWithGeoloc(url);
			} else  if(hasGeolocPattern(url) && !withGeoloc){
				getItemsWithoutGeoloc(url);
			} else {
				// URLs without [GEOLOC] use the overload that takes only the section and
				// subsection.
				DataManager.instance().getItems(this, mSectionId, mSubsectionIndex, true);
			}
		}
	}
	
	private void getItemsWithGeoloc(String url){
		DataManager.instance().getItemsByGeoloc(this, url, mSectionId, mSubsectionIndex, mSortingName, true, false, true);
	}
	
	private void getItemsWithoutGeoloc(String url){
		// Reached only when getMapItems gets false: the token is removed and no location goes into
		// the URL.
		DataManager.instance().getItems(this, url.replace("[GEOLOC]", ""), mSectionId, mSubsectionIndex, mSortingName, true, false, true, false);
	}
	
	private boolean hasGeolocPattern(String url){
		return url.contains("[GEOLOC]");
	}	
}
