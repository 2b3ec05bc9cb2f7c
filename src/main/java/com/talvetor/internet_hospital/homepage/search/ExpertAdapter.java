/*
 * Renders Expert search results as doctor rows: getView recycles rows through an ExpertViewHolder,
 * bindHolder finds the child views once per inflated row, and bindExpert fills them on every call,
 * handing the consult and order icons, the score and the order count to helper methods. Each
 * visibility, image and text style is set on every bind because recycled rows carry the previous
 * expert's state.
 */
package com.talvetor.internet_hospital.homepage.search;

import android.app.Activity;
import android.content.res.Resources;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvetor.internet_hospital.R;
import com.talvetor.internet_hospital.homepage.search.SearchResultEntity.Expert;
import com.talvetor.internet_hospital.util.HeadPicTransformerProvider;
import com.talvetor.internet_hospital.util.StringUtils;
import com.talvetor.internet_hospital.util.TextCodec;

import java.util.List;

/**
 * 专家内部adapter
 */
public class ExpertAdapter extends BaseAdapter {
    private List<Expert> experts;
    private LayoutInflater inflater;
    private com.image.loader.ImageManager imageLoader;
    private Activity activity;

    /**
     * The activity serves as inflater context, image loader context and source of the resources
     * used for strings, colors and the head-picture transformer.
     */
    public ExpertAdapter(Activity context, List<Expert> experts) {
        this.experts = experts;
        this.inflater = LayoutInflater.from(context);
        this.imageLoader = com.image.loader.ImageManager.getInstance(context);
        this.activity = context;
    }

    @Override
    public int getCount() {
        return experts.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ExpertViewHolder holder;
        if (convertView == null) {
            holder = new ExpertViewHolder();
            convertView = inflater.inflate(R.layout.patch_search_doctor_item, null);
            bindHolder(convertView, holder);
            convertView.setTag(holder);
        } else {
            holder = (ExpertViewHolder) convertView.getTag();
        }

        // The size check only guards the lookup; with an empty list getCount is 0, so getView is
        // normally not called at all.
        if (experts.size() != 0) {
            bindExpert(this.experts.get(position), holder);
        }
        return convertView;

    }

    /**
     * Runs once per inflated row so later binds skip the findViewById calls.
     */
    private void bindHolder(View convertView, ExpertViewHolder holder) {

        holder.photo = (ImageView) convertView.findViewById(R.id.patch_search_doctor_photo);
        holder.expertGroupName = (ImageView) convertView.findViewById(R.id.patch_search_expertgroup_name);
        holder.name = (TextView) convertView.findViewById(R.id.patch_search_doctor_name);
        holder.technical = (TextView) convertView.findViewById(R.id.patch_search_doctor_technical);
        holder.scoreIcon = (ImageView) convertView.findViewById(R.id.patch_search_doctor_score_icon);
        holder.score = (TextView) convertView.findViewById(R.id.patch_search_doctor_score);
        holder.orderCount = (TextView) convertView.findViewById(R.id.patch_search_doctor_order_count);
        holder.feature = (TextView) convertView.findViewById(R.id.patch_search_doctor_feature);
        holder.scheduleStatus = (TextView) convertView.findViewById(R.id.patch_search_doctor_schedule_status);
        holder.hospital = (TextView) convertView.findViewById(R.id.patch_search_doctor_hospital);
        holder.department = (TextView) convertView.findViewById(R.id.patch_search_doctor_depertment);
        holder.consultIcon = (ImageView) convertView.findViewById(R.id.patch_search_doctor_consult_icon);
        holder.orderIcon = (ImageView) convertView.findViewById(R.id.patch_search_doctor_order_icon);
    }

    private void bindExpert(Expert expert, ExpertViewHolder holder) {
        Resources resources = this.activity.getResources();
        // The default head image is set before the load is requested so a recycled row does not
        // keep the previous doctor's photo.
        holder.photo.setImageResource(R.drawable.doctor_head_default_round);
        imageLoader.display(TextCodec.identity2(expert.photoUrl), holder.photo, HeadPicTransformerProvider.getHeadPicTransformer(activity));

        // GONE rather than INVISIBLE collapses the expert-group badge's space when the expert has
        // no group.
        if (!StringUtils.isEmpty(expert.expertGroup)) {
            holder.expertGroupName.setVisibility(View.VISIBLE);
        } else {
            holder.expertGroupName.setVisibility(View.GONE);
        }
        holder.hospital.setText(expert.hospital);

        String temp = expert.department;
        // Department names over four characters are cut to four plus an ellipsis, e.g. 'ABCDEFG'
        // shows as 'ABCD...'; shorter names are shown whole.
        if (temp.length() > 4) {
            temp = temp.substring(0, 4) + "...";
        }
        holder.department.setText(temp);
        holder.name.setText(expert.name);
        holder.technical.setText(expert.technical);
        bindConsultIcons(expert, holder);
        // The score is turned into text by concatenation, so bindScore's zero checks depend on its
        // printed form, e.g. 0.0 becomes "0.0".
        bindScore(expert.score + "", holder.scoreIcon, holder.score);
        int count = 0;
        try {
            count = expert.orderCount;
        } catch (Exception e) {
        }
        bindOrderCount(count, holder.orderCount);
        String skilled = expert.skilled;
        // A null or empty skilled value falls back to the placeholder text; both branches set the
        // feature view VISIBLE.
        if (skilled == null || "".equals(skilled)) {
            holder.feature.setVisibility(View.VISIBLE);
            holder.feature.setText(resources.getString(R.string.doctor_list_skilled, "暂无"));
        } else {
            holder.feature.setVisibility(View.VISIBLE);
            holder.feature.setText(resources.getString(R.string.doctor_list_skilled, skilled));
        }
    }

