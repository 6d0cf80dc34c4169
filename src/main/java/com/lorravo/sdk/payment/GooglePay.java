/*
 * Runs one Google Play in-app purchase for a single product and reports the outcome through a
 * shared PayResult. googlePlayInit stores the order details from a Bundle, builds an IabHelper
 * and, through a background thread and the handler, starts billing setup; the inventory query that
 * follows consumes any owned copy of the same SKU. googlePay then launches the purchase flow, and
 * a matching purchase is sent to GBSdkAPI.verifyOrder and, once verified, consumed. Each final
 * outcome is written into payResult, passed to GBSdkAPI.notifyChanged and followed by finishing
 * the activity. googlePlayInit must run before googlePay, and onDestroy disposes the helper so
 * later callbacks quit.
 */
package com.lorravo.sdk.payment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lorravo.googleplay.IabHelper;
import com.lorravo.googleplay.IabResult;
import com.lorravo.googleplay.Inventory;
import com.lorravo.googleplay.Purchase;
import com.lorravo.http.engine.GBHttpHelper;
import com.lorravo.sdk.callback.GBConstants;
import com.lorravo.sdk.callback.IGBCallback;
import com.lorravo.sdk.callback.PayResult;
import com.lorravo.sdk.callback.Result;
import com.lorravo.sdk.core.GBSdkAPI;
import com.lorravo.sdk.log.GBLog;
import com.lorravo.sdk.util.CustomerToast;
import com.lorravo.sdk.util.ResourceUtil;

import org.json.JSONObject;

public class GooglePay {

