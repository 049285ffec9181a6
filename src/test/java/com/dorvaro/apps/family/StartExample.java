/*
 * Prints one labelled line per step. Every callback arrives through the single dynamic proxy,
 * which prints it indented beneath that label. The steps cover store purchases, open ads, a toast
 * and alert, the kids' activity with its promo banner, and the repeated notice. Ordering matters:
 * each action is followed by a step that idles the main looper, so its callbacks print under the
 * matching label.
 */
package com.dorvaro.apps.family;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.promo.PromoBanner;
import com.AppNoticeHelper;
import com.galdemex.hornoriap.HonorActivity;
import com.galdemex.hornoriap.IapHelper;
import com.galdemex.kkid.KaleActivity;
import com.hihonor.iap.sdk.IapClient;
import com.hihonor.iap.sdk.bean.ProductInfo;
import com.mellero.unity.admobext.AdmobExt;
import com.mellero.unity.android.PapoAlert;
import com.mellero.unity.android.PapoUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.security.KeyPairGenerator;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The start example, run by the README's start command only: Android's part (Robolectric starts
 * the app and its launcher activity) and Unity's C# side, which calls the plug-ins and prints each
 * callback it receives. The stores and ads behind them are the stand-ins in stubs/.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    /**
     * One proxy serves as the IAP client, the ads client and the alert listener, so every callback
     * lands in the same handler and prints in arrival order.
     */
    private static final Object unity = Proxy.newProxyInstance(StartExample.class.getClassLoader(),
            new Class<?>[] {HonorActivity.IHonorClient.class, AdmobExt.IAdsClient.class, PapoAlert.OnCloseListener.class},
            (proxy, method, args) -> {
                // Object methods such as toString also reach a proxy's handler; this one answers
                // it so the client can be printed.
                if (method.getName().equals("toString")) return "Unity's client";
                // Callbacks without arguments arrive with null args and print as "()".
                String shown = args == null ? "()" : Arrays.deepToString(args);
                // A List first argument is the product detail list, printed field by field.
                if (args != null && args[0] instanceof List) {
                    StringBuilder details = new StringBuilder();
                    for (Object item : (List<?>) args[0]) {
                        IapHelper.ProductDetail d = (IapHelper.ProductDetail) item;
                        details.append(" ").append(d.productId).append(" type ").append(d.productType).append(" ").append(d.price)
                                .append(" (was ").append(d.originalPrice).append(", ").append(d.decimalPrice).append(")");
                    }
                    shown = details.toString();
                }
                System.out.println("  <- " + method.getName() + shown);
                // Every callback returns void, so null is the right answer.
                return null;
            });

    private static void step(String what, int millis) {
        System.out.println(what);
        // The label prints first; then the main looper runs for millis so the callbacks that
        // follow print beneath it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void run() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher comes from the manifest, not a hard-coded class, and the cast below
        // requires it to be a HonorActivity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        HonorActivity honor = (HonorActivity) Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println(app.getClass().getSimpleName() + " started " + launcher.getSimpleName());

        // Types 0 and 2 appear as consumable and subscription queries below; the last value is the
        // price in millionths, so 6000000 is 6.00.
        IapClient.products.add(new ProductInfo(0, "gems_100", "6.00", "8.00", 6000000));
        IapClient.products.add(new ProductInfo(2, "vip_month", "18.00", "25.00", 18000000));
        // A fresh RSA public key as Base64 X.509, the form initIAP takes; nothing in this run is
        // signed with its private half.
        String storeKey = Base64.encodeToString(KeyPairGenerator.getInstance("RSA").generateKeyPair().getPublic().getEncoded(), Base64.NO_WRAP);
        honor.initIAP(storeKey, (HonorActivity.IHonorClient) unity, "app-id", "app-secret", false);
        step("initIAP", 0);
        honor.queryProducts(new ArrayList<>(Arrays.asList("gems_100")), 0);
        step("queryProducts consumables", 0);
        honor.queryProducts(new ArrayList<>(Arrays.asList("vip_month")), 2);
        step("queryProducts subscriptions", 0);
        honor.buy("gems_100");
        Intent order = shadowOf(honor).getNextStartedActivityForResult().intent;
        // RESULT_OK with an empty intent carries neither purchase data nor a signature, which is
        // the unpaid answer the label names.
        shadowOf(honor).receiveResult(order, Activity.RESULT_OK, new Intent());
        step("buy gems_100 opened " + order.getAction() + "; the store answers unpaid", 0);
        honor.getPurchases(0);
        step("getPurchases", 0);

        AdmobExt ads = new AdmobExt();
        ads.init(honor, (AdmobExt.IAdsClient) unity);
        ads.cacheOpenAds("ca-app-pub-3940256099942544/9257395921", 1);
        // One second of looper time lets the cached ad finish loading before it is shown.
        step("cacheOpenAds", 1000);
        ads.showOpenAd();
        step("showOpenAd", 0);
        step("open ad closed by the user", 0);
        // The label is printed before the dismiss, so the dismiss callbacks, delivered by the idle
        // below, print beneath it.
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));

        // The activity must be set before showToast and showAlert, which need it to reach the UI.
        PapoUtils.setActivity(honor);
        PapoUtils.showToast("Hello from Unity", true);
        System.out.println("showToast: " + ShadowToast.getTextOfLatestToast());
        PapoUtils.showAlert((PapoAlert.OnCloseListener) unity, "Parents", "Ask a parent first?", new String[] {"OK", "Later"});
        step("showAlert, OK pressed", 0);
        // Pressing the positive button, the first label, makes the proxy print onClose with index
        // 0.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        KaleActivity kale = Robolectric.buildActivity(KaleActivity.class).setup().get();
        // The settings overlay is present because no parent-setting key has been stored in this
        // run.
        step("KaleActivity started, parent settings shown: " + (kale.findViewById(com.galdemex.kkid.R.id.sleep_time) != null), 0);
        PromoBanner.showPromo(kale);
        ViewGroup content = kale.findViewById(android.R.id.content);
        step("showPromo", 1000);
        System.out.println("  banner shown: " + (content.getChildAt(content.getChildCount() - 1) instanceof ImageView));
        // toasts holds the count from before the first call, so each line says whether any call so
        // far has shown a toast.
        for (int call = 1, toasts = ShadowToast.shownToastCount(); call <= 3; ++call) {
            AppNoticeHelper.showNoticeOnce(app);
            System.out.println("showNoticeOnce call " + call + ": toast shown " + (ShadowToast.shownToastCount() > toasts));
        }
    }
}
