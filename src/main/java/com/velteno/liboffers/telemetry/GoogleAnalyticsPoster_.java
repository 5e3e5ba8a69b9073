/*
 * Keeps one shared poster per process, built from the application context, and wires its UuidUtils
 * dependency at construction. The advertising-ID log is wrapped in a Runnable and passed to pk.a
 * instead of being called directly.
 */
package com.velteno.liboffers.telemetry;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.velteno.liboffers.utils.UuidUtils_;

import unnamed.pk;

public final class GoogleAnalyticsPoster_
    extends GoogleAnalyticsPoster
{

    private static GoogleAnalyticsPoster_ instance_;

    private Context context_;

    private GoogleAnalyticsPoster_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Later calls ignore their context and return the first instance. init still has to be called
     * with a config before any logging.
     */
    public static GoogleAnalyticsPoster_ getInstance_(Context context) {
        if (instance_ == null) {
            instance_ = new GoogleAnalyticsPoster_(context.getApplicationContext());
        }
        return instance_;
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity activity = ((Activity) context_);
        }
        // The parent never assigns uuidUtils, and logAdvertisingIdAvailabilityEvent dereferences
        // it.
        uuidUtils = UuidUtils_.getInstance_(context_);
    }

    public void afterSetContentView_() {
        if (context_ instanceof Activity) {
            ((UuidUtils_) uuidUtils).afterSetContentView_();
        }
    }

    public View findViewById(int id) {
        // The shared instance keeps only the application context, which has no views.
        return (context_ instanceof Activity) ? ((Activity) context_).findViewById(id) : null;
    }

    public void rebind(Context context) {
    }

    @Override
    public void logAdvertisingIdAvailabilityEvent() {
        // run the actual logging off the calling thread
        pk.a(new Runnable() {
            @Override
            public void run() {
                // The qualified super call runs the inherited logging body; an unqualified call
                // here would re-enter this override.
                GoogleAnalyticsPoster_.super.logAdvertisingIdAvailabilityEvent();
            }
        });
    }

}
