/*
 * A list refresh reports through this pair of callbacks, one as it starts and one as it ends.
 */
package com.talvetor.internet_hospital.base.listfragment;

/**
 * 列表刷新的开始与结束
 */
public interface RefreshListener {

    public void onRefreshBegin();

    public void onRefreshComplete();

}
