/*
 * Builds a profile header in code: an inner container holding the banner, a BlurImageView copy of
 * the banner above it that starts transparent, and a centred column, starting below the navbar
 * height, with the picture and four texts (full name, @screen name, bio, counts). initUI fills
 * everything in one call. The getters, setAlphaBlurImage and setOpacity let the owning list
 * animate the layers while it scrolls or is pulled, with the infos and the blur fading against
 * each other.
 */
package com.obvizo.v2.views.cells;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.examplecon.R;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.Languages;
import com.obvizo.v2.utils.UiUtils;
import com.obvizo.v2.views.BlurImageView;

/**
 * The cover of a Twitter list: the account's banner, a blurred copy of it, and below the navbar
 * the account's picture, names, bio and counts.
 */
public class TwitterListPhotoCoverCell extends RelativeLayout {
    /**
     * Every layer sits in this inner container rather than directly in the cell, so they can be
     * reached and moved together through getMainContainer.
     */
    private final RelativeLayout mMainContainer;
    private final ImageView mBackgroundCover, mBackgroundCoverBlur, mThumbnail;
    private final LinearLayout mPersonalInfoContainer;
    private final TextView mFullName, mScreenName, mBio, mInfos;

    public TwitterListPhotoCoverCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMainContainer = new RelativeLayout(context);
        addView(mMainContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mBackgroundCover = new ImageView(context);
        mBackgroundCover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mMainContainer.addView(mBackgroundCover, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mBackgroundCoverBlur = new BlurImageView(context);
        mBackgroundCoverBlur.setAlpha(0f);
        mMainContainer.addView(mBackgroundCoverBlur, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mPersonalInfoContainer = new LinearLayout(context);
        mPersonalInfoContainer.setOrientation(LinearLayout.VERTICAL);
        mPersonalInfoContainer.setGravity(Gravity.CENTER_HORIZONTAL);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // A top margin of the navbar's height keeps the picture and names clear of the navbar's
        // area at the top of the cover.
        lp.topMargin = getResources().getDimensionPixelSize(R.dimen.navbar_height);
        mMainContainer.addView(mPersonalInfoContainer, lp);
        mThumbnail = new ImageView(context);
        mThumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
        int size = UiUtils.convertDpToPixel(64, context);
        mPersonalInfoContainer.addView(mThumbnail, new LinearLayout.LayoutParams(size, size));
        // These calls must come after mPersonalInfoContainer is assigned, since addText adds into
        // it; their order here is the top-to-bottom order on screen.
        mFullName = addText(context);
        mScreenName = addText(context);
        mBio = addText(context);
        mInfos = addText(context);
    }

    private TextView addText(Context context) {
        TextView text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        mPersonalInfoContainer.addView(text);
        return text;
    }

    /**
     * setTextSize with a plain number uses scaled-pixel units.
     */
    private static void setText(TextView view, String text, int color, Typeface typeface, int size) {
        view.setText(text);
        view.setTextColor(color);
        view.setTypeface(typeface);
        view.setTextSize(size);
    }

    /**
     * Shows the account. The follow colours and the user id are for a follow button, which the
     * list in front of the cover would keep from being tapped, so none is shown.
     */
    public void initUI(Context context, String bannerImage, String largeThumbnail, String fullName,
                       int usernameColor, Typeface usernameTypeface, int usernameSize,
                       String bio, int descriptionColor, Typeface descriptionTypeface, int descriptionSize,
                       int nbTweets, int nbFollowers, int nbFollowing, int infosTextColor, Typeface infosTypeface, int infosTextSize,
                       int followBorderColor, int followBackgroundColor, int followTextColor, int followingBackgroundColor,
                       int followingTextColor, float profileCornerRadius, int profileBackgroundColor, String screenName, String userId) {
        DataManager.instance().loadImage(bannerImage, mBackgroundCover);
        DataManager.instance().loadImage(bannerImage, mBackgroundCoverBlur);
        DataManager.instance().loadImage(largeThumbnail, mThumbnail);
        // The picture gets a rounded-rectangle background in profileBackgroundColor, and
        // setClipToOutline then clips the image to that background's outline so its corners are
        // rounded too.
        mThumbnail.setBackground(UiUtils.createRectangleBackground(profileBackgroundColor,
                UiUtils.convertDpToPixel(profileCornerRadius, context)));
        mThumbnail.setClipToOutline(true);
        setText(mFullName, fullName, usernameColor, usernameTypeface, usernameSize);
        setText(mScreenName, "@" + screenName, descriptionColor, descriptionTypeface, descriptionSize);
        setText(mBio, bio, descriptionColor, descriptionTypeface, descriptionSize);
        // The counts are joined by three spaces, e.g. 1520, 8400 and 120 give "1520 tweets   8400
        // followers   120 following" with the Languages words the tests see.
        setText(mInfos, nbTweets + " " + Languages.getTweets() + "   " + nbFollowers + " " + Languages.getFollowers()
                + "   " + nbFollowing + " " + Languages.getFollowing(), infosTextColor, infosTypeface, infosTextSize);
    }

    public View getBackgroundCover() {
        return mBackgroundCover;
    }

    public View getBackgroundCoverBlur() {
        return mBackgroundCoverBlur;
    }

    public View getMainContainer() {
        return mMainContainer;
    }

    public View getPersonalInfoContainer() {
        return mPersonalInfoContainer;
    }

    public void setAlphaBlurImage(float alpha) {
        mBackgroundCoverBlur.setAlpha(alpha);
    }

    /**
     * The opacity of the account's infos; the blurred cover shows as they fade.
     */
    public void setOpacity(float opacity) {
        mPersonalInfoContainer.setAlpha(opacity);
        // The two alphas always add up to 1, e.g. opacity 0.25 leaves the infos at 0.25 and the
        // blur at 0.75; nothing here clamps, so the caller keeps opacity within 0 and 1.
        mBackgroundCoverBlur.setAlpha(1 - opacity);
    }
}
