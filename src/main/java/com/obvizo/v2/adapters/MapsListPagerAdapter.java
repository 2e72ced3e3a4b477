package com.obvizo.v2.adapters;

import com.obvizo.v2.models.GBItem;

import java.util.ArrayList;

/**
 * The pages of a map section; only the listener of its lists is in use.
 */
public class MapsListPagerAdapter {

    /**
     * Told of the places a list holds after each load, so that the map shows the same.
     */
    public interface MapsListListener {
        void refreshMapPlaces(ArrayList<GBItem> places, int subsectionIndex);
    }
}
