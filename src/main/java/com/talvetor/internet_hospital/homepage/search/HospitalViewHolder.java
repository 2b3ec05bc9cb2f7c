/*
 * Caches the child views of a hospital row, including the function FlowLayout and alias container,
 * stored as the row's tag by HospitalAdapter.
 */
package com.talvetor.internet_hospital.homepage.search;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.apmem.tools.layouts.FlowLayout;

/**
 * 医院实体类ViewHolder
 */
class HospitalViewHolder {
	public TextView name;
	public TextView level;
	public ImageView photo;
	public TextView patientCount;
	public TextView commentCount;
	public FlowLayout featureFlow;
	public TextView feature;
	public LinearLayout shotNameContainer;

}
