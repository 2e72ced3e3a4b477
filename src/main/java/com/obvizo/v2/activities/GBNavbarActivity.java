/*
 * Base screen that stacks a content frame under a section navbar. Subclasses call super.onCreate
 * first, then fill mContent and set the navbar's title and buttons. showItem lays out an item's
 * title, image, date and text in a scroll view using the section's colours.
 */
package com.obvizo.v2.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.utils.UiUtils;
import com.obvizo.v2.views.CommonNavbar;

/**
 * A screen with the navbar of its section over its content.
 */
public class GBNavbarActivity extends Activity {
    /**
     * Built in onCreate for mSectionId and added to the root after mContent.
     */
    CommonNavbar mNavBar;
    FrameLayout mContent;
    String mSectionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the "sectionId" extra when it is present and falls back to "sectionIndex". If
        // neither is there, the id is null.
        mSectionId = getIntent().hasExtra("sectionId") ? getIntent().getStringExtra("sectionId") : getIntent().getStringExtra("sectionIndex");
        FrameLayout root = new FrameLayout(this);
        mContent = new FrameLayout(this);
        // Content goes in first so the navbar, added after it, is drawn on top of it in the
        // FrameLayout.
        root.addView(mContent);
        mNavBar = new CommonNavbar(this, mSectionId);
        root.addView(mNavBar);
        setContentView(root);
    }

    /**
     * The detail of an item: its title in the navbar, then its image, date and text.
     */
    void showItem(GBItem item) {
        mNavBar.setTitle(item.getTitle());
        int pad = UiUtils.convertDpToPixel(12, this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Top padding is the navbar's layout height plus 12dp, so the item starts below the
        // overlaying navbar.
        layout.setPadding(pad, mNavBar.getLayoutParams().height + pad, pad, pad);
        ImageView image = new ImageView(this);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        layout.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UiUtils.convertDpToPixel(200, this)));
        DataManager.instance().loadImage(item.getImage(), image);
        // The date uses the section's info colour at 12sp, and the text below uses the text colour
        // at 16sp.
        addText(layout, item.getDate(), Settings.getGbsettingsSectionsInfosfontColor(mSectionId), 12);
        addText(layout, item.getText(), Settings.getGbsettingsSectionsTextfontColor(mSectionId), 16);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(layout);
        mContent.addView(scroll);
    }

    /**
     * Each text sits 8dp below the view before it.
     */
    private void addText(LinearLayout layout, String text, int color, int size) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(size);
        view.setPadding(0, UiUtils.convertDpToPixel(8, this), 0, 0);
        layout.addView(view);
    }
}
