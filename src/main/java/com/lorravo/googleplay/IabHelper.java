/*
 * Wraps the Play Store's in-app billing service, API version 3, for one-time items. startSetup
 * binds the service and reports whether billing is supported, and that connection sets the service
 * field. queryInventoryAsync, launchPurchaseFlow and consumeAsync all use this field. If it is
 * still null, each catches the failure and reports BILLING_RESPONSE_RESULT_ERROR through its
 * listener. Inventory queries and consumes run on a new thread and answer on the UI thread. A
 * purchase launches the store's intent and ends when the host passes its onActivityResult into
 * handleActivityResult, which matches the stored request code and listener. dispose unbinds and
 * clears that state.
 */
package com.lorravo.googleplay;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;

/**
 * Google Play 应用内结算（API 3）：连接结算服务、查询已拥有的购买、购买与消耗。
 * 不校验签名：由后台校验订单。
 */
public class IabHelper {
    /**
     * Response codes compared against the service's answers; 6 is also used locally for any
     * exception.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
    private static final int API_VERSION = 3;
    private static final String ITEM_TYPE_INAPP = "inapp";
    private static final String TAG = "IabHelper";

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    private final Activity activity;
    private boolean debugLog;
    private IInAppBillingService service;
    private ServiceConnection serviceConn;
    /**
     * Request code and listener of the one purchase in flight; a second launch before the first
     * result overwrites both.
     */
    private int requestCode;
    private OnIabPurchaseFinishedListener purchaseListener;

    public IabHelper(Activity activity) {
        this.activity = activity;
    }

    public void enableDebugLogging(boolean enable) {
        debugLog = enable;
    }

    private void logDebug(String msg) {
        if (debugLog) {
            Log.d(TAG, msg);
        }
    }

