/*
 * Runs the signed-in user's chat against the backend and keeps in memory the conversation list,
 * user profiles by id and each conversation's sent messages. Each public call builds a URL and
 * hands it to request(), which queues it on one worker thread with the token current at call time.
 * The reply is parsed as JSON and posted back to the main thread, as null on any failure. The
 * callbacks then update the caches and call the screen's listener. Requests carry a token only
 * after generateAuthTokenAsync has succeeded for the user now signed in.
 */
package com.obvizo.v2.data.chat;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.social.GBAppApiUser;
import com.obvizo.v2.models.GBChatConversation;
import com.obvizo.v2.models.GBChatMessage;
import com.obvizo.v2.models.GBUserChat;
import com.obvizo.v2.utils.GBLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The chat of the signed-in user. The requests run one after the other on a background thread,
 * with the user's token; the listeners are called on the main thread.
 */
public class GBChatApiManager {
    private static final String TAG = GBChatApiManager.class.getSimpleName();
    private static final GBChatApiManager sInstance = new GBChatApiManager();

    public interface GBChatApiSimpleListener {
        void onRequestSuccess();

        void onRequestFailed();
    }

    public interface GBChatListApiListener {
        void onRequestSuccess(List<GBChatConversation> conversations);

        void onRequestFailed();

        void onUserListDownload(Map<String, GBUserChat> users);
    }

    public interface GBChatOne2OneApiListener {
        void onRequestSuccess(List<GBChatMessage> messages, String nextPage, String numberItems, boolean haveMessagesBeenUpdated);

        void onRequestFailed(List<GBChatMessage> messages, boolean haveMessagesBeenUpdated);
    }

    public interface GBChatOne2OneResendMessageClickListener {
        void onErrorMessageClicked(GBChatMessage message);
    }

    public interface GBChatOne2OneResendMessageListUpdatedListener {
        void onMessageListUpdated(List<GBChatMessage> messageList);
    }

    /** Gets the answer, null when the request failed. */
    private interface AnswerListener {
        void onAnswer(JSONObject answer);
    }

    /**
     * One thread, so requests run one at a time in the order they were queued.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Written on the main thread when a token arrives and on the worker thread when one is
     * refused, and read on both.
     */
    private volatile String mToken, mTokenUserId;
    private String mCacheUserId;
    /**
     * Each page load replaces this list instead of changing it, so a list already handed to a
     * listener keeps its contents.
     */
    private List<GBChatConversation> mConversations = new ArrayList<GBChatConversation>();
    private final Map<String, GBUserChat> mUsers = new HashMap<String, GBUserChat>();
    /** Each conversation's messages from the backend, newest first. */
    private final Map<String, List<GBChatMessage>> mMessages = new HashMap<String, List<GBChatMessage>>();

    public static GBChatApiManager instance() {
        return sInstance;
    }

    /**
     * The signed-in user's token; null before one was given, or once the backend refused it.
     */
    public String getChatToken() {
        String token = mToken;
        // Also null when the token was issued to a user other than the one signed in now, or when
        // no one is signed in, since equals then gets null.
        return token != null && mTokenUserId.equals(GBAppApiUser.instance().getGBUserId()) ? token : null;
    }

    public void generateAuthTokenAsync(final GBChatApiSimpleListener listener) {
        // Read before the request, so the token stays tied to the user who asked for it even if
        // the sign-in changes meanwhile.
        final String userId = GBAppApiUser.instance().getGBUserId();
        request("POST", GBChatApiRequestUtils.getUserUrl("token", ""), "", answer -> {
            if (answer != null) {
                mTokenUserId = userId;
                mToken = answer.optString("token");
            }
            simpleAnswer(answer, listener);
        });
    }

    /**
     * Keeps the caches for the signed-in user only.
     */
    public void initConversationsCache() {
        String userId = GBAppApiUser.instance().getGBUserId();
        // TextUtils.equals counts two nulls as equal; mUsers is kept across users.
        if (!TextUtils.equals(userId, mCacheUserId)) {
            mCacheUserId = userId;
            mConversations = new ArrayList<GBChatConversation>();
            mMessages.clear();
        }
    }

