/*
 * Shows one switch, under the navbar, that turns push notifications on or off. Its state is kept
 * under pushEnabled in the statistics preferences, whose name starts with the sandbox prefix, and
 * each toggle is written there at once.
 */
package com.obvizo.v2.fragments.profile;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.Switch;

import com.obvizo.examplecon.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.data.Languages;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.fragments.SimpleNavbarFragment;
import com.obvizo.v2.utils.UiUtils;

/**
 * The push settings: whether the user receives notifications, kept beside the device token.
 */
public class ProfilePushSettingsFragment extends SimpleNavbarFragment {

    /**
     * Only the section id goes in the arguments, so onCreate reads subsectionIndex as -1.
     */
    static Fragment newInstance(String sectionId) {
        Fragment f = new ProfilePushSettingsFragment();
        Bundle b = new Bundle();
        b.putString("sectionId", sectionId);
        f.setArguments(b);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Called before super.onCreateView, which builds the navbar and adds the back button only
        // when the flag is already set; this also needs the arguments made by newInstance.
        showBackButton(true);
        View v = super.onCreateView(inflater, container, savedInstanceState);
        mNavbar.setTitle(Languages.getSettings());

        final SharedPreferences pref = getActivity().getSharedPreferences(GBApplication.getSandboxDirPrefix() +
                CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE);
        Switch enabled = new Switch(getActivity());
        enabled.setText(Languages.getPushNotifications());
        enabled.setTextColor(Settings.getGbsettingsSectionsTitlefontColor(mSectionId));
        // On until the user turns it off.
        enabled.setChecked(pref.getBoolean("pushEnabled", true));
        enabled.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                // apply writes the new value in the background, without blocking the switch.
                pref.edit().putBoolean("pushEnabled", isChecked).apply();
            }
        });
        int pad = UiUtils.convertDpToPixel(12, getActivity());
        enabled.setPadding(pad, pad, pad, pad);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // The navbar lies over the content, so the switch starts one navbar height down.
        lp.topMargin = getResources().getDimensionPixelSize(R.dimen.navbar_height);
        getContentView().addView(enabled, lp);
        return v;
    }
}
