/*
 * Drives purchases as the engine does, through bbBilling on a started MainActivity, against a
 * PlayStore whose products and paid purchases each test sets up; the tests then check the engine
 * calls and what the store still holds.
 */
package net.dalteto.utils;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import billing.standin.PlayStore;
import com.android.billingclient.api.ProxyBillingActivity;
import engine.standin.EngineLog;
import java.util.List;
import net.dalteto.mc.StartedGame;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** In-app purchases as the engine drives them through bbBilling's registered methods. */
@RunWith(RobolectricTestRunner.class)
public class BillingTest extends StartedGame {
    private bbBilling billing;

    @Before
    public void setUp() throws Exception {
        billing = activity.billing;
        PlayStore.clear();
        // Prices are in micros: 1_990_000 reaches the engine as "1.99 USD" and 199, as the first
        // test expects.
        PlayStore.addProduct("gems", "Gems", "A bag of gems", 1_990_000, "USD");
        PlayStore.addProduct("vip", "VIP", "No ads", 4_990_000, "EUR");
        EngineLog.clear();
    }

    /** The engine asks for a product; the purchase screen, if one opens, answers as the store decides. */
    private boolean requestPurchase(String productId) {
        billing.RequestPurchase(productId);
        shadowOf(getMainLooper()).idle();
        // Null means the request started no activity, as for a product the store does not know;
        // the return value lets tests check that.
        Intent screen = shadowOf(activity).getNextStartedActivity();
        if (screen != null) {
            // Building the proxy activity from the started intent runs the purchase flow, and
            // idling the main looper then lets its result be handled.
            Robolectric.buildActivity(ProxyBillingActivity.class, screen).setup();
            shadowOf(getMainLooper()).idle();
        }
        return screen != null;
    }

    @Test
    public void productsListedAndPaidPurchasesReachTheEngine() throws Exception {
        // gems is listed as consumable and vip is not, which is why at the end gems is consumed
        // while vip stays owned and acknowledged.
        billing.UpdateProductList(new String[] {"gems;consumable", "vip"});
        assertEquals("[SetProductInfo(gems, Gems, A bag of gems, 1.99 USD, USD, 199), "
                + "SetProductInfo(vip, VIP, No ads, 4.99 EUR, EUR, 499)]", engine().toString());

        PlayStore.addPurchase("gems");
        PlayStore.addPurchase("vip");
        EngineLog.clear();
        requestPurchase("gems");
        requestPurchase("vip");
        assertEquals("[ProcessPurchase(gems, 1, false, true), ProcessPurchase(vip, 1, false, true)]",
                engine().toString());
        // AppsFlyer's purchase connector heard of each; no validation server confirms one.
        assertTrue(ShadowLog.getLogsForTag("BB_APPSFLYER").stream().anyMatch(
                l -> l.msg.contains("Purchase Token token-vip-1 wasn't validated successfully")));
        // gems was consumed, vip acknowledged and still owned.
        assertEquals(1, PlayStore.purchases("inapp").size());
        assertTrue(PlayStore.purchases("inapp").get(0).contains("\"acknowledged\":true"));
    }

    @Test
    public void unpaidPurchaseReachesNothing() throws Exception {
        billing.UpdateProductList(new String[] {"gems"});
        engine();
        EngineLog.clear();
        // The screen opens, but no purchase was added to PlayStore for gems, so nothing reaches
        // the engine or stays in the store.
        assertTrue(requestPurchase("gems"));
        assertEquals("[]", engine().toString());
        assertTrue(PlayStore.purchases("inapp").isEmpty());
    }

    @Test
    public void unknownProductIsNeitherListedNorBought() throws Exception {
        billing.UpdateProductList(new String[] {"gems", "coins"});
        engine();
        assertFalse(requestPurchase("coins"));
        // The log was not cleared after the list update, so its one entry is the SetProductInfo
        // for gems; coins got none.
        List<String> calls = engine();
        assertEquals(1, calls.size());
        assertTrue(calls.get(0).startsWith("SetProductInfo(gems,"));
    }
}
