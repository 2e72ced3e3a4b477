package com.obvizo.v2.views;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

/**
 * The staggered photo grid of a pull-to-refresh layout.
 */
public class PullToRefreshStaggeredGridView extends RecyclerView {

    public PullToRefreshStaggeredGridView(Context context) {
        super(context);
    }

    /**
     * True when the grid cannot scroll any further up, so a pull may start.
     */
    public boolean isOnTop() {
        return !canScrollVertically(-1);
    }
}
