/*
 * Registers products, starts Play Billing purchase flows and settles finished purchases, with the
 * billing client's request steps written out inline. UpdateProductList records each product id and
 * a per-product flag, then queries the product details asynchronously through a PurchaseListener.
 * launchBillingFlow reads productInfoMap to build the flow parameters and a request bundle, waits
 * for a buy intent and opens ProxyBillingActivity with it, turning any non-zero result into a
 * JSONException. handlePurchase uses the flag to send each purchased product down one of two
 * token-based requests, then reports it to AppsFlyer when productInfoMap holds it.
 */
package net.dalteto.utils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProxyBillingActivity;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.internal.measurement.k4_2;
import com.google.android.gms.internal.play_billing.p_2;

import i4.o_2;
import i4.y_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import l1.b0_2;
import l1.t_2;
import l1.u_2;
import l1.x_2;

import org.json.JSONException;

import z4.l1_2;

/**
 * Fields are public and shared by all methods; activity and billingClient must be set before any
 * method runs, since every path dereferences one of them.
 */
public class bbBilling
{
    /**
     * Used to post work to the UI thread, to reach the application context for AppsFlyer, to read
     * the hosting intent's PROXY_PACKAGE extra and to start ProxyBillingActivity.
     */
    public Activity               activity;
    public BillingClientImpl      billingClient;
    /**
     * Within this class it is only ever set to false, in RequestPurchase.
     */
    public boolean                purchaseInProgress;

    /**
     * Maps a product id to its ProductInfo; within this class it is only read, by handlePurchase
     * and launchBillingFlow.
     */
    public HashMap                productInfoMap;
    /**
     * Maps a product id to a Boolean set by UpdateProductList; handlePurchase unboxes it, so every
     * purchased id must have an entry.
     */
    public HashMap                productSubscriptionFlags;
    /**
     * Appended in input order on every UpdateProductList call and never cleared, so repeated calls
     * keep duplicate ids.
     */
    public ArrayList              productIds;




    /**
     * Returns at once; the purchase work runs later on the UI thread through a PurchaseRunnable
     * built from this instance and the id.
     */
    public void RequestPurchase(String productId)
    {
        purchaseInProgress = false;
        activity.runOnUiThread(new PurchaseRunnable(this, productId));
    }


    /**
     * Each entry yields one product query, typed "inapp" whatever its flag; all entries go out in
     * a single asynchronous request whose answer reaches PurchaseListener, not the caller.
     */
    public void UpdateProductList(String[] jsonProductList)
    {
        ArrayList inapps = new ArrayList();

        for (int i=0; i<jsonProductList.length; i++)
        {
            // entry format: "ProductID" or "ProductID;..." (a second part sets the product's flag)
            String[] thisItem = jsonProductList[i].split(";",0);


            // Only the part before the first semicolon becomes the id.
            productIds.add(thisItem[0]);

            // split with limit 0 drops trailing empty strings, so "gems;sub" gives two parts and
            // the flag true, while "gems;" gives one part and the flag false; a later entry with
            // the same id overwrites the flag.
            if (thisItem.length > 1)
                 productSubscriptionFlags.put(thisItem[0], true);
             else
                 productSubscriptionFlags.put(thisItem[0], false);


            // The product's fields are filled directly, then pdInstance.a() produces the entry
            // that is added to the query list.
            QueryProductDetailsParams.Product pdInstance = new QueryProductDetailsParams.Product();
            pdInstance.a = thisItem[0];
            pdInstance.b = "inapp";
            inapps.add(pdInstance.a());

        }

        QueryProductDetailsParams.Builder params = new QueryProductDetailsParams.Builder();
        params.setProductList(inapps);

        QueryProductDetailsParams QProductDetailsParams = new QueryProductDetailsParams(params);

        // An empty input array still sends a query, with an empty product list.
        billingClient.queryProductDetailsAsync(QProductDetailsParams, new PurchaseListener(this));
    }





