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
 * The place selected among the ids it is given: its title, image and address.
 */
public class MapsDetailClassicActivity extends GBNavbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> ids = getIntent().getStringArrayListExtra("items");
        GBItem item = DataManager.instance().getItem(ids.get(getIntent().getIntExtra("selectedItem", 0)));
        mNavBar.setTitle(item.getTitle());
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(0, mNavBar.getLayoutParams().height, 0, 0);
        ImageView image = new ImageView(this);
        image.setAdjustViewBounds(true);
        DataManager.instance().loadImage(item.getImage(), image);
        layout.addView(image);
        TextView address = new TextView(this);
        address.setTextColor(Settings.getGbsettingsSectionsTitlefontColor(mSectionId));
        address.setText(item.getText());
        layout.addView(address);
        mContent.addView(layout);
    }
}
