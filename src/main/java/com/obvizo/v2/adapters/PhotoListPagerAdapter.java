/*
 * Pages a photo section by subsection, each page a new list fragment of the template chosen when
 * the adapter was built.
 */
package com.obvizo.v2.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.fragments.photos.PhotoListInstagram;
import com.obvizo.v2.fragments.photos.PhotoListPinterest;

/**
 * One photo list a subsection of the section, of the template given.
 */
public class PhotoListPagerAdapter extends FragmentPagerAdapter {
    private final String mSectionId;
    private final SettingsConstants.TemplateType mTemplate;

    public PhotoListPagerAdapter(FragmentManager fm, String sectionId, View firstCell, boolean underNavbar, SettingsConstants.TemplateType template) {
        super(fm);
        mSectionId = sectionId;
        mTemplate = template;
    }

    @Override
    public Fragment getItem(int position) {
        // The page position is passed on as the subsection index; any template other than the
        // Pinterest one gives the Instagram list.
        return mTemplate == SettingsConstants.TemplateType.PHOTO_LIST_PINTEREST ? new PhotoListPinterest(mSectionId, position)
                : new PhotoListInstagram(mSectionId, position);
    }

    @Override
    public int getCount() {
        // The page count comes from the section's settings on each call, so a section without
        // subsections shows no pages.
        return Settings.getGbsettingsSectionsSubsectionsCount(mSectionId);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Page titles come from the same settings, indexed like the pages.
        return Settings.getGbsettingsSectionsSubsectionsTitle(mSectionId, position);
    }
}
