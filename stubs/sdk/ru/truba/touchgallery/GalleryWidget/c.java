// Stand-in for the app's modified TouchGallery adapter (only its shrunk name GalleryWidget.c is known): pages of
// pictures that are either local paths or URLs, with a description per page.
package ru.truba.touchgallery.GalleryWidget;

import android.content.Context;

import java.util.List;

public class c extends BasePagerAdapter {

    public c(Context context, List<String> paths, List<String> descriptions) {
        super(context, paths, descriptions);
    }
}
