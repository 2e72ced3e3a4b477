/*
 * Builds a section's top bar from the section settings: a row of fixed height with a strip of
 * buttons at each side and the title filling the space between them. Callers add buttons to either
 * strip, and they may change the title and its icon. The navbar effect is only stored here;
 * PullToRefreshLayout reads it to decide whether scrolling the grid hides the bar.
 */
package com.obvizo.v2.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.examplecon.R;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * The bar at the top of a section: left buttons, title, right buttons.
 */
public class CommonNavbar extends RelativeLayout {
    private final TextView mTitle;
    private final LinearLayout mLeft, mRight;
    private SettingsConstants.NavbarEffect mEffect = SettingsConstants.NavbarEffect.NONE;

    public CommonNavbar(Context context, String sectionId) {
        super(context);
        // The height comes from the navbar_height dimension, the same one PullToRefreshLayout uses
        // to push the list below the bar and as the most it hides.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.navbar_height)));
        setBackgroundColor(Settings.getGbsettingsSectionsNavbarBackgroundcolor(sectionId));
        mTitle = new TextView(context);
        mTitle.setTextColor(Settings.getGbsettingsSectionsNavbarTitlefontColor(sectionId));
        mTitle.setTextSize(18);
        mTitle.setGravity(Gravity.CENTER);
        mTitle.setText(Settings.getGbsettingsSectionsTitle(sectionId));
        mTitle.setSingleLine();
        mTitle.setEllipsize(TextUtils.TruncateAt.END);
        // The strips are created before the title's layout params, because those params refer to
        // the strips by id.
        mLeft = addButtons(ALIGN_PARENT_LEFT);
        mRight = addButtons(ALIGN_PARENT_RIGHT);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.addRule(RIGHT_OF, mLeft.getId());
        lp.addRule(LEFT_OF, mRight.getId());
        // Added at index 0, the title is drawn before the strips, so the strips stay on top of it.
        addView(mTitle, 0, lp);
    }

    private LinearLayout addButtons(int rule) {
        LinearLayout l = new LinearLayout(getContext());
        // A generated unique id is needed because RelativeLayout rules find their siblings by id.
        l.setId(generateViewId());
        l.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.addRule(rule);
        addView(l, lp);
        return l;
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    /**
     * The title with an icon before it (0 for none).
     */
    public void setTitle(String title, int iconRes) {
        mTitle.setText(title);
        mTitle.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
    }

    public void addLeftButton(CommonNavbarButton button, View.OnClickListener listener) {
        button.setOnClickListener(listener);
        mLeft.addView(button);
    }

    public void addRightButton(CommonNavbarButton button, View.OnClickListener listener) {
        button.setOnClickListener(listener);
        mRight.addView(button);
    }

    public void setNavbarEffect(SettingsConstants.NavbarEffect effect, String sectionId) {
        mEffect = effect;
    }

    public SettingsConstants.NavbarEffect getNavbarEffect() {
        return mEffect;
    }
}
