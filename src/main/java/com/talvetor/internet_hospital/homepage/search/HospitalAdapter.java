/*
 * Renders Hospital search results: getView recycles rows through a HospitalViewHolder, fills name,
 * level, photo, patient and comment counts and the feature line, then calls bindFunctions to
 * rebuild the FlowLayout of functions and bindShotNames to rebuild the alias row. bindShotNames
 * runs last and rewrites the name, choosing a length limit and the full or simple name by whether
 * aliases exist.
 */
package com.talvetor.internet_hospital.homepage.search;

import android.app.Activity;
import android.content.res.Resources;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvetor.internet_hospital.R;
import com.talvetor.internet_hospital.homepage.search.SearchResultEntity.Hospital;
import com.talvetor.internet_hospital.util.StringUtils;

import java.util.List;

import org.apmem.tools.layouts.FlowLayout;

/**
 * 医院内部adapter
 */
public class HospitalAdapter extends BaseAdapter {
	private List<Hospital> hospitals;
	private LayoutInflater inflater;
	private com.image.loader.ImageManager imageLoader;
	private Resources resources;
	private Activity activity;

	public HospitalAdapter(Activity context, List<Hospital> hospitals) {
		this.resources = context.getResources();
		this.imageLoader = com.image.loader.ImageManager.getInstance(context);
		this.inflater = LayoutInflater.from(context);
		this.hospitals = hospitals;
		this.activity = context;

	}

	@Override
	public int getCount() {
		return this.hospitals.size();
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
		Hospital hospital = hospitals.get(position);
		HospitalViewHolder holder;
		if (convertView == null) {
			holder = new HospitalViewHolder();
			convertView = inflater.inflate(R.layout.gh_search_hosp_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.hosp_list_hosp_name);
			holder.level = (TextView) convertView.findViewById(R.id.hosp_list_hosp_level);
			holder.photo = (ImageView) convertView.findViewById(R.id.hosp_list_hosp_photo);
			holder.patientCount = (TextView) convertView.findViewById(R.id.hosp_list_patient_number);
			holder.commentCount = (TextView) convertView.findViewById(R.id.hosp_list_comment_count);
			holder.featureFlow = (FlowLayout) convertView.findViewById(R.id.hosp_feature);
			holder.feature = (TextView) convertView.findViewById(R.id.hosp_list_hosp_feature);
			holder.shotNameContainer = (LinearLayout) convertView.findViewById(R.id.ll_hospname_contianer);
			convertView.setTag(holder);
		} else {
			holder = (HospitalViewHolder) convertView.getTag();
		}
		holder.name.setText(hospital.name);
		// Level and photo both fall back when null or only whitespace: a fixed text for the level,
		// the bundled hosp_pic image for the photo.
		if (hospital.level != null && !hospital.level.trim().equals("")) {
			holder.level.setText(hospital.level);
		} else {
			holder.level.setText("无等级信息");
		}
		if (hospital.photoUrl != null && !hospital.photoUrl.trim().equals("")) {
			imageLoader.display(hospital.photoUrl, holder.photo);
		} else {
			holder.photo.setImageResource(R.drawable.hosp_pic);
		}
		// 医院就诊人数
		String patientCount;
		// If formatCount throws NumberFormatException, the raw value is shown unformatted instead.
		try {
			patientCount = StringUtils.formatCount(hospital.patientCount);
		} catch (NumberFormatException e) {
			patientCount = "" + hospital.patientCount;
		}

		holder.patientCount.setText(resources.getString(R.string.item_search_hospital_num, patientCount));
		// 评论个数
		String commentCount = StringUtils.formatCount(hospital.commentCount);
		holder.commentCount.setText(resources.getString(R.string.item_search_hospital_comment_count, commentCount));
		// 医院特色功能
		List<String> features = hospital.features;
		// Features are concatenated after the label with two trailing spaces each, e.g. ["A", "B"]
		// gives "特色：A  B  "; an empty list clears the text so a recycled row drops old features.
		if (features.size() > 0) {
			String s = "特色：";
			for (int i = 0; i < features.size(); i++) {
				s += features.get(i) + "  ";
			}
			holder.feature.setText(s);
		} else {
			holder.feature.setText("");
		}

		// Order matters: bindShotNames overwrites the name set above and applies its length
		// filter.
		bindFunctions(holder.featureFlow, position);
		bindShotNames(holder, position);
		return convertView;

	}

	/**
	 * 绑定医院别名
	 * 
	 * @param holder
	 * @param position
	 */
	private void bindShotNames(HospitalViewHolder holder, int position) {
		// Both the alias container and the FlowLayout are emptied first because recycled rows
		// still hold the previous hospital's child views.
		holder.shotNameContainer.removeAllViews();
		List<String> shotList = hospitals.get(position).shotNames;
		// The LengthFilter applies to the setText that follows, so with aliases a 14-character
		// name is cut to its first 10 to leave room for the alias tags; without aliases the limit
		// is 30.
		if (shotList.size() == 0) {
			// 没有别名的时候设置hosname的最大长度为30，名字全部显示
			InputFilter[] filters = { new InputFilter.LengthFilter(30) };
			holder.name.setFilters(filters);
			holder.name.setText(hospitals.get(position).name);
		} else {
			// 有别名的时候hosp_name长度为10
			InputFilter[] filters = { new InputFilter.LengthFilter(10) };
			holder.name.setFilters(filters);
			// With aliases the simple name is preferred, falling back to the full name when it is
			// empty.
			if (StringUtils.isEmpty(hospitals.get(position).simpleName)) {
				holder.name.setText(hospitals.get(position).name);
			} else {
				holder.name.setText(hospitals.get(position).simpleName);
			}
			if (shotList.size() > 0) {
				for (int i = 0; i < shotList.size(); i++) {
					// Each alias gets its own inflated tag, wrap-content sized and vertically
					// centered in the row.
					View view = inflater.inflate(R.layout.hosp_shotname, null);
					((TextView) view.findViewById(R.id.hosp_list_shotname)).setText(shotList.get(i));
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					layoutParams.gravity = Gravity.CENTER_VERTICAL;
					view.setLayoutParams(layoutParams);
					holder.shotNameContainer.addView(view);
				}
			}
		}
	}

	/**
	 * 绑定医院常用功能
	 * 
	 * @param featureFlow
	 * @param position
	 */
	private void bindFunctions(FlowLayout featureFlow, int position) {
		// Limits the flow to one line, then adds one inflated label per function; odd indexes get
		// an extra 10dip left padding, so indexes 0, 1, 2 get 0, 10dip, 0 on the left, and all get
		// 5dip top and bottom.
		featureFlow.removeAllViews();
		featureFlow.setMaxLines(1);
		List<String> functions = hospitals.get(position).functions;
		int padding = activity.getResources().getDimensionPixelSize(R.dimen.common_padding_10dip);
		int ver_padding = activity.getResources().getDimensionPixelSize(R.dimen.common_padding_5dip);
		for (int i = 0; i < functions.size(); i++) {
			View view = inflater.inflate(R.layout.hosp_function_item, null);
			TextView item = (TextView) view.findViewById(R.id.tv_function);
			item.setText(functions.get(i));
			if (i % 2 == 0) {
				item.setPadding(0, ver_padding, 0, ver_padding);
			} else {
				item.setPadding(padding, ver_padding, 0, ver_padding);
			}
			featureFlow.addView(view);
		}
	}
}
