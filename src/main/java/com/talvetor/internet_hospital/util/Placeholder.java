/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.talvetor.internet_hospital.util;

class Placeholder {
}
