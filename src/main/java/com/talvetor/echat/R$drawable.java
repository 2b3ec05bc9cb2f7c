/*
 * Integer resource identifier for a single drawable, referenced by field name.
 */
package com.talvetor.echat;

public final class R$drawable {
    public static final int ic_launcher = 0x7f02018d;
}
