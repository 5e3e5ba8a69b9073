package com.velteno.liboffers.http;

import android.content.Context;
import android.os.Handler;

import com.velteno.liboffers.model.Offer;
import com.velteno.liboffers.utils.OffersLog;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.security.InvalidParameterException;

/**
 * Default implementation of {@link com.velteno.liboffers.http.OfferImageDataClient}.
 *
 * Uses simple URLConnections to download image data (i.e. returns an image as an array of bytes).
 *
 * Errors when getting the image data are logged and reported to the handler as a failure.
 *
 * @see OfferImageDataClient
 */
public class OfferImageDataClientImpl implements OfferImageDataClient {

    Context context;

    private static final int READ_BUFFER_SIZE = 8192;

    /**
     * Reads the body of a response, growing the buffer only as data arrives.
     * A non-negative expected length reads exactly that many bytes; a negative one reads to the end of the stream.
     */
    private static byte[] readBytes(InputStream in, int expectedLength) throws IOException {
        // The initial capacity is capped at 8192, so a large Content-Length does not preallocate.
        // Example: 100000 starts at 8192 and grows as data arrives. A length of 0 skips the loop
        // and returns an empty array.
        ByteArrayOutputStream out = new ByteArrayOutputStream(expectedLength > 0 ? Math.min(expectedLength, READ_BUFFER_SIZE) : READ_BUFFER_SIZE);
        byte[] buffer = new byte[READ_BUFFER_SIZE];
        int remaining = expectedLength;
        int read;
        // The read size is limited to what remains, so reading never passes the expected length. A
        // negative length reads until -1.
        while (remaining != 0 && (read = in.read(buffer, 0, remaining < 0 ? buffer.length : Math.min(buffer.length, remaining))) != -1) {
            out.write(buffer, 0, read);
            if (remaining > 0) {
                remaining -= read;
            }
        }
        // A stream that ends short of the expected length is reported as EOFException.
        if (remaining > 0) {
            throw new EOFException();
        }
        return out.toByteArray();
    }

    /**
     * Downloads the image data of the offer and stores it in the offer.
     *
     * @return whether the image data was read
     * @throws IOException
     */
    private boolean doDownloadImageDataForOffer(Offer offer) throws IOException {
        boolean success = true;

        if (offer == null) {
            throw new InvalidParameterException("Null offer");
        } else if (offer.getImage() == null || offer.getImage().isEmpty()) {
            throw new InvalidParameterException("No image name (url) supplied");
        }

        URL url = null;

        try {
            url = new URL(offer.getImage());
        } catch (MalformedURLException e) {
            e.printStackTrace();
            // A malformed URL throws rather than returning false; the caller catches it and
            // retries.
            throw new InvalidParameterException("Invalid URL in offer data " + offer.getImageName());
        }

        URLConnection conn = url.openConnection();
        // This is -1 when the length is unknown, which makes readBytes read to the end of the
        // stream.
        int contentLength = conn.getContentLength();

        byte [] bytes = null;

        DataInputStream stream = null;

        try {
            stream = new DataInputStream(conn.getInputStream());
            // A read error returns false and leaves the offer's bitmap data unchanged.
            bytes = readBytes(stream, contentLength);
        } catch (IOException e) {
            success = false;
            OffersLog.e("Offers", "Error reading stream");
        } finally {
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (Throwable t) {
            }
        }

        if (success) {
            offer.setBitmapData(bytes);
        }

        return success;
    }

    /**
     * Tries to download the image data, and if it fails the first time, tries it once more.
     *
     * Invokes the handler callback on the main thread when the operation has finished.
     */
    @Override
    public void downloadImageDataForOffer(final Offer offer, final OfferImageDataClient$OfferImageDataClientResultHandler handler) {

        // Two attempts in total; both an exception and a false result trigger the retry.
        boolean success = false;
        try {
            success = doDownloadImageDataForOffer(offer);
        } catch (Throwable t) {
            OffersLog.e("Offers", "Error downloading image data for offer - " + t.getLocalizedMessage());
            t.printStackTrace();
        }

        if (!success) {
            try {
                success = doDownloadImageDataForOffer(offer);
            } catch (Throwable t) {
                OffersLog.e("Offers", "Error downloading image data for offer on retry - " + t.getLocalizedMessage());
                t.printStackTrace();
            }
        }

        try {
            OffersLog.d("Offers", "Informing handler of image download finished");

            final boolean finalSuccess = success;
            // The callback goes to the main looper with saveToCache true even on failure.
            // downloadFinished checks the bitmap data instead. This method itself blocks the
            // calling thread for both attempts.
            new Handler(context.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    handler.downloadFinished(finalSuccess, offer, true);
                }
            });
        } catch (Throwable t) {
            OffersLog.e("Offers", "Error occurred whilst calling downloadFinished - " + t.getLocalizedMessage());
            t.printStackTrace();
        }
    }
}
