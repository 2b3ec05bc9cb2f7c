/*
 * Binds a list of Consult search results to rows that show the question and the doctor's answer
 * with matched terms highlighted, the doctor's name, and either a generic icon or the doctor's
 * photo, level and pros. getView reuses recycled rows through a ConsultViewHolder kept as the row
 * tag, so every text, image and visibility is set again on each call.
 */
package com.talvetor.internet_hospital.homepage.search;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvetor.internet_hospital.R;
import com.talvetor.internet_hospital.homepage.search.SearchResultEntity.Consult;
import com.talvetor.internet_hospital.util.HeadPicTransformerProvider;
import com.talvetor.internet_hospital.util.TextCodec;

import java.util.List;

/**
 * 问诊内部adapter
 *
 */
public class ConsultAdapter extends BaseAdapter {

    private Context context;

    private List<Consult> consults;

    private LayoutInflater inflater;

    private com.image.loader.ImageManager imageLoader;

    /**
     * Keeps a reference to the caller's list, so getCount and getView follow later changes to it;
     * the inflater and the shared ImageManager are fetched once here.
     */
    public ConsultAdapter(Context context, List<Consult> consults) {
        this.context = context;
        this.consults = consults;
        inflater = LayoutInflater.from(context);
        imageLoader = com.image.loader.ImageManager.getInstance(context);
    }

    @Override
    public int getCount() {
        return consults.size();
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
        ConsultViewHolder holder;
        // A null convertView means a new row: inflate it and look up the child views once;
        // otherwise reuse the holder stored in the tag.
        if (convertView == null) {
            holder = new ConsultViewHolder();
            convertView = inflater.inflate(R.layout.patch_consult_items, null);
            holder.question = (TextView) convertView.findViewById(R.id.patch_consult_question);
            holder.doctorPhoto = (ImageView) convertView.findViewById(R.id.patch_consult_doctor_photo);
            holder.doctorName = (TextView) convertView.findViewById(R.id.patch_consult_doctor_name);
            holder.hospitalLevel = (TextView) convertView.findViewById(R.id.patch_consult_hospital_level);
            holder.doctorPros = (TextView) convertView.findViewById(R.id.patch_consult_doctor_pros);
            holder.doctorAnswer = (TextView) convertView.findViewById(R.id.patch_consult_doctor_answer);
            convertView.setTag(holder);
        } else {
            holder = (ConsultViewHolder) convertView.getTag();
        }
        Consult consult = consults.get(position);
        // Matched terms arrive wrapped in em tags; swapping them for font tags makes Html.fromHtml
        // color them, e.g. 'a <em>cold</em>' renders 'cold' in #f29300.
        String temp =consult.question.replace("<em>","<font color=#f29300>") ;
        String questiontemp=temp.replace("</em>","</font>") ;
        holder.question.setText(Html.fromHtml(questiontemp));
        holder.doctorName.setText(consult.doctorName);
        holder.hospitalLevel.setText(consult.hospitalLevel);
        holder.doctorPros.setText(consult.doctorPros);
        temp=consult.answer.replace("<em>","<font color=#f29300>");
        String answertemp=temp.replace("</em>","</font>");
        holder.doctorAnswer.setText("\"" + Html.fromHtml(answertemp) + "\"");
        // The default head image is set first so a recycled row does not keep the previous
        // doctor's picture.
        holder.doctorPhoto.setImageResource(R.drawable.doctor_head_default_round);
        // doctorType 0 shows the fixed generic icon and hides pros and level with INVISIBLE, which
        // keeps their space; any other type loads the photo and sets both views VISIBLE again
        // because a recycled row may have hidden them.
        if (consult.doctorType == 0) {
            holder.doctorPhoto.setImageResource(R.drawable.relative_consult_quanke);
            holder.doctorPros.setVisibility(View.INVISIBLE);
            holder.hospitalLevel.setVisibility(View.INVISIBLE);
        } else {
            com.image.loader.ImageTransformer trans = HeadPicTransformerProvider.getHeadPicTransformer(context);
            imageLoader.display(TextCodec.identity2(consult.photoUrl), holder.doctorPhoto, trans);
            holder.doctorPros.setVisibility(View.VISIBLE);
            holder.hospitalLevel.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

}
