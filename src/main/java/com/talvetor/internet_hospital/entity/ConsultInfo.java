package com.talvetor.internet_hospital.entity;

/**
 * No constructor. Fields stay null until a caller assigns them.
 */
public class ConsultInfo {
    public String consultId;
    public String doctorId;
    public String doctorName;
    public String consultTime;

    /**
     * 问诊状态
     */
    public String status;

    /**
     * Medicine row fields: each screen fills the ones its adapter shows.
     */
    public String name; // 药品名称
    public String drugName; // 药品名称
    public String specification; // 规格
    public String quantityText; // 数量，如"×2"
    public String dosageNumber; // 数量，如"×2"
    public String count; // 数量，如"×2"
    public String usage; // 用法
    public String comment; // 备注
    public String price; // 单价
    public String referencePrice; // 指导单价
}
