/*
 * Drives HonorActivity against the IapClient class used in tests, whose static products and owned
 * lists play the store. Each test starts with both lists cleared and a recording client that has
 * already seen initIAP. Purchases are JSON strings signed with one RSA key pair, whose public half
 * is passed to initIAP. The tests check that only results verified against that key reach the
 * client as bought or owned. Calls are recorded in order so one assertion covers both sequence and
 * content.
 */
package com.galdemex.hornoriap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import com.hihonor.iap.sdk.IapClient;
import com.hihonor.iap.sdk.bean.ProductInfo;
import com.hihonor.iap.sdk.bean.PurchaseResultInfo;
import com.hihonor.iap.sdk.utils.IapUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HonorActivityTest {
    /**
     * Generated once and shared by all tests, so every test's store key matches the signatures
     * sign makes.
     */
    private static KeyPair keys;
    private HonorActivity activity;
    private Client client;

    static class Client implements HonorActivity.IHonorClient {
        final List<String> calls = new ArrayList<>();
        /**
         * Kept apart from calls so the product list can be inspected field by field.
         */
        ArrayList<IapHelper.ProductDetail> details;

        public void OnIAPReady() { calls.add("ready"); }
        public void OnIAPCancel() { calls.add("cancel"); }
        public void OnIAPBought(String id, String token, boolean isNew) { calls.add("bought " + id + " " + token + " " + isNew); }
        public void OnIAPDetailListed(ArrayList<IapHelper.ProductDetail> data) { details = data; }
        public void OnIAPPurchasesListed(int type, ArrayList<String> ids, ArrayList<String> tokens) { calls.add("owned " + type + " " + ids + " " + tokens); }
        public void OnIAPFailed(String code) { calls.add("failed " + code); }
        public void OnInBackground() { calls.add("background"); }
    }

    @Before
    public void setUp() throws Exception {
        if (keys == null) keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        // The store lists are static, so they must be emptied before each test to stop purchases
        // from leaking between tests.
        IapClient.products.clear();
        IapClient.owned.clear();
        client = new Client();
        activity = start(client, "app-id");
    }

    private HonorActivity start(Client client, String appId) {
        HonorActivity honor = Robolectric.buildActivity(HonorActivity.class).setup().get();
        honor.initIAP(Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP), client, appId, "secret", false);
        idle();
        return honor;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String sign(String content) throws Exception {
        // RSA-PSS over SHA-256, the scheme the verification must accept; a signature over other
        // content is how the tests forge a purchase.
        Signature signature = Signature.getInstance("SHA256withRSA/PSS");
        signature.initSign(keys.getPrivate());
        signature.update(content.getBytes());
        return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
    }

    private static String purchase(String id, int type, int subscriptionState) {
        return "{\"productId\":\"" + id + "\",\"productType\":" + type + ",\"purchaseToken\":\"t-" + id
                + "\",\"purchaseState\":0,\"subscription\":{\"subscriptionState\":" + subscriptionState + "}}";
    }

    private static void own(String json, String signature) {
        IapClient.owned.add(new PurchaseResultInfo(json, signature));
    }

    @Test
    public void initReportsReadyAndAFailedEnvironmentCheckStaysSilent() {
        assertEquals(Arrays.asList("ready"), client.calls);
        Client silent = new Client();
        // An empty app id fails the environment check, and the client hears nothing at all, not
        // even a failure.
        start(silent, "");
        assertTrue(silent.calls.isEmpty());
    }

    @Test
    public void queryProductsListsDetailsWithDecimalPrices() {
        IapClient.products.add(new ProductInfo(0, "gems", "4.99", "5.99", 4990000));
        IapClient.products.add(new ProductInfo(2, "vip", "9.99", "12.99", 9990000));
        activity.queryProducts(new ArrayList<>(Arrays.asList("gems", "other")), 0);
        idle();
        IapHelper.ProductDetail gems = client.details.get(0);
        assertEquals(1, client.details.size());
        // Only gems is listed: other is unknown, and vip is type 2 while type 0 was asked for;
        // decimalPrice 4990000 becomes 4.99.
        assertEquals("gems 0 4.99 5.99 4.99", gems.productId + " " + gems.productType + " " + gems.price + " " + gems.originalPrice + " " + gems.decimalPrice);

        activity.queryProducts(new ArrayList<>(Arrays.asList("vip")), 2);
        idle();
        // For a subscription, originalPrice comes back equal to price, 9.99, although the store
        // gave 12.99.
        assertEquals("9.99 9.99", client.details.get(0).price + " " + client.details.get(0).originalPrice);
    }

    @Test
    public void buyStartsTheOrderAndOnlyAVerifiedResultCountsAsBought() throws Exception {
        activity.buy("gems");
        ShadowActivity.IntentForResult order = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(IapClient.ACTION_PAY, order.intent.getAction());
        assertEquals(20240703, order.requestCode);
        // No product is registered in this test, yet the order's productType extra is 2.
        assertEquals(2, order.intent.getIntExtra("productType", -1));

        String json = purchase("gems", 0, 0);
        shadowOf(activity).receiveResult(order.intent, Activity.RESULT_OK,
                new Intent().putExtra(IapUtil.EXTRA_PURCHASE, json).putExtra(IapUtil.EXTRA_SIGNATURE, sign(json)));
        // The same purchase with a signature over other content fails verification and is reported
        // as cancel, not as a second bought.
        shadowOf(activity).receiveResult(order.intent, Activity.RESULT_OK,
                new Intent().putExtra(IapUtil.EXTRA_PURCHASE, json).putExtra(IapUtil.EXTRA_SIGNATURE, sign("other")));
        idle();
        // The verified result arrives as bought with its token and true as the third value.
        assertEquals(Arrays.asList("ready", "bought gems t-gems true", "cancel"), client.calls);
    }

    @Test
    public void getPurchasesListsVerifiedPurchasesOfAllPagesAndActiveSubscriptions() throws Exception {
        for (String id : new String[] {"a", "b", "c"}) own(purchase(id, 0, 0), sign(purchase(id, 0, 0)));
        own(purchase("forged", 0, 0), sign("other"));
        // A subscription is listed only with subscriptionState 1, so vip is kept and lapsed, at 0,
        // is left out.
        own(purchase("vip", 2, 1), sign(purchase("vip", 2, 1)));
        own(purchase("lapsed", 2, 0), sign(purchase("lapsed", 2, 0)));
        activity.getPurchases(0);
        activity.getPurchases(2);
        idle();
        // forged is left out because its signature does not verify; each type is reported in its
        // own call.
        assertEquals(Arrays.asList("ready", "owned 0 [a, b, c] [t-a, t-b, t-c]", "owned 2 [vip] [t-vip]"), client.calls);
    }

    @Test
    public void consumeUsesTheRecordedTokenAndIgnoresUnknownIds() throws Exception {
        own(purchase("gems", 0, 0), sign(purchase("gems", 0, 0)));
        own(purchase("coins", 0, 0), sign(purchase("coins", 0, 0)));
        // consume looks up the token that getPurchases recorded, so it needs a prior listing.
        activity.getPurchases(0);
        activity.consume("unknown");
        // An unknown id consumes nothing, so both purchases are still owned.
        assertEquals(2, IapClient.owned.size());
        activity.consume("gems");
        assertEquals(1, IapClient.owned.size());
        assertTrue(IapClient.owned.get(0).getPurchaseProductInfo().contains("coins"));
    }

    @Test
    public void gotoMarketOpensTheUrlInTheHonorMarket() {
        activity.gotoMarket("https://example.com/app");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("com.hihonor.appmarket", intent.getPackage());
        assertEquals("https://example.com/app", intent.getDataString());
    }
}
