/*
 * Wraps the download controller so its dependencies come from one Context and its callbacks change
 * threads. doDownloadOfferData hands the parent's request to pk.a, while both data-controller
 * callbacks are re-posted through handler_. Because the parent calls these methods on itself, a
 * cached result from startDownload and every retry also pass through these overrides.
 */
package com.velteno.liboffers.http;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.velteno.liboffers.OfferSession;
import com.velteno.liboffers.model.OfferData;
import com.velteno.liboffers.utils.UuidUtils_;

import unnamed.pk;

public final class OfferDownloadControllerImpl_
    extends OfferDownloadControllerImpl
{

    private Context context_;

    private OfferDownloadControllerImpl_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Each call builds a new controller, so callers share no download data, listener or retry
     * count.
     */
    public static OfferDownloadControllerImpl_ getInstance_(Context context) {
        return new OfferDownloadControllerImpl_(context);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity activity = ((Activity) context_);
        }
        // The parent reads context for preferences and device details, so it must be set before
        // any download starts.
        context = context_;
        offerImageDataClient = OfferImageDataClientImpl_.getInstance_(context_);
        cache = Cache_.getInstance_(context_);
        offerDataController = OfferDataControllerImpl_.getInstance_(context_);
        uuidUtils = UuidUtils_.getInstance_(context_);
    }

    public void afterSetContentView_() {
        if (context_ instanceof Activity) {
            ((OfferImageDataClientImpl_) offerImageDataClient).afterSetContentView_();
            ((Cache_) cache).afterSetContentView_();
            ((OfferDataControllerImpl_) offerDataController).afterSetContentView_();
            ((UuidUtils_) uuidUtils).afterSetContentView_();
        }
    }

    /**
     * Initialises the {@link com.velteno.liboffers.http.OfferDataController} with the correct parameters for server communication.
     *
     * @param baseUrl
     */
    @Override
    public void doDownloadOfferData(final String baseUrl, final OfferSession.StoreType storeType) {
        pk.a((new Runnable() {

            public void run() {
                // A RuntimeException from the parent, such as a failed UUID lookup, is only logged
                // here, so the listener hears of no failure.
                try {
                     OfferDownloadControllerImpl_.super.doDownloadOfferData(baseUrl, storeType);
                } catch (RuntimeException e) {
                    Log.e("OfferDownloadControllerImpl_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }));
    }

    @Override
    public void offerDataDownloadFailed(final String messageText) {
        // Posting makes the callback asynchronous even when the parent calls it directly with
        // cached data inside startDownload.
        handler_.post(new Runnable() {

            public void run() {
                OfferDownloadControllerImpl_.super.offerDataDownloadFailed(messageText);
            }

        }
        );
    }

    @Override
    public void offerDataDownloaded(final OfferData offerData, final boolean saveToCache) {
        handler_.post(new Runnable() {

            public void run() {
                OfferDownloadControllerImpl_.super.offerDataDownloaded(offerData, saveToCache);
            }

        }
        );
    }

    /**
     * Rebuilds every dependency for the new context, while offerData, listener and retry count are
     * kept.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Only valid when the bound context is an Activity; any other context makes the cast throw
     * ClassCastException.
     */
    public View findViewById(int id) {
        Activity activity = ((Activity) context_);
        return activity.findViewById(id);
    }

    /**
     * Field initializers run before the constructor body, so handler_ exists before init_ and is
     * tied to the Looper of the creating thread, which must have one or construction throws.
     */
    private Handler handler_ = new Handler();

}
