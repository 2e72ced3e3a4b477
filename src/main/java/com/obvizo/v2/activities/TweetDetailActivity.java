/*
 * Shows the tweet at the "selectedItem" index (default 0) of the parcelable "items" list through
 * showItem.
 */
package com.obvizo.v2.activities;

import android.os.Bundle;

import com.obvizo.v2.models.GBTwitter;

import java.util.ArrayList;

/**
 * The tweet selected among the tweets it is given.
 */
public class TweetDetailActivity extends GBNavbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<GBTwitter> items = getIntent().getParcelableArrayListExtra("items");
        showItem(items.get(getIntent().getIntExtra("selectedItem", 0)));
    }
}