    /**
     * 绑定结算服务并确认支持应用内结算 API 3。
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        // A fresh connection on each call, kept in serviceConn so dispose can unbind it.
        serviceConn = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                service = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service = IInAppBillingService.Stub.asInterface(binder);
                int response;
                try {
                    // A RemoteException, or any other exception, is reported as code 6 instead of
                    // propagating out of the connection callback.
                    response = service.isBillingSupported(API_VERSION, activity.getPackageName(), ITEM_TYPE_INAPP);
                } catch (Exception e) {
                    response = BILLING_RESPONSE_RESULT_ERROR;
                }
                logDebug("billing supported: " + response);
                // Runs on the main thread inside onServiceConnected. The listener can be called
                // again if the service reconnects after onServiceDisconnected.
                listener.onIabSetupFinished(new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
                        ? "Setup successful." : "In-app billing v3 not supported"));
            }
        };
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        // A false return means nothing was bound. The listener is then told code 3 synchronously,
        // and serviceConn is cleared so dispose will not try to unbind.
        if (!activity.bindService(serviceIntent, serviceConn, Context.BIND_AUTO_CREATE)) {
            serviceConn = null;
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device."));
        }
    }

    /**
     * 在工作线程查询已拥有的购买，结果回到主线程。
     */
    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        new Thread() {
            @Override
            public void run() {
                final Inventory inventory = new Inventory();
                IabResult result;
                try {
                    // A null continuation token asks for the first page; only that page is read.
                    Bundle owned = service.getPurchases(API_VERSION, activity.getPackageName(), ITEM_TYPE_INAPP, null);
                    // A non-zero code leaves the inventory empty but is still passed on in the
                    // result.
                    int response = owned.getInt("RESPONSE_CODE");
                    if (response == BILLING_RESPONSE_RESULT_OK) {
                        ArrayList<String> dataList = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                        // A missing list or an unparsable item throws. The answer becomes code 6,
                        // and the inventory handed over keeps any purchases added before the
                        // failure.
                        for (String data : dataList) {
                            inventory.addPurchase(new Purchase(data));
                        }
                    }
                    result = new IabResult(response, "Inventory refresh: " + response);
                } catch (Exception e) {
                    result = new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Inventory refresh failed: " + e);
                }
                // Final copy so the UI-thread Runnable can capture the result.
                final IabResult answer = result;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onQueryInventoryFinished(answer, inventory);
                    }
                });
            }
        }.start();
    }

    /**
     * 取得购买意图并启动它，结果经 handleActivityResult 交回；购买意图被拒时立即以失败回复。
     */
    public void launchPurchaseFlow(final Activity act, final String sku, final int requestCode,
                                   final OnIabPurchaseFinishedListener listener, final String payload) {
        // Executes at once if already on act's UI thread; otherwise it is posted there.
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IabResult failure;
                try {
                    Bundle buyIntentBundle = service.getBuyIntent(API_VERSION, act.getPackageName(), sku, ITEM_TYPE_INAPP, payload);
                    int response = buyIntentBundle.getInt("RESPONSE_CODE");
                    if (response == BILLING_RESPONSE_RESULT_OK) {
                        // A missing BUY_INTENT makes the next lines throw, which ends in the
                        // code-6 failure below.
                        PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                        // Stored only once the intent is actually launched, so a refused buy
                        // leaves handleActivityResult ignoring later results.
                        IabHelper.this.requestCode = requestCode;
                        purchaseListener = listener;
                        // The outcome arrives in act's onActivityResult under requestCode, and
                        // must be forwarded to handleActivityResult.
                        act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
                        return;
                    }
                    failure = new IabResult(response, "Unable to buy item");
                } catch (Exception e) {
                    failure = new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Failed to launch purchase flow: " + e);
                }
                logDebug(failure.toString());
                // Both a refused buy intent and an exception reach the listener here, with a null
                // purchase.
                listener.onIabPurchaseFinished(failure, null);
            }
        });
    }

    /**
     * 处理购买流程返回的结果。
     *
     * @return 不是购买流程的请求码时为 false
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with another request code, or with no purchase in flight, are left for the
        // caller to handle.
        if (requestCode != this.requestCode || purchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = purchaseListener;
        // Cleared before any delivery, so a second result with the same code returns false.
        purchaseListener = null;
        if (data == null) {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Null data in IAB result"), null);
            return true;
        }
        // A missing RESPONSE_CODE counts as OK (0).
        int response = data.getIntExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        logDebug("purchase result " + resultCode + " response " + response);
        // Any activity result other than RESULT_OK is reported as user cancelled (1), whatever
        // RESPONSE_CODE says. For example, RESULT_CANCELED with RESPONSE_CODE 0 gives code 1.
        if (resultCode != Activity.RESULT_OK) {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled."), null);
        } else if (response != BILLING_RESPONSE_RESULT_OK || purchaseData == null) {
            listener.onIabPurchaseFinished(new IabResult(response, "Problem purchasing item."), null);
        } else {
            try {
                listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), new Purchase(purchaseData));
            } catch (Exception e) {
                listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Failed to parse purchase data."), null);
            }
        }
        return true;
    }

    /**
     * 在工作线程消耗一笔购买，结果回到主线程。
     */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        new Thread() {
            @Override
            public void run() {
                int response;
                try {
                    // Sends the purchaseToken parsed from the purchase JSON; any exception counts
                    // as code 6.
                    response = service.consumePurchase(API_VERSION, activity.getPackageName(), purchase.getToken());
                } catch (Exception e) {
                    response = BILLING_RESPONSE_RESULT_ERROR;
                }
                final IabResult result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
                        ? "Successful consume of sku " + purchase.getSku() : "Error consuming sku " + purchase.getSku());
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onConsumeFinished(purchase, result);
                    }
                });
            }
        }.start();
    }

    /**
     * 解除与结算服务的绑定。
     */
    public void dispose() {
        // Unbinds only when startSetup's bind succeeded.
        if (serviceConn != null) {
            activity.unbindService(serviceConn);
            serviceConn = null;
        }
        // After this, further calls find service null and report code 6 through their listeners.
        service = null;
        purchaseListener = null;
    }
}