    public List<GBChatConversation> getCurrentsConversations() {
        return mConversations;
    }

    public Map<String, GBUserChat> getChatListUsersCache() {
        return mUsers;
    }

    /**
     * Loads a page of conversations, the latest first; it replaces the ones loaded so far, or
     * follows them. The listener gets the new whole list.
     */
    public void getOpenChatListAsync(int page, int numItems, final GBChatListApiListener listener, final boolean replace) {
        // For page 2 of 20 items, the path ends in openChatList/<webzine id>/<user id>/2/20/.
        request("GET", GBChatApiRequestUtils.getUserUrl("openChatList", page + "/" + numItems + "/"), null, answer -> {
            if (answer == null) {
                listener.onRequestFailed();
                return;
            }
            // A new list, empty when replacing or seeded with the loaded conversations, so the
            // previous list is left as it was.
            List<GBChatConversation> conversations = new ArrayList<GBChatConversation>(replace ? new ArrayList<GBChatConversation>() : mConversations);
            JSONArray a = answer.optJSONArray("conversations");
            for (int i = 0; i < a.length(); i++) conversations.add(new GBChatConversation(a.optJSONObject(i)));
            mConversations = conversations;
            listener.onRequestSuccess(conversations);
        });
    }

    public void getInfoChatUsersListAsync(String joinedUserIds, final GBChatListApiListener listener) {
        request("GET", GBChatApiRequestUtils.getUrl("users", joinedUserIds), null, answer -> {
            // On failure no listener method is called and the cache is unchanged.
            if (answer == null) return;
            Map<String, GBUserChat> users = new HashMap<String, GBUserChat>();
            JSONArray a = answer.optJSONArray("users");
            for (int i = 0; i < a.length(); i++) {
                GBUserChat user = new GBUserChat(a.optJSONObject(i));
                users.put(user.getUserId(), user);
            }
            mUsers.putAll(users);
            listener.onUserListDownload(users);
        });
    }

    /**
     * The conversation's messages loaded before, newest first, in a new list.
     */
    public List<GBChatMessage> processMessagesInitialization(String otherUserId) {
        List<GBChatMessage> cached = mMessages.get(otherUserId);
        // A copy, so the screen can add and remove messages without touching the cache; an unknown
        // conversation gives an empty list.
        return new ArrayList<GBChatMessage>(cached == null ? new ArrayList<GBChatMessage>() : cached);
    }

    public void getOneToOneMessageAsync(String url, final String otherUserId, final GBChatOne2OneApiListener listener, boolean isLoadMore,
                                        final List<GBChatMessage> messages) {
        request("GET", url, null, answer -> onMessages(answer, otherUserId, listener, messages, false));
    }

    /**
     * Sends the message of the messages. Once sent, the backend's copy takes its place, with the
     * conversation's newest messages; if the sending fails, the message is in error.
     */
    public void putOneToOneMessageAsync(final GBChatMessage message, final GBChatOne2OneApiListener listener, final List<GBChatMessage> messages) {
        // JSONObject.quote escapes quotes, backslashes and control characters, so any text gives a
        // valid JSON body.
        String body = "{\"text\":" + JSONObject.quote(message.getText()) + "}";
        request("POST", GBChatApiRequestUtils.getOneToOneFirstPageUrl(message.getOtherUserId()), body, answer -> {
            // On success the local copy is dropped, because the answer is read as the
            // conversation's first page and brings the backend's copy.
            if (answer == null) message.setMessageInErrorState();
            else messages.remove(message);
            onMessages(answer, message.getOtherUserId(), listener, messages, true);
        });
    }

    public void processResendMessage(GBChatMessage message, GBChatOne2OneApiListener listener, List<GBChatMessage> messages,
                                     GBChatOne2OneResendMessageListUpdatedListener listUpdatedListener) {
        // The message is shown as waiting before the send; the send then marks it in error again
        // or replaces it.
        message.setMessageInWaitingState();
        listUpdatedListener.onMessageListUpdated(messages);
        putOneToOneMessageAsync(message, listener, messages);
    }