    /**
     * Runs once per product in the purchase: a flagged product goes to the ConsumeListener branch,
     * an unflagged one to the AcknowledgeListener branch only while unacknowledged, and then each
     * product known in productInfoMap is logged to AppsFlyer.
     */
    public final void handlePurchase(Purchase purchase)
    {
        // This local list holds the purchase's own product ids and hides the field of the same
        // name for the rest of the method.
        ArrayList productIds = (ArrayList) purchase.getProducts();
        Iterator<String> iterator = productIds.iterator();
        String productId = "";

        while(iterator.hasNext())
        {
            productId = iterator.next();

            // A product id never passed to UpdateProductList has no flag, and unboxing the null
            // throws NullPointerException before any request is made.
            boolean thisProductIsSubscription = (boolean) productSubscriptionFlags.get(productId);
            BillingClientImpl billingClient = this.billingClient;

            // Flagged products are handled here; their results go to
            // ConsumeListener.onConsumeResponse.
            if (thisProductIsSubscription)
            {
                String str = purchase.getPurchaseToken();

                // A missing token throws before the listener is called, so the listener gets no
                // result for that product.
                if (str == null) {
                    throw new IllegalArgumentException("Purchase token must be set");
                }
                l1.a_2 tokenParams = new l1.a_2(3, 0);
                tokenParams.d = str;

                ConsumeListener listener = new ConsumeListener(productId);
                // Each failure is reported to the listener on the calling thread; otherwise
                // billingClient.j receives the request, a 30000 ms value and a second object
                // holding the listener, and only a null return is reported here.
                if (!billingClient.isReady()) {
                    k4_2 logger = billingClient.f;
                    BillingResult billingResult = x_2.j;
                    logger.l(b8.d_2.Q(2, 4, billingResult));
                    listener.onConsumeResponse(billingResult);
                } else if (billingClient.j(new u_2(billingClient, tokenParams, listener, 4), 30000L,
                        new d0.a_2(billingClient, listener, tokenParams, 3, 0), billingClient.f()) == null) {
                    BillingResult billingResult = billingClient.h();
                    billingClient.f.l(b8.d_2.Q(25, 4, billingResult));
                    listener.onConsumeResponse(billingResult);
                }
            }
            // otherwise acknowledge the purchase if it is not acknowledged yet
            else if (!purchase.c.optBoolean("acknowledged", true))
            {
                // Reached only when optBoolean returns false; a purchase JSON with no
                // "acknowledged" key falls back to true and skips this branch.
                String str = purchase.getPurchaseToken();

                if (str == null) {
                    throw new IllegalArgumentException("Purchase token must be set");
                }
                l1.a_2 tokenParams = new l1.a_2(1, 0);
                tokenParams.d = str;

                AcknowledgeListener listener = new AcknowledgeListener(this, productId);
                // The checks run in order (client not ready, empty token from tokenParams.h(),
                // billingClient.l unset, null from billingClient.j), and the first that fails
                // hands its result straight to AcknowledgeListener.
                if (!billingClient.isReady()) {
                    k4_2 logger = billingClient.f;
                    BillingResult billingResult = x_2.j;
                    logger.l(b8.d_2.Q(2, 3, billingResult));
                    listener.onAcknowledgePurchaseResponse(billingResult);
                } else if (TextUtils.isEmpty(tokenParams.h())) {
                    p_2.e("BillingClient", "Please provide a valid purchase token.");
                    k4_2 logger = billingClient.f;
                    BillingResult billingResult = x_2.g;
                    logger.l(b8.d_2.Q(26, 3, billingResult));
                    listener.onAcknowledgePurchaseResponse(billingResult);
                } else if (!billingClient.l) {
                    k4_2 logger = billingClient.f;
                    BillingResult billingResult = x_2.b;
                    logger.l(b8.d_2.Q(27, 3, billingResult));
                    listener.onAcknowledgePurchaseResponse(billingResult);
                } else if (billingClient.j(new u_2(billingClient, tokenParams, listener, 1), 30000L,
                        new h.h_2(billingClient, listener, 5), billingClient.f()) == null) {
                    BillingResult billingResult = billingClient.h();
                    billingClient.f.l(b8.d_2.Q(25, 3, billingResult));
                    listener.onAcknowledgePurchaseResponse(billingResult);
                }
            }


            // log the purchase to AppsFlyer when product info is known
            if (productInfoMap.get(productId) != null)
            {
                // Runs after either branch whatever its outcome, so an id in productInfoMap is
                // logged on every handlePurchase call; the price passed is pInfo.price times 0.01,
                // so a stored 250 is sent as "2.5".
                ProductInfo pInfo = (ProductInfo) productInfoMap.get(productId);

                HashMap<String,String> additionalParameters = new HashMap<String,String>();
                // The single extra parameter maps the product's display name to its stored
                // offerId.
                additionalParameters.put(pInfo.productDetails.getName(), pInfo.offerId);

                // validate and log purchase
                AppsFlyerLib.getInstance().validateAndLogInAppPurchase(activity.getApplicationContext(),
                        "YOUR_GOOGLE_PLAY_LICENSE_KEY",
                        purchase.getSignature(),
                        purchase.getOriginalJson(),
                        Double.toString(pInfo.price*0.01), pInfo.currencyCode,
                        additionalParameters);
            }
        }
    }








