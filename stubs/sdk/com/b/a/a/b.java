// Stand-in for the private transformer package's mask transformer (only its shrunk name com.b.a.a.b is known):
// keeps the picture only where the mask drawable is opaque (e.g. a round head picture).
package com.b.a.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;

import com.image.loader.ImageTransformer;

public class b implements ImageTransformer {

    private final Context context;
    private final int maskRes;

    public b(Context context, int maskRes) {
        this.context = context.getApplicationContext();
        this.maskRes = maskRes;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap out = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawBitmap(source, 0, 0, null);
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(render(context, maskRes, source.getWidth(), source.getHeight()), 0, 0, paint);
        return out;
    }

    /** Draws a drawable resource into a new bitmap of the given size. */
    static Bitmap render(Context context, int res, int width, int height) {
        Drawable drawable = context.getResources().getDrawable(res);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }
}
