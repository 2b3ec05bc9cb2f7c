package com.talvetor.internet_hospital.base;

/**
 * 标记接口
 */
public interface AppMarker {

}
