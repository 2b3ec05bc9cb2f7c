/*
 * Integer resource identifiers for two dimension values, referenced by field name.
 */
package com.talvetor.echat;

public final class R$dimen {
    public static final int activity_horizontal_margin = 0x7f070009;
    public static final int activity_vertical_margin = 0x7f070012;
}
