package com.obvizo.v2.activities;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.GBItem;

import java.util.ArrayList;

/**
 * The photo selected among the items it is given, with its title.
 */
public class PhotoDetailActivity extends GBNavbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<GBItem> items = getIntent().getParcelableArrayListExtra("items");
        GBItem item = items.get(getIntent().getIntExtra("selectedItem", 0));
        mNavBar.setTitle(item.getTitle());
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(0, mNavBar.getLayoutParams().height, 0, 0);
        ImageView image = new ImageView(this);
        image.setAdjustViewBounds(true);
        DataManager.instance().loadImage(item.getImage(), image);
        layout.addView(image);
        TextView text = new TextView(this);
        text.setTextColor(Settings.getGbsettingsSectionsTitlefontColor(mSectionId));
        text.setText(item.getText());
        layout.addView(text);
        mContent.addView(layout);
    }
}
