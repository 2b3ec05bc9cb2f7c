/*
 * Maps a platform id to a Payer and exposes the app-wide HospitalApi. Only id 2 is handled,
 * returning a ServerPayer; any other id throws IllegalArgumentException.
 */
package com.talvetor.internet_hospital.result.payment;

import android.app.Application;
import android.content.Context;

import com.talvetor.internet_hospital.result.payment.impl.ServerPayer;
import com.talvetor.internet_hospital.server.api.HospitalApi;

import roboguice.RoboGuice;

public class PaymentFactory {

    /**
     * 创建支付者
     *
     * @param context  any context.
     * @param platform platform id
     */
    public static Payer createPayer(Context context, int platform) {
        switch (platform) {
            case 2:
                return new ServerPayer(context);
        }
        throw new IllegalArgumentException("no chshier for id = " + platform);
    }

    public static HospitalApi getServerApi(Context context) {
        // Goes through the application context so the base application injector is reached from
        // any Context passed in.
        return RoboGuice.getBaseApplicationInjector(
                (Application) context.getApplicationContext()).getInstance(
                HospitalApi.class);
    }
}
