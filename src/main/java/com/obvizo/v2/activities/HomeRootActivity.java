/*
 * Entry screen that picks one section and adds the fragment for its template to RootActivity's
 * container. The section comes from the "sectionId" extra when the settings know its template;
 * otherwise the first configured section is used. Photo templates switch to a pager fragment when
 * the section has more than one subsection.
 */
package com.obvizo.v2.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.obvizo.examplecon.R;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.fragments.articles.ArticleListClassicUne;
import com.obvizo.v2.fragments.articles.ArticleListGrid;
import com.obvizo.v2.fragments.chat.MessagesListClassicFragment;
import com.obvizo.v2.fragments.facebook.FacebookListCover;
import com.obvizo.v2.fragments.map.MapsListClassic;
import com.obvizo.v2.fragments.map.MapsListGrid;
import com.obvizo.v2.fragments.photos.PhotoListInstagram;
import com.obvizo.v2.fragments.photos.PhotoListPagerFragment;
import com.obvizo.v2.fragments.photos.PhotoListPinterest;
import com.obvizo.v2.fragments.profile.ProfileTabFragment;
import com.obvizo.v2.fragments.twitter.TwitterListPhoto;

/**
 * The app's start: shows the section named by the "sectionId" extra, else (or when the settings
 * have no such section) the first section.
 */
public class HomeRootActivity extends RootActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a restore the fragment manager brings the fragments back itself. Adding them again
        // here would stack duplicates.
        if (savedInstanceState != null) return;
        String sectionId = getIntent().getStringExtra("sectionId");
        // A null id, or an id with no template in the settings, falls back to the first of
        // Settings.getSectionIds().
        if (sectionId == null || Settings.getGbsettingsSectionsTemplate(sectionId) == null) sectionId = Settings.getSectionIds().get(0);
        SettingsConstants.TemplateType template = Settings.getGbsettingsSectionsTemplate(sectionId);
        // For example, a count of 2 subsections gives pager true, while 1 or 0 gives false. Only
        // the two photo cases read it.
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
            case ARTICLE_LIST_CLASSIC:
                t.add(R.id.container, new ArticleListClassicUne(sectionId, -1));
                break;
            case ARTICLE_LIST_GRID:
                t.add(R.id.container, new ArticleListGrid(sectionId, -1));
                break;

            // maps
            case MAP_LIST_CLASSIC:
                t.add(R.id.container, new MapsListClassic(sectionId, -1, null));
                break;
            case MAP_LIST_GRID:
                t.add(R.id.container, new MapsListGrid(sectionId, -1, null));
                break;

            // twitter and facebook
            case TWITTER_LIST_PHOTO:
                t.add(R.id.container, new TwitterListPhoto(sectionId, -1));
                break;
            case FACEBOOK_LIST_COVER:
                t.add(R.id.container, new FacebookListCover(sectionId, -1));
                break;

            // chat
            case CHAT_LIST_CLASSIC:
                t.add(R.id.container, new MessagesListClassicFragment(sectionId, -1));
                break;

            // profile
            case PROFILE:
                // Both profile tabs go in the same container. RootActivity's container is a
                // vertical LinearLayout, so tab 1 sits below tab 0.
                t.add(R.id.container, ProfileTabFragment.newInstance(0, sectionId));
                t.add(R.id.container, ProfileTabFragment.newInstance(1, sectionId));
                break;

            // Any other template adds nothing, and the commit below runs on an empty transaction.
            default:
                break;
        }
        t.commit();
    }
}
