/*
 * Builds each conversation row in code as a FrameLayout with two layers: a strip of three action
 * buttons behind, and a front layer holding the photo and a two-line text. The row's tag carries
 * the position it shows now, so click handlers made once, when the row is created, act on whatever
 * conversation a recycled row holds at click time. One touch listener, shared by every row, slides
 * the front layer, and move keeps the buttons invisible whenever the front sits at zero. The
 * listener given to the constructor receives every click, action and the start and end of each
 * swipe.
 */
package com.obvizo.v2.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.Languages;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.fragments.chat.MessagesListClassicFragment;
import com.obvizo.v2.models.GBChatConversation;
import com.obvizo.v2.utils.UiUtils;

import java.util.List;

/**
 * The conversations: the other user and the last message, in bold while unread. Swiped to the
 * left, a row shows its delete, mark-as-read and block buttons.
 */
public class MessagesListClassicAdapter extends BaseAdapter {

    /**
     * Every position passed here is read from the row's tag when the event happens;
     * onDeleteClicked also gets the whole row view.
     */
    public interface OnMessageClickedListener {
        void onMessageClicked(int position);

        void onDeleteClicked(int position, View viewToDelete);

        void onMarkAsRead(int position);

        void onBlockUserClicked(int position);

        void onSwipeStateChange(boolean isDragging);
    }

    private final String mSectionId;
    private final OnMessageClickedListener mListener;
    private List<GBChatConversation> mItems;
    /**
     * Set from outside; while true, a new touch on a row front is refused at ACTION_DOWN, so no
     * second swipe can start.
     */
    private boolean mIsListItemDragging;

    public MessagesListClassicAdapter(MessagesListClassicFragment fragment, String sectionId, List<GBChatConversation> items,
                                      OnMessageClickedListener listener) {
        mSectionId = sectionId;
        mItems = items;
        mListener = listener;
    }

    /**
     * Keeps the given list itself and redraws the visible rows from it.
     */
    public void updateListItems(List<GBChatConversation> items) {
        mItems = items;
        notifyDataSetChanged();
    }

    /**
     * Removes from the held list and returns that same list, so the caller can keep its own
     * reference in step; a position out of range throws as List.remove does.
     */
    public List<GBChatConversation> removeItem(int position) {
        mItems.remove(position);
        notifyDataSetChanged();
        return mItems;
    }

