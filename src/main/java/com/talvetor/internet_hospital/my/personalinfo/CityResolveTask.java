/*
 * Background task that matches a located city's province and area names against server lists and
 * fills in their ids. resolve fetches the province list and picks the province id by name prefix.
 * It then fetches that province's cities and picks the area id the same way. After call succeeds,
 * onSuccess writes both ids onto the CityEntity given to the constructor and passes that same
 * object to the optional callback.
 */
package com.talvetor.internet_hospital.my.personalinfo;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.google.inject.Inject;
import com.talvetor.internet_hospital.server.api.HospitalApi;
import com.talvetor.internet_hospital.server.exception.OperationFailedException;
import com.talvetor.internet_hospital.visvit.city.CityEntity;
import com.talvetor.internet_hospital.visvit.widget.address.AddressTree;

import java.util.List;

import org.json.JSONException;

import roboguice.util.RoboAsyncTask;

public class CityResolveTask extends RoboAsyncTask<AddressTree> {
    @Inject
    private HospitalApi mStub;

    /**
     * The entity is read for names in resolve and then updated in place in applyResult, so the
     * caller's object ends up holding the resolved ids.
     */
    private CityEntity cityEntity;
    private CityResolveCallback callback;

    public CityResolveTask(Activity activity, CityEntity city) {
        super(activity);
        this.cityEntity = city;
    }

    public AddressTree resolve() throws OperationFailedException, JSONException {
        AddressTree result = new AddressTree();

        // The first match wins, so the province list order decides between names that share a
        // prefix.
        List<CityEntity> provList = mStub.getProvinceList(0);
        result.provinces = provList;

        // A list name that the given name starts with matches, so "浙江省" finds "浙江".
        String cityName = cityEntity.getProvinceName();
        String cityId = findAreaId(provList, cityName);
        result.provinceId = cityId;

        // If no province matched, cityId here is the empty string returned by findAreaId.
        List<CityEntity> cities = mStub.getCitiesByProvince(cityId);
        result.cities = cities;
        String areaName = cityEntity.getAreaName();
        String areaId = findAreaId(cities, areaName);
        result.areaId = areaId;
        return result;
    }

    @Override
    public AddressTree call() throws OperationFailedException, JSONException {
      return resolve();
    }

    protected void applyResult(AddressTree result)
            throws Exception {
        // The base onSuccess runs first; then areaId and parentId are copied from the result, so
        // the callback sees an entity that already has its ids.
        super.onSuccess(result);
        cityEntity.setAreaId(result.areaId);
        cityEntity.setParentId(result.provinceId);
        if(callback != null) {
            callback.onCityResolved(cityEntity);
        }
    }

    @Override
    protected void onSuccess(AddressTree t) throws Exception {
        applyResult(t);
    }

    /**
     * Returns the id of the first area whose name areaName starts with, or "" when none matches.
     */
    public String findAreaId(List<CityEntity> areas, String areaName){
        String areaId = "";
        for (CityEntity areaEntity : areas) {
            // areaName must be non-null, since startsWith is called on it. The test checks whether
            // the given name begins with the list entry's name, not the reverse.
            if(areaName.startsWith(areaEntity.getAreaName())){
                areaId = areaEntity.getAreaId();
                break;
            }
        }
        return areaId;
    }

    /**
     * Read only when the task succeeds, so it must be set before execute for the result to reach
     * it; with no callback, only the entity is updated.
     */
    public void setCallback(CityResolveCallback callback) {
        this.callback = callback;
    }

}
