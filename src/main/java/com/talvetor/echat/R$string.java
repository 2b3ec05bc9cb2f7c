/*
 * Integer resource identifiers for three string resources, referenced by field name.
 */
package com.talvetor.echat;

public final class R$string {
    public static final int action_settings = 0x7f060011;
    public static final int app_name = 0x7f060028;
    public static final int hello_world = 0x7f0600d7;
}
