/*
 * Integer resource identifier for one id entry, referenced by field name.
 */
package com.talvetor.echat;

public final class R$id {
    public static final int action_settings = 0x7f0d032f;
}