    /**
     * Returns silently with no flow when the id is unknown; otherwise builds single-product flow
     * parameters, runs the client's capability checks, requests a buy intent and opens it, and
     * throws JSONException whenever the final result code is non-zero.
     */
    public final void launchBillingFlow(String productId) throws JSONException
    {
        // An empty map or an unregistered id ends the call without any exception or result.
        if (productInfoMap.isEmpty())
            return;

        if (productInfoMap.get(productId) == null)
            return;


        // newBuilder carries the product details in d and the offer token in e, and the two null
        // checks below read them back.
        k4_2 newBuilder = new k4_2(0);
        ProductInfo oGottenProduct = (ProductInfo)productInfoMap.get(productId);
        Objects.requireNonNull(oGottenProduct);
        ProductDetails oAutoDetails = oGottenProduct.productDetails;
        newBuilder.d = oAutoDetails;


        // Only the one-time purchase offer supplies a token here; a product without one leaves e
        // null.
        if (oAutoDetails.getOneTimePurchaseOfferDetails() != null) {
            newBuilder.e = oAutoDetails.getOneTimePurchaseOfferDetails().d;
        }

        if (newBuilder.d == null) {
            throw new NullPointerException("ProductDetails is required for constructing ProductDetailsParams.");
        }
        // Products with no one-time offer reach this throw, so launchBillingFlow fails for them
        // with NullPointerException.
        if (newBuilder.e == null) {
            throw new NullPointerException("offerToken is required for constructing ProductDetailsParams.");
        }
        BillingFlowParams.ProductDetailsParams productToBuy = new BillingFlowParams.ProductDetailsParams(newBuilder);


        Object[] obj0 = new Object[1];
        obj0[0] = productToBuy;
        l1_2.b(1, obj0);
        // The list built here always holds exactly the one ProductDetailsParams created above.
        y_2 LIT = o_2.j(1, obj0);



        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>(LIT);
        // With one element hasProducts is true and the exception below is not thrown.
        boolean hasProducts = LIT.size() != 0;
        if (!hasProducts) throw new IllegalArgumentException("Details of the products must be provided.");


        // Index 0 supplies the reference type and is skipped; each later entry must share that
        // type unless it is "play_pass_subs", and a null entry throws before any type comparison.
        BillingFlowParams.ProductDetailsParams firstProductParams = productDetailsParamsList.get(0);
        String productType = firstProductParams.a.getProductType();
        for (int i = 0; i < productDetailsParamsList.size(); i++) {
            BillingFlowParams.ProductDetailsParams productDetailsParams = productDetailsParamsList.get(i);


            if (productDetailsParams == null) {
                throw new IllegalArgumentException("ProductDetailsParams cannot be null.");
            }
            if (i == 0) {
                continue;
            }
            ProductDetails pd = productDetailsParams.a;
            String pdType = pd.getProductType();
            if (!pdType.equals(productType)) {
                if (!pdType.equals("play_pass_subs"))
                    throw new IllegalArgumentException("All products should have same ProductType.");
            }
        }



        // The package check is skipped whenever either side is "play_pass_subs"; with a single
        // product the first entry is compared with itself.
        String packageName = firstProductParams.a.b.optString("packageName");
        for (BillingFlowParams.ProductDetailsParams productDetailsParams : productDetailsParamsList) {
            if (!firstProductParams.a.getProductType().equals("play_pass_subs") && !productDetailsParams.a.getProductType().equals("play_pass_subs"))
                if (!packageName.equals(productDetailsParams.a.b.optString("packageName"))) {
                    throw new IllegalArgumentException("All products must have the same package name.");
                }
        }


        BillingFlowParams billingFlowParams = new BillingFlowParams();
        // A non-empty package name makes a true, which later requires billingClient.k in the
        // extra-params check.
        billingFlowParams.a = hasProducts && !productDetailsParamsList.get(0).a.b.optString("packageName").isEmpty();
        billingFlowParams.b = null;
        billingFlowParams.c = null;

        int query = TextUtils.isEmpty(null) && TextUtils.isEmpty(null) ? 0 : 1;
        boolean hasExternalTransactionId = !TextUtils.isEmpty(null);
        if (query != 0 && hasExternalTransactionId) {
            throw new IllegalArgumentException("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.");
        }


        // All replacement fields are zero or null, so no proration mode, old token or external
        // transaction id reaches the bundle later.
        BillingFlowParams.SubscriptionUpdateParams subscriptionUpdateParams = new BillingFlowParams.SubscriptionUpdateParams();
        subscriptionUpdateParams.e = null;
        subscriptionUpdateParams.c = 0;
        subscriptionUpdateParams.d = 0;
        subscriptionUpdateParams.f = null;


        billingFlowParams.d = subscriptionUpdateParams;
        billingFlowParams.f = new ArrayList();
        billingFlowParams.g = false;
        // e holds the product list that the launch code iterates; f is the separate, empty list it
        // copies into skuDetailsList.
        billingFlowParams.e = com.google.android.gms.internal.play_billing.e_2.o(productDetailsParamsList);



        BillingClientImpl billingClient = this.billingClient;
        Activity activity                  = this.activity;

        BillingResult billingResult;
        // Every path through this labelled block assigns billingResult; break launch skips
        // straight to the final response-code check.
        launch:
        {
            // When either reference is null, the else branch at the end sets the result without
            // running any launch step.
            if (billingClient.d != null && ((b0_2) billingClient.d.e).a != null) {
                // Reporting through billingClient.g happens in this branch and each later failure
                // branch, but not in the final else branch.
                if (!billingClient.isReady()) {
                    k4_2 logger = billingClient.f;
                    billingResult = x_2.j;
                    logger.l(b8.d_2.Q(2, 2, billingResult));
                    billingClient.g(billingResult);
                } else {
                    ArrayList skuDetailsList = new ArrayList();
                    // f was just set to an empty list, so skuDetailsList starts empty and later
                    // branches use productDetailsItems instead.
                    skuDetailsList.addAll(billingFlowParams.f);

                    com.google.android.gms.internal.play_billing.e_2 productDetailsItems = billingFlowParams.e;

                    Iterator skuDetailsIterator = skuDetailsList.iterator();
                    androidx.activity.e_2.z(skuDetailsIterator.hasNext() ? skuDetailsIterator.next() : null);

                    Iterator productDetailsIterator = productDetailsItems.iterator();
                    // productDetailsItems holds the single entry built above, so firstParams is
                    // that entry and its id and type drive the buy intent request.
                    BillingFlowParams.ProductDetailsParams firstParams = (BillingFlowParams.ProductDetailsParams) (productDetailsIterator.hasNext() ? productDetailsIterator.next() : null);

                    ProductDetails firstProductDetails = firstParams.a;
                    String oProductID = firstProductDetails.getProductId();
                    String dProductTYPE = firstProductDetails.getProductType();

                    // A "subs" product is rejected unless billingClient.i is set.
                    if (dProductTYPE.equals("subs") && !billingClient.i) {

                        p_2.e("BillingClient", "Current client doesn't support subscriptions.");

                        k4_2 logger = billingClient.f;
                        BillingResult unsupportedResult = x_2.l;
                        logger.l(b8.d_2.Q(9, 2, unsupportedResult));
                        billingClient.g(unsupportedResult);
                        billingResult = unsupportedResult;

                    } else {
                        BillingFlowParams.SubscriptionUpdateParams replaceParams;
                        // The first client flag that is missing decides the result: extra
                        // parameters need k, more than one SKU needs o, and product-details
                        // purchases need p.
                        if ((billingFlowParams.b != null || billingFlowParams.c != null
                                || (String) (replaceParams = billingFlowParams.d).f != null || replaceParams.c != 0
                                || replaceParams.d != 0 || billingFlowParams.a || billingFlowParams.g)
                                && !billingClient.k) {

                            p_2.e("BillingClient", "Current client doesn't support extra params for buy intent.");
                            k4_2 logger = billingClient.f;
                            billingResult = x_2.f;
                            logger.l(b8.d_2.Q(18, 2, billingResult));
                            billingClient.g(billingResult);
                        } else if (skuDetailsList.size() > 1 && !billingClient.o) {

                            p_2.e("BillingClient", "Current client doesn't support multi-item purchases.");
                            k4_2 logger = billingClient.f;
                            billingResult = x_2.m;
                            logger.l(b8.d_2.Q(19, 2, billingResult));
                            billingClient.g(billingResult);

                        } else if (!productDetailsItems.isEmpty() && !billingClient.p) {

                            p_2.e("BillingClient", "Current client doesn't support purchases with ProductDetails.");
                            k4_2 logger = billingClient.f;
                            billingResult = x_2.o;
                            logger.l(b8.d_2.Q(20, 2, billingResult));
                            billingClient.g(billingResult);

                        } else {
                            Future buyIntentFuture;
                            int requestPathTag;

                            // With k set, a bundle of extra parameters is sent through a t_2 task;
                            // otherwise a u_2 request carries only the id and type.
                            if (billingClient.k) {
                                boolean enablePendingPurchases = billingClient.l;
                                boolean enableAlternativeBilling = billingClient.s;
                                String libraryVersion = billingClient.b;

                                Bundle bundle = new Bundle();
                                bundle.putString("playBillingLibraryVersion", libraryVersion);

                                BillingFlowParams.SubscriptionUpdateParams subscriptionParams = billingFlowParams.d;
                                // Mode d takes precedence over c, and a zero value adds no
                                // "prorationMode" key; both are zero here, so the key is left out.
                                int replacementMode = subscriptionParams.d;
                                if (replacementMode != 0) {
                                    bundle.putInt("prorationMode", replacementMode);
                                } else {
                                    int prorationMode = subscriptionParams.c;
                                    if (prorationMode != 0) {
                                        bundle.putInt("prorationMode", prorationMode);
                                    }
                                }


                                if (!TextUtils.isEmpty(billingFlowParams.b)) {
                                    bundle.putString("accountId", billingFlowParams.b);
                                }
                                if (!TextUtils.isEmpty(billingFlowParams.c)) {
                                    bundle.putString("obfuscatedProfileId", billingFlowParams.c);
                                }
                                if (billingFlowParams.g) {
                                    bundle.putBoolean("isOfferPersonalizedByDeveloper", true);
                                }
                                if (!TextUtils.isEmpty(null)) {
                                    bundle.putStringArrayList("skusToReplace", new ArrayList<>(Arrays.asList(new String[]{null})));
                                }
                                // Both replacement strings are null here, so the emptiness checks
                                // skip these keys.
                                if (!TextUtils.isEmpty((String) billingFlowParams.d.e)) {
                                    bundle.putString("oldSkuPurchaseToken", (String) billingFlowParams.d.e);
                                }
                                if (!TextUtils.isEmpty(null)) {
                                    bundle.putString("oldSkuPurchaseId", null);
                                }
                                if (!TextUtils.isEmpty((String) billingFlowParams.d.f)) {
                                    bundle.putString("originalExternalTransactionId", (String) billingFlowParams.d.f);
                                }
                                if (!TextUtils.isEmpty(null)) {
                                    bundle.putString("paymentsPurchaseParams", null);
                                }
                                // These two keys are written only when billingClient.l and
                                // billingClient.s are set.
                                if (enablePendingPurchases) {
                                    bundle.putBoolean("enablePendingPurchases", true);
                                }
                                if (enableAlternativeBilling) {
                                    bundle.putBoolean("enableAlternativeBilling", true);
                                }


                                if (!skuDetailsList.isEmpty()) {
                                    ArrayList<String> skuDetailsTokens = new ArrayList<>();
                                    new ArrayList<>();
                                    new ArrayList<>();
                                    new ArrayList<>();
                                    new ArrayList<>();
                                    Iterator skuIterator = skuDetailsList.iterator();
                                    if (skuIterator.hasNext()) {
                                        androidx.activity.e_2.z(skuIterator.next());
                                        throw null;
                                    }
                                    if (!skuDetailsTokens.isEmpty()) {
                                        bundle.putStringArrayList("skuDetailsTokens", skuDetailsTokens);
                                    }
                                    if (skuDetailsList.size() > 1) {
                                        ArrayList<String> additionalSkus = new ArrayList<>(skuDetailsList.size() - 1);
                                        ArrayList<String> additionalSkuTypes = new ArrayList<>(skuDetailsList.size() - 1);
                                        if (1 < skuDetailsList.size()) {
                                            androidx.activity.e_2.z(skuDetailsList.get(1));
                                            throw null;
                                        }
                                        bundle.putStringArrayList("additionalSkus", additionalSkus);
                                        bundle.putStringArrayList("additionalSkuTypes", additionalSkuTypes);
                                    }
                                }
                                else {
                                    // This branch runs because skuDetailsList is empty; the first
                                    // product contributes only tokens, while later entries are
                                    // listed as additional SKUs.
                                    ArrayList<String> additionalSkus = new ArrayList<>(productDetailsItems.size() - 1);
                                    ArrayList<String> additionalSkuTypes = new ArrayList<>(productDetailsItems.size() - 1);
                                    ArrayList<String> skuDetailsTokens = new ArrayList<>();
                                    ArrayList<String> sku_offer_id_token_list = new ArrayList<>();
                                    ArrayList<String> sku_serialized_docid_list = new ArrayList<>();
                                    for (int i = 0; i < productDetailsItems.size(); i++) {
                                        BillingFlowParams.ProductDetailsParams productDetailsParams = (BillingFlowParams.ProductDetailsParams) productDetailsItems.get(i);
                                        ProductDetails productDetails = productDetailsParams.a;
                                        // Empty detail tokens and empty serialized doc ids are
                                        // skipped, so either list may end up empty and then stays
                                        // out of the bundle.
                                        if (!productDetails.h.isEmpty()) {
                                            skuDetailsTokens.add(productDetails.h);
                                        }
                                        // Every entry adds its offer token, so
                                        // "SKU_OFFER_ID_TOKEN_LIST" is always put into the bundle
                                        // on this path.
                                        sku_offer_id_token_list.add(productDetailsParams.b);
                                        if (!TextUtils.isEmpty(productDetails.i)) {
                                            sku_serialized_docid_list.add(productDetails.i);
                                        }
                                        if (i > 0) {
                                            additionalSkus.add(((BillingFlowParams.ProductDetailsParams) productDetailsItems.get(i)).a.getProductId());
                                            additionalSkuTypes.add(((BillingFlowParams.ProductDetailsParams) productDetailsItems.get(i)).a.getProductType());
                                        }
                                    }
                                    bundle.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", sku_offer_id_token_list);
                                    if (!skuDetailsTokens.isEmpty()) {
                                        bundle.putStringArrayList("skuDetailsTokens", skuDetailsTokens);
                                    }
                                    if (!sku_serialized_docid_list.isEmpty()) {
                                        bundle.putStringArrayList("SKU_SERIALIZED_DOCID_LIST", sku_serialized_docid_list);
                                    }
                                    if (!additionalSkus.isEmpty()) {
                                        bundle.putStringArrayList("additionalSkus", additionalSkus);
                                        bundle.putStringArrayList("additionalSkuTypes", additionalSkuTypes);
                                    }
                                }

                                // Because of the key added above, a client without m always stops
                                // here with a failure result.
                                if (bundle.containsKey("SKU_OFFER_ID_TOKEN_LIST") && !billingClient.m) {
                                    k4_2 logger = billingClient.f;
                                    billingResult = x_2.n;
                                    logger.l(b8.d_2.Q(21, 2, billingResult));
                                    billingClient.g(billingResult);
                                    break launch;
                                }

                                boolean hasSkuPackageName;
                                // hasSkuPackageName records whether the package name went into the
                                // bundle, and it feeds the API version choice below.
                                if (!TextUtils.isEmpty(firstParams.a.b.optString("packageName"))) {
                                    bundle.putString("skuPackageName", firstParams.a.b.optString("packageName"));
                                    hasSkuPackageName = true;
                                } else {
                                    hasSkuPackageName = false;
                                }
                                if (!TextUtils.isEmpty(null)) {
                                    bundle.putString("accountName", null);
                                }

                                // A PROXY_PACKAGE extra on the hosting activity's intent is
                                // forwarded along with that package's version name.
                                Intent activityIntent = activity.getIntent();
                                if (activityIntent == null) {
                                    p_2.e("BillingClient", "Activity's intent is null.");
                                } else if (!TextUtils.isEmpty(activityIntent.getStringExtra("PROXY_PACKAGE"))) {
                                    String proxyPackage = activityIntent.getStringExtra("PROXY_PACKAGE");
                                    bundle.putString("proxyPackage", proxyPackage);
                                    // If the package manager does not know the package, the fixed
                                    // text "package not found" is sent instead of a version.
                                    try {
                                        bundle.putString("proxyPackageVersion",
                                                billingClient.e.getPackageManager().getPackageInfo(proxyPackage, 0).versionName);
                                    } catch (PackageManager.NameNotFoundException e) {
                                        bundle.putString("proxyPackageVersion", "package not found");
                                    }
                                }

                                // buy intent API version supported by the connected client
                                int apiVersion = billingClient.p && !productDetailsItems.isEmpty() ? 17
                                        : billingClient.n && hasSkuPackageName ? 15
                                        : billingClient.l ? 9 : 6;

                                t_2 buyIntentTask = new t_2(billingClient, apiVersion, oProductID, dProductTYPE, billingFlowParams, bundle);

                                // The 5000 ms value and billingClient.c go to billingClient.j with
                                // no fallback object; tag 78 identifies this request path in later
                                // reports.
                                buyIntentFuture = billingClient.j(buyIntentTask, 5000L, null, billingClient.c);
                                requestPathTag = 78;
                            } else {
                                // Tag 80 marks this path in the error report below.
                                buyIntentFuture = billingClient.j(
                                        new u_2(billingClient, oProductID, dProductTYPE, 0), 5000L, null, billingClient.c);
                                requestPathTag = 80;
                            }



                            try {
                                // A null future ends the block with a failure result instead of
                                // waiting.
                                if (buyIntentFuture == null) {
                                    k4_2 logger = billingClient.f;
                                    billingResult = x_2.j;
                                    logger.l(b8.d_2.Q(25, 2, billingResult));
                                    billingClient.g(billingResult);
                                    break launch;
                                }

                                // Waits at most 5000 ms; a timeout or cancellation is handled by
                                // the first catch below.
                                Bundle buyIntentBundle = (Bundle) buyIntentFuture.get(
                                        5000L, TimeUnit.MILLISECONDS);
                                int responseCode = p_2.a("BillingClient", buyIntentBundle);
                                String debugMessage = p_2.c("BillingClient", buyIntentBundle);

                                if (responseCode != 0) {
                                    p_2.e("BillingClient", "Unable to buy item, Error response code: " + responseCode);
                                    billingResult = x_2.a(responseCode, debugMessage);
                                    // A non-null bundle is reported with 23, and only a null
                                    // bundle uses the path tag 78 or 80.
                                    billingClient.f.l(b8.d_2.Q(buyIntentBundle != null ? 23 : requestPathTag, 2, billingResult));
                                    billingClient.g(billingResult);
                                    break launch;
                                }

                                // The PendingIntent from the returned bundle is passed to
                                // ProxyBillingActivity, which the activity then starts; the
                                // purchase outcome does not come back through this method.
                                Intent intent = new Intent(activity, ProxyBillingActivity.class);
                                intent.putExtra("BUY_INTENT", (PendingIntent) buyIntentBundle.getParcelable("BUY_INTENT"));
                                activity.startActivity(intent);
                            }
                            catch (TimeoutException | CancellationException e) {
                                p_2.f("BillingClient", "Time out while launching billing flow. Try to reconnect", e);
                                k4_2 logger = billingClient.f;
                                billingResult = x_2.k;
                                logger.l(b8.d_2.Q(4, 2, billingResult));
                                billingClient.g(billingResult);
                                break launch;
                            }
                            catch (Exception e) {
                                // Any other failure, including interruption or an exception thrown
                                // while reading the bundle, takes this branch and ends with a
                                // different result than a timeout.
                                p_2.f("BillingClient",
                                        "Exception while launching billing flow. Try to reconnect", e);
                                k4_2 logger = billingClient.f;
                                billingResult = x_2.j;
                                logger.l(b8.d_2.Q(5, 2, billingResult));
                                billingClient.g(billingResult);
                                break launch;
                            }
                            // Reached only after startActivity returns without an exception.
                            billingResult = x_2.i;
                        }
                    }
                }
            } else {
                // Unlike the other failure branches, this one does not call billingClient.g.
                k4_2 logger = billingClient.f;
                billingResult = x_2.q;
                logger.l(b8.d_2.Q(12, 2, billingResult));
            }
        }

        // Every non-zero code, including the subscription, capability and timeout results above,
        // surfaces as a single JSONException with the same message, so the caller cannot tell the
        // causes apart.
        if (billingResult.getResponseCode() != 0) {
            throw new JSONException("Error launching purchase flow");
        }
    }

}
