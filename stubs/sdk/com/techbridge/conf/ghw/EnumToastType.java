// Stand-in for the Techbridge conference SDK's EnumToastType: kinds of toast; the stand-in raises none.
package com.techbridge.conf.ghw;

public enum EnumToastType {
}
