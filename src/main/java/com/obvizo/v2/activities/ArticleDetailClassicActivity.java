package com.obvizo.v2.activities;

import android.os.Bundle;

import com.obvizo.v2.data.DataManager;

import java.util.ArrayList;

/**
 * The article selected among the ones it is given by id.
 */
public class ArticleDetailClassicActivity extends GBNavbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> ids = getIntent().getStringArrayListExtra("items");
        // selectedItem picks one of the "items" ids and defaults to the first; a missing "items"
        // extra or an index past its end throws.
        showItem(DataManager.instance().getItem(ids.get(getIntent().getIntExtra("selectedItem", 0))));
    }
}