    /**
     * 根据医生的评分设置评分图标和评分文字
     * 
     * @param summary 专家评分文本
     * @param icon 专家评分图标
     * @param score 专家评分
     */
    private void bindScore(String summary, ImageView icon, TextView score) {

        // An empty, "0.0" or "0" score counts as unrated: the empty icon, placeholder text, normal
        // weight and the secondary text color are applied, undoing any bold left by a recycled
        // row.
        if (StringUtils.isEmpty(summary) || "0.0".equals(summary) || "0".equals(summary)) {
            // 若评分为空或为0，显示空评分图标和“暂无”，不加粗
            icon.setImageResource(R.drawable.icon_doctor_list_score_empty);
            score.setText("暂无");
            score.getPaint().setFakeBoldText(false);
            score.setTextColor(activity.getResources().getColor(R.color.common_text_color_3_guahao));

        } else {
            // 若评分不为空，显示评分图标，整数部分放大显示，加粗
            icon.setImageResource(R.drawable.icon_doctor_list_score);
            String bigPart = "", smallPart = "";
            // The text is split at the first dot so the integer part can be enlarged, e.g. "4.8"
            // gives <big>4</big>.8 and "5" gives <big>5</big>.0.
            if (summary.contains(".")) {
                int index = summary.indexOf(".");
                bigPart = bigPart + summary.substring(0, index);
                smallPart = summary.substring(index + 1);
            } else {
                bigPart = summary;
                smallPart = "0";
            }
            score.setText(Html.fromHtml("<font><big>" + bigPart + "</big>." + smallPart + "</font>"));
            // setFakeBoldText changes the TextView's own Paint, so the unrated branch must switch
            // it off again for reused rows.
            score.getPaint().setFakeBoldText(true);// 加粗
            score.setTextColor(activity.getResources().getColor(R.color.search_score_color));
        }
    }

    /**
     * 设置医生的预约数显示
     * 
     * @param count 预约医生的数量
     * @param orderCount 专家预约数量显示控件
     */
    private void bindOrderCount(int count, TextView orderCount) {
        final String templet;
        // Counts below 10000 print as plain integers; larger ones are divided by 10000 as a float
        // and formatted by the string resource, e.g. 12500 passes 1.25.
        if (count < 10000) {
            templet = "" + count;
            orderCount.setText(templet);
        } else {
            templet = activity.getResources().getString(R.string.doctor_list_item_order_count, count / 10000f);
            // 设置医生预约数的显示
            orderCount.setText(templet);
        }
    }

    // 绑定咨询图标、加号icon
    private void bindConsultIcons(Expert expert, ExpertViewHolder holder) {

        // When orderable is not 1, both icons are GONE. When consultable is
        // not 1, the consult icon is GONE.
        if (expert.orderable == 1) {// 可以在线预约时才显示加号
            holder.orderIcon.setVisibility(View.VISIBLE);
            if (expert.consultable == 1) {// 是否可以被在线咨询才能出现咨询图标
                holder.consultIcon.setVisibility(View.VISIBLE);
                // consultOnline chooses between the colored and the gray consult icon; the icon
                // stays visible either way.
                if (expert.consultOnline == true) {
                    holder.consultIcon.setImageResource(R.drawable.patch_search_doctor_consult);
                } else {
                    holder.consultIcon.setImageResource(R.drawable.patch_search_doctor_consult_gray);
                }
            } else {
                holder.consultIcon.setVisibility(View.GONE);
            }
        } else {
            holder.orderIcon.setVisibility(View.GONE);
            holder.consultIcon.setVisibility(View.GONE);
        }
        // GONE : 不具有空间内布局意义，在系统中不显示
        // visible：显示
        // invisible：不显示,具有空间内布局意义
    }

}
