package com.talvetor.internet_hospital.util;

/**
 * Public class with no members.
 */
public class Stub {
}
