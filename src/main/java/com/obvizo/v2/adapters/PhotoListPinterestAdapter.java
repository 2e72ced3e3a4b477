/*
 * Feeds a staggered grid whose position 0 is always a full-width header and whose other positions
 * are either the fragment's photos or a single gone-fishing cell. Counts and items are read from
 * the fragment on every call, so they follow its list directly. The header and gone-fishing views
 * belong to the fragment; each bind moves the right one into an empty frame made for it here.
 * Photo cells are built in code and bound to their item with a click that reports the item's index
 * back to the fragment.
 */
package com.obvizo.v2.adapters;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.fragments.photos.PhotoListPinterest;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.utils.UiUtils;

/**
 * The staggered photo grid: the header as wide as the grid, then the photos, or the gone-fishing
 * cell while the fragment has one.
 */
public class PhotoListPinterestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Header at 0, photos and gone-fishing cell after it; 0 and 2 share the frame layout.
     */
    private static final int TYPE_HEADER = 0, TYPE_PHOTO = 1, TYPE_GONE_FISHING = 2;
    private final PhotoListPinterest mFragment;
    private final String mSectionId;
    private final int mHeaderHeight;

    public PhotoListPinterestAdapter(PhotoListPinterest fragment, String sectionId, int headerHeight) {
        mFragment = fragment;
        mSectionId = sectionId;
        mHeaderHeight = headerHeight;
    }

    @Override
    public int getItemCount() {
        // With 5 items and no gone-fishing cell this gives 6 positions; with the cell it is always
        // 2, whatever the items.
        return 1 + (mFragment.mGoneFishingCell != null ? 1 : mFragment.getmItemsList().size());
    }

    @Override
    public int getItemViewType(int position) {
        // While the gone-fishing cell is set, every position after the header is that cell, never
        // a photo.
        return position == 0 ? TYPE_HEADER : mFragment.mGoneFishingCell != null ? TYPE_GONE_FISHING : TYPE_PHOTO;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // The image is child 0 and the title child 1, the indexes onBindViewHolder reads.
        if (viewType == TYPE_PHOTO) {
            LinearLayout cell = new LinearLayout(parent.getContext());
            cell.setOrientation(LinearLayout.VERTICAL);
            int pad = UiUtils.convertDpToPixel(4, parent.getContext());
            cell.setPadding(pad, pad, pad, pad);
            ImageView image = new ImageView(parent.getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setAdjustViewBounds(true);
            image.setBackgroundColor(Settings.getGbsettingsSectionsBordercolor(mSectionId));
            // Keeps an empty cell visible at 120dp, on the border color, until its image loads.
            image.setMinimumHeight(UiUtils.convertDpToPixel(120, parent.getContext()));
            cell.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            TextView title = new TextView(parent.getContext());
            title.setTextColor(Settings.getGbsettingsSectionsTitlefontColor(mSectionId));
            cell.addView(title);
            view = cell;
        } else {
            // Header and gone-fishing holders start as empty frames; their content is placed at
            // bind time.
            view = new FrameLayout(parent.getContext());
        }
        StaggeredGridLayoutManager.LayoutParams lp = new StaggeredGridLayoutManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, viewType == TYPE_HEADER ? mHeaderHeight : ViewGroup.LayoutParams.WRAP_CONTENT);
        // Header and gone-fishing cell span every column; photos fill one column each.
        lp.setFullSpan(viewType != TYPE_PHOTO);
        view.setLayoutParams(lp);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        int type = getItemViewType(position);
        if (type == TYPE_PHOTO) {
            LinearLayout cell = (LinearLayout) holder.itemView;
            // The header takes position 0, so position 3 shows item 2.
            GBItem item = mFragment.getmItemsList().get(position - 1);
            DataManager.instance().loadImage(item.getImage(), (ImageView) cell.getChildAt(0));
            ((TextView) cell.getChildAt(1)).setText(item.getTitle());
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the item's index in the fragment's list, not the adapter position.
                    mFragment.clickPhoto(position - 1);
                }
            });
        } else {
            View content = type == TYPE_HEADER ? mFragment.mHeaderView : mFragment.mGoneFishingCell;
            // A view can have only one parent, so the fragment's view is detached from any earlier
            // holder before moving here, and left alone when it already sits in this holder.
            if (content.getParent() != holder.itemView) {
                if (content.getParent() != null) ((ViewGroup) content.getParent()).removeView(content);
                ((FrameLayout) holder.itemView).removeAllViews();
                ((FrameLayout) holder.itemView).addView(content);
            }
        }
    }
}
