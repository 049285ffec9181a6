/*
 * Unity activity that connects the game to the Honor in-app purchase layer. The game calls initIAP
 * first, which builds the message handler on the calling thread's Looper, stores the public key
 * and starts IapHelper. After that, buy, query and consume calls go straight to the IapHelper
 * singleton. Results come back through the IHonorStoreClient methods, which pack their data into
 * Messages; HonorIAPHandler then unpacks them on that Looper's thread and calls the game's
 * IHonorClient.
 */
package com.galdemex.hornoriap;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.unity3d.player.UnityPlayerActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HonorActivity extends UnityPlayerActivity implements IHonorStoreClient  {
    public static final String TAG = "HonorActivity";

    /**
     * Posts each store event as a Message and delivers it later on the looper given at
     * construction, so IHonorClient callbacks run on that thread rather than on the thread that
     * raised the event.
     */
    static class HonorIAPHandler extends Handler {
        private final IHonorClient client;
        public HonorIAPHandler(IHonorClient client,Looper looper){
            super(looper);
            this.client = client;
        }


        /**
         * Dispatches on the "action" string in the message data. Simple events carry nothing else,
         * "Error" carries its text in the same Bundle, and the list events carry their payload in
         * msg.obj. An unrecognised action is ignored.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            String action = data.getString("action");
            switch (action)
            {
                case "IAPReady":{
                    client.OnIAPReady();
                    break;
                }
                case "InBackground":{
                    client.OnInBackground();
                    break;
                }
                case "PurchaseListed":{
                    // This is the Bundle built by onGotPurchaseHistory. Its two arrays are
                    // index-aligned, so ids[i] and tokens[i] describe the same purchase.
                    Bundle b = (Bundle)msg.obj;
                    ArrayList<String> ids = new ArrayList<>();
                    Collections.addAll(ids,b.getStringArray("ids"));
                    ArrayList<String> tokens = new ArrayList<>();
                    Collections.addAll(tokens,b.getStringArray("tokens"));
                    client.OnIAPPurchasesListed(b.getInt("type"),ids,tokens);
                    break;
                }
                case "Bought":{
                    Bundle b = (Bundle)msg.obj;
                    client.OnIAPBought(b.getString("productId"),b.getString("token"),b.getBoolean("new"));
                    break;
                }
                case "IAPCancel":{
                    client.OnIAPCancel();
                    break;
                }
                case "Error":{
                    client.OnIAPFailed(data.getString("error"));
                    break;
                }
                case "ProductsListed":{
                    // msg.obj is the list that onProductsListed passed, uncopied; only that method
                    // sends this action.
                    client.OnIAPDetailListed(((ArrayList<IapHelper.ProductDetail>)msg.obj));
                    break;
                }
            }
        }

        public void handleAction(String action){
            Message msg = Message.obtain();
            Bundle b = new Bundle();
            b.putString("action",action);
            msg.setData(b);
            sendMessage(msg);
        }

        public void handleError(String error){
            Message msg = Message.obtain();
            Bundle b = new Bundle();
            b.putString("action","Error");
            b.putString("error",error);
            msg.setData(b);
            sendMessage(msg);

        }

        /**
         * The payload rides in msg.obj instead of the Bundle, so objects that a Bundle cannot
         * hold, such as the ProductDetail list, can be passed within the process.
         */
        public void handleActionWithData(String action,Object data){
            Message msg = Message.obtain();
            msg.obj = data;
            Bundle b = new Bundle();
            b.putString("action",action);
            msg.setData(b);
            sendMessage(msg);
        }
    }

    public interface IHonorClient {

        void OnIAPReady();

        void OnIAPCancel();
        /**
         * transactionId receives the purchase token from IapHelper, and isNew is true for
         * purchases completed through the payment page.
         */
        void OnIAPBought(String productId,String transactionId,boolean isNew);
        void OnIAPDetailListed(ArrayList<IapHelper.ProductDetail> data);
        void OnIAPPurchasesListed(int type, ArrayList<String> ids, ArrayList<String> tokens);
        void OnIAPFailed(String code);

        void OnInBackground();
    }

    private IHonorClient client;
    private HonorIAPHandler iapHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getBuyCode() {
        return ConstData.PURCHASE_ACTION_CODE;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded; IapHelper ignores all but the purchase request code with
        // RESULT_OK.
        IapHelper.getInstance().handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStoreReady() {
        iapHandler.handleAction("IAPReady");
    }

    @Override
    public void onUserCancel() {
        iapHandler.handleAction("IAPCancel");
    }

    @Override
    public void onGotPurchaseHistory(int type, List<String> ids, List<String> tokens) {
        Bundle b = new Bundle();
        b.putInt("type",type);
        b.putStringArray("ids",ids.toArray(new String[ids.size()]));
        b.putStringArray("tokens",tokens.toArray(new String[0]));
        iapHandler.handleActionWithData("PurchaseListed",b);
    }

    @Override
    public void onProductsListed(List<IapHelper.ProductDetail> data,int productType) {
        iapHandler.handleActionWithData("ProductsListed",data);
    }


    @Override
    public void onPurchaseSuccess(String productId, String token,boolean isNew) {
        Bundle b = new Bundle();
        b.putString("productId",productId);
        b.putString("token",token);
        b.putBoolean("new",isNew);
        iapHandler.handleActionWithData("Bought",b);
    }

    /**
     * Must run before any other IAP call, because it creates iapHandler and, through
     * IapHelper.init, the helper's lists and store client. The handler uses Looper.myLooper(), so
     * the calling thread needs a Looper, and that thread receives all later callbacks.
     */
    public void initIAP(String publicKey, IHonorClient client, String clientId, String clientSecret,boolean debug) {
        enableDebug(debug);
        iapHandler = new HonorIAPHandler(client,Looper.myLooper());
        // IapHelper reads this through Key.getPublicKey() to verify purchase and history
        // signatures.
        Key.publicKey = publicKey;
        this.client = client;
        showLog("initIAP " + client);
        IapHelper.getInstance().init(this,clientId,clientSecret);
        // Registered after init, because init replaces the helper's client list. If the store
        // check has already passed, this call raises IAPReady at once.
        IapHelper.getInstance().addClient(this);
    }

    private boolean debugEnabled = false;
    /**
     * Sets both this activity's log switch and IapHelper's, which also requests sandbox orders in
     * doPurchase.
     */
    public void enableDebug(boolean enabled){
        debugEnabled = enabled;
        IapHelper.getInstance().enableDebug(enabled);
    }

    public void consume(String productId){
        IapHelper.getInstance().consume(productId);
    }

    public void getPurchases(int type){
        IapHelper.getInstance().getPurchases(type,this);
    }
    public void queryProducts(ArrayList<String> data,int type) {
        IapHelper.getInstance().queryProducts(data,type,this);
    }

    public void buy(String productId){
        // An empty payload makes IapHelper leave the developer payload unset.
        buyWithPayload(productId,"");
    }

    public void buyWithPayload(String productId,String payload){
        IapHelper.getInstance().doPurchase(productId,payload,this);
    }

    /**
     * Opens the URL in the store app on the UI thread. Any failure, such as no activity handling
     * the intent, is swallowed and produces no callback.
     */
    public void gotoMarket(String url){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    intent.setPackage("com.hihonor.appmarket");
                    startActivity(intent);
                }catch(Exception e){

                }
            }
        });
    }

    public void showLog(String msg)
    {
        if(debugEnabled)
            Log.d(TAG,msg);
    }
}
