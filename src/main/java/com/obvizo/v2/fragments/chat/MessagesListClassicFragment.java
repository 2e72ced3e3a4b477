/*
 * Shows the user's open chat conversations and keeps the list current while the fragment is
 * started. On creation it shows the conversations already cached by the chat API manager, then
 * requests pages of 40 from the server. Missing other-user details are filled from a user cache or
 * fetched in one batched request. A missing or rejected chat token triggers token generation and
 * then repeats the load that needed it. Row callbacks from the adapter (open, delete, mark read,
 * block, swipe) all index into the shared listItems. A single Handler schedules the periodic
 * reload, and a marker message stops it from being queued twice.
 */
package com.obvizo.v2.fragments.chat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvizo.examplecon.R;
import com.obvizo.v2.activities.ChatDetailActivity;
import com.obvizo.v2.activities.ChatNewMessageActivity;
import com.obvizo.v2.adapters.MessagesListClassicAdapter;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.IDataManager;
import com.obvizo.v2.data.Languages;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.chat.GBChatApiManager;
import com.obvizo.v2.data.chat.GBChatApiRequestUtils;
import com.obvizo.v2.data.social.GBApiUserManager;
import com.obvizo.v2.fragments.SimpleNavbarListFragment;
import com.obvizo.v2.models.GBChatConversation;
import com.obvizo.v2.models.GBChatMessage;
import com.obvizo.v2.models.GBUserChat;
import com.obvizo.v2.utils.GBLog;
import com.obvizo.v2.utils.UiUtils;
import com.obvizo.v2.utils.Utils;
import com.obvizo.v2.views.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Acts as the touch listener for the list and the pull layout, as the adapter's row callback, and
 * as the listener for conversation-list and user-list requests.
 */
public class MessagesListClassicFragment extends SimpleNavbarListFragment implements View.OnTouchListener, MessagesListClassicAdapter.OnMessageClickedListener, GBChatApiManager.GBChatListApiListener {
	
	private static final String TAG = MessagesListClassicFragment.class.getSimpleName();
	/**
	 * Set by onSwipeStateChange; onTouch returns it for the list, so list touches are consumed
	 * while a row is being swiped.
	 */
	private boolean isListItemDragging = false;
	private MessagesListClassicAdapter mAdapter;
	private PullToRefreshLayout pullLayout;
	private ListView messagesList;

    /**
     * Consecutive token-generation attempts; reset to 0 when one succeeds, and getNewToken stops
     * trying once it reaches 3.
     */
    private int number_tries = 0;

	/**
	 * Conversations the adapter shows. It starts as the cached conversations and is replaced by
	 * each successful response, block or delete, so positions from adapter callbacks must index
	 * into the current value.
	 */
	private List<GBChatConversation> listItems;
    /**
     * One-based count of loaded pages. Load-more increments it, and the timed reload asks for
     * mCurrentPage * 40 items from page 1, so every loaded page is refreshed in one call.
     */
    private int mCurrentPage = 1;

    /** Handler to manage the posts */
    private Handler mHandler = new Handler();

    /**
     * Timed reload; it clears the pending-refresh marker first so the response can schedule the
     * next one.
     */
    private Runnable mRunnable = new Runnable() {
        public void run() {
            removeNextRefresh();
            getAllMessagesInTheScreen();
        }
    };

    private boolean login_launched = false;

    /**
     * While a block request is in flight, is_block_user is true and position_to_block holds the
     * row that the success callback removes.
     */
    boolean is_block_user = false;
    boolean is_started = false;
    int position_to_block = -1;

    @Override
    public void itemsRetrieved(IDataManager.ItemsContainer container) {

    }

    @Override
    public void itemsNotRetrieved() {

    }

	public MessagesListClassicFragment() {
		super();
	}

