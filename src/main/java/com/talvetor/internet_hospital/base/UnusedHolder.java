/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.talvetor.internet_hospital.base;

class UnusedHolder {
}
