/*
 * Builds, in code, a cover of three layers stacked in a RelativeLayout: the page's cover image
 * filling the cell, a BlurImageView copy of the same image above it that starts fully transparent,
 * and a bar pinned to the bottom with the page picture beside a column holding the name and the
 * about-and-likes text. initUI styles the bar and texts, refresh loads one page's images and
 * texts, and the getters and setAlphaBlurImage let the owning screen animate the layers as the
 * list scrolls or is pulled.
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

import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.Languages;
import com.obvizo.v2.models.GBFacebookPageinfo;
import com.obvizo.v2.utils.UiUtils;
import com.obvizo.v2.views.BlurImageView;

/**
 * The cover of a Facebook list: the page's cover, a blurred copy of it, and at its foot a banner
 * with the page's picture, name, about text and likes.
 */
public class FacebookListCoverPageInfosCell extends RelativeLayout {
    private final ImageView mBackgroundCover, mBackgroundCoverBlur, mThumbnail;
    private final LinearLayout mInfoContainer;
    private final TextView mName, mAbout;

    public FacebookListCoverPageInfosCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBackgroundCover = new ImageView(context);
        mBackgroundCover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mBackgroundCover, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Added after the sharp cover, so it draws on top of it; at alpha 0 only the sharp cover
        // shows until setAlphaBlurImage raises it.
        mBackgroundCoverBlur = new BlurImageView(context);
        mBackgroundCoverBlur.setAlpha(0f);
        addView(mBackgroundCoverBlur, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mInfoContainer = new LinearLayout(context);
        mInfoContainer.setGravity(Gravity.CENTER_VERTICAL);
        int pad = UiUtils.convertDpToPixel(8, context);
        mInfoContainer.setPadding(pad, pad, pad, pad);
        // The bar wraps its content and sticks to the cell's bottom edge; added last, it draws
        // over both images.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        addView(mInfoContainer, lp);
        mThumbnail = new ImageView(context);
        mThumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
        int size = UiUtils.convertDpToPixel(48, context);
        LinearLayout.LayoutParams tlp = new LinearLayout.LayoutParams(size, size);
        // An end margin puts the gap after the picture in reading order, so it stays between
        // picture and texts when initUI switches the bar to right-to-left.
        tlp.setMarginEnd(pad);
        mInfoContainer.addView(mThumbnail, tlp);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        mInfoContainer.addView(texts);
        mName = new TextView(context);
        texts.addView(mName);
        mAbout = new TextView(context);
        texts.addView(mAbout);
    }

    /**
     * Only the bar is mirrored for right-to-left, not the images. The about text takes three
     * quarters of the title size in the title's colour, e.g. a title size of 16 gives 12.
     */
    public void initUI(String sectionId, Typeface titleTypeface, int titleSize, int titleColor, Typeface subtitleTypeface,
                       int backgroundColor, boolean isRtl) {
        mInfoContainer.setBackgroundColor(backgroundColor);
        mInfoContainer.setLayoutDirection(isRtl ? LAYOUT_DIRECTION_RTL : LAYOUT_DIRECTION_LTR);
        mName.setTypeface(titleTypeface);
        mName.setTextSize(titleSize);
        mName.setTextColor(titleColor);
        mAbout.setTypeface(subtitleTypeface);
        mAbout.setTextSize(titleSize * 0.75f);
        mAbout.setTextColor(titleColor);
    }

    public void refresh(GBFacebookPageinfo pageInfo, String thumbUrl, String coverUrl) {
        DataManager.instance().loadImage(coverUrl, mBackgroundCover);
        // Both image layers get the same URL, so the blurred layer lines up with the sharp one as
        // it fades in.
        DataManager.instance().loadImage(coverUrl, mBackgroundCoverBlur);
        DataManager.instance().loadImage(thumbUrl, mThumbnail);
        mName.setText(pageInfo.getName());
        // The likes go on a new line after the about text, e.g. about "Hi" with 120 likes gives
        // "Hi", then "120 " followed by the localized likes word.
        mAbout.setText(pageInfo.getAbout() + "\n" + pageInfo.getLikes() + " " + Languages.getLikes());
    }

    public View getBackgroundCover() {
        return mBackgroundCover;
    }

    public View getBackgroundCoverBlur() {
        return mBackgroundCoverBlur;
    }

    public View getInfoContainer() {
        return mInfoContainer;
    }

    public void setAlphaBlurImage(float alpha) {
        mBackgroundCoverBlur.setAlpha(alpha);
    }
}
