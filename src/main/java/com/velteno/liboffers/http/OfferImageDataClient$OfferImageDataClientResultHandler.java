package com.velteno.liboffers.http;

import com.velteno.liboffers.model.Offer;

/**
 * Callback for {@link com.velteno.liboffers.http.OfferImageDataClient}.
 *
 * @see com.velteno.liboffers.http.OfferImageDataClient
 */
public interface OfferImageDataClient$OfferImageDataClientResultHandler {

    /**
     * Callback when the download of image data has finished.
     *
     * @param success the outcome of the operation
     * @param offer the offer to download
     * @param saveToCache whether the offer should be stored in the cache
     */
    void downloadFinished(boolean success, Offer offer, boolean saveToCache);

}
