/*
 * Holds a name and its value, both fixed at construction; the getters return them as given, null
 * included.
 */
package com.talvetor.internet_hospital.entity;

/**
 * An immutable name and value.
 */
public class NameValuePair {

    private final String name;
    private final String value;

    public NameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
