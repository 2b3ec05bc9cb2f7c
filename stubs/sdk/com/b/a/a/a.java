// Stand-in for the private transformer package's overlay transformer (only its shrunk name com.b.a.a.a is known):
// lays a drawable (e.g. a frame) over the picture, or under it.
package com.b.a.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.image.loader.ImageTransformer;

public class a implements ImageTransformer {

    private final Context context;
    private final int blendRes;
    private final boolean onTop;

    /** onTop: true draws the drawable over the picture, false beneath it. */
    public a(Context context, int blendRes, boolean onTop) {
        this.context = context.getApplicationContext();
        this.blendRes = blendRes;
        this.onTop = onTop;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap blend = b.render(context, blendRes, source.getWidth(), source.getHeight());
        Bitmap out = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawBitmap(onTop ? source : blend, 0, 0, null);
        canvas.drawBitmap(onTop ? blend : source, 0, 0, null);
        return out;
    }
}
