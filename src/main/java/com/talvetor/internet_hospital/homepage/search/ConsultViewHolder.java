/*
 * Caches the six child views of a consult row, stored as the row's tag by ConsultAdapter.
 */
package com.talvetor.internet_hospital.homepage.search;

import android.widget.ImageView;
import android.widget.TextView;

class ConsultViewHolder{
	public TextView question;
	public ImageView doctorPhoto;
	public TextView doctorName;
	public TextView hospitalLevel;
	public TextView doctorPros;
	public TextView doctorAnswer;
}
