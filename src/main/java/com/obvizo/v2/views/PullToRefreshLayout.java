/*
 * Stacks a section's list and a text indicator in one layout. A downward drag while the list is at
 * its top is taken from the list. The list follows at half the finger's distance, and a release
 * past the indicator's height calls onRefreshPTR and leaves the list lowered. Reaching the list's
 * end calls onRefreshRTLM. Each request keeps a flag set until the owner calls hidePullToRefresh
 * or hideReleaseToLoadMore: a pending refresh blocks new pulls and page loads, and a pending page
 * load blocks further page loads.
 */
package com.obvizo.v2.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.examplecon.R;
import com.obvizo.v2.adapters.GoneFishingAdapter;
import com.obvizo.v2.data.Languages;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.fragments.SimpleNavbarFragment;
import com.obvizo.v2.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a section's list: pulled down at the top it asks for a refresh, scrolled to the end it asks
 * for the next page.
 */
public class PullToRefreshLayout extends RelativeLayout implements AbsListView.OnScrollListener {

    /**
     * LISTVIEW builds a ListView with leading rows. GRIDVIEW_PHOTO_PINTEREST builds a
     * PullToRefreshStaggeredGridView, which reports scrolls as a RecyclerView.
     */
    public enum AbsListViewType {
        LISTVIEW, GRIDVIEW_PHOTO_PINTEREST
    }

    /**
     * The owner ends each request with hidePullToRefresh or hideReleaseToLoadMore; until then the
     * same request is not asked again.
     */
    public interface RefreshListener {
        void onRefreshPTR();

        void onRefreshRTLM();
    }

    /**
     * Told of the pull and of the scroll, for lists with a cover.
     */
    public interface HeaderListener {
        /**
         * Called from hidePullToRefresh. While this listener is set, the text indicator stays
         * hidden and the listener shows the pull itself.
         */
        void onFinishLoading();

        /**
         * currentY is the list's offset, half the finger's travel, and moveDelta is its change
         * since the last move, negative when the finger goes back up.
         */
        void onPullMoveExpand(float currentY, float moveDelta);

        void onPullUpExpand(float currentY);

        void onPullUpExpandWithRefreshing(float currentY);

        /**
         * Only ListView scrolls reach this, since the grid passes no AbsListView.
         */
        void onListScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }

