package com.obvizo.v2.models;

import org.json.JSONObject;

/**
 * A conversation of the signed-in user with another user, as the conversation list shows it.
 */
public class GBChatConversation {
    private final String mOtherUserId;
    private final GBChatMessage mLastMessage;
    /**
     * Not final, unlike the id and the last message, so setBlacklisted can change it after
     * construction.
     */
    private boolean mBlacklisted;
    private GBUserChat mUser;

    public GBChatConversation(JSONObject json) {
        // optString gives "" when the key is missing, never null.
        mOtherUserId = json.optString("other_user_id");
        // The message is given the other user's id so that it can tell whether it was received.
        mLastMessage = new GBChatMessage(json.optJSONObject("last_message"), mOtherUserId);
        mBlacklisted = json.optBoolean("blacklisted");
    }

    public String getOtherUserId() {
        return mOtherUserId;
    }

    /**
     * The other user's infos, null until they were downloaded.
     */
    public GBUserChat getOtherUser() {
        return mUser;
    }

    public void setUser(GBUserChat user) {
        mUser = user;
    }

    public GBChatMessage getLastMessage() {
        return mLastMessage;
    }

    /**
     * False only when the last message came from the other user and was not read yet.
     */
    public boolean isLastMessageRead() {
        return !mLastMessage.isReceived() || mLastMessage.isRead();
    }

    public boolean isBlacklisted() {
        return mBlacklisted;
    }

    public void setBlacklisted(boolean blacklisted) {
        mBlacklisted = blacklisted;
    }
}
