package com.talvetor.internet_hospital.entity;

/**
 * An immutable name and value: a() is the name, b() the value.
 */
public class NameValuePair {

    private final String name;
    private final String value;

    public NameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String a() {
        return name;
    }

    public String b() {
        return value;
    }
}
