/*
 * Supplies image views to the home-page advertisement gallery and makes a finite banner list
 * scroll endlessly. getCount reports Integer.MAX_VALUE, and getView maps each position back into
 * the list with a modulo. It then hands the banner's image URL and a reused or newly built
 * full-size ImageView to the image manager.
 */
package com.talvetor.internet_hospital.homepage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.List;

/**
 * 首页的广告
 *
 */
public class BannerAdapter extends BaseAdapter {

    private List<Banner> banners;

    private com.image.loader.ImageManager imageLoader;

    private Context context;

    public BannerAdapter(Context context, List<Banner> banners) {
        this.banners = banners;
        this.context = context;
        imageLoader = com.image.loader.ImageManager.getInstance(context);
        
    }
    
    @Override
    public int getCount() {
        // An effectively endless count; real positions wrap in getView, so with 3 banners position
        // 7 shows banner 7 % 3 = 1.
        return Integer.MAX_VALUE;
    }

    @Override
    public Object getItem(int index) {
        // Unlike getView, the index is not wrapped here, so only positions below the list size are
        // valid.
        return banners.get(index);
    }

    @Override
    public long getItemId(int index) {
        return 0;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        ImageView imageView;
        if (convertView != null) {
            imageView = (ImageView) convertView;
        } else {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT,
                    Gallery.LayoutParams.MATCH_PARENT));
        }
        // An empty list returns the view without an image, which also avoids a modulo by zero.
        if(banners.size()!=0){
        	index = index % banners.size();
        	
	        Banner b = banners.get(index);
	        imageLoader.b(b.getImageUrl(),imageView);
	        
        }
        return imageView;
    }
}
