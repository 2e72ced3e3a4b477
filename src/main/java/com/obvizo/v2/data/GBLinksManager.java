package com.obvizo.v2.data;

import android.content.Context;
import android.content.Intent;

import com.obvizo.v2.activities.ArticleDetailClassicActivity;
import com.obvizo.v2.activities.ArticleDetailToolbarAndroidActivity;
import com.obvizo.v2.activities.ArticleDetailToolbarSwipeActivity;
import com.obvizo.v2.activities.ArticleDetailToolbarUpActivity;
import com.obvizo.v2.activities.HomeRootActivity;
import com.obvizo.v2.activities.MapsDetailClassicActivity;
import com.obvizo.v2.activities.PhotoDetailActivity;
import com.obvizo.v2.activities.TweetDetailActivity;
import com.obvizo.v2.models.GBItem;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;

import static com.obvizo.v2.data.SettingsConstants.TemplateType.*;

/**
 * Opens the app's own links: obvizo://section=ID, optionally followed by &amp;item=ID.
 */
public class GBLinksManager {
    /**
     * The prefix match is exact and case-sensitive.
     */
    private static final String SCHEME = "obvizo://";
    private static final GBLinksManager sInstance = new GBLinksManager();

    public interface DeepLinkListener {
        void onDeepLinkingFailed(String url);
    }

    public static GBLinksManager instance() {
        return sInstance;
    }

    /**
     * Opens the section of an internal link, or the detail of its item when the section has it. A
     * link to a section the app does not have goes to the listener.
     *
     * @param sectionId the section the link is opened from
     * @param fromNotification true when the link comes from a notification being opened
     * @return false when the URL is not an internal link, so the caller opens it itself
     */
    public boolean launchInternalLinkChecking(Context context, DeepLinkListener listener, String url, String sectionId,
                                              boolean fromNotification) throws UnsupportedEncodingException {
        if (!url.startsWith(SCHEME)) return false;

        String linkSectionId = null, itemId = null;
        // Parameters are split on '&'. If a parameter repeats, its last value wins. A link without
        // section= leaves linkSectionId null, and null never matches a section id, so the link
        // goes to the listener.
        for (String param : url.substring(SCHEME.length()).split("&")) {
            if (param.startsWith("section=")) linkSectionId = URLDecoder.decode(param.substring("section=".length()), "UTF-8");
            if (param.startsWith("item=")) itemId = URLDecoder.decode(param.substring("item=".length()), "UTF-8");
        }

        if (Settings.getSectionIds().contains(linkSectionId)) {
            open(context, linkSectionId, itemId);
        } else {
            listener.onDeepLinkingFailed(url);
        }
        // True both when the link opens and when it goes to the listener, since the URL was
        // internal either way.
        return true;
    }

    /** The item's detail as the section's list opens it, the section's content loaded first if need be; else the section. */
    private static void open(final Context context, final String sectionId, final String itemId) {
        // With no item, or with a template that has no detail screen, the section itself opens.
        final Class<?> screen = itemId == null ? null : detailScreen(sectionId);
        GBItem item = screen == null ? null : DataManager.instance().getItem(itemId);
        if (screen == null) {
            context.startActivity(new Intent(context, HomeRootActivity.class).putExtra("sectionId", sectionId));
        } else if (item == null) {
            // The item is not known yet, so the section's items are fetched and open runs again.
            // That retry passes the itemId only when the item is now known, so it cannot loop. If
            // the item is still unknown, or the fetch fails, the section opens instead.
            DataManager.instance().getItems(new IDataManager.ItemsListener() {
                public void itemsRetrieved(IDataManager.ItemsContainer container) {
                    open(context, sectionId, DataManager.instance().getItem(itemId) == null ? null : itemId);
                }

                public void itemsNotRetrieved() {
                    open(context, sectionId, null);
                }
            }, sectionId, -1, true);
        } else {
            // The detail screen gets a one-item list with that item selected at index 0.
            Intent i = new Intent(context, screen).putExtra("selectedItem", 0).putExtra("sectionIndex", sectionId).putExtra("subsectionIndex", -1);
            // Photo and tweet screens take the items themselves as parcelables. The other screens
            // take item ids.
            if (screen == PhotoDetailActivity.class || screen == TweetDetailActivity.class) i.putParcelableArrayListExtra("items", new ArrayList<GBItem>(Collections.singletonList(item)));
            else i.putStringArrayListExtra("items", new ArrayList<String>(Collections.singletonList(itemId)));
            context.startActivity(i);
        }
    }

    /**
     * Returns the detail screen for the section's list template, or null when that template has no
     * detail screen. Article lists fall back to the classic detail. Tweets open only with the
     * classic tweet detail.
     */
    private static Class<?> detailScreen(String sectionId) {
        SettingsConstants.TemplateType t = Settings.getGbsettingsSectionsTemplate(sectionId), d = Settings.getGbsettingsSectionDetailTemplate(sectionId);
        if (t == ARTICLE_LIST_CLASSIC || t == ARTICLE_LIST_GRID) return d == ARTICLE_DETAIL_TOOLBARUP ? ArticleDetailToolbarUpActivity.class
                : d == ARTICLE_DETAIL_TOOLBAR_SWIPE ? ArticleDetailToolbarSwipeActivity.class
                : d == ARTICLE_DETAIL_TOOLBAR_ANDROID ? ArticleDetailToolbarAndroidActivity.class : ArticleDetailClassicActivity.class;
        if (t == MAP_LIST_CLASSIC || t == MAP_LIST_GRID) return MapsDetailClassicActivity.class;
        if (t == PHOTO_LIST_PINTEREST) return PhotoDetailActivity.class;
        return t == TWITTER_LIST_PHOTO && d == TWITTER_DETAIL_CLASSIC ? TweetDetailActivity.class : null;
    }
}
