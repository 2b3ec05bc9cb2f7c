/*
 * Lists three registration methods as plain constants with no extra data.
 */
package com.talvetor.internet_hospital.entity;

/**
 * 注册方式：手机，邮箱，淘宝
 */
public enum RegisterType {
    PHONE, EMAIL, TAOBAO
}
