package com.talvetor.internet_hospital.homepage.search;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one expert row. ExpertAdapter.bindHolder fills every field once, when the row is
 * inflated.
 */
class ExpertViewHolder {

    // 头像
    ImageView photo;
    // 有无专家组标志
    ImageView expertGroupName;
    // 专家姓名
    TextView name;
    // 专家职称
    TextView technical;
    // 专家评分图标
    ImageView scoreIcon;
    //专家评分
    TextView score;
    //专家被预约数量
    TextView orderCount;
    //专家标签(专家擅长)
    TextView feature;
    //专家排班状态
    TextView scheduleStatus;
    //专家所在医院名称
    TextView hospital;
    //专家科室名称
    TextView department;
    //专家预约图标
    ImageView orderIcon;
    //专家咨询图标
    ImageView consultIcon;
    }
