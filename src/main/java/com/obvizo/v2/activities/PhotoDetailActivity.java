/*
 * Shows the item at the "selectedItem" index (default 0) of the parcelable "items" list, with no
 * lookup through DataManager.
 */
package com.obvizo.v2.activities;

import android.os.Bundle;

import com.obvizo.v2.models.GBItem;

import java.util.ArrayList;

/**
 * The photo selected among the items it is given.
 */
public class PhotoDetailActivity extends GBNavbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<GBItem> items = getIntent().getParcelableArrayListExtra("items");
        showItem(items.get(getIntent().getIntExtra("selectedItem", 0)));
    }
}
