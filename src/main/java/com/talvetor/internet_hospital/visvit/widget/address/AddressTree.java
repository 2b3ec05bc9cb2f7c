package com.talvetor.internet_hospital.visvit.widget.address;

import com.talvetor.internet_hospital.visvit.city.CityEntity;

import java.util.List;

/**
 * What a city lookup by name finds: the province list, the id of the matching province, that
 * province's cities and the id of the matching city ("" when nothing matched).
 */
public class AddressTree {
    public List<CityEntity> provinces;
    public String provinceId;
    public List<CityEntity> cities;
    public String areaId;
}
