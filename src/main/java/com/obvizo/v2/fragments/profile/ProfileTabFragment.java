/*
 * Builds one tab of a profile screen as a vertical LinearLayout created in code, with mPosition
 * from the arguments choosing the content. Position 0 gets account shortcut cells for chat and
 * push history, added once in onCreateView. Positions 1 and -1 are rebuilt on each onResume from
 * the section's configured profile fields, filled with the current user's values. A field whose
 * value is not valid is not added.
 */
package com.obvizo.v2.fragments.profile;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obvizo.examplecon.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.activities.HomeRootActivity;
import com.obvizo.v2.activities.ProfilePushsListActivity;
import com.obvizo.v2.data.Languages;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.social.GBAppApiUser;
import com.obvizo.v2.utils.GBProfileUtils;
import com.obvizo.v2.utils.Utils;
import com.obvizo.v2.views.cells.ProfileAccountCell;
import com.obvizo.v2.views.profile.GBProfileFieldBasic;
import com.obvizo.v2.views.profile.GBProfileFieldCommon;

public class ProfileTabFragment extends Fragment {

    private int mPosition;
    private String mSectionId;

    private ProfileAccountCell mChatButton;
    private LinearLayout mContainer;

    /**
     * Position and section id go into the arguments so that onCreate can restore them after the
     * system re-creates the fragment.
     */
    public static Fragment newInstance(int position, String sectionId) {
        Fragment fragment = new ProfileTabFragment();
        Bundle args = new Bundle();

        args.putInt("position", position);
        args.putString("sectionId", sectionId);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        mPosition = args.getInt("position");
        mSectionId = args.getString("sectionId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContainer = new LinearLayout(container.getContext());
        mContainer.setOrientation(LinearLayout.VERTICAL);
        mContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // The account cells are built only here, once per view creation, and are not refreshed on
        // resume.
        if (mPosition == 0) {
            initAccountInfos();
        }

        return mContainer;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshFragment();
    }

    private void refreshFragment() {
        // Position 0 is excluded because refreshProfileInfos clears the container, which would
        // remove the account cells.
        if (mPosition == -1 || mPosition == 1) {
            refreshProfileInfos();
        }
    }

    private void initAccountInfos() {
        //add the chat button
        if (Settings.isModulePresent(SettingsConstants.ModuleType.CHAT)) {
            mChatButton = new ProfileAccountCell(getActivity());
            mChatButton.initUI(getActivity(), mSectionId, Languages.getMyMessages(), R.drawable.account_chat);
            mChatButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The chat cell opens the chat section's id from the settings, not this
                    // fragment's section.
                    startActivity(new Intent(getActivity(), HomeRootActivity.class).putExtra("sectionId",
                                  Settings.getChatSectionId()));
                    getActivity().overridePendingTransition(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left);
                }
            });
            mContainer.addView(mChatButton);
        }

        //add the push history button if it is enabled and there is a device token (or the app is a sandbox app)
        SharedPreferences pref = getActivity().getSharedPreferences(GBApplication.getSandboxDirPrefix() +
                CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE);

        // The preferences file name is the sandbox prefix followed by the stats preference name. A
        // missing token reads as an empty string and, unless the app is a sandbox app, hides the
        // push history cell.
        String deviceToken = pref.getString("deviceToken", "");
        if (Settings.getGbsettingsSectionsDisplaypushhistory(mSectionId) &&
                (Utils.isStringValid(deviceToken) || GBApplication.isSandboxApp())) {
            ProfileAccountCell btn = new ProfileAccountCell(getActivity());
            btn.initUI(getActivity(), mSectionId, Languages.getPushNotifications(), R.drawable.account_bell);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), ProfilePushsListActivity.class).putExtra("sectionId", mSectionId));
                    getActivity().overridePendingTransition(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left);
                }
            });
            mContainer.addView(btn);
        }
    }

    private void refreshProfileInfos() {
        // Clearing first keeps repeated onResume calls from stacking duplicate field views.
        mContainer.removeAllViews();

        for (int position = 0, count = Settings.getGbsettingsSectionsFieldsCount(mSectionId); position < count; position++) {
            GBProfileFieldCommon fieldCommon = GBProfileUtils.createProfileField(getActivity(), mSectionId, position);

            // Basic fields of type DESCRIPTION or NAME are skipped; every other basic field and
            // every non-basic field is filled.
            if (fieldCommon instanceof GBProfileFieldBasic) {
                if (fieldCommon.getFieldType() != SettingsConstants.ProfileFieldType.DESCRIPTION && fieldCommon.getFieldType() != SettingsConstants.ProfileFieldType.NAME) {
                    fillInfosField(fieldCommon);
                }
            } else {
                fillInfosField(fieldCommon);
            }
        }
    }

    private void fillInfosField(GBProfileFieldCommon fieldCommon) {
        String infoValue;
        // NAME, LOCATION and DESCRIPTION come from dedicated user getters, and any other type is
        // looked up by the field's id.
        switch (fieldCommon.getFieldType()) {
            case NAME: {
                infoValue = GBAppApiUser.instance().getDisplayName();
                break;
            }
            case LOCATION: {
                infoValue = GBAppApiUser.instance().getLocation();
                break;
            }
            case DESCRIPTION: {
                infoValue = GBAppApiUser.instance().getDescription();
                break;
            }
            default: {
                infoValue = GBAppApiUser.instance().getInternAttribWithId(fieldCommon.getFieldId());
                break;
            }
        }

        // The field view is added only when its value is valid, so fields with no value are left
        // off the tab.
        if (Utils.isStringValid(infoValue)) {
            fieldCommon.initFieldWithData(infoValue, false);
            mContainer.addView(fieldCommon);
        }
    }

    /**
     * Only delegates to the superclass; all view work happens in onCreateView and onResume.
     */
    @Override
    public void onStart() {
        super.onStart();
    }
}
