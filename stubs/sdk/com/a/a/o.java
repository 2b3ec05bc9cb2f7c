// Stand-in for the private image loader's width transformer (only its shrunk name com.a.a.o is known): scales a
// picture to a given width, keeping its proportions.
package com.a.a;

import android.graphics.Bitmap;

import com.image.loader.ImageTransformer;

public class o implements ImageTransformer {

    private final int width;

    public o(int width) {
        this.width = width;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        if (width <= 0 || source.getWidth() <= 0 || source.getWidth() == width) {
            return source;
        }
        int height = Math.max(1, source.getHeight() * width / source.getWidth());
        return Bitmap.createScaledBitmap(source, width, height, true);
    }
}
