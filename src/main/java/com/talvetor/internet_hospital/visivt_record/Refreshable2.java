/*
 * Callback through which VisivtDoctorAdapter's tasks and listeners ask for a list reload.
 */
package com.talvetor.internet_hospital.visivt_record;

public interface Refreshable2 {
    void doRefresh();
}