    private RefreshListener mListener;
    private HeaderListener mHeaderListener;
    private View mList;
    private TextView mIndicator;
    /**
     * The fragment whose navbar the grid hides on scroll: the given parent, else the listener when
     * it is such a fragment, else null.
     */
    private SimpleNavbarFragment mOwner;
    /**
     * mDragging is set once a touch is taken for a pull and cleared on its release or cancel.
     */
    private boolean mPtrRefreshed, mRtlmRefreshed, mNoMore, mNoRefresh, mDragging;
    private float mDownY, mPull;
    /**
     * How much of the navbar is hidden, from 0 to the navbar height, summed from the grid's scroll
     * distances.
     */
    private int mNavbarOffset;

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Builds the list. A ListView gets as leading rows, which can't be tapped, the first cell (the
     * top view when it is a plain view), as tall as the navbar (when the list lies under it) and the
     * category bar over the list, and the top view when it is a bar such as the search bar.
     */
    public View initUI(Context context, RefreshListener listener, AbsListViewType type, int marginTop, int marginBottom,
                       boolean underNavbar, View topView, SettingsConstants.CategoryTemplate template, String sectionId,
                       SimpleNavbarFragment parent) {
        // Under the navbar, the indicator is pushed down by its height, and the first cell covers
        // both the navbar and the category bar. For example, a 56 px navbar, a 40 px category bar
        // and a marginTop of 0 give an indicator at 56 and a first cell 96 tall.
        int navbarHeight = underNavbar ? getResources().getDimensionPixelSize(R.dimen.navbar_height) : 0;
        return build(context, listener, type, marginTop + navbarHeight, topView, navbarHeight + UiUtils.getCategoryHeight(getResources(), template), parent);
    }

    /**
     * The same list in front of a cover, which takes the place of the first cell.
     */
    public View initUIwithHeader(Context context, RefreshListener listener, AbsListViewType type, int headerHeight, int marginBottom,
                                 boolean underNavbar, View topView, SettingsConstants.CategoryTemplate template, String sectionId,
                                 SimpleNavbarFragment parent) {
        // The indicator is placed below the cover, and the first cell is 0 tall.
        View list = build(context, listener, type, headerHeight, topView, 0, parent);
        // The rows scroll up over the cover, through the padding kept for it.
        ((ViewGroup) list).setClipToPadding(false);
        return list;
    }

    private View build(Context context, RefreshListener listener, AbsListViewType type, int indicatorTop, View topView, int firstCellHeight,
                       SimpleNavbarFragment parent) {
        mListener = listener;
        // parent wins over listener. With neither being a SimpleNavbarFragment, mOwner is null and
        // the navbar never moves.
        mOwner = parent != null ? parent : listener instanceof SimpleNavbarFragment ? (SimpleNavbarFragment) listener : null;
        if (type == AbsListViewType.GRIDVIEW_PHOTO_PINTEREST) {
            final PullToRefreshStaggeredGridView grid = new PullToRefreshStaggeredGridView(context);
            grid.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // The grid hands its scroll distance dy in the first-item slot, and the
                    // adapter's count (0 while it has none) as the total.
                    onMove(0, null, grid, dy, 0, recyclerView.getAdapter() == null ? 0 : recyclerView.getAdapter().getItemCount());
                }
            });
            mList = grid;
        } else {
            HeaderListView list = new HeaderListView(context);
            // A plain top view becomes the first cell itself and loses its own layout params to
            // the first cell's height.
            View first = topView == null || topView instanceof ViewGroup ? new View(context) : topView;
            first.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, firstCellHeight));
            // The rows are only collected here; HeaderListView.setAdapter puts them in front of
            // the adapter's rows once an adapter is set.
            list.mHeaders.add(first);
            if (topView instanceof ViewGroup) list.mHeaders.add(topView);
            mList = list;
            list.setOnScrollListener(this);
        }
        addView(mList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicator = new TextView(context);
        mIndicator.setGravity(Gravity.CENTER);
        mIndicator.setVisibility(GONE);
        LayoutParams ilp = new LayoutParams(LayoutParams.MATCH_PARENT, getPullToRefreshHeight());
        ilp.topMargin = indicatorTop;
        addView(mIndicator, ilp);
        return mList;
    }

    /**
     * With an image under it, the navbar keeps its colour, so its title stays readable.
     */
    public void setIsImageUnderNavBar(boolean underNavBar) {
    }

    public void setOnHeaderListener(HeaderListener listener) {
        mHeaderListener = listener;
    }

    public int getPullToRefreshHeight() {
        return getResources().getDimensionPixelSize(R.dimen.pull_to_refresh_height);
    }

    public boolean isPtrRefreshed() {
        return mPtrRefreshed;
    }

    public boolean isRtlmRefreshed() {
        return mRtlmRefreshed;
    }

    public void hidePullToRefresh(boolean success) {
        mPtrRefreshed = false;
        mList.setTranslationY(0);
        mIndicator.setVisibility(GONE);
        if (mHeaderListener != null) mHeaderListener.onFinishLoading();
    }

    public void hideReleaseToLoadMore() {
        mRtlmRefreshed = false;
    }

    public void setNoMore(boolean noMore) {
        mNoMore = noMore;
    }

    public void setNoRefresh(boolean noRefresh) {
        mNoRefresh = noRefresh;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && !mNoRefresh && !mPtrRefreshed && mList != null
                && ev.getY() - mDownY > ViewConfiguration.get(getContext()).getScaledTouchSlop() && !mList.canScrollVertically(-1)) {
            // A pull starts only when the finger went down by more than the touch slop, the list
            // can't scroll further up, pulls are allowed and no refresh is pending.
            mDragging = true;
        }
        // Returning true sends a cancel to the list and the rest of the gesture to onTouchEvent.
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Without a pull in progress, only the down is claimed, which keeps the gesture coming to
        // this layout when no child took it.
        if (!mDragging) return ev.getAction() == MotionEvent.ACTION_DOWN;
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // The list moves half as far as the finger and never above its resting place. A 300 px
            // drag gives a 150 px pull, and a drag back above the down point gives 0.
            float pull = Math.max(0, (ev.getY() - mDownY) / 2);
            float delta = pull - mPull;
            mPull = pull;
            mList.setTranslationY(pull);
            mIndicator.setVisibility(mHeaderListener == null ? VISIBLE : GONE);
            // Once the pull reaches the indicator's height, the text asks the user to release;
            // below it, to keep pulling.
            mIndicator.setText(pull >= getPullToRefreshHeight() ? Languages.getReleaseToRefresh() : Languages.getPullToRefresh());
            if (mHeaderListener != null) mHeaderListener.onPullMoveExpand(pull, delta);
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            mDragging = false;
            // The decision uses mPull from the last move, so it matches where the list was shown
            // rather than the up event's position.
            if (mPull >= getPullToRefreshHeight()) {
                mPtrRefreshed = true;
                // The list stays lowered by exactly the indicator's height, under the loading
                // text, until hidePullToRefresh.
                mList.setTranslationY(getPullToRefreshHeight());
                mIndicator.setText(Languages.getLoading());
                if (mHeaderListener != null) mHeaderListener.onPullUpExpandWithRefreshing(mPull);
                mListener.onRefreshPTR();
            } else {
                mList.setTranslationY(0);
                mIndicator.setVisibility(GONE);
                if (mHeaderListener != null) mHeaderListener.onPullUpExpand(mPull);
            }
            mPull = 0;
        }
        return true;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The list's tag keeps its last scroll state for onScroll, which reads 0 (idle) before any
        // change.
        view.setTag(scrollState);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        onMove(view.getTag() == null ? 0 : (Integer) view.getTag(), view, null, firstVisibleItem, visibleItemCount, totalItemCount);
    }

    /**
     * A move of the list: at its end, when it holds more than its leading rows (for the grid, its
     * top view), the next page is asked for. For the grid, the first item argument is the distance
     * scrolled, which hides the navbar when its effect says so.
     */
    public void onMove(int scrollState, AbsListView view, RecyclerView recycler, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (view != null && mHeaderListener != null) mHeaderListener.onListScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        boolean atEnd;
        if (recycler != null) {
            moveNavBar(recycler, firstVisibleItem);
            // The grid is at its end when it can't scroll further down and holds more than one
            // item, so a grid of a single item asks for no page.
            atEnd = totalItemCount > 1 && !recycler.canScrollVertically(1);
        } else {
            // With 2 leading rows and 10 items, the total is 12, and showing rows 8 to 11 gives 8
            // + 4 >= 12, so the next page is asked. A list holding only its 2 leading rows never
            // asks.
            atEnd = totalItemCount > ((HeaderListView) mList).mHeaders.size() && firstVisibleItem + visibleItemCount >= totalItemCount;
        }
        // The flag is set before the call, so the scroll events that follow don't ask again until
        // hideReleaseToLoadMore.
        if (!mNoMore && !mRtlmRefreshed && !mPtrRefreshed && atEnd) {
            mRtlmRefreshed = true;
            mListener.onRefreshRTLM();
        }
    }

    private void moveNavBar(RecyclerView recycler, int dy) {
        if (mOwner == null || mOwner.getNavbar() == null
                || mOwner.getNavbar().getNavbarEffect() != SettingsConstants.NavbarEffect.HIDE_ON_SCROLL) return;
        int height = getResources().getDimensionPixelSize(R.dimen.navbar_height);
        // Scrolling down hides more of the bar and scrolling up shows it, kept between 0 and the
        // height. With a 56 px bar, +40 then +30 gives 56, then -20 gives 36.
        mNavbarOffset = Math.max(0, Math.min(height, mNavbarOffset + dy));
        mOwner.getNavbar().setTranslationY(-mNavbarOffset);
        // The recycler's tag keeps the current offset, which displayNavBar sets back to 0.
        recycler.setTag(mNavbarOffset);
    }

    /**
     * Shows the navbar whole again.
     */
    public void displayNavBar(int navbarHeight, int offset, RecyclerView recycler, int firstVisibleItem, int itemCount, int childCount) {
        // The sum is reset too, so the next scroll starts hiding from a fully shown bar.
        mNavbarOffset = 0;
        recycler.setTag(0);
        if (mOwner != null && mOwner.getNavbar() != null) mOwner.getNavbar().setTranslationY(0);
    }

    /**
     * A list whose leading rows can't be tapped; the gone-fishing adapter shows them itself.
     */
    private static class HeaderListView extends ListView {
        /**
         * The wrapping adapter reads this list on each call, so its size is the offset of every
         * adapter position.
         */
        final List<View> mHeaders = new ArrayList<View>();

        HeaderListView(Context context) {
            super(context);
        }

        @Override
        public void setAdapter(final ListAdapter adapter) {
            // The adapter receives this same list object, so rows added later reach it too.
            if (adapter instanceof GoneFishingAdapter) ((GoneFishingAdapter) adapter).mLead = mHeaders;
            // Any other adapter is wrapped: positions below the row count are the leading rows,
            // and each later position maps to the adapter's position minus that count.
            super.setAdapter(adapter == null || adapter instanceof GoneFishingAdapter ? adapter : new BaseAdapter() {
                {
                    // The wrapper refreshes whenever the wrapped adapter changes, so the list sees
                    // the new count.
                    adapter.registerDataSetObserver(new DataSetObserver() {
                        @Override
                        public void onChanged() {
                            notifyDataSetChanged();
                        }
                    });
                }

                public int getCount() {
                    return mHeaders.size() + adapter.getCount();
                }

                @Override
                public boolean isEmpty() {
                    return adapter.isEmpty();
                }

                public Object getItem(int position) {
                    return position < mHeaders.size() ? null : adapter.getItem(position - mHeaders.size());
                }

                public long getItemId(int position) {
                    return position < mHeaders.size() ? -1 : adapter.getItemId(position - mHeaders.size());
                }

                @Override
                public int getViewTypeCount() {
                    return adapter.getViewTypeCount() + 1;
                }

                @Override
                public int getItemViewType(int position) {
                    // Leading rows return ITEM_VIEW_TYPE_IGNORE, so the list never recycles them
                    // or hands them to the adapter as convertView.
                    return position < mHeaders.size() ? ITEM_VIEW_TYPE_IGNORE : adapter.getItemViewType(position - mHeaders.size());
                }

                @Override
                public boolean areAllItemsEnabled() {
                    // False makes the list ask isEnabled for each row, which keeps the leading
                    // rows from being tapped.
                    return false;
                }

                @Override
                public boolean isEnabled(int position) {
                    return position >= mHeaders.size() && adapter.isEnabled(position - mHeaders.size());
                }

                public View getView(int position, View convertView, ViewGroup parent) {
                    return position < mHeaders.size() ? mHeaders.get(position) : adapter.getView(position - mHeaders.size(), convertView, parent);
                }
            });
        }
    }
}
