/*
 * Wraps the image client so each download request is handed to pk.a as a Runnable, and sets the
 * inherited context from the one given at construction. The parent uses that context's main Looper
 * to deliver downloadFinished, so rebind also changes where later callbacks are posted.
 */
package com.velteno.liboffers.http;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.velteno.liboffers.model.Offer;

import unnamed.pk;

public final class OfferImageDataClientImpl_
    extends OfferImageDataClientImpl
{

    private Context context_;

    private OfferImageDataClientImpl_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Returns a new client on every call; nothing is shared between instances.
     */
    public static OfferImageDataClientImpl_ getInstance_(Context context) {
        return new OfferImageDataClientImpl_(context);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity activity = ((Activity) context_);
        }
        context = context_;
    }

    public void afterSetContentView_() {
        if (context_ instanceof Activity) {
            Activity activity = ((Activity) context_);
        }
    }

    /**
     * Tries to download the image data, and if it fails the first time, tries it once more.
     *
     * Invokes the handler callback on the main thread when the operation has finished.
     */
    @Override
    public void downloadImageDataForOffer(final Offer offer, final OfferImageDataClient$OfferImageDataClientResultHandler handler) {
        pk.a((new Runnable() {

            public void run() {
                // A RuntimeException escaping the parent is only logged, so the handler then gets
                // no downloadFinished call.
                try {
                    OfferImageDataClientImpl_.super.downloadImageDataForOffer(offer, handler);
                } catch (RuntimeException e) {
                    Log.e("OfferImageDataClientImpl_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }));
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Requires an Activity context; any other context makes the cast throw.
     */
    public View findViewById(int id) {
        Activity activity = ((Activity) context_);
        return activity.findViewById(id);
    }

}
