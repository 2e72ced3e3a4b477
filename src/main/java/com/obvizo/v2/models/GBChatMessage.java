package com.obvizo.v2.models;

import org.json.JSONObject;

/**
 * A message of a one-to-one conversation. A message being sent waits until the backend answers it,
 * and is in error when the sending failed.
 */
public class GBChatMessage {
    /**
     * A message read from the backend keeps SENT; only the setters below move a message to WAITING
     * or ERROR.
     */
    private static final int SENT = 0, WAITING = 1, ERROR = 2;
    private String mId;
    private final String mText, mOtherUserId;
    private long mDate;
    private final boolean mReceived;
    private boolean mRead;
    private int mState = SENT;

    /**
     * @param received false for a message of the signed-in user to the other user
     */
    public GBChatMessage(String text, long date, boolean received, String otherUserId) {
        mText = text;
        mDate = date;
        mReceived = received;
        mOtherUserId = otherUserId;
    }

    public GBChatMessage(JSONObject json, String otherUserId) {
        // A message counts as received only when its "from" equals the other user's id. Any other
        // sender, including a missing one read as "", counts as sent by the signed-in user.
        this(json.optString("text"), json.optLong("date"), json.optString("from").equals(otherUserId), otherUserId);
        // These are set after this(...) because only backend messages carry an id and a read flag.
        // A message built locally keeps a null id and stays unread.
        mId = json.optString("id");
        mRead = json.optBoolean("read");
    }

    /**
     * The backend's id, null while the message was not sent.
     */
    public String getId() {
        return mId;
    }

    public String getText() {
        return mText;
    }

    public long getDate() {
        return mDate;
    }

    public String getOtherUserId() {
        return mOtherUserId;
    }

    public boolean isReceived() {
        return mReceived;
    }

    public boolean isRead() {
        return mRead;
    }

    public void setRead(boolean read) {
        mRead = read;
    }

    public boolean isInWaitingState() {
        return mState == WAITING;
    }

    public boolean isInErrorState() {
        return mState == ERROR;
    }

    public void setMessageInWaitingState() {
        mState = WAITING;
    }

    public void setMessageInErrorState() {
        mState = ERROR;
    }

    /**
     * Dates the message an hour from now, so that it stays after the backend's messages until it is sent.
     */
    public void setCurrentTimestampPlusAnHour() {
        // 3600000 ms is 60 × 60 × 1000, one hour.
        mDate = System.currentTimeMillis() + 3600000;
    }
}
