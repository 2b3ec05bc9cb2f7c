/*
 * Callback for a hot disease load: one method receives the loaded list and the other receives the
 * exception when loading fails.
 */
package com.talvetor.internet_hospital.homepage;

import com.talvetor.internet_hospital.entity.HotDisease;

import java.util.List;

public interface HotDiseaseCallback {

    void onHotDiseasesLoaded(List<HotDisease> hotDiseases);

    void onError(Exception ex);
}
