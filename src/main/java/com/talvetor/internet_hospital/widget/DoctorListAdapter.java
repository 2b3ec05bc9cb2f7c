/*
 * Fills each doctor list row from a DoctorSummary. getView inflates a row only when the list gives
 * no recycled view, caches its child views in a DoctorViewHolder stored as the view's tag, and
 * then bindDoctor rewrites every child on each call. Because each branch below sets a value in
 * both cases, a recycled row never keeps text, icons or visibility from the doctor it showed
 * before. The photo is loaded through one ImageManager instance fetched in the constructor.
 */
package com.talvetor.internet_hospital.widget;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvetor.internet_hospital.R;
import com.talvetor.internet_hospital.base.listfragment.BaseListAdapter;
import com.talvetor.internet_hospital.entity.DoctorSummary;
import com.talvetor.internet_hospital.util.HeadPicTransformerProvider;
import com.talvetor.internet_hospital.util.StringUtils;
import com.talvetor.internet_hospital.util.TextCodec;

import java.util.List;

public class DoctorListAdapter extends BaseListAdapter<DoctorSummary> {

	private com.image.loader.ImageManager imageManager;

	public DoctorListAdapter(Activity context, List<DoctorSummary> doctorList) {
		super(context, doctorList);
		// Fetched once per adapter so rows do not look the manager up on every bind.
		imageManager = com.image.loader.ImageManager.getInstance(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DoctorViewHolder holder = null;

		if (convertView == null) {
			holder = new DoctorViewHolder();
			convertView = inflater.inflate(R.layout.item_doctor_list, null);
			bindViews(convertView, holder);
			// The tag set here is what the else branch casts back, so any recycled view must have
			// been created by this adapter.
			convertView.setTag(holder);
		} else {
			holder = (DoctorViewHolder) convertView.getTag();
		}

		DoctorSummary doctor = items.get(position);
		bindDoctor(doctor, holder);

		return convertView;
	}

	private void bindViews(View view, DoctorViewHolder holder) {
		holder.photoView = (ImageView) view
				.findViewById(R.id.doctor_list_item_doctor_photo);
		holder.onlineView = (ImageView) view.findViewById(R.id.isOnline_img);
		holder.nameView = (TextView) view.findViewById(R.id.doctor_name);
		holder.technicalView = (TextView) view
				.findViewById(R.id.doctor_technical);
		holder.goodAtView = (TextView) view.findViewById(R.id.doctor_goodAt);
		holder.canAppointView = (ImageView) view
				.findViewById(R.id.doctor_can_yuyue);
		holder.nowConsultView = (ImageView) view.findViewById(R.id.jiuzhenNow);
		holder.evaluationImageView = (ImageView) view
				.findViewById(R.id.evaluationImg);
		holder.evaluationTextView = (TextView) view
				.findViewById(R.id.evaluation_text);
	}

	private void bindDoctor(DoctorSummary doctor, DoctorViewHolder holder) {
		// 如果医生名超过4个字就显示前3个医生名字和"..."
		if (doctor.doctorName.length() > 4) {
			holder.nameView.setText(doctor.doctorName.substring(0, 3) + "...");
		} else {
			holder.nameView.setText(doctor.doctorName);
		}

		holder.technicalView.setText(doctor.doctorTechnicalTitle);
		// An empty or missing feature falls back to a fixed placeholder text instead of leaving
		// the previous row's text.
		if (!StringUtils.isEmpty(doctor.feature)) {
			holder.goodAtView.setText(doctor.feature);
		} else {
			holder.goodAtView
					.setText("\u6682\u65e0");
		}
		// 是否在线
		if (doctor.online == 0) {
			holder.onlineView.setImageResource(R.drawable.icon_doctor_online);
		} else {
			holder.onlineView
					.setImageResource(R.drawable.icon_doctor_not_online);
		}
		// 是否可以预约
		if (doctor.consultReservation == 1) {
			holder.canAppointView.setVisibility(View.VISIBLE);
		} else {
			holder.canAppointView.setVisibility(View.GONE);
		}
		// 是否可以立即就诊
		if (doctor.consultNow == 1) {
			holder.nowConsultView.setVisibility(View.VISIBLE);
		} else {
			holder.nowConsultView.setVisibility(View.GONE);
		}

		// Any positive rate shows the score icon and the number in orange; zero or a negative
		// value shows the no-score icon with the now_score string.
		if (doctor.rate > 0) { // 有评分
			holder.evaluationImageView.setImageResource(R.drawable.icon_doctor_score);
			// Appending an empty string turns the numeric rate into its default text form.
			holder.evaluationTextView.setText(doctor.rate + "");
			holder.evaluationTextView.setTextColor(context.getResources().getColor(R.color.gh_textcolor_orange));
		} else { // 无评分
			holder.evaluationImageView
					.setImageResource(R.drawable.icon_doctor_no_score);
			holder.evaluationTextView.setText(context.getResources().getString(R.string.now_score));
			holder.evaluationTextView.setTextColor(context.getResources().getColor(R.color.common_text_color_3_guahao));
		}

		com.image.loader.ImageTransformer options = HeadPicTransformerProvider
				.getHeadPicTransformer(context);
		// The photo address goes through TextCodec.identityWithKey with the "big_" key, then to
		// the manager together with the head-picture transformer and this row's photo view.
		imageManager.b(
				TextCodec.identityWithKey(doctor.doctorPhoto, "big_"),
				holder.photoView, options);
	}
}
