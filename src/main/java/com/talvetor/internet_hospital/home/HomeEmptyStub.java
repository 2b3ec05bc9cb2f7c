/*
 * Empty package-private class with no members or behaviour.
 */
package com.talvetor.internet_hospital.home;

class HomeEmptyStub {
}
