/*
 * Binds SystemMessage items to list rows with time text, title, content and an image. The list is
 * held by reference, so SystemMessageActivity and MessageLoadCallback change it in place and then
 * call notifyDataSetChanged. Rows are recycled: a row is inflated only when convertView is null,
 * and its child views are cached in a ViewHolder set as the row's tag.
 */
package com.talvetor.internet_hospital.my.systemmessage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.image.loader.ImageManager;
import com.talvetor.internet_hospital.R;
import com.talvetor.internet_hospital.dao.SystemMessage;

import java.util.List;

public class SystemMessageAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    private ImageManager imageLoader;
    private List<SystemMessage> items;
    private Context context;
    public SystemMessageAdapter(Context context, List<SystemMessage> items){
        this.context = context;
        this.items = items;
        imageLoader = ImageManager.getInstance(context);
        inflater = LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        // A null list counts as empty.
        return items==null? 0: items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            // Inflating with a null parent builds the row without attaching it. The ListView adds
            // the returned view itself.
            convertView = inflater.inflate(R.layout.system_message_list_item, null);
            holder = new ViewHolder(this);
            holder.timeView  = (TextView) convertView.findViewById(R.id.tv_msg_time);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
            holder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
            holder.image = (ImageView)convertView.findViewById(R.id.message_image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        SystemMessage item = items.get(position);
        // Shows only the first ten characters of the time string, so getTime must return at least
        // ten characters or substring throws.
        holder.timeView.setText(item.getTime().substring(0,10));
        holder.titleView.setText(item.getTitle());
        String contentStr = item.getContext();
        holder.contentView.setText(contentStr);
        imageLoader.display(item.getImageUrl(),holder.image);

        return convertView;
    }

}
