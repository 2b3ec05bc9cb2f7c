// Stand-in for the Techbridge conference SDK's EnumConfType: the kind of conference joined.
package com.tb.base.enumeration;

public enum EnumConfType {
    CONF_GHW_DOC
}