    private ProgressDialog progressDialog;
    private Activity mActivity;
    static final int RC_REQUEST = 10001; // arbitrary request code for the purchase flow
    /**
     * Public, and set to null by onDestroy; the inventory, purchase and consume listeners check it
     * for null so callbacks that arrive after disposal do nothing.
     */
    public  IabHelper mHelper;
    /**
     * Shared object from PayResult.getInStance; each outcome sets its fields and then hands it to
     * notifyChanged, and fields an outcome does not set keep the values left by an earlier one.
     */
    private PayResult payResult;
    /**
     * Copied from the Bundle in googlePlayInit; SKU_PROId also selects which owned purchase is
     * consumed and which purchase results are accepted.
     */
    private String SKU_PROId, amount, heima_orderId,extInfo = "",cp_orderId = "";
    public String serverId = "";
    public static GooglePay googlePay;
    /**
     * Filled from the purchase in verifyDeveloperPayload just before verifyOrder is called, and
     * public so code outside this class can read them.
     */
    public String google_orderId = "";
    public String purchaseTime = "";
    public String purchaseState = "";
    public String purchaseToken = "";
    /**
     * Built without an explicit Looper, so it is bound to the thread that creates the instance;
     * its only job is to start checkPurchase, which runOnUiThread moves onto the UI thread.
     */
    private  Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    Log.d("CH_log", "4.6_start checkPurchase");
                    checkPurchase();
                }
            });
        };
    };

    /**
     * Lazily creates the single shared instance on the first call; later calls return the same
     * object, whose fields each googlePlayInit overwrites.
     */
    public static GooglePay getInStance() {
        if (googlePay == null) {
            googlePay = new GooglePay();
        }
        return googlePay;
    }

    /**
     * All six keys must be present in the bundle, because toString is called on each value
     * directly; a missing key makes this method throw before any billing work starts.
     */
    public void googlePlayInit(Activity activity, Bundle bundle) {
        mActivity = activity;
        payResult = PayResult.getInStance();
        SKU_PROId = bundle.get("sku").toString();
        amount = bundle.get("amount").toString();
        heima_orderId = bundle.get("gameboss_orderId").toString();
        extInfo = bundle.get("payextinfo").toString();
        cp_orderId = bundle.get("orderNumber").toString();
        serverId = bundle.get("serverId").toString();
        if (mActivity.getPackageName().startsWith("com.example")) {
            throw new RuntimeException("Please change the sample's package name! See README.");
        }
        mHelper = new IabHelper(mActivity);
        mHelper.enableDebugLogging(true);
        // The dialog cannot be cancelled and stays up until setup fails, the inventory query
        // fails, or the inventory step finishes; each of those paths dismisses it.
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        Log.d("CH_log", "4.6_finish googlePlayInit");
        // Setup is not started directly; a thread posts an empty message, so checkPurchase runs
        // later through the handler, after this method has returned.
        new Thread() {
            public void run() {
                Log.d("CH_log", "4.6_start handler.sendEmptyMessage");
                handler.sendEmptyMessage(0);
            };
        }.start();
    }

    /**
     * Successful setup leads to the inventory query; a failed setup dismisses the dialog and shows
     * an alert, and the null branch only closes the dialog when the helper was disposed during
     * setup.
     */
    private void checkPurchase() {
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // Oh noes, there was a problem.
                    alert("Problem setting up in-app billing: " + result);
                }else if (mHelper == null){
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                } else {
                    // IAB is fully set up. Now, let's get an inventory of stuff we own.
                    mHelper.queryInventoryAsync(mGotInventoryListener);
                }
            }
        });
    }

    /**
     * Needs googlePlayInit first for mHelper and SKU_PROId; the outcome arrives at
     * mPurchaseFinishedListener, and the payload built by getDeveloperPayload travels with the
     * purchase.
     */
    public void googlePay(){
        // recharge the Logic control
        mHelper.launchPurchaseFlow(mActivity, SKU_PROId,
                RC_REQUEST, mPurchaseFinishedListener, getDeveloperPayload());
    }

    // Listener that's called when we finish querying the items and subscriptions we own
    private IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        // Only the purchase for SKU_PROId is looked at, and other owned items are left alone; the
        // dialog closes once consumption reports, whatever its result, or at once when nothing is
        // owned.
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            // Have we been disposed of in the meantime? If so, quit.
            if (mHelper == null){
                return;
            }
            if (result.isFailure()) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                alert("Failed to query inventory: " + result);
                return;
            } else {
                // consume a leftover purchase of this SKU so it can be bought again
                Purchase purchase = inventory.getPurchase(SKU_PROId);
                System.out.println("purchase----->"+purchase);
                if(purchase != null){
                    mHelper.consumeAsync(purchase, new IabHelper.OnConsumeFinishedListener() {
                        @Override
                        public void onConsumeFinished(Purchase purchase,
                                                      IabResult result) {
                            GBLog.i("callback---"+purchase+",result"+result);
                            if(progressDialog != null && progressDialog.isShowing()){
                                progressDialog.dismiss();
                            }
                        }
                    });
                }else{
                    if(progressDialog != null && progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }
                }
            }
        }
    };

    /**
     * Plain dialog whose single OK button just closes it; it is used for setup and inventory
     * failures.
     */
    private void alert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(mActivity);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        bld.create().show();
    }

    /**
     * Builds the JSON string sent with the purchase: server, game and user identifiers, the order
     * id from the Bundle, a fixed currency TWD, source gameboss and an empty orderSign. Returns
     * null if any put throws, and the purchase is then launched with a null payload.
     */
    private String getDeveloperPayload() {
        JSONObject developerPayload = new JSONObject();
        try {
            developerPayload.put("serverCode", serverId);
            developerPayload.put("gameCode", GBHttpHelper.getInstance().gameCode);
            developerPayload.put("moneyType", "TWD");
            developerPayload.put("orderId", heima_orderId);
            developerPayload.put("payFrom", "gameboss");
            developerPayload.put("userId", GBHttpHelper.getInstance().userId);
            developerPayload.put("orderSign", "");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return developerPayload.toString();
    }

    // Callback for when a purchase is finished
    private IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        // A failure reports fail and finishes the activity, a result for another SKU is ignored,
        // and a matching purchase goes on to server verification.
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            System.out.println("result-->"+result+",purchase-->"+purchase);
            // if we were disposed of in the meantime, quit.
            if (mHelper == null) {
                return;
            }
            if (result.isFailure()) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                payResult.setCode(GBConstants.RESPONSE_FAIL);
                payResult.setMessage("recharge fail");
                payResult.setStatus("fail");
                payResult.setType(GBConstants.GBCallbackType.PAY);
                payResult.setExtInfo(extInfo);
                payResult.setCpOrderId(cp_orderId);
                GBSdkAPI.notifyChanged(payResult);
                mActivity.finish();
                return;
            }
            if (!purchase.getSku().equals(SKU_PROId)) {
                return;
            }

            // The dialog was dismissed after the inventory step, so it is shown again while
            // verification and consumption run.
            progressDialog.show();
            verifyDeveloperPayload(purchase);
        }
    };

    /**
     * Consumption happens only after the server accepts the order, so a rejected purchase stays
     * owned; the reject path reports the Google order id, payload and token along with the
     * failure.
     */
    private void verifyDeveloperPayload(final Purchase p) {
        google_orderId = p.getOrderId();
        purchaseTime = p.getPurchaseTime()+"";
        purchaseState = p.getPurchaseState()+"";
        purchaseToken = p.getToken();
        GBSdkAPI.getInstance().verifyOrder(new IGBCallback() {
            @Override
            public void onResponse(Result result) {
                if(result.getCode() == GBConstants.RESPONSE_SUCCESS){//verify success
                    mHelper.consumeAsync(p, mConsumeFinishedListener);
                }else{//verify fail
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    CustomerToast.showToast(mActivity, ResourceUtil.getStringId(mActivity, "gameboss_google_xiaohao_fail"));
                    payResult.setCode(GBConstants.RESPONSE_FAIL);
                    payResult.setMessage("recharge verify fail");
                    payResult.setType(GBConstants.GBCallbackType.PAY);
                    payResult.setStatus("fail");
                    payResult.setExtInfo(extInfo);
                    payResult.setCpOrderId(cp_orderId);
                    payResult.setGoogleOrderId(p.getOrderId());
                    payResult.setDeveloperPayload(p.getDeveloperPayload());
                    payResult.setPurchaseToken(p.getToken());
                    GBSdkAPI.notifyChanged(payResult);
                    mActivity.finish();
                }
            }
            @Override
            public void onError(Exception error) {
                //verify error
                CustomerToast.showToast(mActivity, ResourceUtil.getStringId(mActivity, "gameboss_google_verify_error"));
            }
        });

    }


    /**
     * Last step of a purchase. It reports success with the full order details, or failure when
     * consumption failed although payment and verification succeeded; either way the activity is
     * finished.
     */
    private IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener(){
        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            System.out.print("Consume  purchase-->"+purchase+",result"+result);
            // if we were disposed of in the meantime, quit.
            if (mHelper == null) {
                return;
            }
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (result.isSuccess() ) {
                payResult.setCode(GBConstants.RESPONSE_SUCCESS);
                payResult.setMessage("recharge and consume success");
                payResult.setType(GBConstants.GBCallbackType.PAY);
                payResult.setStatus("success");
                payResult.setGoogleOrderId(purchase.getOrderId());
                payResult.setGamebossOrderId(heima_orderId);
                payResult.setCpOrderId(cp_orderId);
                payResult.setExtInfo(extInfo);
                try {
                    // amount arrives from the Bundle as text: "100" gives 100, while "99.5" or ""
                    // throw NumberFormatException and the reported amount falls back to 0.
                    int amountI = Integer.parseInt(amount);
                    payResult.setAmount(amountI);
                } catch (Exception e) {
                    e.printStackTrace();
                    payResult.setAmount(0);
                }
                payResult.setDeveloperPayload(purchase.getDeveloperPayload());
                payResult.setPurchaseToken(purchase.getToken());
                GBSdkAPI.notifyChanged(payResult);
                mActivity.finish();
            }else{
                payResult.setCode(GBConstants.RESPONSE_FAIL);
                payResult.setMessage("recharge success,but consume fail");
                payResult.setStatus("fail");
                payResult.setCpOrderId(cp_orderId);
                payResult.setType(GBConstants.GBCallbackType.PAY);
                payResult.setExtInfo(extInfo);
                GBSdkAPI.notifyChanged(payResult);
                mActivity.finish();
            }
        }
    };


    /**
     * Call this when the host activity is destroyed; afterwards the inventory, purchase and
     * consume listeners return early on their null checks.
     */
    public void onDestroy() {
        if (mHelper != null){
            mHelper.dispose();
            mHelper = null;
        }
    }
}
