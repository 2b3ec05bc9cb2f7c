// Stand-in for the Techbridge conference SDK's EnumEventType: kinds of UI event; the stand-in raises none.
package com.techbridge.conf.ghw;

public enum EnumEventType {
}
