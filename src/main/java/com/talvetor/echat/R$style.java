/*
 * Integer resource identifiers for two style resources, referenced by field name.
 */
package com.talvetor.echat;

public final class R$style {
    public static final int AppBaseTheme = 0x7f0a0000;
    public static final int AppTheme = 0x7f0a0007;
}
