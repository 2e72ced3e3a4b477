/*
 * Lists the fragment's tweets, adding one title row before them while the fragment has no page
 * infos. getOffset decides that row on every call, so counts, items, view types and enabled states
 * all shift together when infos arrive. Title row and tweet rows are separate view types, which
 * keeps each recycled view matching the cast its row needs. Tweet rows are built once in code and
 * rebound with the image, author line and text of each tweet.
 */
package com.obvizo.v2.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.fragments.twitter.TwitterListPhoto;
import com.obvizo.v2.models.GBTwitter;
import com.obvizo.v2.utils.UiUtils;

/**
 * The section's tweets, one a row: the tweet's image, its author and date, its text. Without page
 * infos the cover shows no account, so a first row, which can't be tapped, gives the section's title.
 */
public class TwitterListPhotoAdapter extends BaseAdapter {
    private final TwitterListPhoto mFragment;
    private final Context mContext;
    private final String mSectionId;

    public TwitterListPhotoAdapter(TwitterListPhoto fragment, Context context, String sectionId) {
        mFragment = fragment;
        mContext = context;
        mSectionId = sectionId;
    }

    /**
     * 1 when the title row is shown, else 0; with 4 tweets and no infos there are 5 rows and row 1
     * shows tweet 0.
     */
    private int getOffset() {
        return mFragment.getmPageInfos() == null ? 1 : 0;
    }

    @Override
    public int getCount() {
        return getOffset() + mFragment.getmListTweets().size();
    }

    @Override
    public GBTwitter getItem(int position) {
        // The title row has no tweet, so it is null there.
        return position < getOffset() ? null : mFragment.getmListTweets().get(position - getOffset());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two types tell the list to recycle title views only into the title row and tweet rows
        // only into tweet rows.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is the title row, type 0 a tweet row.
        return position < getOffset() ? 1 : 0;
    }

    @Override
    public boolean isEnabled(int position) {
        // The title row is not enabled, so the list gives it no click or selection.
        return position >= getOffset();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int pad = UiUtils.convertDpToPixel(8, mContext);
        if (position < getOffset()) {
            // By the view types, a recycled view at this position is always a title TextView.
            TextView title = convertView != null ? (TextView) convertView : new TextView(mContext);
            title.setPadding(pad, pad, pad, pad);
            title.setBackgroundColor(Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId));
            title.setTextColor(Settings.getGbsettingsSectionsTitlefontColor(mSectionId));
            title.setTextSize(Settings.getGbsettingsSectionsTitlefontSize(mSectionId));
            title.setText(Settings.getGbsettingsSectionsTitle(mSectionId));
            return title;
        }
        // A recycled view for a tweet row is always a row built below.
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(mContext);
            row.setPadding(pad, pad, pad, pad);
            row.setBackgroundColor(Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId));
            ImageView image = new ImageView(mContext);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            int size = UiUtils.convertDpToPixel(56, mContext);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            // Keeps the 8dp pad between image and texts.
            lp.setMarginEnd(pad);
            row.addView(image, lp);
            LinearLayout texts = new LinearLayout(mContext);
            texts.setOrientation(LinearLayout.VERTICAL);
            row.addView(texts);
            TextView author = new TextView(mContext);
            author.setTextColor(Settings.getGbsettingsSectionsInfosfontColor(mSectionId));
            texts.addView(author);
            TextView text = new TextView(mContext);
            text.setTextColor(Settings.getGbsettingsSectionsTextfontColor(mSectionId));
            text.setTextSize(Settings.getGbsettingsSectionsTitlefontSize(mSectionId));
            texts.addView(text);
        }
        // Never null here, since the title row returned above.
        GBTwitter tweet = getItem(position);
        DataManager.instance().loadImage(tweet.getImage(), (ImageView) row.getChildAt(0));
        // The author line joins title and date with " · ".
        LinearLayout texts = (LinearLayout) row.getChildAt(1);
        ((TextView) texts.getChildAt(0)).setText(tweet.getTitle() + " · " + tweet.getDate());
        ((TextView) texts.getChildAt(1)).setText(tweet.getText());
        return row;
    }
}
