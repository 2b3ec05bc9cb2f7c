package com.talvetor.internet_hospital.visvit.city;

/**
 * Told when a city of the right-hand list is tapped.
 */
public interface DetailItemClickListener {
    void onCitySelected(CityEntity city);
}
