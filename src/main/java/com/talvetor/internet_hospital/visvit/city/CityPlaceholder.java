/*
 * An empty package-private class with no fields or methods.
 */
package com.talvetor.internet_hospital.visvit.city;

class CityPlaceholder
{

}
