package com.obvizo.v2.activities;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.GBTwitter;

import java.util.ArrayList;

/**
 * The tweet selected among the tweets it is given: its author over its text, date and image.
 */
public class TweetDetailActivity extends GBNavbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<GBTwitter> items = getIntent().getParcelableArrayListExtra("items");
        GBTwitter tweet = items.get(getIntent().getIntExtra("selectedItem", 0));
        mNavBar.setTitle(tweet.getTitle());
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(0, mNavBar.getLayoutParams().height, 0, 0);
        TextView text = new TextView(this);
        text.setTextColor(Settings.getGbsettingsSectionsTextfontColor(mSectionId));
        text.setTextSize(Settings.getGbsettingsSectionsTitlefontSize(mSectionId));
        text.setText(tweet.getText());
        layout.addView(text);
        TextView date = new TextView(this);
        date.setTextColor(Settings.getGbsettingsSectionsInfosfontColor(mSectionId));
        date.setText(tweet.getDate());
        layout.addView(date);
        ImageView image = new ImageView(this);
        image.setAdjustViewBounds(true);
        DataManager.instance().loadImage(tweet.getImage(), image);
        layout.addView(image);
        mContent.addView(layout);
    }
}
