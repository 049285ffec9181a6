/*
 * Singleton that wraps the Honor IAP client for one activity and fans results out to registered
 * IHonorStoreClient listeners. init stores the activity, resets the lists and support status,
 * creates the client and checks the store environment; success marks the status CHECKED and tells
 * every listener. Product queries record each id's type so doPurchase can choose the request type
 * later. The payment page's result returns through handleActivityResult, which verifies the signed
 * data with RSAUtil and keeps the token in purchaseDataMap for consume.
 */
package com.galdemex.hornoriap;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.hihonor.iap.framework.data.ApiException;
import com.hihonor.iap.framework.utils.JsonUtil;
import com.hihonor.iap.sdk.Iap;
import com.hihonor.iap.sdk.IapClient;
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
import com.hihonor.iap.sdk.utils.IapUtil;

import java.security.PublicKey;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IapHelper {
    /**
     * Price record handed to listeners. decimalPrice is derived from the micro-unit price, while
     * price and originalPrice are the store's display strings.
     */
    public static class ProductDetail{
        public int productType;
        public String productId;
        public String price;
        public String originalPrice;
        public float decimalPrice;

        public ProductDetail(int type,String id,String p,String oP,float dP){
            productType = type;
            productId = id;
            price = p;
            originalPrice = oP;
            decimalPrice = dP;
        }
    }
    private static final String TAG = "HonorIAP";
    private final String ACTION_CHECK_SUPPORT = "checkSupport";
    private final String ACTION_QUERY_PRODUCTS = "queryProducts";

    private static IapHelper instance;
    private ArrayList<String> pendingActions;

    /**
     * Paging token shared between requests: getPurchases resets it, each page overwrites it, and
     * an empty value means the last page has arrived.
     */
    private String continueToken;
    /**
     * Maps a product id to its purchase token. It is filled by onBought and by type-0 history
     * queries, and read by consume. Entries are never removed, and a later token for the same id
     * replaces the earlier one.
     */
    private Map<String, String> purchaseDataMap;
    /**
     * Ids that queryProducts saw with type 0 and type 1; doPurchase chooses the request's product
     * type by membership here. Repeated queries may add an id twice, which does not affect
     * contains.
     */
    private ArrayList<String> consumeIds;
    private ArrayList<String> nonconsumeIds;
    private ArrayList<String> subsIds;
    private IapClient mClient;
    private Activity activity;
    private List<IHonorStoreClient> clients;

    /**
     * NOT_SUPPORT makes getPurchases, queryProducts and doPurchase return early. UNKNOWN holds
     * until the environment check succeeds.
     */
    public enum SupportStatus {
        UNKNOWN,
        CHECKED,
        NOT_SUPPORT
    }

    private SupportStatus supportStatus;


    public static IapHelper getInstance() {
        if (instance == null) {
            instance = new IapHelper();
        }

        return instance;
    }


    public void init(Activity activity, String clientId,String clientSecret) {
        clients = new ArrayList<>();
        nonconsumeIds = new ArrayList<>();
        purchaseDataMap = new HashMap<>();
        consumeIds = new ArrayList<>();
        subsIds = new ArrayList<>();
        this.activity = activity;
        pendingActions = new ArrayList<>();
        supportStatus = SupportStatus.UNKNOWN;
        // The check runs asynchronously. Until its success listener fires, the status stays
        // UNKNOWN and newly added clients are not told the store is ready.
        isBillingSupported(clientId,clientSecret);
    }

    /**
     * A client already in the list is ignored. A client added after the check succeeded gets
     * onStoreReady at once, and one added before it gets the call from onBillingSupportChecked, so
     * the order of the two does not matter.
     */
    public void addClient(IHonorStoreClient client){
        if(!this.clients.contains(client)){
            clients.add(client);
            if(supportStatus == SupportStatus.CHECKED)
                client.onStoreReady();
        }
    }

    public void removeClient(IHonorStoreClient client){
        clients.remove(client);
    }

    private boolean debugMode = false;
    public void enableDebug(boolean enable){
        debugMode = enable;
    }
    private void log(String msg){
        if(debugMode)
            Log.d(TAG,msg);
    }

    public void onBought(String productId, String purchaseData) {
        purchaseDataMap.put(productId, purchaseData);
    }

    /**
     * Marks the store ready and replays queued actions. Each queued ACTION_CHECK_SUPPORT sends a
     * ready notification to all clients, other actions are dropped, and the queue is then emptied.
     */
    public void onLogin() {
        supportStatus = SupportStatus.CHECKED;
        for (String action : pendingActions) {
            switch (action) {
                case ACTION_CHECK_SUPPORT:
                    onBillingSupportChecked();
                    break;
                case ACTION_QUERY_PRODUCTS:
                    break;
                default:
                    break;
            }
        }

        pendingActions.clear();


    }

    public void onBillingSupportChecked() {
        supportStatus = SupportStatus.CHECKED;
        log( "HuaweiStore supported");
        for (IHonorStoreClient cli : clients){
            cli.onStoreReady();
        }
    }

    private void queryPurchaseInternal(int productType, ICallback callback) {
        OwnedPurchasesReq req = new OwnedPurchasesReq();
        log("query purchases "+productType);
        req.setProductType(productType);
        req.setContinuationToken(continueToken);
        mClient.obtainOwnedPurchases(req).addOnSuccessListener(callback::onSuccess).addOnFailureListener(callback::onFailed);
    }

    /**
     * Collects every purchase of the given type whose signature verifies and whose purchase state
     * is 0, across all pages, and reports them to client in one call. For example, if the first
     * page returns token "t1", a second request goes out with the same callback; when that page
     * returns an empty token, the ids and tokens from both pages are reported together.
     */
    public void getPurchases(int type,IHonorStoreClient client) {
        if (supportStatus == SupportStatus.NOT_SUPPORT) {
            return;
        }

        continueToken = "";

        PublicKey publicKey = RSAUtil.getPublicKey(Key.getPublicKey());

        ArrayList<String> ids = new ArrayList<>();
        ArrayList<String> tokens = new ArrayList<>();
        queryPurchaseInternal(type, new ICallback() {
            @Override
            public void onSuccess(OwnedPurchasesResult result) {
                // A missing result or list ends paging and reports whatever earlier pages
                // gathered.
                if (result == null || result.getPurchaseList() == null) {
                    client.onGotPurchaseHistory(type, ids,tokens);
                    return;
                }
                List<String> purchaseList = result.getPurchaseList();
                List<String> signatureList = result.getSigList();
                for (int i = 0; i < purchaseList.size(); i++) {
                    String purchaseDataStr = purchaseList.get(i);
                    // The i-th signature is checked against the i-th purchase string, so both
                    // lists must share length and order. An entry whose signature fails is logged
                    // and skipped.
                    String sig = signatureList.get(i);
                    if (RSAUtil.verify(purchaseDataStr, publicKey, sig)) {
                        PurchaseProductInfo purchaseProductInfo = JsonUtil.parse(purchaseDataStr, PurchaseProductInfo.class);
                        if (purchaseProductInfo != null && purchaseProductInfo.getPurchaseState() == 0) {
                            // Subscriptions also need an active subscription state; other types
                            // need only purchase state 0.
                            if(type == ConstData.PRODUCT_TYPE_RENEWABLE_SUBSCRIPTION){
                                if(purchaseProductInfo.getSubscription().getSubscriptionState() == ConstData.SUBSCRIPTION_ACTIVIE){
                                    ids.add(purchaseProductInfo.getProductId());
                                    tokens.add(purchaseProductInfo.getPurchaseToken());
                                }
                            }else {
                                ids.add(purchaseProductInfo.getProductId());
                                tokens.add(purchaseProductInfo.getPurchaseToken());
                            }
                            // Type 0 purchases are remembered so that consume can later find their
                            // token by product id.
                            if(type == 0)
                                purchaseDataMap.put(purchaseProductInfo.getProductId(), purchaseProductInfo.getPurchaseToken());
                        }
                    } else {
                        log("verified failed ");
                    }
                }

                continueToken = result.getContinueToken();
                // 通过判断continueToken是否为空，判断还有没有更多商品信息标识符，不为空为有更多的商品信息标识符，为空则没有更多的商品信息标识符。
                if (TextUtils.isEmpty(continueToken)) {
                    client.onGotPurchaseHistory(type, ids,tokens);
                } else {
                    // Passing this keeps the same ids and tokens lists, so results from successive
                    // pages accumulate.
                    queryPurchaseInternal(type, this);
                }
            }

            @Override
            public void onFailed(ApiException error) {
                Log.e(TAG, "query purchase failed "+error.errorCode+","+error.getMessage());
                client.onGotPurchaseHistory(type,ids,tokens);
            }
        });

    }

    /**
     * Failures are only logged, so client gets no call in that case, nor when the result is null.
     */
    public void queryProducts(List<String> queryProductIds, int productType,IHonorStoreClient client) {
        log("query products "+productType);
        if (supportStatus == SupportStatus.NOT_SUPPORT) {
            return;
        }

        continueToken = "";
        ProductInfoReq productInfoReq = new ProductInfoReq();
        productInfoReq.setProductType(productType);
        productInfoReq.setProductIds(queryProductIds);

        mClient.getProductInfo(productInfoReq).addOnSuccessListener(productInfoResult -> {
            if(productInfoResult == null)return;
            List<ProductInfo> infos = productInfoResult.getProductInfos();
            ArrayList<ProductDetail> result = new ArrayList<>();
            for(ProductInfo info : infos){
                // Type 1 goes to nonconsumeIds, type 0 to consumeIds, and any other type to
                // neither.
                if(info.getProductType()==1)
                    nonconsumeIds.add(info.getProductId());
                else if(info.getProductType()==0)
                    consumeIds.add(info.getProductId());
                String price = info.getPrice();
                String originalPrice = info.getOriginalLocalPrice();
                if (info.getProductType() == ConstData.PRODUCT_TYPE_RENEWABLE_SUBSCRIPTION) {
                    price = info.getPrice();
                    originalPrice = info.getPrice();
                }

                // Micro-units become a decimal amount; for example, 4990000 / 1000000.0f gives
                // about 4.99, since a float cannot hold some amounts exactly.
                result.add(new ProductDetail(info.getProductType(),info.getProductId(),price,originalPrice,info.getMicrosPrice() / 1000000.0f));
            }
            log("got products info "+result.size());
            client.onProductsListed(result,productType);
        }).addOnFailureListener(e -> {
            Log.e(TAG, "query products failed "+e.errorCode+e.getMessage());
        });


    }

    /**
     * Creates the client that every later request uses. Failure is only logged and leaves the
     * status UNKNOWN.
     */
    private void isBillingSupported(String clientId,String clientSecret) {
        log( "check billing");
        mClient = Iap.getIapClient(activity,clientId,clientSecret);
        mClient.checkEnvReady().addOnSuccessListener(isEnvReadyResult -> {
            onBillingSupportChecked();
        }).addOnFailureListener(e -> {
            log("iap not supported "+e.errorCode+":"+e.getMessage());
        });
    }

    /**
     * Opens the payment page returned by the store and leaves the outcome to handleActivityResult.
     * Errors while creating the order produce no callback.
     */
    public void doPurchase(String productId,String payload,IHonorStoreClient client) {
        if (supportStatus == SupportStatus.NOT_SUPPORT) {
            return;
        }



        ProductOrderIntentReq req = new ProductOrderIntentReq();
        req.setProductId(productId);
        if(debugMode) req.setNeedSandboxTest(1);
        if(!TextUtils.isEmpty(payload))
            req.setDeveloperPayload(payload);

        //设置商品类型
        int productType;
        // The type comes from what queryProducts recorded. An id it never returned as type 0 or 1
        // is ordered as a renewable subscription, so consumables and non-consumables should be
        // queried before purchase.
        if (nonconsumeIds.contains(productId)) {
            productType = 1;
        } else if (consumeIds.contains(productId)) {
            productType = 0;
        } else {
            productType = ConstData.PRODUCT_TYPE_RENEWABLE_SUBSCRIPTION;
        }

        req.setProductType(productType);

        mClient.createProductOrderIntent(req)
                .addOnSuccessListener(productOrderIntentResult -> {
                    //解析返回结果获取支付页
                    if (productOrderIntentResult == null) {
                        return;
                    }
                    Intent intent = productOrderIntentResult.getIntent();
                    if (intent != null) {
                        // Uses the activity given to init, so the result reaches that activity's
                        // onActivityResult with this request code.
                        activity.startActivityForResult(intent, ConstData.PURCHASE_ACTION_CODE);
                    }

                }).addOnFailureListener(e -> {});
    }

    public void doPurchase(String productId,IHonorStoreClient client){
        doPurchase(productId,"",client);
    }


    /**
     * Only the purchase request code with RESULT_OK is handled, and any other result code produces
     * no callback. A verified purchase with state 0 is saved for consume and reported to every
     * client with isNew true. A null result, another purchase state, a failed signature or a parse
     * error instead sends onUserCancel to every client.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == ConstData.PURCHASE_ACTION_CODE && resultCode == Activity.RESULT_OK) {
            // 解析返回数据中的支付结果信息
            PurchaseResultInfo purchaseResultInfo = IapUtil.parsePurchaseResultInfoFromIntent(data);
            if (purchaseResultInfo != null) {
                String purchaseProductInfoStr = purchaseResultInfo.getPurchaseProductInfo();
                Log.d(TAG,"--onActivityResult--purchaseProductInfoStr--" + purchaseProductInfoStr);
                try {
                    PurchaseProductInfo purchaseProductInfo = JsonUtil.parse(purchaseProductInfoStr, PurchaseProductInfo.class);
                    if (purchaseProductInfo != null) {
                        if (purchaseProductInfo.getPurchaseState() == 0) {
                            int productType = purchaseProductInfo.getProductType();
                            boolean verifyResult = RSAUtil.verify(
                                    purchaseProductInfoStr,
                                    RSAUtil.getPublicKey(Key.getPublicKey()),
                                    purchaseResultInfo.getPurchaseProductInfoSig());
                            if (verifyResult) {
                                onBought(purchaseProductInfo.getProductId(), purchaseProductInfo.getPurchaseToken());
                                for (IHonorStoreClient cli : clients){
                                    cli.onPurchaseSuccess(purchaseProductInfo.getProductId(), purchaseProductInfo.getPurchaseToken(),true);
                                }
                                return;
                            } else {
                                Log.d(TAG,"verify failed");
                            }
                        } else {
                            Log.d(TAG, "purchase failed " + purchaseProductInfo.getPurchaseState());
                        }
                    }
                } catch (Throwable e) {
                    Log.e(TAG,"--onActivityResult -- " +"支付失败--" + e.getMessage());
                }
            }
            for (IHonorStoreClient cli : clients){
                cli.onUserCancel();
            }
        }
    }

    /**
     * Consumes using the token saved for sku. An unknown sku or an empty token does nothing, and
     * the outcome only reaches the log.
     */
    public void consume(String sku) {
        if (!purchaseDataMap.containsKey(sku)) {
            return;
        }
        ConsumeReq consumeReq = new ConsumeReq();
        String purchaseData = purchaseDataMap.get(sku);
        if(TextUtils.isEmpty(purchaseData)) return;
        consumeReq.setPurchaseToken(purchaseData);
        mClient.consumeProduct(consumeReq).addOnSuccessListener(consumeResult -> {
            log( "Consume success");
        }).addOnFailureListener(e -> {});

    }
}
