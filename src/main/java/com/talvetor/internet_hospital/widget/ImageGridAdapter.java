/*
 * Shows a list of image paths as square cells in a four-column grid, loading network URLs and
 * local files through a shared image loader. Entries equal to PhotoSelectFragment.ADD_FLAG are
 * drawn as an add-image tile instead. The constructor replaces a null list with an empty one and
 * otherwise keeps the caller's list, so getCount follows that list as it changes.
 */
package com.talvetor.internet_hospital.widget;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.a.a.o;
import com.talvetor.internet_hospital.R;
import com.talvetor.internet_hospital.util.ScreenUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageGridAdapter extends BaseAdapter {

    private Activity activity;

    private com.image.loader.ImageManager imageLoader;

    private List<String> images;

    private int screenWidth = 0;

    private LayoutInflater inflater;
    
    private boolean allowAdd;

    public ImageGridAdapter(Activity activity, List<String> images, boolean allowAdd) {
	this.activity = activity;
	this.images = images;
	if (this.images == null) {
	    this.images = new ArrayList<String>();
	}
	this.allowAdd = allowAdd;
	imageLoader = com.image.loader.ImageManager.getInstance(this.activity);
	screenWidth = ScreenUtils.getScreenWidth(this.activity);
	inflater = this.activity.getLayoutInflater();
    }


    @Override
    public int getCount() {
	return images.size();
    }

    @Override
    public Object getItem(int position) {
	return images.get(position);
    }

    @Override
    public long getItemId(int position) {
	return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
	// The cell side is the parent width minus three spacings, split four ways; a width of 1080
	// with spacing 16 gives (1080-48)/4 = 258. Before layout the parent width is 0, so the screen
	// width is used instead.
	int containerW = parent.getWidth();
	int spacing = (int) activity.getResources().getDimension(com.talvetor.internet_hospital.R.dimen.padding_small);
	int w =0;
	if (containerW != 0) {
	    w = (containerW - spacing * 3) / 4;
	} else {
	    w = (screenWidth - spacing * 3) / 4;
	}
	
	// The size handed to the loader is at least 140 pixels, even when the cell itself is smaller.
	int width = w < 140 ? 140 : w;
	
        String path = images.get(position);
	ImageView itemView = (ImageView) inflater.inflate(R.layout.consult_chat_image, null);
	itemView.setLayoutParams(new AbsListView.LayoutParams(w, w));
	if (!PhotoSelectFragment.ADD_FLAG.equals(path)) {
	    if (URLUtil.isNetworkUrl(path)) {
		imageLoader.display(path, itemView, new o(width));
	    } else {
		imageLoader.display(new File(path), itemView, null, width);
	    }
	} else {
	    // The add tile is hidden when it sits at position DEFAULT_IMAGE_NUMBER.
	    if (position != PhotoSelectFragment.DEFAULT_IMAGE_NUMBER) {
		itemView.setBackgroundColor(Color.WHITE);
		itemView.setImageResource(R.drawable.user_upload_img);
	    } else {
		itemView.setVisibility(View.GONE);
	    }
	}
        
	return itemView;
    }

}
