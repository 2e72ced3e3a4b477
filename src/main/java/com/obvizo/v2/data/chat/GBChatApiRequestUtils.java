package com.obvizo.v2.data.chat;

import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.social.GBAppApiUser;

/**
 * The chat API's addresses. They are written with API_HOST, and sent to the chat base of the
 * settings.
 */
public class GBChatApiRequestUtils {
    /**
     * Addresses are built on this host, and resolve() redirects them before sending. An address on
     * another host is sent unchanged.
     */
    static final String API_HOST = "https://chat.api.example";

    /**
     * The newest 40 messages of the signed-in user's conversation with the other user.
     */
    public static String getOneToOneFirstPageUrl(String otherUserId) {
        return getUserUrl("oneToOne", otherUserId + "/1/40/");
    }

    static String getUserUrl(String request, String path) {
        return getUrl(request, GBAppApiUser.instance().getGBUserId() + "/" + path);
    }

    static String getUrl(String request, String path) {
        // For example, getUrl("users", "a,b") gives API_HOST + "/users/<webzine id>/a,b".
        return API_HOST + "/" + request + "/" + Settings.getWebzineid() + "/" + path;
    }

    /**
     * Where the request goes: an address on API_HOST goes to the chat base of the settings.
     */
    static String resolve(String url) {
        // With chat base B, API_HOST + "/users/x" is sent to B + "/users/x".
        return url.startsWith(API_HOST) ? Settings.getChatApiUrl() + url.substring(API_HOST.length()) : url;
    }
}
