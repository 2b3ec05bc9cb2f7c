// Stand-in for TouchGallery's UrlPagerAdapter (with the descriptions list the app passes): pages of pictures at URLs.
package ru.truba.touchgallery.GalleryWidget;

import android.content.Context;

import java.util.List;

public class UrlPagerAdapter extends BasePagerAdapter {

    public UrlPagerAdapter(Context context, List<String> urls, List<String> descriptions) {
        super(context, urls, descriptions);
    }
}
