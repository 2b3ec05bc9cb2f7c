/*
 * Receives either the refreshed personal info or the failure that stopped the update.
 */
package com.talvetor.internet_hospital.task;

import com.talvetor.internet_hospital.entity.PersonalInfo;

public interface PersonalInfoCallback {
    public void onResult(PersonalInfo info);

    public void onError(Exception exception);
}
