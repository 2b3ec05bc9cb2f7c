/*
 * Checks reachability of two hosts by running the system ping command once for each, then logs
 * success or failure through FileLogUtils. Each ping blocks the calling thread until the process
 * exits. The second host is probed whatever the first result was.
 */
package com.talvetor.echat.util;

import java.io.IOException;

public class NetworkUtil {
    private static String TAG = "NetworkUtil";

    public static void showNetWorkStatus() {
        try {
            Process p = null;
            int status = 0;
            // Only exit status 0 counts as success; any other status, including an unresolvable
            // host, is logged as failed.
            p = Runtime.getRuntime().exec("ping -c 1 im.echat.example");
            status = p.waitFor();
            p.destroy();
            if(status == 0){
                FileLogUtils.v(TAG, "ping EChat Server is success");
            }else{
                FileLogUtils.v(TAG, "ping EChat Server is failed");
            }
            p = Runtime.getRuntime().exec("ping -c 1 www.portal.example");
            status = p.waitFor();
            p.destroy();
            if(status == 0){
                FileLogUtils.v(TAG, "ping Portal Server is success");
            }else{
                FileLogUtils.v(TAG, "ping Portal Server is failed");
            }
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
