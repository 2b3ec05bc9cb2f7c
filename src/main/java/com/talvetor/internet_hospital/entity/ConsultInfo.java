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
}
