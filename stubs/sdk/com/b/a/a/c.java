// Stand-in for the private transformer package's chain transformer (only its shrunk name com.b.a.a.c is known):
// applies several transformers in order.
package com.b.a.a;

import android.graphics.Bitmap;

import com.image.loader.ImageTransformer;

public class c implements ImageTransformer {

    private final ImageTransformer[] steps;

    public c(ImageTransformer... steps) {
        this.steps = steps;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap bitmap = source;
        for (ImageTransformer step : steps) {
            bitmap = step.transform(bitmap);
        }
        return bitmap;
    }
}
