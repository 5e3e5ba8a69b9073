/*
 * Debounces requests for ad bodies: each postRequest cancels any request still queued on the
 * Handler and schedules a new one, so only the latest one runs. When it runs, the request reads
 * orientation, timezone, visible window size and Wi-Fi state and passes them to the API's
 * requestAdBodies.
 */
package com.zalvebex.ads;

import android.os.Handler;

import com.zalvebex.api.API;
import com.zalvebex.util.DeviceInfo;
import com.zalvebex.util.OrientationProvider;
import com.zalvebex.util.TimezoneInfo;

public class AdBodyRequestManager {

    private static final String TAG = "AdBodyRequestManager";
    public static final int DEFAULT_DELAY_MS = 30000;

    private final API mApi;
    private final Handler mHandler;
    private final OrientationProvider mOrientationProvider;
    private final DeviceInfo mDeviceInfo;
    private final TimezoneInfo mTimezoneInfo;

    /**
     * Guards mQueuedRequest, which postRequest and a running Request may change from different
     * threads.
     */
    private final Object mRequestLock = new Object();
    private Request mQueuedRequest;

    public AdBodyRequestManager(API api, Handler handler, OrientationProvider orientationProvider, DeviceInfo deviceInfo, TimezoneInfo timezoneInfo) {
        mApi = api;
        mHandler = handler;
        mOrientationProvider = orientationProvider;
        mDeviceInfo = deviceInfo;
        mTimezoneInfo = timezoneInfo;
    }

    public void postRequest(int delayMs) {

        synchronized (mRequestLock) {
            if (mQueuedRequest != null) {
                mHandler.removeCallbacks(mQueuedRequest);
            }

            mQueuedRequest = new Request();

            // For example, two calls with 30000 ms made 10 seconds apart produce one request,
            // about 30 seconds after the second call.
            mHandler.postDelayed(mQueuedRequest, delayMs);
        }

    }

    class Request implements Runnable {
        private Request() {}

        @Override
        public void run() {
            synchronized (mRequestLock) {
                // Cleared before the API call, so a postRequest made meanwhile schedules a fresh
                // request instead of trying to cancel this one, which is already running.
                mQueuedRequest = null;
            }

            int device_orientation = mOrientationProvider.getOrientation();
            String time_zone_abbr = mTimezoneInfo.getTimezoneAbbreviation();
            String time_zone_offset = String.valueOf(mTimezoneInfo.getTimezoneOffset());
            DeviceInfo.Rect visibleWindowSize = mDeviceInfo.getVisibleWindowSize();
            mApi.requestAdBodies(device_orientation, time_zone_abbr, time_zone_offset, visibleWindowSize.height, visibleWindowSize.width, visibleWindowSize.top, visibleWindowSize.bottom, mDeviceInfo.isConnectedToWifi(), null);
        }
    }
}
