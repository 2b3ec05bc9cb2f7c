/*
 * Callback through which adapters and tasks ask the owning list to reload.
 */
package com.talvetor.internet_hospital.visivt_record;

public interface Refreshable {
    void doRefresh();
}
