/*
 * A serializable area node used by the city picker. The picker activity returns one as an intent
 * extra, and lists of them fill the province and city lists. Besides id, name and parent id it
 * carries a child list, local and parent flags and a province name, all set only through setters.
 * parse works as a factory: it ignores the instance it is called on and returns a new entity.
 */
package com.talvetor.internet_hospital.visvit.city;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

import com.talvetor.internet_hospital.base.AppMarker;

/**
 * An area node with id, name and parent id. parse fills only those three, leaving
 * childAreas null and both flags false.
 */
public class CityEntity implements AppMarker, Serializable {
    /**
     * Pins the serialization version, so the default value computed from the class shape is not
     * used.
     */
    private static final long serialVersionUID = 4108463159693044737L;

    private String areaId;
    private String areaName;
    private String parentId;
    private List<CityEntity> childAreas;
    private boolean isLocal = false;
    private boolean isParent = false;
    private String provinceName;

    public String getProvinceName() {
    	return this.provinceName;
    }

    public void setProvinceName(String name) {
    	this.provinceName = name;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public void setLocal(boolean local) {
        isLocal = local;
    }

    public boolean isParent() {
        return isParent;
    }

    public void setParent(boolean parent) {
        isParent = parent;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentAreaId) {
        this.parentId = parentAreaId;
    }

    public List<CityEntity> getChildAreas() {
        return childAreas;
    }

    public void setChildAreas(List<CityEntity> childAreas) {
        this.childAreas = childAreas;
    }

    /**
     * optString returns an empty string for an absent key. No equals is defined, so list lookups
     * such as contains match only the same instance.
     */
    @Override
    public CityEntity parse(JSONObject jobj) {
        CityEntity city = new CityEntity();
        city.setAreaId(jobj.optString("areaId"));
        city.setAreaName(jobj.optString("areaName"));
        city.setParentId(jobj.optString("parentId"));
        return city;
    }
}
