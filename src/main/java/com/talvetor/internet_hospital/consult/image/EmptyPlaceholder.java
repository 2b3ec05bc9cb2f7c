/*
 * Declares an empty package-private class with no members and no behavior.
 */
package com.talvetor.internet_hospital.consult.image;

class EmptyPlaceholder {
}
