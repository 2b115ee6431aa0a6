// Stand-in for the Play billing library's client. It connects to the Play Store's billing service
// as the library does; the store itself is the stand-in PlayStore.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class BillingClientImpl extends BillingClient {
    /** The state: 0 disconnected, 1 connecting, 2 connected, 3 closed. */
    public int clientState;
    public BillingBroadcastManager broadcastManager;
    public Context applicationContext;
    public BillingServiceConnection serviceConnection;
    /** On "proxy_activity_response_intent_action": a purchase flow's result. */
    public BroadcastReceiver proxyResponseReceiver;
    private IBinder service;

    public BillingClientImpl(Context context, PurchasesUpdatedListener purchasesListener) {
        applicationContext = context.getApplicationContext();
        broadcastManager = new BillingBroadcastManager(applicationContext, purchasesListener);
        proxyResponseReceiver = broadcastManager.receiver;
    }

    /** The connection to the billing service. */
    public class BillingServiceConnection implements ServiceConnection {
        private final BillingClientStateListener listener;

        public BillingServiceConnection(BillingClientStateListener listener, Object unused) {
            this.listener = listener;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = binder;
            clientState = 2;
            listener.onBillingSetupFinished(0);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
            clientState = 0;
        }
    }

    /** Connected, with a service. */
    public boolean isReady() {
        return clientState == 2 && service != null;
    }

    /** Runs a query away from the caller. */
    public void executeAsync(Runnable query) {
        new Thread(query).start();
    }

    /** Hands a result to the main thread. */
    void post(Runnable result) {
        new Handler(Looper.getMainLooper()).post(result);
    }

    @Override
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!isReady()) {
            return -1;
        }
        Intent result = PlayStore.buy(params.sku).setAction("proxy_activity_response_intent_action");
        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(result);
        return 0;
    }

    @Override
    public void consumeAsync(final String purchaseToken, final ConsumeResponseListener listener) {
        executeAsync(new Runnable() {
            @Override
            public void run() {
                final int code = !isReady() ? -1 : PlayStore.holds(purchaseToken) ? 0 : 8;
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onConsumeResponse(code, purchaseToken);
                    }
                });
            }
        });
    }
}
