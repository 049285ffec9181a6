/*
 * Stand-in for Honor's IAP SDK, which no registry here serves, and for the store behind it. It is
 * a billing stand-in that answers unpaid: it sells the products a caller registers in products,
 * and owns only the purchases a caller records in owned (JSON signed by the caller's own key).
 * Every call answers at once with a completed Task.
 */
package com.hihonor.iap.sdk;

import android.content.Intent;
import android.text.TextUtils;

import com.hihonor.iap.framework.data.ApiException;
import com.hihonor.iap.framework.utils.JsonUtil;
import com.hihonor.iap.sdk.bean.ConsumeReq;
import com.hihonor.iap.sdk.bean.ConsumeResult;
import com.hihonor.iap.sdk.bean.IsEnvReadyResult;
import com.hihonor.iap.sdk.bean.OwnedPurchasesReq;
import com.hihonor.iap.sdk.bean.OwnedPurchasesResult;
import com.hihonor.iap.sdk.bean.ProductInfo;
import com.hihonor.iap.sdk.bean.ProductInfoReq;
import com.hihonor.iap.sdk.bean.ProductInfoResult;
import com.hihonor.iap.sdk.bean.ProductOrderIntentReq;
import com.hihonor.iap.sdk.bean.ProductOrderIntentResult;
import com.hihonor.iap.sdk.bean.PurchaseProductInfo;
import com.hihonor.iap.sdk.bean.PurchaseResultInfo;
import com.hihonor.iap.sdk.tasks.Task;

import java.util.ArrayList;
import java.util.List;

public class IapClient {
    public static final String ACTION_PAY = "com.hihonor.iap.action.PAY";
    public static final int PAGE_SIZE = 2;
    public static final int ERROR_NOT_READY = 1;
    public static final int ERROR_NOT_OWNED = 2;

    public static final List<ProductInfo> products = new ArrayList<>();
    public static final List<PurchaseResultInfo> owned = new ArrayList<>();

    private final String appId;

    IapClient(String appId) {
        this.appId = appId;
    }

    public Task<IsEnvReadyResult> checkEnvReady() {
        if (TextUtils.isEmpty(appId)) {
            return Task.failure(new ApiException(ERROR_NOT_READY, "no app id"));
        }
        return Task.success(new IsEnvReadyResult());
    }

    public Task<ProductInfoResult> getProductInfo(ProductInfoReq req) {
        List<ProductInfo> infos = new ArrayList<>();
        for (ProductInfo info : products) {
            if (info.getProductType() == req.getProductType() && req.getProductIds().contains(info.getProductId())) {
                infos.add(info);
            }
        }
        return Task.success(new ProductInfoResult(infos));
    }

    /** Pages of PAGE_SIZE; the continuation token is the index where the next page starts. */
    public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        List<PurchaseResultInfo> ofType = new ArrayList<>();
        for (PurchaseResultInfo purchase : owned) {
            if (parse(purchase).getProductType() == req.getProductType()) ofType.add(purchase);
        }
        int start = TextUtils.isEmpty(req.getContinuationToken()) ? 0 : Integer.parseInt(req.getContinuationToken());
        int end = Math.min(start + PAGE_SIZE, ofType.size());
        List<String> purchases = new ArrayList<>();
        List<String> signatures = new ArrayList<>();
        for (PurchaseResultInfo purchase : ofType.subList(start, end)) {
            purchases.add(purchase.getPurchaseProductInfo());
            signatures.add(purchase.getPurchaseProductInfoSig());
        }
        return Task.success(new OwnedPurchasesResult(purchases, signatures, end < ofType.size() ? String.valueOf(end) : ""));
    }

    /** The Intent of the store's payment page, which answers the activity with the purchase. */
    public Task<ProductOrderIntentResult> createProductOrderIntent(ProductOrderIntentReq req) {
        Intent intent = new Intent(ACTION_PAY)
                .putExtra("productId", req.getProductId())
                .putExtra("productType", req.getProductType())
                .putExtra("needSandboxTest", req.getNeedSandboxTest())
                .putExtra("developerPayload", req.getDeveloperPayload());
        return Task.success(new ProductOrderIntentResult(intent));
    }

    public Task<ConsumeResult> consumeProduct(ConsumeReq req) {
        for (PurchaseResultInfo purchase : owned) {
            if (parse(purchase).getPurchaseToken().equals(req.getPurchaseToken())) {
                owned.remove(purchase);
                return Task.success(new ConsumeResult());
            }
        }
        return Task.failure(new ApiException(ERROR_NOT_OWNED, "not owned: " + req.getPurchaseToken()));
    }

    private static PurchaseProductInfo parse(PurchaseResultInfo purchase) {
        return JsonUtil.parse(purchase.getPurchaseProductInfo(), PurchaseProductInfo.class);
    }
}
