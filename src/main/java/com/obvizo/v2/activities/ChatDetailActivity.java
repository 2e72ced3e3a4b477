/*
 * Shows and runs a one-to-one chat between the logged-in user and one other user, whose id, name
 * and picture come from the launch extras. Cached messages are loaded into a list that is shared
 * with a ChatDetailAdapter, and new messages are appended to it and sent through GBChatApiManager.
 * The first page of the conversation is polled on a single background scheduler, starting in
 * onStart and stopping in onStop. GBChatApiManager reports back through the onRequestSuccess and
 * onRequestFailed overloads, which either load more, resend a pending message or restart polling,
 * depending on the flags isLoadmore, is_new_msg and stop_action. A missing chat token leads to
 * getNewToken, and scrolling near the top fetches older pages through nextPage while polling is
 * paused.
 */
package com.obvizo.v2.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obvizo.examplecon.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.adapters.ChatDetailAdapter;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.Languages;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.chat.GBChatApiManager;
import com.obvizo.v2.data.social.GBApiUserManager;
import com.obvizo.v2.data.social.GBAppApiUser;
import com.obvizo.v2.models.GBChatConversation;
import com.obvizo.v2.models.GBChatMessage;
import com.obvizo.v2.models.GBUser;
import com.obvizo.v2.models.GBUserChat;
import com.obvizo.v2.utils.GBLog;
import com.obvizo.v2.utils.UiUtils;
import com.obvizo.v2.utils.Utils;
import com.obvizo.v2.views.CommonNavbarButton;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * The two listener interfaces let GBChatApiManager call back into this activity; every request
 * made here passes this as its listener.
 */
public class ChatDetailActivity extends GBNavbarActivity implements GBChatApiManager.GBChatApiSimpleListener, GBChatApiManager.GBChatOne2OneApiListener{
    
    private String other_user_id, other_user_name, other_user_urlpic;
    /**
     * After onCreate, this one list is handed to the adapter and to every send, fetch and resend
     * call on GBChatApiManager; sendChatMessage appends to its end.
     */
    private List<GBChatMessage> gbChatMessages = null;
    private ListView messagesList;
    private ChatDetailAdapter mAdapter;
    private EditText chatText;
    private TextView buttonSend;
    private View top_child;
    /**
     * nextPage is taken from the first list response while it is still null, and replaced after
     * each successful load-more. firstPage is built once in initializeRunnable.
     */
    protected String nextPage = null;
    protected String firstPage = null;

    /**
     * oldCount, firstVisibleItem and topChildBottom are snapshots taken in loadMoreMsg;
     * onRequestSuccess uses them to restore the scroll position after older rows arrive.
     */
    private int oldCount, firstVisibleItem, topChildBottom;
    /**
     * Set when the screen opens with a message or when Enter is pressed; cleared when a send goes
     * out with a token. While it is set, onRequestSuccess() sends msg_txt again.
     */
    private boolean is_new_msg;
    private String msg_txt;
    /**
     * Set when a token request goes out and cleared by onRequestSuccess(), so that onRequestFailed
     * does not ask for another token in between.
     */
    private boolean asked_token;
    private String token;
    /**
     * Set by onBackPressed and onDestroy; once true, polling is not restarted, no token is
     * requested and onRequestSuccess() takes no action.
     */
    private Boolean stop_action = false;
    
    /**
     * Opens the chat for an existing conversation with a slide animation. If the conversation has
     * no other user, no user extras are added and onCreate reads null for the id, name and
     * picture.
     */
    public static void startActivity(Activity from, String sectionId, GBChatConversation conversation) {
        Intent intent = new Intent(from, ChatDetailActivity.class);
        intent.putExtra("sectionId", sectionId);
        
        if(conversation.getOtherUser() != null){
            GBUserChat other_user = conversation.getOtherUser();
            intent.putExtra("userId", other_user.getUserId());
            intent.putExtra("userName", other_user.getName());
            intent.putExtra("userPic", other_user.getUrlPhoto());
            intent.putExtra("newMessage", false);
        }
        
        from.startActivity(intent);
        from.overridePendingTransition(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left);
    }
    
