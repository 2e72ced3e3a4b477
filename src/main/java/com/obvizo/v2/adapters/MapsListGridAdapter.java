package com.obvizo.v2.adapters;

import com.obvizo.v2.fragments.map.MapsListGrid;
import com.obvizo.v2.models.GBItem;

import java.util.List;

/**
 * One place a tile: its image as wide as the list, its title and address under it.
 */
public class MapsListGridAdapter extends MapsListClassicAdapter {

    public MapsListGridAdapter(MapsListGrid fragment, String sectionId, List<GBItem> items) {
        // The fragment is not passed on; only the section and its items reach the classic adapter.
        super(sectionId, items, true);
    }
}
