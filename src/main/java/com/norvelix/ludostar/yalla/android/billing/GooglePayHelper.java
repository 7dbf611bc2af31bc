/*
 * Runs one in-app purchase through the Play Store billing service, from one process-wide instance.
 * purchase stores the activity, product, order number and callback in fields, binds the service if
 * needed, and then handleResult picks each next step from the last PurchaseTask result: list owned
 * purchases, consume any found, or fetch a buy intent and launch it with request code 1001. The
 * host activity must pass its onActivityResult here so the outcome reaches the callback, and
 * should call disconnect when done. A new purchase overwrites the stored fields, so only one
 * purchase is tracked at a time.
 */
package com.norvelix.ludostar.yalla.android.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;
import com.norvelix.ludostar.yalla.android.R;
import com.norvelix.ludostar.yalla.android.ResultCallback;
import com.norvelix.ludostar.yalla.android.encoding.Base64Util;
import com.norvelix.ludostar.yalla.android.device.Logger;
import com.norvelix.ludostar.yalla.android.device.ToastUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GooglePayHelper {

    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile GooglePayHelper instance;

    private Activity activity;
    private Context context;

    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Null until onServiceConnected, and null again after disconnect or onServiceDisconnected;
     * purchase checks it to decide whether to bind first.
     */
    private IInAppBillingService billingService;
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            billingService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LudoPayLog.debug("GooglePayUtils", "onServiceConnected","");
            // Posted runnables carry message code 0, so this removes the three-second timeout
            // queued in purchase before it can report an error.
            mainHandler.removeMessages(0);
            billingService =  IInAppBillingService.Stub.asInterface(service);
            // Binding starts only from purchase, so the product, order and callback fields are
            // already set when this query starts.
            queryPurchases();
            try {
                billingService.a(3, context.getPackageName(), "inapp");
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Holds only the current product; the price request reads it.
     */
    private ArrayList<String> productIds;
    /**
     * Null after disconnect, which makes every callback helper skip reporting.
     */
    private ResultCallback<JSONObject> callback;

    // cache current pay data
    private String orderNo;
    private String productId;
    /**
     * Only the latest task is kept here, so disconnect cancels that one alone.
     */
    private PurchaseTask currentTask;

    private GooglePayHelper(){
        // prevent instantiate
    }

    public static GooglePayHelper getInstance() {
        if (instance == null) {
            synchronized (GooglePayHelper.class) {
                if (instance == null) {
                    instance = new GooglePayHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Must be called on the main thread, because queryPurchases starts an AsyncTask.
     */
    public void purchase(Activity activity, final String productId, final String orderNo, final ResultCallback<JSONObject> callback){
        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.productId = productId;
        this.orderNo = orderNo;
        this.callback = callback;

        // When not yet bound, binds with flag 1 (BIND_AUTO_CREATE) and lets onServiceConnected
        // continue the flow; when bound, the query starts at once.
        if(billingService == null){
            Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
            serviceIntent.setPackage("com.android.vending");
            activity.bindService(serviceIntent, serviceConnection, 1);
            // Fires after 3000 ms unless onServiceConnected removes it first, showing a toast and
            // reporting error code -2.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToast(context, R.string.google_init_wrong_str);
                    callbackError(-2);
                }
            }, 3000);
        } else {
            queryPurchases();
        }
    }

    /**
     * Starts the flow by listing owned purchases in the background; handleResult chooses the next
     * step from that answer.
     */
    private void queryPurchases(){
        productIds = new ArrayList<>();
        productIds.add(productId);
        currentTask = new PurchaseTask();
        currentTask.execute("TYPE_GET_PURCHASES");
    }

    /**
     * Handles only request code 1001, the code used to launch the buy intent. Result -1
     * (RESULT_OK) with data starts a consume and reports success; 0 (RESULT_CANCELED) reports
     * cancel; any other result reports the intent's RESPONSE_CODE as an error, or -2 when data is
     * null.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1001 && resultCode == -1 && data != null) {
            int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
            String inAppPurchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            String inAppDataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
            LudoPayLog.debug("GooglePayUtils", "buy over", responseCode);
            try {
                JSONObject jo = new JSONObject(inAppPurchaseData);
                currentTask = new PurchaseTask();
                String purchaseToken = jo.getString("purchaseToken");
                // The consume runs in the background while success is reported at once; when it
                // finishes, the consume branch of handleResult also reports to the callback, with
                // status 3.
                currentTask.execute("TYPE_USE_PRODUCTT", purchaseToken);

                callbackSuccess(inAppPurchaseData, inAppDataSignature);
            } catch (JSONException ex) {
                // A parse failure ends here, with nothing sent to the callback.
                ex.printStackTrace();
            }
        } else if (requestCode == 1001 && resultCode == 0) {
            callbackCancel();
        } else if (requestCode == 1001) {
            int responseCode = data != null?data.getIntExtra("RESPONSE_CODE", 0):-2;
            callbackError(responseCode);
        }
    }

    /**
     * Unbinds only when a connection and an activity exist, then clears state so later results are
     * not reported. cancel(true) also interrupts a running request, and a cancelled AsyncTask
     * skips onPostExecute.
     */
    public void disconnect(){
        if (billingService != null && activity != null) {
            activity.unbindService(serviceConnection);
        }
        billingService = null;
        callback = null;
        activity = null;
        if(currentTask != null){
            currentTask.cancel(true);
            currentTask = null;
        }

    }

    /**
     * Each callback helper passes a status to onResult (0 success, 1 error, 2 cancel, 3 unknown)
     * and JSON with a code and the order number; cancel uses code -3.
     */
    private void callbackCancel(){
        if(callback!=null){
            JSONObject jo = null;
            try {
                // JSONObject.quote escapes the order number so the text parses: orderNo "A1" gives
                // {"code":-3,"order_no":"A1"}, and a null order becomes the string "null".
                jo = new JSONObject("{\"code\":-3,\"order_no\":" + JSONObject.quote(String.valueOf(orderNo)) + "}");
            } catch (JSONException e) {
                // jo stays null
            }
            callback.onResult(2, "", jo);
        }
    }

    /**
     * The code is the billing response code, or -2 for a bind timeout, a failed launch, a missing
     * result intent or a failed request.
     */
    private void callbackError(int responseCode){
        if(callback != null){
            JSONObject jo = null;
            try {
                jo = new JSONObject("{\"code\":" + responseCode + ",\"order_no\":" + JSONObject.quote(String.valueOf(orderNo)) + "}");
            } catch (JSONException e) {
                // jo stays null
            }
            callback.onResult(1, "", jo);
        }
    }

    /**
     * Sent with status 3 and code -1 each time a consume finishes.
     */
    private void callbackUnknownError(){
        if(callback != null){
            JSONObject jo = null;
            try {
                jo = new JSONObject("{\"code\":-1,\"order_no\":" + JSONObject.quote(String.valueOf(orderNo)) + "}");
            } catch (JSONException e) {
                // jo stays null
            }
            callback.onResult(3, "", jo);
        }
    }

    /**
     * Builds the object with put, so a failure is logged and the partly filled object is still
     * sent. Purchase data goes through Base64Util.encode; the signature is sent unchanged.
     */
    private void callbackSuccess(String inAppPurchaseData, String inAppDataSignature){
        if(callback != null){
            JSONObject jo = new JSONObject();
            try {
                jo.put("code", 0);
                jo.put("order_no", orderNo);
                jo.put("inapp_purchase_data",  Base64Util.encode(inAppPurchaseData));
                jo.put("inapp_data_signature", inAppDataSignature);
            } catch (JSONException e) {
                Logger.logError(e, "Google pay callbackSuccess");
            }
            callback.onResult(0, "", jo);
        }
    }

    /**
     * Each instance runs one request. doInBackground calls the billing service off the main
     * thread, and onPostExecute returns the bundle to the main thread, where handleResult may
     * start the next task. params[0] names the request, and each returned bundle carries that name
     * back as TYPE_STRING.
     */
    class PurchaseTask extends AsyncTask<String, String, Bundle> {

        @Override
        protected Bundle doInBackground(String... params) {
            return request(params);
        }

        @Override
        protected void onPostExecute(Bundle bundle) {
            handleResult(bundle);
        }

        /**
         * Returns null when a remote call fails or the name is unknown; handleResult turns null
         * into error -2.
         */
        protected Bundle request(String... params){
            String method = params[0];
            if (method.equals("TYPE_GET_PURCHASES")) { // step 1 : query purchase state
                //查询所有购买的产品
                Bundle querySkus = new Bundle();
                querySkus.putStringArrayList("ITEM_ID_LIST", productIds);
                Bundle skuDetails;
                try {
                    // API version 3 with a null continuation token, so only the first page of
                    // owned purchases comes back.
                    skuDetails = billingService.getPurchases(3, context.getPackageName(), "inapp", null);
                    skuDetails.putString("TYPE_STRING", "TYPE_GET_PURCHASES");
                    skuDetails.putString("PRODUCT_CODE", productId);
                    return skuDetails;
                } catch (RemoteException e) {
                    Logger.logError(e, "mService.getPurchases");
                    return null;
                }
            } else if (method.equals("TYPE_BUY_PRODUCT")) { // step 2 : submit purchase request to google
                String productID = params[1];
                String orderRef = params[2];
                try {
                    // 调用支付接口
                    Bundle buyIntentBundle = billingService.getBuyIntent(3, context.getPackageName(), productID, "inapp", orderRef);
                    buyIntentBundle.putString("TYPE_STRING", "TYPE_BUY_PRODUCT");
                    return buyIntentBundle;
                } catch (RemoteException e) {
                    Logger.logError(e, "mService.getBuyIntent");
                    return null;
                }
            } else if (method.equals("TYPE_USE_PRODUCTT")) { // step 3 : consume the purchase
                String purchaseToken = params[1];
                try {
                    Bundle consumePurchase = new Bundle();
                    // The int result is stored under RESPONSE_CODE in the returned bundle.
                    int reponseCode = billingService.b(3, context.getPackageName(), purchaseToken);
                    consumePurchase.putString("TYPE_STRING", "TYPE_USE_PRODUCTT");
                    consumePurchase.putInt("RESPONSE_CODE", reponseCode);
                    return consumePurchase;
                } catch (RemoteException e) {
                    Logger.logError(e, "mService.consumePurchase");
                    return null;
                }
            } else if (method.equals("TYPE_GET_PRODUCT_PRICE")) { // step 4 : get all product price
                Bundle skuDetailRequest = new Bundle();
                skuDetailRequest.putStringArrayList("ITEM_ID_LIST", productIds);
                try {
                    Bundle skuDetails = billingService.getSkuDetails(3, context.getPackageName(), "inapp", skuDetailRequest);
                    skuDetails.putString("TYPE_STRING", "TYPE_GET_PRODUCT_PRICE");
                    return skuDetails;
                } catch (RemoteException e) {
                    Logger.logError(e, "mService.getSkuDetails");
                    return null;
                }
            }
            return null;
        }

        /**
         * Runs on the main thread and branches on the TYPE_STRING that request put in the bundle.
         */
        protected void handleResult(Bundle bundle) {

            if(bundle != null){
                String typeStr = bundle.getString("TYPE_STRING");
                if ("TYPE_GET_PURCHASES".equals(typeStr)) {

                    // A non-zero response code is passed on as the error code.
                    int response = bundle.getInt("RESPONSE_CODE");
                    if (response == 0) {
                        ArrayList<String> items = bundle.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                        // When nothing is owned, the buy step starts at once. Otherwise each owned
                        // purchase is consumed instead, and this path starts no buy.
                        if(items == null || items.size() == 0){
                            // 未购买任何产品，正常支付流程
                            currentTask = new PurchaseTask();
                            currentTask.execute("TYPE_BUY_PRODUCT", productId, orderNo);
                        } else {
                            // 有未完成订单，先消耗掉上次订单
                            for (String item : items) {
                                String purchaseToken = "";
                                try {
                                    JSONObject jo = new JSONObject(item);
                                    purchaseToken = jo.getString("purchaseToken");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Each owned item gets its own task. An entry that fails to parse
                                // still starts a consume, with the empty token.
                                currentTask = new PurchaseTask();
                                currentTask.execute("TYPE_USE_PRODUCTT", purchaseToken, "");
                            }
                        }
                    } else {
                        // 异常
                        callbackError(response);
                    }

                } else if ("TYPE_BUY_PRODUCT".equals(typeStr)) {

                    int response = bundle.getInt("RESPONSE_CODE");
                    if (response == 0) {
                        PendingIntent pendingIntent = bundle.getParcelable("BUY_INTENT");
                        if(pendingIntent != null){
                            try {
                                // Request code 1001 sends the result to onActivityResult; the
                                // fill-in intent is empty and the flag arguments are zero.
                                activity.startIntentSenderForResult(pendingIntent.getIntentSender(), 1001, new Intent(), 0, 0, 0);
                            } catch (IntentSender.SendIntentException e) {
                                Logger.logError(e, "startIntentSenderForResult");
                                callbackError(-2);
                            }
                        }
                    } else {
                        // 异常
                        callbackError(response);
                    }

                }  else if ("TYPE_USE_PRODUCTT".equals(typeStr)) {

                    Logger.logObject("TYPE_USE_PRODUCTT");
                    callbackUnknownError();

                } else if ("TYPE_GET_PRODUCT_PRICE".equals(typeStr)) {

                    bundle.getInt("RESPONSE_CODE");
                    bundle.getStringArrayList("DETAILS_LIST");
                }
            } else {
                callbackError(-2);
            }
        }
    }
}
