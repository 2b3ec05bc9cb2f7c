package com.talvetor.internet_hospital.visvit.city;

import java.util.List;

/**
 * Told when a row of the province list is picked; items is the adapter's whole list.
 */
public interface CityCallback<T> {
    void onItemSelected(List<T> items, int position);
}
