/*
 * Exercises InappHelper's Google Play Billing handling under Robolectric. Each test registers
 * three products: the consumable-style coins, the one-time noads and the vip subscription. It then
 * drives the helper through its public calls or through onPurchasesUpdated and compares the
 * ordered lines the Callbacks recorder kept. Work posted to the main looper runs only when idle()
 * drains it. Every helper is expected to report BillingSpreman first, and assertCalls strips that
 * line before comparing the rest.
 */
package com.ellevan.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class InappHelperTest {

    /**
     * Full product ids; inAPP_Kupi_ime, proveri_status_artikla and CancelSub take the short names
     * registered beside them in setUp ("coins", "noads", "vip") instead.
     */
    static final String COINS = "com.ellevan.game.coins", NOADS = "com.ellevan.game.noads", VIP = "com.ellevan.game.vip";

    UnityPlayerActivity game;
    InappHelper inapp;
    RunApp.Callbacks callbacks = new RunApp.Callbacks();

    @Before
    public void setUp() {
        game = Robolectric.setupActivity(UnityPlayerActivity.class);
        inapp = new InappHelper(game, game);
        inapp.setInterstitialHelperInterface(callbacks);
        inapp.dodaj_inAPP("coins", COINS, BillingClient.SkuType.INAPP, true);
        inapp.dodaj_inAPP("noads", NOADS, BillingClient.SkuType.INAPP, false);
        inapp.dodaj_inAPP("vip", VIP, BillingClient.SkuType.SUBS, false);
        // Draining here lets the readiness callback be recorded before any test body runs, which
        // matters because several tests never idle before asserting.
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The token is "token-" plus the SKU, so each product gets a distinct token such as
     * token-com.ellevan.game.coins; state and the acknowledged flag vary per test, and the final
     * argument is always true here.
     */
    static Purchase purchase(String sku, int state, boolean acknowledged) {
        return new Purchase(sku, "token-" + sku, state, acknowledged, true);
    }

    /** The callbacks after BillingSpreman, which every helper gets first. */
    void assertCalls(String... calls) {
        // remove(0) both checks the first line and drops it, so the rest must match the expected
        // calls exactly and in order; assertCalls() with no arguments asserts nothing else was
        // reported.
        assertEquals("BillingSpreman", callbacks.calls.remove(0));
        assertEquals(Arrays.asList(calls), callbacks.calls);
    }

    @Test
    public void readyThenProductInfoForInappAndSubs() {
        // One basic-info line per product is expected, in registration order, and the recorded
        // last field is s_opis, which reads inapp or subs according to the product's type.
        inapp.inAPP_IncijalizacijaPodataka();
        idle();

        assertCalls("get_inAPP_basic_info coins " + COINS + " inapp", "get_inAPP_basic_info noads " + NOADS + " inapp",
                "get_inAPP_basic_info vip " + VIP + " subs");
    }

    @Test
    public void buyingByIdOrNameOpensThePurchaseFlowAndUnpaidReportsNothing() {
        // Buying by full id and by short name both open a flow, and without an onPurchasesUpdated
        // call nothing beyond readiness may be reported.
        inapp.inAPP_Kupi(NOADS);
        inapp.inAPP_Kupi_ime("vip");
        idle();

        assertEquals(Arrays.asList(NOADS, VIP), inapp.billingClient.launchedSkus);
        assertCalls();
    }

    @Test
    public void finishedPurchaseIsConsumedAcknowledgedOrReported() {
        // Trace: unacknowledged purchased coins and noads each give get_inAPP_kupljen. The already
        // acknowledged vip gives a status line with owned true and last flag false, while the
        // pending noads in that batch adds nothing. An ERROR result with a null list gives one
        // OnError.
        BillingResult ok = new BillingResult(BillingClient.BillingResponseCode.OK);
        inapp.onPurchasesUpdated(ok, Collections.singletonList(purchase(COINS, Purchase.PurchaseState.PURCHASED, false)));
        idle();
        inapp.onPurchasesUpdated(ok, Collections.singletonList(purchase(NOADS, Purchase.PurchaseState.PURCHASED, false)));
        idle();
        inapp.onPurchasesUpdated(ok, Arrays.asList(purchase(VIP, Purchase.PurchaseState.PURCHASED, true),
                purchase(NOADS, Purchase.PurchaseState.PENDING, false)));
        inapp.onPurchasesUpdated(new BillingResult(BillingClient.BillingResponseCode.ERROR), null);
        idle();

        assertCalls("get_inAPP_kupljen " + COINS + " coins", "get_inAPP_kupljen " + NOADS + " noads",
                "get_inAPP_status_promenjen " + VIP + " true vip false", "OnError");
    }

    @Test
    public void restoreAndItemAlreadyOwnedReportOwnedPurchases() {
        inapp.billingClient.addOwnedPurchase(BillingClient.SkuType.INAPP, purchase(NOADS, Purchase.PurchaseState.PURCHASED, true));
        inapp.billingClient.addOwnedPurchase(BillingClient.SkuType.INAPP, purchase(COINS, Purchase.PurchaseState.PENDING, false));
        inapp.billingClient.addOwnedPurchase(BillingClient.SkuType.SUBS, purchase(VIP, Purchase.PurchaseState.PURCHASED, true));

        // Restore and an ITEM_ALREADY_OWNED result are each expected to report the owned products,
        // noads then vip, so the pair appears twice; the pending coins purchase is skipped both
        // times.
        inapp.inAPP_ima_li_kupljenih();
        inapp.onPurchasesUpdated(new BillingResult(BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED), null);

        String noads = "get_inAPP_status_promenjen " + NOADS + " true noads false";
        String vip = "get_inAPP_status_promenjen " + VIP + " true vip false";
        assertCalls(noads, vip, noads, vip);
    }

    @Test
    public void statusOfOneProduct() {
        inapp.billingClient.addOwnedPurchase(BillingClient.SkuType.SUBS, purchase(VIP, Purchase.PurchaseState.PURCHASED, true));
        inapp.billingClient.addOwnedPurchase(BillingClient.SkuType.INAPP, purchase(NOADS, Purchase.PurchaseState.PENDING, false));

        // Owned vip reports owned true and last flag false, the pending noads reports owned false
        // and last flag true, and an unknown short name reports nothing.
        inapp.proveri_status_artikla("vip");
        inapp.proveri_status_artikla("noads");
        inapp.proveri_status_artikla("unknown");

        assertCalls("get_inAPP_status_promenjen " + VIP + " true vip false",
                "get_inAPP_status_promenjen " + NOADS + " false noads true");
    }

    @Test
    public void cancelSubOpensTheStoresSubscriptionsPage() {
        // An unknown short name opens no page; for vip the VIEW intent's URL carries the full SKU
        // and the app's package name.
        inapp.CancelSub("unknown");
        assertNull(shadowOf(game.getApplication()).getNextStartedActivity());

        inapp.CancelSub("vip");
        Intent page = shadowOf(game.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://play.google.com/store/account/subscriptions?sku=" + VIP + "&package=com.ellevan.game",
                page.getData().toString());
    }
}
