package com.obvizo.v2.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * A list that can be a page of a section with subsections: it then leaves room for the category
 * bar the section's template shows.
 */
public abstract class SimpleMulticatListFragment extends SimpleNavbarListFragment {

    public SimpleMulticatListFragment() {
    }

    public SimpleMulticatListFragment(String sectionId, int subsectionIndex) {
        super(sectionId, subsectionIndex);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This must be set before super.onCreateView, because the lists built there read it. A
        // subsection index of -1 means no pager page, so there is no category bar.
        mCategoryTemplate = mSubsectionIndex == -1 ? SettingsConstants.CategoryTemplate.NONE
                : Settings.getGbsettingsSectionsCategoriesTemplate(mSectionId);
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
