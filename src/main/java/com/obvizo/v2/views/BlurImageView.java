package com.obvizo.v2.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Shows its image blurred: the bitmap is scaled down, then drawn back at full size.
 */
public class BlurImageView extends ImageView {

    public BlurImageView(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // Dividing each side by 16 blurs the image once it is drawn back at full size. Math.max(1,
        // …) keeps a side under 16 px from becoming 0, which createScaledBitmap refuses; for
        // example, 100×10 becomes 6×1.
        super.setImageBitmap(Bitmap.createScaledBitmap(bm, Math.max(1, bm.getWidth() / 16), Math.max(1, bm.getHeight() / 16), true));
    }
}
