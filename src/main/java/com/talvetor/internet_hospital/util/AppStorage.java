/*
 * Holds one constant: the app's folder path under external storage, fixed when the class loads.
 */
package com.talvetor.internet_hospital.util;

import android.os.Environment;

public class AppStorage {
    public static final String appRootPath =
            Environment.getExternalStorageDirectory().getPath() +
                    "/internet_hospital";
}
