/*
 * Integer resource identifier for one menu resource, referenced by field name.
 */
package com.talvetor.echat;

public final class R$menu {
    public static final int main = 0x7f0e0003;
}