	public MessagesListClassicFragment(String pSectionId, int pSubsectionIndex) {
		super(pSectionId, pSubsectionIndex);
		GBLog.d(TAG, "page constructor " + pSubsectionIndex);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		inflater.inflate(R.layout.chat_list_fragment, getContentView(), true);

        int marginTop = 0;
        int marginBottom = 0;
        View underNavBarRef = mFirstCell;
        pullLayout = (PullToRefreshLayout) v.findViewById(R.id.chat_list);
		// The LISTVIEW type is requested, so the view the pull layout creates is cast to ListView;
		// the inset, empty view and listeners below are set on it.
		messagesList = (ListView) pullLayout.initUI(getActivity(), this, PullToRefreshLayout.AbsListViewType.LISTVIEW, marginTop, marginBottom, mUnderNavbar, underNavBarRef, mCategoryTemplate, mSectionId,this);

        // Bottom padding with clipToPadding off lets the last rows scroll clear of the bottom
        // inset while still drawing into it.
        messagesList.setPadding(
                0,
                0,
                0,
                getActivity().getResources().getDimensionPixelSize(R.dimen.chat_messages_list_bottom_inset));
        messagesList.setClipToPadding(false);
        messagesList.invalidate();
		// Force disable Pull to refresh
		pullLayout.setNoRefresh(true);

		// Empty view management
		View empty = v.findViewById(R.id.empty_chat_list);
		((ImageView) empty.findViewById(R.id.no_message_icon))
        .setColorFilter(
                Settings.getGbsettingsSectionsNamefontColor(mSectionId),
                PorterDuff.Mode.MULTIPLY);
		TextView title = (TextView) empty
				.findViewById(R.id.no_message_textview);
		title.setTextColor(Settings
				.getGbsettingsSectionsTextfontColor(mSectionId));
		title.setTypeface(DataManager.instance().getTypeface(
				Settings.getGbsettingsSectionsTextfontUrl(mSectionId)));
		title.setText(Languages.getNoMessageYet());
		TextView compose = (TextView) empty
				.findViewById(R.id.no_message_compose_textview);
		compose.setTextColor(Settings
				.getGbsettingsSectionsInfosfontColor(mSectionId));
		compose.setTypeface(DataManager.instance().getTypeface(
				Settings.getGbsettingsSectionsInfosfontUrl(mSectionId)));
		compose.setText(Languages.getComposeNow());
		messagesList.setEmptyView(empty);
        messagesList.setOnTouchListener(this);
        pullLayout.setOnTouchListener(this);
		// The cache is initialised before reading it, so the list can show stored conversations
		// before any network answer; cacheOnly true fills users only from the user cache, with no
		// request.
		GBChatApiManager.instance().initConversationsCache();
        listItems = GBChatApiManager.instance().getCurrentsConversations();
		mAdapter = new MessagesListClassicAdapter(this, mSectionId, listItems, this);

        getInfoUsers(listItems, true);
		// The scroll state is kept in the list's tag so onScroll can pass it to pullLayout.onMove;
		// before the first state change the tag is null and 0, SCROLL_STATE_IDLE, is used.
		messagesList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int i) {
				absListView.setTag(i);
			}

