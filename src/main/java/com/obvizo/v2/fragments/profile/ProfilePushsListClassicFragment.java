/*
 * Shows a paged list of push notifications for one section and opens a push's target when its row
 * is tapped. onCreateView builds the navbar and the pull-to-refresh list, then asks DataManager
 * for the first page with the cache allowed, passing this fragment as the PushsListener.
 * Pull-to-refresh resets mPage to 1 and reloads without the cache, and release-to-load-more
 * requests the stored mPage. pushsRetrieved decides whether the results replace or extend
 * mPushsList, stores the next page number and notifies the list's adapter. pushsNotRetrieved hides
 * the refresh indicators and, while the app is deactivated, shows the gone-fishing adapter until a
 * later success puts the real adapter back.
 */
package com.obvizo.v2.fragments.profile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.obvizo.examplecon.R;
import com.obvizo.v2.activities.HomeRootActivity;
import com.obvizo.v2.adapters.GoneFishingAdapter;
import com.obvizo.v2.adapters.ProfilePushsListClassicAdapter;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.GBLinksManager;
import com.obvizo.v2.data.IDataManager;
import com.obvizo.v2.data.Languages;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.stats.StatsManager;
import com.obvizo.v2.fragments.SimpleNavbarFragment;
import com.obvizo.v2.models.GBPush;
import com.obvizo.v2.utils.GBLog;
import com.obvizo.v2.utils.IntentUtils;
import com.obvizo.v2.utils.Utils;
import com.obvizo.v2.views.CommonNavbarButton;
import com.obvizo.v2.views.PullToRefreshLayout;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ProfilePushsListClassicFragment extends SimpleNavbarFragment implements IDataManager.PushsListener, PullToRefreshLayout.RefreshListener {

    private static final String TAG = ProfilePushsListClassicFragment.class.getSimpleName();
    
    private ListView mPushsListView;
    private PullToRefreshLayout pullLayout;

    /**
     * Holds the next page to request. It starts at 1, is reset to 1 on pull-to-refresh, and after
     * each successful load is replaced by container.nextPage, where -1 means there are no further
     * pages.
     */
    private int mPage = 1;

    /**
     * Rows map into this list by position minus one in the item click handler, so it must stay in
     * step with what the adapter shows.
     */
    private ArrayList<GBPush> mPushsList = new ArrayList<GBPush>();

    private ProfilePushsListClassicAdapter adapter;

    /**
     * Replaces the list's adapter while the app is deactivated; unlockFromGoneFishing swaps the
     * real adapter back in.
     */
    protected GoneFishingAdapter mGoneFishingAdapter;
    protected SettingsConstants.CategoryTemplate mCategoryTemplate = SettingsConstants.CategoryTemplate.NONE;

    /**
     * Empty constructor for fragment re-creation.
     */
    public ProfilePushsListClassicFragment() {
    }

    /**
     * Private constructor, use {@link #newInstance(String)}
     */
    private ProfilePushsListClassicFragment(String sectionId) {
        super(sectionId, -1);
    }

    /**
     * The section id is also stored in the arguments because a fragment re-created through the
     * empty constructor keeps only its arguments; onCreate reads it back from there.
     */
    public static Fragment newInstance(String sectionId) {
        Fragment f = new ProfilePushsListClassicFragment(sectionId);
        final Bundle b = new Bundle();
        b.putString("sectionId", sectionId);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reading from the arguments gives the same mSectionId whichever constructor created the
        // fragment.
        mSectionId = getArguments().getString("sectionId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = super.onCreateView(inflater, container, savedInstanceState);
        inflater.inflate(R.layout.common_list_fragment, getContentView(), true);

        mGoneFishingAdapter = new GoneFishingAdapter(getActivity(), mSectionId);

        mNavBarEffect = Settings.getGbsettingsSectionsNavbarEffect(mSectionId);
        mNavbar.setNavbarEffect(mNavBarEffect, mSectionId);
        showBackButton(false);
        showMenuButton(false);
        showHomeButton(false);
        showProfileButton(false);
        mNavbar.addLeftButton(CommonNavbarButton.createBackButton(getActivity(), mSectionId),
                              new View.OnClickListener() {
                                  @Override
                                  public void onClick(View v) {
                                      // Back closes the whole hosting activity rather than popping
                                      // a fragment, using a left-to-right transition.
                                      getActivity().overridePendingTransition(R.anim.swipe_in_left_to_right, R.anim.swipe_out_left_to_right);
                                      getActivity().finish();
                                  }
                              });

        mNavbar.setTitle(Languages.getPushNotifications());
        // The settings button exists only when the section displays scheduled pushes. It replaces
        // R.id.container with the settings fragment and adds the change to the back stack, so
        // pressing back returns to this list.
        if (Settings.getGbsettingsSectionsDisplayscheduledpush(mSectionId)) {
            mNavbar.addRightButton(CommonNavbarButton.createSettingsButton(getActivity(), mSectionId),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getFragmentManager().beginTransaction()
                                                    .setCustomAnimations(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left,
                                                                         R.anim.swipe_in_left_to_right, R.anim.swipe_out_left_to_right)
                                                    .replace(R.id.container, ProfilePushSettingsFragment.newInstance(mSectionId))
                                                    .addToBackStack(null)
                                                    .commit();
                        }
                    });
        }

        pullLayout = (PullToRefreshLayout) v.findViewById(R.id.items_list);
        // This fragment is passed in as the RefreshListener, so the pull layout reports gestures
        // through onRefreshPTR and onRefreshRTLM.
        mPushsListView = (ListView) pullLayout.initUI(getActivity(), this,
                PullToRefreshLayout.AbsListViewType.LISTVIEW, 0, 0,
                mUnderNavbar, mFirstCell, mCategoryTemplate, mSectionId, this);

        mPushsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View v, int pos, long id) {
                // Position 0 does not map to a push and is ignored; a tap at position 3, for
                // example, reads mPushsList.get(2).
                final int index = pos - 1;
                if (index >= 0) {
                    final GBPush push = mPushsList.get(index);
                    final String sectionId = push.getSectionId();
                    final String item = push.getItemId();
                    String url = push.getUrl();

                    if (Utils.isStringValid(sectionId)) {
                        url = "obvizo://section=" + sectionId;

                        if (Utils.isStringValid(item)) {
                            url += "&item=" + item;
                        }
                    }

                    //if the url is valid, open the link
                    if (Utils.isStringValid(url)) {

                        try {
                            // If the link manager returns false, the URL opens in the internal
                            // browser. If it later reports failure through the callback, the
                            // push's section is opened when one is set; otherwise the URL goes to
                            // a view intent.
                            if (!GBLinksManager.instance().launchInternalLinkChecking(getActivity(), new GBLinksManager.DeepLinkListener() {

                                @Override
                                public void onDeepLinkingFailed(String url) {
                                    //if the link could not be handled but we have a section id, open that section
                                    if (Utils.isStringValid(sectionId)) {
                                        goToSection(sectionId);
                                    } else {
                                        IntentUtils.doActionView(getActivity(), url);
                                    }
                                }
                            }, url, mSectionId, false)) {
                                IntentUtils.openInternalBrowser(null, url, new WeakReference<Activity>(getActivity()));
                            }
                        } catch (UnsupportedEncodingException e) {
                            // An encoding failure is only logged, and the tap has no other effect.
                            GBLog.e(TAG, e.getMessage(), e);
                        }
                    }
                }
            }
        });

        adapter = new ProfilePushsListClassicAdapter(this, mSectionId);
        mPushsListView.setAdapter(adapter);

        // The first load is not a load-more and may use the cache, so its results replace the
        // list.
        loadPushs(false, true);
        return v;
    }

    @Override
    public void pushsRetrieved(IDataManager.PushsContainer container) {
        // Every success first reattaches the real adapter, undoing any gone-fishing state, before
        // the list data changes.
        unlockFromGoneFishing(mPushsListView, adapter);
        // After a pull-to-refresh the old items are cleared and replaced; after a load-more the
        // new items are appended. With no gesture pending, the list is cleared unless the
        // container marks itself as a load-more result.
        if (pullLayout.isPtrRefreshed()) {
            pullLayout.hidePullToRefresh(true);
            getmListItems().clear();
        } else if (pullLayout.isRtlmRefreshed())
            pullLayout.hideReleaseToLoadMore();
        else
            if (!container.isRTLM)
                getmListItems().clear();

        // A nextPage of -1 disables load-more; any other value becomes the page that the next
        // onRefreshRTLM requests.
        mPage = container.nextPage;
        pullLayout.setNoMore(mPage == -1);
        getmListItems().addAll(container.pushs);
        ((BaseAdapter) mPushsListView.getAdapter()).notifyDataSetChanged();
        // This is applied only to results that are not load-more, and it lets row children take
        // focus before the list itself.
        if (!container.isRTLM) mPushsListView.setDescendantFocusability(ListView.FOCUS_AFTER_DESCENDANTS);
    }

    @Override
    public void pushsNotRetrieved() {
        // Failure only hides whichever indicator is showing; the current list content and mPage
        // are kept.
        if (pullLayout.isPtrRefreshed()) pullLayout.hidePullToRefresh(false);
        else if (pullLayout.isRtlmRefreshed()) pullLayout.hideReleaseToLoadMore();

        // check gone fishing
        if (DataManager.instance().isAppDeactivate()) {
            // While the app is deactivated, load-more is turned off so no further pages are
            // requested behind the gone-fishing view.
            pullLayout.setNoMore(true);
            processGoneFishing(mPushsListView);
        }
    }

    /**
     * @return the pushs list
     */
    public ArrayList<GBPush> getmListItems() {
        return mPushsList;
    }

    @Override
    public void onRefreshPTR() {
        StatsManager.getInstance().trackEvent("Section",
                                              "Refreshed",
                                              Settings.getGbsettingsSectionsTitle(mSectionId));

        // The page is reset before the request so that a refresh always fetches the first page,
        // with the cache bypassed.
        mPage = 1;
        loadPushs(false, false);
    }

    @Override
    public void onRefreshRTLM() {
        // This requests the page stored from the previous response's nextPage.
        loadPushs(true, false);
    }

    protected void processGoneFishing(ListView list) {
        list.setAdapter(mGoneFishingAdapter);
        // Besides swapping the adapter, this clears DataManager's items cache.
        DataManager.instance().clearItemsCache();
    }

    protected void unlockFromGoneFishing(ListView list, BaseAdapter adapter) {
        // The first visible position and its child's top offset are read before the adapter swap,
        // because setAdapter rebuilds the children and would lose them.
        int top = 0;
        int position = list.getFirstVisiblePosition();
        View v = list.getChildAt(0);
        if (v != null) {
            top = v.getTop();
        }
        list.setAdapter(adapter);
        // Position 0 is not restored. For example, first visible position 5 with a child top of
        // -40 calls setSelectionFromTop(5, -40).
        if (position != 0) {
            list.setSelectionFromTop(position, top);
        }
    }

    private void loadPushs(boolean isRTLM, boolean useCache) {
        // The first two flags set load-more and cache use; results arrive through pushsRetrieved
        // or pushsNotRetrieved.
        DataManager.instance().getPushs( this, mSectionId, mPage, isRTLM, useCache, true, true);
    }

    private void goToSection(String sectionId) {
        // Nothing happens when the fragment no longer has an activity, for example if the
        // deep-link callback arrives after it is detached.
        if (getActivity() != null) {
            Intent i = new Intent(getActivity(), HomeRootActivity.class);
            i.putExtra("sectionId", sectionId);
            startActivity(i);
            getActivity().overridePendingTransition(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left);
        }
    }
}
