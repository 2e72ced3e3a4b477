package com.obvizo.v2.adapters;

/**
 * Holds the listener of the grid lists' cells.
 */
public class VideosListGridUneAdapter {

    public interface GridUneListener {
        /**
         * A tap on the cell of the item at this index of the list.
         */
        void onClickItem(int position);
    }
}
