/*
 * Receives the outcome of one LoadMessagesTask: the loaded page on success, or the exception on
 * failure.
 */
package com.talvetor.internet_hospital.my.systemmessage;

import com.talvetor.internet_hospital.base.listfragment.PageResult;
import com.talvetor.internet_hospital.dao.SystemMessage;

/**
 * 分页加载系统消息回调接口
 */
public interface LoadCallback {
    void onPageLoaded(PageResult<SystemMessage> result);

    void onPageFailed(Exception e);
}
