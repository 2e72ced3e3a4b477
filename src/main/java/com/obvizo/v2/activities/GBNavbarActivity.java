package com.obvizo.v2.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.obvizo.v2.views.CommonNavbar;

/**
 * A screen with the navbar of its section over its content.
 */
public class GBNavbarActivity extends Activity {
    CommonNavbar mNavBar;
    FrameLayout mContent;
    String mSectionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSectionId = getIntent().hasExtra("sectionId") ? getIntent().getStringExtra("sectionId") : getIntent().getStringExtra("sectionIndex");
        FrameLayout root = new FrameLayout(this);
        mContent = new FrameLayout(this);
        root.addView(mContent);
        mNavBar = new CommonNavbar(this, mSectionId);
        root.addView(mNavBar);
        setContentView(root);
    }
}
