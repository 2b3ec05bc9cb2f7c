// Stand-in for the private image loader's ImageTransformer (shrunk name com.a.a.g): turns a loaded picture into
// the one shown.
package com.image.loader;

import android.graphics.Bitmap;

public interface ImageTransformer {

    Bitmap transform(Bitmap source);
}