    /**
     * Opens the chat with text to send at once: the newMessage extra set to true makes onCreate
     * send textNewMessage. Animation is turned off both by the flag and by the zero transition.
     */
    public static void startActivity(Activity from, String sectionId, String newMessageText, GBUserChat otherUser) {
        Intent intent = new Intent(from, ChatDetailActivity.class);
        intent.putExtra("sectionId", sectionId);
            
        if(otherUser != null){
            intent.putExtra("userId", otherUser.getUserId());
            intent.putExtra("userName", otherUser.getName());
            intent.putExtra("userPic", otherUser.getUrlPhoto());
            intent.putExtra("newMessage", true);
            intent.putExtra("textNewMessage", newMessageText);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        }
        
        from.startActivity(intent);
        from.overridePendingTransition(0, 0);
    }
    
    /**
     * Uses the user's unformatted id; newMessage is not put, so onCreate reads its default of
     * false.
     */
    public static void startActivity(Activity from, String sectionId, GBUser gbUser) {
        Intent intent = new Intent(from, ChatDetailActivity.class);
        intent.putExtra("sectionId", sectionId);
    
        if(gbUser != null){
            intent.putExtra("userId", gbUser.getUnformattedId());
            intent.putExtra("userName", gbUser.getName());
            intent.putExtra("userPic", gbUser.getUrlPhoto());
        }
    
        from.startActivity(intent);
        from.overridePendingTransition(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    
        // Each launcher puts sectionId, so the extras bundle is present when the activity is
        // started through them.
        Bundle bundle = getIntent().getExtras();
        mSectionId = bundle.getString("sectionId");
        other_user_id = bundle.getString("userId");
        other_user_name = bundle.getString("userName");
        other_user_urlpic = bundle.getString("userPic");
        is_new_msg = bundle.getBoolean("newMessage", false);
        
        // The list is reversed in place before the adapter gets it. New messages go on the end,
        // and onCreate finishes by selecting the last row.
        gbChatMessages = GBChatApiManager.instance().processMessagesInitialization(other_user_id);
        Collections.reverse(gbChatMessages);

        // The layout is inflated into mContent and attached, then padded by the navbar height so
        // it starts below the navbar.
        final View layout = getLayoutInflater().inflate(R.layout.chat_detail_list_activity, mContent, true);
        final int height = GBApplication.getAppResources().getDimensionPixelSize(R.dimen.navbar_height);
        layout.setPadding(0,height,0,0);
        
        final String backUrl = Settings.getGbsettingsSectionsNavbarButtonbackgroundtextureImageUrl(mSectionId);
        int buttonBackgroundColor = Settings.getGbsettingsSectionsNavbarButtonbackgroundcolor(mSectionId);
        float opacity = Settings.getGbsettingsSectionsNavbarButtonbackgroundopacity(mSectionId);
        buttonBackgroundColor = UiUtils.addOpacity(buttonBackgroundColor, opacity);
        DataManager.getDefaultDrawable(backUrl, buttonBackgroundColor);
        
        final CommonNavbarButton b = CommonNavbarButton.createBackButton(this, mSectionId);
        mNavBar.addLeftButton(b, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mNavBar.setTitle(other_user_name,0);

        messagesList = (ListView) findViewById(R.id.chat_list_detail);
        messagesList.setPadding(0, 0, 0, 0);

        messagesList.setBackgroundColor(UiUtils.addOpacity(
                Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId),
                Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId)));

        messagesList.setOnScrollListener(new MessagesScrollListener());

        final View postBar = findViewById(R.id.post_message_layout);
        int backgroundColor = Settings.getGbsettingsSectionDetailPostBarBackgroundcolor(mSectionId);
        float backgroundOpacity = Settings.getGbsettingsSectionDetailPostBarBackgroundopacity(mSectionId);
        backgroundColor = UiUtils.addOpacity(backgroundColor, backgroundOpacity);
        postBar.setBackgroundColor(backgroundColor);

        chatText = (EditText)findViewById(R.id.message_edittext);
        chatText.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionsDetailPostbarTextfontUrl(mSectionId)));
        chatText.setTextSize(Settings.getGbsettingsSectionsDetailPostbarTextfontSize(mSectionId));
        chatText.setTextColor(Settings.getGbsettingsSectionsDetailPostbarTextfontColor(mSectionId));
        chatText.setHintTextColor(Settings.getGbsettingsSectionsDetailPostbarTextfontColor(mSectionId));

        // Only ACTION_DOWN of Enter sends. Returning true for every Enter down, even on blank
        // text, keeps Enter from being handled further, while the up event falls through.
        chatText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event){
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)){
                    msg_txt = chatText.getText().toString();
                    if(Utils.isStringValid(msg_txt)){
                        // is_new_msg is set before sending, so that if no token is cached, the
                        // token callback sends msg_txt once the token arrives.
                        is_new_msg = true;
                        chatText.setText("");
                        sendChatMessage(msg_txt);
                    }
                    return true;
                }
                return false;
            }
        });

        // The field gets a 3dp rounded rectangle; setBackground exists from API 16, and older
        // versions need setBackgroundDrawable.
        final int rectangleRadius = UiUtils.convertDpToPixel(3, this);
        if (Utils.hasJellyBean_API16()) {
            chatText.setBackground(UiUtils.createRectangleBackground(Settings.getGbsettingsSectionsDetailPostBarFieldBackgroundcolor(mSectionId), rectangleRadius));
        } else {
            chatText.setBackgroundDrawable(UiUtils.createRectangleBackground(Settings.getGbsettingsSectionsDetailPostBarFieldBackgroundcolor(mSectionId), rectangleRadius));
        }

        chatText.setHint(Languages.getYourMessage());

        buttonSend = (TextView)findViewById(R.id.send_message_button);
        buttonSend.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionsDetailPostbarButtonFontUrl(mSectionId)));
        buttonSend.setTextSize(Settings.getGbsettingsSectionsDetailPostbarButtonFontSize(mSectionId));
        buttonSend.setTextColor(Settings.getGbsettingsSectionsDetailPostbarButtonFontColor(mSectionId));
        buttonSend.setText(Languages.getEnvoyer());

        buttonSend.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
                msg_txt = chatText.getText().toString();
                // Blank input is ignored, as for the Enter key.
                if(Utils.isStringValid(msg_txt)){
                    chatText.setText("");
                    sendChatMessage(msg_txt);
                }
            }
        });
        
        // Tapping a failed message in the adapter opens a yes/no dialog, and yes resends that
        // message.
        mAdapter = new ChatDetailAdapter(mSectionId, gbChatMessages, other_user_urlpic, new GBChatApiManager.GBChatOne2OneResendMessageClickListener() {
            @Override
            public void onErrorMessageClicked(GBChatMessage errorMessageClicked) {
                createShowResendMessage(errorMessageClicked).show();
            }
        });
        
        messagesList.setAdapter(mAdapter);
        
        // The launch text is sent at once. Without a token, sendChatMessage asks for one and
        // is_new_msg stays true, so onRequestSuccess() sends the text later.
        if (is_new_msg){
            GBLog.d("focus", "focus");
            chatText.requestFocus();
            msg_txt = bundle.getString("textNewMessage");
            sendChatMessage(msg_txt);
        }
        
        stop_action = false;
        
        // Scrolls to the newest row; with an empty list the position passed is -1.
        messagesList.setSelection(mAdapter.getCount()-1);
    }
    
    /**
     * Without a token the message is dropped here and a token is requested instead.
     * onRequestSuccess() later resends msg_txt only when is_new_msg is set, which a send with a
     * token clears. A message sent from the button on its own is not retried.
     */
    private void sendChatMessage(String msg){
        String token = GBChatApiManager.instance().getChatToken();
        if(token != null){
            is_new_msg = false;
            // The message is marked as waiting before it is added, so the adapter draws it pending
            // until the manager reports the result through the callbacks.
            GBChatMessage messageToSend = new GBChatMessage(msg, System.currentTimeMillis(), false, other_user_id);
            messageToSend.setMessageInWaitingState();
            messageToSend.setCurrentTimestampPlusAnHour();
            gbChatMessages.add(messageToSend);
            mAdapter.notifyDataSetChanged();
            
            GBChatApiManager.instance().putOneToOneMessageAsync(messageToSend, this, gbChatMessages);
        }
        else{
            getNewToken();
        }
    }
    
    /**
     * Resending is left to the manager, and the adapter is refreshed each time it reports that the
     * list has changed.
     */
    private void resendChatMessage(GBChatMessage errorMessage){
        GBChatApiManager.instance().processResendMessage(errorMessage, this, gbChatMessages, new GBChatApiManager.GBChatOne2OneResendMessageListUpdatedListener() {
            @Override
            public void onMessageListUpdated(List<GBChatMessage> messageList) {
                mAdapter.notifyDataSetChanged();
            }
        });
    }
    
    /**
     * One scheduler thread means polling ticks run one after another, never at the same time, and
     * off the UI thread.
     */
    ScheduledExecutorService mScheduler = Executors.newSingleThreadScheduledExecutor();
    ScheduledFuture mScheduledFuture;
    private Runnable mRunnable;
    /**
     * Once false, the scroll listener never starts a load-more again for this activity instance,
     * because nothing sets it back to true.
     */
    private boolean hasMoreMessages = true;
    /**
     * Starts true, so no load-more can fire until the first onScroll call sees a non-empty list
     * and clears it.
     */
    private boolean loading = true;
    
    /**
     * Schedules only when nothing is scheduled and the screen is not stopping. The first fetch
     * runs at once, then repeats every refresh delay from the section's settings, in milliseconds.
     * Under scheduleAtFixedRate, a run that throws ends all later runs.
     */
    public void startConversationAutoRefresh(){
        if(mScheduledFuture == null && !stop_action){
            initializeRunnable();
            mScheduledFuture = mScheduler.scheduleAtFixedRate(mRunnable, 0,
                    Settings.getGbsettingsSectionsDetailRefreshDelay(mSectionId), TimeUnit.MILLISECONDS);
        }
    }

    /**
     * cancel(true) interrupts a fetch that is running; resetting the field to null lets
     * startConversationAutoRefresh schedule again.
     */
    public void stopConversationAutoRefresh(){
        if(mScheduledFuture != null) {
            mScheduledFuture.cancel(true);
            mScheduledFuture = null;
        }
    }
    
    /**
     * The first-page URL is built once, for page 1 with num_items (40) rows; each polling tick
     * fetches that same newest page again.
     */
    public void initializeRunnable(){
        if(firstPage == null){
            firstPage = "https://chat.api.example/oneToOne/"+Settings.getWebzineid()+"/"+GBAppApiUser.instance().getGBUserId()+"/"+other_user_id+"/" + "1/" + num_items + "/";
        }
        
        mRunnable = new Runnable() {
            @Override
            public void run() {
                getOne2OneMessages(firstPage);
            }
        };
    }

    private void getOne2OneMessages(String url){
        String token = GBChatApiManager.instance().getChatToken();
        if(token != null){
            // isLoadmore is passed along so the manager can handle a page of older messages
            // differently from a refresh.
            GBChatApiManager.instance().getOneToOneMessageAsync(url, other_user_id, this, isLoadmore, gbChatMessages);
        }
        else{
            getNewToken();
        }
    }

    /**
     * isLoadmore is cleared and stop_action set before finish, so callbacks that arrive late
     * neither load more nor restart polling.
     */
    @Override
    public void onBackPressed() {
        isLoadmore = false;
        stop_action = true;
        finish();
        overridePendingTransition(R.anim.swipe_in_left_to_right, R.anim.swipe_out_left_to_right);
    }

    /**
     * Resets the token retry count and asked_token. The order of checks decides what resumes: a
     * pending load-more first, then a pending message if any text is held, and otherwise polling.
     */
    public void onRequestSuccess(){
        number_tries = 0;
        asked_token = false;
        if(!stop_action){
            if(isLoadmore) {
                loadMoreMsg();
            }
            else if(is_new_msg){
                if(msg_txt != null) {
                    sendChatMessage(msg_txt);
                }
            }
            else {
                startConversationAutoRefresh();
            }
        }
    }

    public void onRequestFailed(){

    }

    /**
     * A page counts as full when it holds at least num_items messages. For example, 40 of 40 keeps
     * hasMoreMessages true, unless this was a load-more that changed nothing. 25 of 40, an empty
     * page or null sets it to false; this applies to polling pages as well.
     */
    public void onRequestSuccess(List<GBChatMessage> messagesToDisplay, String next_page, String number_items, boolean haveMessagesBeenUpdated){
        if(messagesToDisplay != null && !messagesToDisplay.isEmpty() && messagesToDisplay.size() >= num_items) {
            if(isLoadmore && !haveMessagesBeenUpdated)
                hasMoreMessages = false;
        } else {
            hasMoreMessages = false;
        }
        
        // The second branch runs only when gbChatMessages is null; it then updates the adapter and
        // jumps to the last row.
        if(gbChatMessages != null && messagesToDisplay != null){
            mAdapter.updateListItems(messagesToDisplay, haveMessagesBeenUpdated);
            if(isLoadmore) {
                loading = false;
                isLoadmore = false;
                // Keeps the row the user was looking at in place after older messages are added
                // above it. The new rows number getCount() - oldCount. For example, with 40 rows
                // before and 80 after, and row 3 at the top, the list moves to row 3 + 40 + 1 =
                // 44, offset by the saved bottom edge of the top child.
                messagesList.setSelectionFromTop(firstVisibleItem + mAdapter.getCount() - oldCount+1, topChildBottom);
                
                nextPage = next_page;
                startConversationAutoRefresh();
            }
        }
        else if(messagesToDisplay != null) {
            mAdapter.updateListItems(messagesToDisplay, haveMessagesBeenUpdated);
            messagesList.setSelection(mAdapter.getCount() - 1);
        }
        
        // Only the first response sets nextPage here; after that it advances only in the load-more
        // branch above.
        if(nextPage == null){
            nextPage = next_page;
        }
        
        // Integer.parseInt throws NumberFormatException on null or non-numeric text.
        this.number_items = Integer.parseInt(number_items);
    }
    
    @Override
    public void onRequestFailed(List<GBChatMessage> messages, boolean haveMessagesBeenUpdated) {
        // Fetches a token only if none is cached and none has been requested since the last
        // success. This avoids a token request on every failed refresh tick.
        // With a token, a failed older page is given up: the next scroll asks for it again and
        // auto-refresh resumes.
        token = GBChatApiManager.instance().getChatToken();
        if(token == null && !asked_token){
            getNewToken();
        }
        else if(token != null && isLoadmore){
            isLoadmore = false;
            loading = false;
            startConversationAutoRefresh();
        }
    
        // The adapter is updated with the returned messages whichever branch was taken.
        mAdapter.updateListItems(messages, haveMessagesBeenUpdated);
    }
    
    @Override
    public void onStart() {
        super.onStart();
        // Polling follows the visible lifetime: it starts here and is cancelled in onStop.
        startConversationAutoRefresh();
    }
    
    @Override
    public void onStop() {
        super.onStop();
        stopConversationAutoRefresh();
    }

    @Override
    protected void onDestroy() {
        // Nothing restarts the refresh once the screen is gone, and its thread ends.
        stop_action = true;
        mScheduler.shutdownNow();
        super.onDestroy();
    }

    /**
     * Counts token requests since the last onRequestSuccess(). After three, getNewToken does
     * nothing until a success resets the count. It also does nothing when the user is not logged
     * in or the screen is stopping.
     */
    private int number_tries = 0;
    public void getNewToken(){
        if(GBApiUserManager.instance().isLoggedIn() && number_tries < 3 && !stop_action) {
            number_tries += 1;
            GBChatApiManager.instance().generateAuthTokenAsync(this);
            asked_token = true;
        }
    }
    
    /**
     * isLoadmore is true from loadMoreMsg until the older page's callback, or onBackPressed,
     * clears it; getOne2OneMessages and both callbacks read it.
     */
    boolean isLoadmore = false;
    int number_items;
    /**
     * num_items is the page size written into the first-page URL and the size that
     * onRequestSuccess treats as a full page.
     */
    private int num_items = 40;
    public void loadMoreMsg(){
        isLoadmore = true;

        // Auto-refresh is paused while an older page loads, so the refresh and the load-more
        // response cannot interleave. onRequestSuccess(...) restarts it after the page arrives, and
        // onRequestFailed(...) if the page fails with a token.
        stopConversationAutoRefresh();
        
        // Takes the snapshot before fetching. A list with no child views gives topChildBottom 0.
        firstVisibleItem = messagesList.getFirstVisiblePosition();
        oldCount = mAdapter.getCount();
        top_child = messagesList.getChildAt(0);
        topChildBottom = (top_child == null ? 0 : top_child.getBottom());
        
        // The next older page is used when known, and the first page otherwise; if both are null,
        // no request is made.
        if(nextPage != null){
            GBLog.d("LOAD_MORE", "loading page: "+nextPage);
            getOne2OneMessages(nextPage);
        }else if(firstPage != null){
            getOne2OneMessages(firstPage);
        }
    }
    
    /**
     * Triggers loadMoreMsg when the list is scrolled near its top, and uses loading so that only
     * one load runs at a time.
     */
    public class MessagesScrollListener implements AbsListView.OnScrollListener {
        /**
         * For example, with a threshold of 5, a load starts when any row from 0 to 5 is the first
         * one visible.
         */
        private int visibleThreshold = 5;
        private int previousTotalItemCount = 0;
        private int startingPageIndex = 0;
        private int scrollDirection = 1;
        
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        
        }
        
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // A shrinking list resets the baseline, and an empty list sets loading, so the next
            // growth clears it again.
            if (totalItemCount < previousTotalItemCount) {
                this.previousTotalItemCount = totalItemCount;
                if (totalItemCount == 0) { loading = true; }
            }
            // If it's still loading, we check to see if the dataset count has
            // changed, if so we conclude it has finished loading and update the
            // total item count.
            if (loading && (totalItemCount > previousTotalItemCount)) {
                loading = false;
                previousTotalItemCount = totalItemCount;
            }
            
            // If it isn't currently loading, we check to see if we have breached
            // the visibleThreshold and need to reload more data.
            // If we do need to reload some more data, we execute loadMoreMsg to fetch the data.
            if (!loading && hasMoreMessages && (firstVisibleItem <= visibleThreshold)) {
                loadMoreMsg();
                // loading is set after the call; it is cleared when the row count grows or when
                // the load-more callback in onRequestSuccess returns.
                loading = true;
            }
        }
    }
    
    /**
     * Returns the builder and leaves showing it to the caller. Yes dismisses the dialog, then
     * resends; No only dismisses it.
     */
    private AlertDialog.Builder createShowResendMessage(final GBChatMessage message){
        final AlertDialog.Builder adb = new AlertDialog.Builder(this);
        adb.setMessage(Languages.getSendAgain()).setPositiveButton(Languages.getYes(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                resendChatMessage(message);
            }
        });
        adb.setNegativeButton(Languages.getNo(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        
        return adb;
    }
}
