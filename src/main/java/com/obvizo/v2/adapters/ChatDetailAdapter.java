/*
 * Binds chat messages to rows built in code. Each row holds an avatar slot and a bubble with the
 * message text and a status line. The row carries its message as its tag, and the adapter is the
 * click listener for every row. On a tap it reads the tag back and hands only error-state messages
 * to the resend listener. Colours come from the section settings, so the signed-in user's bubbles
 * match the navbar button colour.
 */
package com.obvizo.v2.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.Languages;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.chat.GBChatApiManager;
import com.obvizo.v2.models.GBChatMessage;
import com.obvizo.v2.utils.UiUtils;

import java.util.List;

/**
 * The messages of a conversation: the other user's on the left after its photo, the signed-in
 * user's on the right, with their waiting or error state under them. A tap on a message in error
 * asks to send it again.
 */
public class ChatDetailAdapter extends BaseAdapter implements View.OnClickListener {
    private final String mSectionId, mOtherUserPicUrl;
    private final GBChatApiManager.GBChatOne2OneResendMessageClickListener mListener;
    /**
     * Replaced as a whole by updateListItems rather than edited in place.
     */
    private List<GBChatMessage> mMessages;

    public ChatDetailAdapter(String sectionId, List<GBChatMessage> messages, String otherUserPicUrl,
                             GBChatApiManager.GBChatOne2OneResendMessageClickListener listener) {
        mSectionId = sectionId;
        mMessages = messages;
        mOtherUserPicUrl = otherUserPicUrl;
        mListener = listener;
    }

    /**
     * The new list is stored in every case, but the list redraws only when haveMessagesBeenUpdated
     * is true. Otherwise the change shows on the next redraw.
     */
    public void updateListItems(List<GBChatMessage> messages, boolean haveMessagesBeenUpdated) {
        mMessages = messages;
        if (haveMessagesBeenUpdated) notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mMessages.size();
    }

    @Override
    public GBChatMessage getItem(int position) {
        return mMessages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        LinearLayout row = (LinearLayout) convertView;
        // 6dp, which also sizes the avatar (5 × pad = 30dp) and the bubble corners (2 × pad =
        // 12dp).
        int pad = UiUtils.convertDpToPixel(6, context);
        if (row == null) {
            row = new LinearLayout(context);
            row.setPadding(pad, pad, pad, pad);
            // Child 0 is the avatar and child 1 the bubble. The binding code below reads them by
            // these positions.
            row.addView(new ImageView(context), new LinearLayout.LayoutParams(5 * pad, 5 * pad));
            LinearLayout bubble = new LinearLayout(context);
            bubble.setOrientation(LinearLayout.VERTICAL);
            bubble.setPadding(2 * pad, pad, 2 * pad, pad);
            bubble.addView(new TextView(context));
            bubble.addView(new TextView(context));
            row.addView(bubble);
            // Set once per new row. Reused rows keep it, and the tag set below tells which message
            // was tapped.
            row.setOnClickListener(this);
        }
        GBChatMessage message = getItem(position);
        // A message that was not received is treated as the signed-in user's own.
        boolean mine = !message.isReceived();
        row.setTag(message);
        row.setGravity(mine ? Gravity.END : Gravity.START);
        ImageView photo = (ImageView) row.getChildAt(0);
        // GONE rather than INVISIBLE, so the user's own bubbles take no space for an avatar.
        photo.setVisibility(mine ? View.GONE : View.VISIBLE);
        if (!mine) DataManager.instance().loadImage(mOtherUserPicUrl, photo);
        ViewGroup bubble = (ViewGroup) row.getChildAt(1);
        bubble.setBackground(UiUtils.createRectangleBackground(mine ? Settings.getGbsettingsSectionsNavbarButtonbackgroundcolor(mSectionId)
                : Settings.getGbsettingsSectionsBordercolor(mSectionId), 2 * pad));
        int color = mine ? Settings.getGbsettingsSectionsNavbarTitlefontColor(mSectionId) : Settings.getGbsettingsSectionsTextfontColor(mSectionId);
        TextView text = (TextView) bubble.getChildAt(0), state = (TextView) bubble.getChildAt(1);
        text.setTextColor(color);
        text.setText(message.getText());
        state.setTextColor(color);
        // The waiting state wins over the error state. A message in neither state gets an empty
        // status.
        state.setText(message.isInWaitingState() ? Languages.getSending() : message.isInErrorState() ? Languages.getNotSent() : "");
        // An empty status is removed from the layout so the bubble does not keep a blank line.
        state.setVisibility(state.length() == 0 ? View.GONE : View.VISIBLE);
        return row;
    }

    @Override
    public void onClick(View v) {
        GBChatMessage message = (GBChatMessage) v.getTag();
        // Taps on messages that are not in error do nothing.
        if (message.isInErrorState()) mListener.onErrorMessageClicked(message);
    }
}
