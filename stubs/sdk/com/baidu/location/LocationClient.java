// Stand-in for the Baidu location SDK's LocationClient, acting as the device: it reports the fix a test
// has set with setTestLocation, else a result with the no-fix code, to its listeners on the main looper.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private static volatile BDLocation testLocation;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = testLocation != null ? testLocation : new BDLocation();
            for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                listener.onReceiveLocation(location);
            }
            // With a scan span the client keeps reporting until it is stopped.
            if (started && option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
        // The stand-in needs nothing from the context.
    }

    /** The fix every client reports from now on; null means the device has no fix. */
    public static void setTestLocation(BDLocation location) {
        testLocation = location;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        started = true;
        reportSoon();
    }

    public void requestLocation() {
        if (started) {
            reportSoon();
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(report);
    }

    private void reportSoon() {
        handler.removeCallbacks(report);
        handler.post(report);
    }
}
