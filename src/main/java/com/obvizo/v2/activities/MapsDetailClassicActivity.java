/*
 * Shows the place at the "selectedItem" index (default 0) of the "items" id list, looked up
 * through DataManager and drawn by showItem.
 */
package com.obvizo.v2.activities;

import android.os.Bundle;

import com.obvizo.v2.data.DataManager;

import java.util.ArrayList;

/**
 * The place selected among the ids it is given.
 */
public class MapsDetailClassicActivity extends GBNavbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> ids = getIntent().getStringArrayListExtra("items");
        showItem(DataManager.instance().getItem(ids.get(getIntent().getIntExtra("selectedItem", 0))));
    }
}
