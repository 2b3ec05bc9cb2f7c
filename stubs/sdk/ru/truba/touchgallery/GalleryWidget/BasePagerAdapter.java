// Stand-in for TouchGallery's BasePagerAdapter: one page per picture path, each page an ImageView loaded through
// ImageManager; tells its OnItemChangeListener which page became current. The adapter reads the caller's list,
// so removals show after notifyDataSetChanged().
package ru.truba.touchgallery.GalleryWidget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.image.loader.ImageManager;

import java.util.List;

public class BasePagerAdapter extends PagerAdapter {

    public interface OnItemChangeListener {
        void onItemChange(int currentPosition);
    }

    protected final Context context;
    protected final List<String> paths;
    /** Per-page text (the page's content description), parallel to paths; may be null or shorter. */
    protected final List<String> descriptions;
    private OnItemChangeListener onItemChangeListener;
    private int currentPosition = -1;

    protected BasePagerAdapter(Context context, List<String> paths, List<String> descriptions) {
        this.context = context;
        this.paths = paths;
        this.descriptions = descriptions;
    }

    public void setOnItemChangeListener(OnItemChangeListener listener) {
        this.onItemChangeListener = listener;
    }

    @Override
    public int getCount() {
        return paths == null ? 0 : paths.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView view = new ImageView(context);
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        if (descriptions != null && position < descriptions.size()) {
            view.setContentDescription(descriptions.get(position));
        }
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // A local path or an http(s) URL.
        ImageManager.getInstance(context).display(paths.get(position), view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Pages are rebuilt after a change of the list.
        return POSITION_NONE;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        if (position != currentPosition) {
            currentPosition = position;
            if (onItemChangeListener != null) {
                onItemChangeListener.onItemChange(position);
            }
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // The page at the old position may now show another picture: report it again.
        currentPosition = -1;
        super.notifyDataSetChanged();
    }
}