			@Override
			public void onScroll(AbsListView absListView, int i, int i2, int i3) {
				int tag = absListView.getTag() == null ? 0 : (Integer) absListView.getTag();
				pullLayout.onMove(tag, absListView, null, i, i2, i3);
			}
		});

		messagesList.setAdapter(mAdapter);

		ImageButton new_message_button = (ImageButton) v.findViewById(R.id.new_message_button);
		
        GradientDrawable buttonBack = (GradientDrawable) new_message_button.getBackground();
		buttonBack.setColor(Settings.getGbsettingsSectionsWritingButtonbackgroundcolor(mSectionId));
		UiUtils.setTintDrawable(new_message_button.getDrawable(), Settings.getGbsettingsSectionsWritingIconcolor(mSectionId));

		new_message_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // The new-message screen receives the cached chat users as a new list.
                ChatNewMessageActivity.startActivity(getActivity(), mSectionId, new ArrayList<GBUserChat>(GBChatApiManager.instance().getChatListUsersCache().values()));
			}
		});

        // The initial load asks for the current page; its answer schedules the periodic reload.
        getMessagesByPage(mCurrentPage);
		return v;
	}
	
    @Override
	public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
	public void onStart() {
		super.onStart();
        // is_started must be true before loading, since prepareNextRefresh schedules nothing
        // otherwise.
        is_started = true;
        getAllMessagesInTheScreen();
	}

    @Override
    public void onStop() {
        is_started = false;
        // Cancels the pending reload so nothing runs while stopped; onStart reloads everything.
        removeNextRefresh();
        super.onStop();
    }

    @Override
	public void onDestroyView() {
        GBLog.d(TAG, "destroying view " + mSubsectionIndex);
		super.onDestroyView();
	}

    /**
     * Requests one page of 40 conversations, flagging whether it is the first page. Without a
     * token it goes through getNewToken(true), which repeats this paged load once a token exists.
     */
    private void getMessagesByPage(int page_number){
        String chat_token = GBChatApiManager.instance().getChatToken();
        if(chat_token != null){
            GBChatApiManager.instance().getOpenChatListAsync(page_number, 40, this, page_number == 1);
        }else{
            getNewToken(true);
        }
    }

    /**
     * One request for page 1 sized to cover all loaded pages: with mCurrentPage 3 it asks for 120
     * items. Without a token, getNewToken(false) repeats this full load afterwards.
     */
    private void getAllMessagesInTheScreen(){
        String chat_token = GBChatApiManager.instance().getChatToken();
        if(chat_token != null){
            GBChatApiManager.instance().getOpenChatListAsync(1, mCurrentPage * 40, this, true);
        }else{
            getNewToken(false);
        }
    }

    /**
     * Joins ids with slashes: ["12", "34"] becomes "12/34".
     */
    private String getInfosFromUsers(List<String> user_ids_list){
        return TextUtils.join("/",user_ids_list);
    }

    /**
     * Attaches cached user details to conversations that lack them, skipping ids that are not all
     * digits (null and empty included). Ids missing from the cache are requested in one batch only
     * when cacheOnly is false, with the answer arriving in onUserListDownload. The adapter is
     * updated in every case, so this also pushes the list to the screen.
     */
    private void getInfoUsers(List<GBChatConversation> conversations, boolean cacheOnly){
        Map<String, GBUserChat> users_cache = GBChatApiManager.instance().getChatListUsersCache();

        List<String> id_others = new ArrayList<String>();

        for(GBChatConversation conversation : conversations){
            if(StringUtils.isNumeric(conversation.getOtherUserId())  && conversation.getOtherUser() == null){
                if(users_cache.containsKey(conversation.getOtherUserId()))
                    conversation.setUser(users_cache.get(conversation.getOtherUserId()));
                else{
                    id_others.add(conversation.getOtherUserId());
                }
            }
        }

        if(!cacheOnly && id_others.size() > 0){
            GBChatApiManager.instance().getInfoChatUsersListAsync(getInfosFromUsers(id_others), this);
        }

        mAdapter.updateListItems(conversations);
    }

    @Override
    public void onRequestSuccess(List<GBChatConversation> messages) {
        if (pullLayout.isRtlmRefreshed()) {
            pullLayout.hideReleaseToLoadMore();
            if(messages.size() == listItems.size()){
                pullLayout.setNoMore(true);
            }
        }
        this.listItems = messages;
        // An empty result has no users to look up and goes to the adapter as it is.
        if(messages != null && !messages.isEmpty()){
            getInfoUsers(messages, false);
        }else if(messages != null){
            mAdapter.updateListItems(messages);
        }
        prepareNextRefresh();
    }

    @Override
    public void onRequestFailed() {
        removeNextRefresh();
        if (pullLayout.isRtlmRefreshed()) {
            pullLayout.hideReleaseToLoadMore();
            getNewToken(true);
        }else{
            getNewToken(false);
        }
    }

    @Override
    public void onUserListDownload(Map<String, GBUserChat> other_users) {
        if(listItems != null && other_users != null){
            //Update user info
            for(GBChatConversation conversation : listItems){
                String other_id = conversation.getOtherUserId();
                GBUserChat user = other_users.get(other_id);
                if(user != null){
                    if(conversation.getOtherUser() == null){
                        conversation.setUser(user);
                    }
                }
            }
            mAdapter.updateListItems(listItems);
        }
    }

    /**
     * Tries only while logged in and below 3 attempts. Success resets the counter and repeats the
     * load chosen by usePagination, while failure recurses, so at most 3 attempts run in a row.
     * Otherwise it falls back to the timed reload, so loading is tried again after the delay.
     */
    public void getNewToken(final boolean usePagination){
        //Get new token and relaunch the call
        if(GBApiUserManager.instance().isLoggedIn() && number_tries < 3){
            number_tries++;
            GBChatApiManager.instance().generateAuthTokenAsync(new GBChatApiManager.GBChatApiSimpleListener() {
                @Override
                public void onRequestSuccess() {
                    String token = GBChatApiManager.instance().getChatToken();
                    number_tries = 0;
                    if(token != null) {
                        //Recall the data
                        if(usePagination) {
                            getMessagesByPage(mCurrentPage);
                        }else{
                            getAllMessagesInTheScreen();
                        }
                    }
                }

                @Override
                public void onRequestFailed() {
                    getNewToken(usePagination);
                }
            });
        }else{
            prepareNextRefresh();
        }
    }

    private void prepareNextRefresh(){
        // Message 1234 marks a pending refresh; sending it alongside the delayed runnable keeps a
        // second call from queuing a duplicate refresh. removeNextRefresh clears both, since it
        // drops every callback and message. Once stopped, an answer still on its way schedules
        // nothing; onStart reloads.
        if(is_started && !mHandler.hasMessages(1234)) {
            mHandler.sendEmptyMessage(1234);
            mHandler.postDelayed(mRunnable, Settings.getGbsettingsSectionsOpenChatListRefreshDelay(mSectionId));
        }
    }

    private void removeNextRefresh(){
        // A null token removes every callback and message, the 1234 marker included.
        mHandler.removeCallbacksAndMessages(null);
    }

	@Override
	public void onMessageClicked(int position) {
        if(position >= 0) {
            GBChatConversation conversationClicked = listItems.get(position);

            if(conversationClicked.isBlacklisted()){
                return;
            }
            if(!listItems.get(position).isLastMessageRead()){
                GBChatApiManager.instance().processMessageRead(listItems.get(position));
                mAdapter.updateListItems(listItems);
            }

            ChatDetailActivity.startActivity(getActivity(), mSectionId, conversationClicked);
        }
    }

	@Override
	public void onDeleteClicked(final int position, final View viewToDelete) {
        removeNextRefresh();
        String userId = listItems.get(position).getOtherUserId();
        if(Utils.isStringValid(userId)) {
            GBChatApiManager.instance().deleteConversation(userId, new GBChatApiManager.GBChatApiSimpleListener() {
                @Override
                public void onRequestSuccess() {
                    animateDeletion(viewToDelete, position);
                    prepareNextRefresh();
                }

                @Override
                public void onRequestFailed() {
                    Toast.makeText(getActivity(), Languages.getErrorTitle(), Toast.LENGTH_SHORT).show();
                    prepareNextRefresh();
                }
            });
        }
	}

	@Override
	public void onMarkAsRead(int position) {
        String otherUserId = listItems.get(position).getOtherUserId();
        if(!listItems.get(position).isLastMessageRead()){
            GBChatApiManager.instance().processMessageRead(listItems.get(position));
            mAdapter.updateListItems(listItems);
        }

        GBChatApiManager.instance().getOneToOneMessageAsync(GBChatApiRequestUtils.getOneToOneFirstPageUrl(otherUserId),otherUserId, new GBChatApiManager.GBChatOne2OneApiListener() {
            @Override
            public void onRequestSuccess(List<GBChatMessage> messages, String next_page, String number_items, boolean haveMessageBeenUpdated) {

            }

            @Override
            public void onRequestFailed(List<GBChatMessage> messages, boolean haveMessageBeenUpdated) {

            }
        }, false, new ArrayList<>() );
	}

	@Override
	public void onBlockUserClicked(final int position) {
        removeNextRefresh();
        String userId = listItems.get(position).getOtherUserId();
        GBLog.d(TAG, "onBlockUserClicked user: " + userId);
        if(Utils.isStringValid(userId) && getActivity() != null) {
            is_block_user = true;
            position_to_block = position;

            GBChatApiManager.instance().blockUserAsync(userId, new GBChatApiManager.GBChatApiSimpleListener() {
                @Override
                public void onRequestSuccess() {
                    listItems = GBChatApiManager.instance().processBlockedUser(position_to_block, listItems);
                    mAdapter.updateListItems(listItems);
                    GBLog.d(TAG, " onBlockUserClicked sucesso ");
                    is_block_user = false;
                    position_to_block = -1;
                    prepareNextRefresh();
                }

                @Override
                public void onRequestFailed() {
                GBLog.d(TAG, " onBlockUserClicked fail ");
                getNewToken(false);
                }
            });
        }
	}

	@Override
	public void onSwipeStateChange(boolean isDragging) {
        isListItemDragging = isDragging;
        mAdapter.setIsListItemDragging(isListItemDragging);
        pullLayout.requestDisallowInterceptTouchEvent(isListItemDragging);
	}

	/**
	 * The list stays disabled until the first slide animation ends, or until the rows are laid
	 * out again when none has to move.
	 */
	private void animateDeletion(final View v, int positionIndexInContent) {
		// Disable the list until the following animations re-enable it
		messagesList.setEnabled(false);
		// Fade out animation
		AlphaAnimation anim = new AlphaAnimation(1f, 0f);
		// The 150 ms fade must end before the slide begins, so the faded row is still in place
		// when row positions are recorded.
		anim.setDuration(150);
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {}

			@Override
			public void onAnimationRepeat(Animation animation) {}

			@Override
			public void onAnimationEnd(Animation animation) {
				animateOtherViews(messagesList, v, positionIndexInContent);
			}
		});
		v.startAnimation(anim);
	}

	/**
	 * Records the top of each visible row except the removed one, keyed by adapter item id, then
	 * removes the item. At the next pre-draw each row is offset back to its old top and slides to
	 * its new one. Item ids must stay the same for a row across the removal, or rows get the wrong
	 * start positions.
	 */
	private void animateOtherViews(final ListView listview, final View viewToRemove, final int positionIndexInContent) {
		final int firstVisiblePosition = listview.getFirstVisiblePosition();
		final Map<Long, Integer> mItemIdTopMap = new HashMap<Long, Integer>();
		for (int i = 0; i < listview.getChildCount(); ++i) {
			View child = listview.getChildAt(i);
			int position = firstVisiblePosition + i;
			long itemId = listview.getItemIdAtPosition(position);
			if(child != viewToRemove)
				mItemIdTopMap.put(itemId, child.getTop());
		}
		final ViewTreeObserver observer = listview.getViewTreeObserver();
		observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			public boolean onPreDraw() {
				// Removed at once so the comparison runs for the next frame only.
				observer.removeOnPreDrawListener(this);
				boolean firstAnimation = true;
				int firstVisiblePosition = listview.getFirstVisiblePosition();
				for (int i = 0; i < listview.getChildCount(); ++i) {
					final View child = listview.getChildAt(i);
					int position = firstVisiblePosition + i;
					long itemId = listview.getItemIdAtPosition(position);
					Integer startTop = mItemIdTopMap.get(itemId);
					int top = child.getTop();
					// Rows not visible before start one row height plus divider away: below for
					// later rows, above when it is the first child.
					if (startTop == null) {
						int childHeight = child.getHeight() + listview.getDividerHeight();
						startTop = top + (i > 0 ? childHeight : -childHeight);
					}
					// A row that was at top 200 and is now laid out at 100 gets delta 100, so it
					// starts 100 px lower and slides up.
					int delta = startTop - top;
					
					if (delta != 0) {
						// Only the first moving row carries the action that re-enables the list,
						// so it runs once.
						Runnable endAction = (firstAnimation) ? new Runnable() {
							public void run() {
								messagesList.setEnabled(true);
							}
						} : null;
						firstAnimation = false;
						moveView(child, 0, 0, delta, 0, endAction);
					}
				}
				// With no row to move, the list is enabled again here.
				if (firstAnimation) messagesList.setEnabled(true);
				mItemIdTopMap.clear();
				// Returning true lets the frame draw with the new offsets.
				return true;
			}
		});
		// Removal happens now, before the pre-draw listener runs, so the listener sees the layout
		// without the row.
		listItems = mAdapter.removeItem(positionIndexInContent);	
	}

	// Animates a view in one direction.
	@SuppressLint("NewApi")
	private void moveView(View view, float startX, float endX, float startY, float endY, Runnable endAction) {
        // Each axis whose start and end differ gets its own 150 ms ObjectAnimator. The end action
        // goes to the first one started and is then cleared, so it runs once; callers here only
        // move along Y.
        view.animate().setDuration(150);
        if (startX != endX) {
            ObjectAnimator anim = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, startX, endX);
            anim.setDuration(150);
            anim.start();
            setAnimatorEndAction(anim, endAction);
            endAction = null;
        }
        if (startY != endY) {
            ObjectAnimator anim = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, startY, endY);
            anim.setDuration(150);
            anim.start();
            setAnimatorEndAction(anim, endAction);
        }
    }
	
	/**
	 * A null action adds no listener.
	 */
	private void setAnimatorEndAction(Animator animator, final Runnable endAction) {
	    if (endAction != null) {
	    	animator.addListener(new AnimatorListenerAdapter() {
			    @Override
			    public void onAnimationEnd(Animator animation) {
			    	endAction.run();
			    }
	        });
	    }
    }

    @Override
    public void onRefreshRTLM() {
        removeNextRefresh();
        mCurrentPage++;
        getMessagesByPage(mCurrentPage);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return (v == messagesList) ? isListItemDragging : false;
    }
}
