package com.obvizo.v2.data;

import android.content.Context;
import android.content.Intent;

import com.obvizo.v2.activities.HomeRootActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Opens the app's own links: obvizo://section=ID, optionally followed by &amp;item=ID.
 */
public class GBLinksManager {
    private static final String SCHEME = "obvizo://";
    private static final GBLinksManager sInstance = new GBLinksManager();

    public interface DeepLinkListener {
        void onDeepLinkingFailed(String url);
    }

    public static GBLinksManager instance() {
        return sInstance;
    }

    /**
     * Opens the section of an internal link. A link to a section the app does not have goes to the
     * listener.
     *
     * @param sectionId the section the link is opened from
     * @param fromNotification true when the link comes from a notification being opened
     * @return false when the URL is not an internal link, so the caller opens it itself
     */
    public boolean launchInternalLinkChecking(Context context, DeepLinkListener listener, String url, String sectionId,
                                              boolean fromNotification) throws UnsupportedEncodingException {
        if (!url.startsWith(SCHEME)) return false;

        String linkSectionId = null;
        for (String param : url.substring(SCHEME.length()).split("&")) {
            if (param.startsWith("section=")) linkSectionId = URLDecoder.decode(param.substring("section=".length()), "UTF-8");
        }

        if (Settings.getSectionIds().contains(linkSectionId)) {
            context.startActivity(new Intent(context, HomeRootActivity.class).putExtra("sectionId", linkSectionId));
        } else {
            listener.onDeepLinkingFailed(url);
        }
        return true;
    }
}
