package com.obvizo.v2.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.obvizo.examplecon.R;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.fragments.chat.MessagesListClassicFragment;
import com.obvizo.v2.fragments.photos.PhotoListInstagram;
import com.obvizo.v2.fragments.photos.PhotoListPagerFragment;
import com.obvizo.v2.fragments.photos.PhotoListPinterest;

/**
 * The app's start: shows the section named by the "sectionId" extra, else the first section.
 */
public class HomeRootActivity extends RootActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) return;
        String sectionId = getIntent().getStringExtra("sectionId");
        if (sectionId == null) sectionId = Settings.getSectionIds().get(0);
        SettingsConstants.TemplateType template = Settings.getGbsettingsSectionsTemplate(sectionId);
        boolean pager = Settings.getGbsettingsSectionsSubsectionsCount(sectionId) > 1;
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        switch (template) {
            case PHOTO_LIST_INSTAGRAM:
                t.add(R.id.container, pager ? new PhotoListPagerFragment(sectionId, -1, template) : new PhotoListInstagram(sectionId, -1));
                break;
            case PHOTO_LIST_PINTEREST:
                t.add(R.id.container, pager ? new PhotoListPagerFragment(sectionId, -1, template) : new PhotoListPinterest(sectionId, -1));
                break;
            // articles

            // maps

            // twitter and facebook

            // chat
            case CHAT_LIST_CLASSIC:
                t.add(R.id.container, new MessagesListClassicFragment(sectionId, -1));
                break;

            // profile

            default:
                break;
        }
        t.commit();
    }
}
