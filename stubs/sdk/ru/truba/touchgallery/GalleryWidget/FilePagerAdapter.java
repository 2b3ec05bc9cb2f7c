// Stand-in for TouchGallery's FilePagerAdapter: pages of local picture files.
package ru.truba.touchgallery.GalleryWidget;

import android.content.Context;

import java.util.List;

public class FilePagerAdapter extends BasePagerAdapter {

    public FilePagerAdapter(Context context, List<String> paths) {
        super(context, paths, null);
    }
}
