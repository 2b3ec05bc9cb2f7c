package com.talvetor.echat.ss.common.protocol.biz;

/**
 * 业务数据对象的标记接口。
 */
public interface IBizDO {
}
