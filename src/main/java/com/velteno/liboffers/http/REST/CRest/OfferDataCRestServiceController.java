package com.velteno.liboffers.http.REST.CRest;

import android.util.Log;

import com.velteno.liboffers.http.REST.OfferDataRESTService;
import com.velteno.liboffers.model.OfferDataContainer;
import com.velteno.liboffers.utils.OffersLog;

import org.codegist.crest.CRest;
import org.codegist.crest.CRestBuilder;
import org.codegist.crest.CRestException;
import org.codegist.crest.config.MethodConfig;
import org.codegist.crest.io.http.HttpClientHttpChannelFactory;

/**
 * Controller wrapper for a CRest offer data download service.
 */
public class OfferDataCRestServiceController implements OfferDataRESTService {
	private CRest restClient;
	private OfferDataCrestService offerService;

	/**
	 * Create the controller with the given URL (protocol + host)
	 * @param baseURL the default endpoint for the service
	 */
	@Override
	public void initialiseWithURL(String baseURL) {
		// Failures are logged, not thrown. If the builder fails, restClient stays null; if service
		// creation fails, offerService stays null.
		try {
			restClient = new CRestBuilder().setHttpChannelFactory(HttpClientHttpChannelFactory.class).
					property(MethodConfig.METHOD_CONFIG_DEFAULT_ENDPOINT, baseURL).build();
			
			try {
				offerService = restClient.build(OfferDataCrestService.class);
			} catch (Throwable t) {
				OffersLog.e("Offers", "Failed to create CRest service");
				t.printStackTrace();
			}
		} catch (Throwable t) {
			OffersLog.e("Offers", "Failed to create CRest object");
			t.printStackTrace();
		}
	}

	/**
	 * Download the offer configuration, throws an exception if we can't perform the operation
	 * @throws CRestException
	 */
	@Override
	public OfferDataContainer downloadOfferData(String deviceIdentifier, String gameIdentifier, String marketIdentifier, 
										String platformIdentifier, String bundleIdentifier, 
										String lang, String fingerprint) {
		// Needs a successful initialiseWithURL, since offerService is used without a null check.
		// CRestException is logged and rethrown to the caller; other exceptions pass through
		// unlogged.
		try {
			return offerService.getOfferData(deviceIdentifier, gameIdentifier,
                    marketIdentifier, platformIdentifier, bundleIdentifier, lang, fingerprint);
		} catch (CRestException exception) {
			Log.e("OfferDataCRestServiceController", "Failed to download terms config");
			throw exception;
		} 
	}
}