    /**
     * Merges the answer's messages into the messages, newest last, and keeps them.
     */
    private void onMessages(JSONObject answer, String otherUserId, GBChatOne2OneApiListener listener, List<GBChatMessage> messages, boolean updated) {
        if (answer == null) {
            listener.onRequestFailed(messages, updated);
            return;
        }
        Set<String> ids = new HashSet<String>();
        // The ids already in the list, so a page loaded twice adds nothing.
        for (GBChatMessage m : messages) ids.add(m.getId());
        JSONArray a = answer.optJSONArray("messages");
        for (int i = 0; i < a.length(); i++) {
            GBChatMessage m = new GBChatMessage(a.optJSONObject(i), otherUserId);
            // Set.add is false for an id already seen, so duplicates inside the page are skipped
            // too; ArrayList.add returns true, so updated stays true once a message is added.
            if (ids.add(m.getId())) updated = messages.add(m);
        }
        // Oldest first, so a page of older messages loaded later moves to the top; the sort is
        // stable, so equal dates keep their order.
        Collections.sort(messages, (x, y) -> Long.compare(x.getDate(), y.getDate()));
        List<GBChatMessage> sent = new ArrayList<GBChatMessage>();
        // Adding each message at index 0 reverses the order and skips messages that have no id:
        // for dates 1, 2, 3 the cache holds 3, 2, 1.
        for (GBChatMessage m : messages) if (m.getId() != null) sent.add(0, m);
        mMessages.put(otherUserId, sent);
        listener.onRequestSuccess(messages, answer.isNull("next_page") ? null : answer.optString("next_page"), answer.optString("number_items"), updated);
    }

    /**
     * On screen only: the backend marks the messages read when they are loaded.
     */
    public void processMessageRead(GBChatConversation conversation) {
        conversation.getLastMessage().setRead(true);
    }

    public void deleteConversation(final String userId, final GBChatApiSimpleListener listener) {
        request("DELETE", GBChatApiRequestUtils.getUserUrl("conversation", userId + "/"), null, answer -> {
            // Only the cached messages are dropped; the conversation stays in mConversations until
            // the list is reloaded.
            if (answer != null) mMessages.remove(userId);
            simpleAnswer(answer, listener);
        });
    }

    public void blockUserAsync(String userId, final GBChatApiSimpleListener listener) {
        request("POST", GBChatApiRequestUtils.getUserUrl("block", userId + "/"), "", answer -> simpleAnswer(answer, listener));
    }

    public List<GBChatConversation> processBlockedUser(int position, List<GBChatConversation> items) {
        // Marks the item in the given list and returns that same list.
        items.get(position).setBlacklisted(true);
        return items;
    }

    private static void simpleAnswer(JSONObject answer, GBChatApiSimpleListener listener) {
        if (answer != null) listener.onRequestSuccess();
        else listener.onRequestFailed();
    }

    private void request(final String method, final String url, final String body, final AnswerListener listener) {
        final String token = getChatToken();
        mExecutor.execute(() -> {
            JSONObject answer = null;
            try {
                String to = GBChatApiRequestUtils.resolve(url);
                // An address on API_HOST is mapped to the configured chat base, and the token, if
                // there is one, is added as the token query parameter.
                answer = new JSONObject(DataManager.request(method, token == null ? to : to + "?token=" + token, body));
            } catch (IOException | JSONException e) {
                // The 401 check also requires the refused token to still be the current one, so a
                // newer token obtained meanwhile is kept.
                GBLog.w(TAG, method + " " + url + ": " + e);
                // A refused token is dropped, so that the screens ask for a new one.
                if (String.valueOf(e.getMessage()).endsWith("HTTP 401") && token != null && token.equals(mToken)) mToken = null;
            }
            final JSONObject result = answer;
            mMainHandler.post(() -> listener.onAnswer(result));
        });
    }
}
