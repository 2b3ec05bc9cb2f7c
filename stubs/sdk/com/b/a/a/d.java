// Stand-in for the private transformer package's resize transformer (only its shrunk name com.b.a.a.d is known):
// scales a picture to a given width and height.
package com.b.a.a;

import android.graphics.Bitmap;

import com.image.loader.ImageTransformer;

public class d implements ImageTransformer {

    private final int width;
    private final int height;

    public d(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        if (width <= 0 || height <= 0) {
            return source;
        }
        return Bitmap.createScaledBitmap(source, width, height, true);
    }
}
