/*
 * Lazily builds one shared image transformer for head pictures, sized from the mask drawable's
 * intrinsic width and height. Every later call returns the same instance.
 */
package com.talvetor.internet_hospital.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.talvetor.internet_hospital.R;

public class HeadPicTransformerProvider {
    private static com.image.loader.ImageTransformer transformer;

    public static com.image.loader.ImageTransformer getHeadPicTransformer(Context context) {
        // Only the first call's context is used; once the static field is set, later contexts are
        // ignored.
        if (transformer == null) {
            Drawable maskDrawable = context.getResources().getDrawable(R.drawable.head_pic_mask);
            int picWidth = maskDrawable.getIntrinsicWidth();
            int picHeight = maskDrawable.getIntrinsicHeight();
            transformer = new com.b.a.a.c(
                    new com.b.a.a.d(picWidth, picHeight),
                    new com.b.a.a.b(context, R.drawable.head_pic_mask),
                    new com.b.a.a.a(context, R.drawable.head_pic_blend, true));
        }
        return transformer;
    }
}
