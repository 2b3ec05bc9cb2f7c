/*
 * Empty package-private class with no fields or methods.
 */
package com.talvetor.internet_hospital.homepage.search;

class Placeholder {
}