    public void setIsListItemDragging(boolean isListItemDragging) {
        mIsListItemDragging = isListItemDragging;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public GBChatConversation getItem(int position) {
        return mItems.get(position);
    }

    /**
     * The conversation's own id, which stays when the rows above go.
     */
    @Override
    public long getItemId(int position) {
        // A position at or past the end yields -1 instead of throwing.
        return position < mItems.size() ? mItems.get(position).hashCode() : -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        // Rows are only ever FrameLayouts made below, so the cast of a recycled view holds.
        final FrameLayout row = convertView == null ? new FrameLayout(context) : (FrameLayout) convertView;
        // The 10dp pad is the unit for every size: each button is 7 pads (70dp) wide and the photo
        // 5 pads (50dp) square.
        int pad = UiUtils.convertDpToPixel(10, context);
        if (convertView == null) {
            LinearLayout buttons = new LinearLayout(context);
            buttons.setGravity(Gravity.END);
            // The order fixes what a button index means in the click handler: 0 delete, 1 mark as
            // read, 2 block.
            String[] words = {Languages.getDelete(), Languages.getMarkAsRead(), Languages.getBlock()};
            for (int i = 0; i < words.length; i++) {
                final int button = i;
                TextView b = new TextView(context);
                b.setText(words[i]);
                b.setGravity(Gravity.CENTER);
                b.setTextColor(Settings.getGbsettingsSectionsNavbarTitlefontColor(mSectionId));
                b.setBackgroundColor(Settings.getGbsettingsSectionsNavbarButtonbackgroundcolor(mSectionId));
                b.setOnClickListener(v -> {
                    // Reading the tag at click time, not capturing position, makes a recycled row
                    // act on its current item.
                    int p = (Integer) row.getTag();
                    // The row closes before the listener runs, so a delete or block starts from a
                    // closed row.
                    move(row.getChildAt(1), 0);
                    if (button == 0) mListener.onDeleteClicked(p, row);
                    else if (button == 1) mListener.onMarkAsRead(p);
                    else mListener.onBlockUserClicked(p);
                });
                buttons.addView(b, new LinearLayout.LayoutParams(7 * pad, -1));
            }
            // The buttons are added first, so they are child 0 and drawn behind the front, which
            // is child 1; move and the binding code rely on these indexes.
            row.addView(buttons, new FrameLayout.LayoutParams(-1, -1));
            LinearLayout front = new LinearLayout(context);
            front.setGravity(Gravity.CENTER_VERTICAL);
            front.setBackgroundColor(Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId));
            front.setPadding(pad, pad, pad, pad);
            front.addView(new ImageView(context), new LinearLayout.LayoutParams(5 * pad, 5 * pad));
            TextView text = new TextView(context);
            text.setPadding(pad, 0, 0, 0);
            text.setTextColor(Settings.getGbsettingsSectionsTextfontColor(mSectionId));
            front.addView(text);
            // The swipe listener consumes every touch it accepts, so the click below only fires
            // through its performClick call.
            front.setOnTouchListener(mSwipeListener);
            front.setOnClickListener(v -> mListener.onMessageClicked((Integer) row.getTag()));
            row.addView(front);
        }
        // Refreshed on every bind, since the handlers read the position from here.
        row.setTag(position);
        ViewGroup front = (ViewGroup) row.getChildAt(1);
        // A recycled row may have been left swiped open; binding always shows it closed.
        move(front, 0);
        GBChatConversation conversation = getItem(position);
        ImageView photo = (ImageView) front.getChildAt(0);
        TextView text = (TextView) front.getChildAt(1);
        // Clearing first keeps a recycled row from showing the previous user's photo while the new
        // one loads.
        photo.setImageDrawable(null);
        if (conversation.getOtherUser() != null) DataManager.instance().loadImage(conversation.getOtherUser().getUrlPhoto(), photo);
        // With no other user the first line is empty; a blacklisted conversation shows the blocked
        // label instead of the last message.
        text.setText((conversation.getOtherUser() == null ? "" : conversation.getOtherUser().getName()) + "\n"
                + (conversation.isBlacklisted() ? Languages.getBlocked() : conversation.getLastMessage().getText()));
        text.setTypeface(null, conversation.isLastMessageRead() ? Typeface.NORMAL : Typeface.BOLD);
        return row;
    }

    /**
     * Moves the front of a row; the buttons show only behind a moved front.
     */
    private static void move(View front, float x) {
        // Hides or shows the parent's child 0, so this only works on a row front whose parent is
        // the row.
        front.setTranslationX(x);
        ((ViewGroup) front.getParent()).getChildAt(0).setVisibility(x == 0 ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * The front of a row follows the finger; let go past half of the buttons, it stays open. A
     * touch that does not move closes an open row, else it is a click.
     */
    private final View.OnTouchListener mSwipeListener = new View.OnTouchListener() {
        // The one listener serves all rows, so these fields hold only the gesture in progress.
        private float mDownX, mStartX;
        private boolean mSwiping;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // 3 × 70dp = 210dp, the width of the three buttons; at density 3 that is 630px, and a
            // release at -320px (past -315) leaves the row open at -630px.
            float width = UiUtils.convertDpToPixel(3 * 70, v.getContext());
            float dx = event.getRawX() - mDownX;
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = event.getRawX();
                    mStartX = v.getTranslationX();
                    // Returning false while another item drags lets the list handle the touch, and
                    // no later events of this gesture arrive here.
                    return !mIsListItemDragging;
                case MotionEvent.ACTION_MOVE:
                    // Movement under the system touch slop still counts as a tap, not a swipe.
                    if (!mSwiping && Math.abs(dx) > ViewConfiguration.get(v.getContext()).getScaledTouchSlop()) {
                        mSwiping = true;
                        // Stops the list from taking the gesture over as a vertical scroll once a
                        // swipe has begun.
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        mListener.onSwipeStateChange(true);
                    }
                    // Clamped between -width and 0: starting closed, dx = -300 moves the front to
                    // -300, while dx = +50 keeps it at 0, so rows only open to the left.
                    if (mSwiping) move(v, Math.max(-width, Math.min(0, mStartX + dx)));
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (mSwiping) {
                        mSwiping = false;
                        move(v, v.getTranslationX() < -width / 2 ? -width : 0);
                        mListener.onSwipeStateChange(false);
                    } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                        // A tap on an open row only closes it; the conversation opens on a tap
                        // while closed.
                        if (v.getTranslationX() != 0) move(v, 0);
                        else v.performClick();
                    }
                    return true;
            }
            return false;
        }
    };
}
