/*
 * Lets a signed-in user buy fixed in-app amounts through Google Play billing, reports each
 * purchase to the app's server, and shows account values that the server returns. The login values
 * come from the "Login" preferences. A purchase button first checks that the server URL answers
 * and then launches the billing flow. onPurchasesUpdated queues submitOrder, consumes the
 * purchase, and after a successful consume queues submitPurchase, which starts the same purchase
 * again when autoRenewSwitch is on. refreshBalance writes server fields into the same preferences
 * that updateBalanceViews reads, so each refresh pairs the two in that order.
 */
package xyz.torrira.bakapay;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.BillingBroadcastManager;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryQuery;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsQuery;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.android.billingclient.util.BillingHelper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * username and passwordOneTime are read once in onCreate and sent with every server request, so
 * they must be loaded before any Background task runs.
 */
public  class Convert_TKC extends AppCompatActivity {
    /**
     * Holds both the login values and the fields refreshBalance stores; logout wipes all of them
     * together.
     */
    public SharedPreferences prefs ;
    /**
     * Built in onCreate as a BillingClientImpl, and the other methods cast it back to that class,
     * so assigning any other BillingClient implementation would break those casts.
     */
    public BillingClient  billingClient;
    public String username,passwordOneTime;
    public TextView welcomeText,progressText;
    /**
     * Tapping any of these three buttons triggers the same refresh; updateBalanceViews writes the
     * stored numbers into their text.
     */
    public Button availableBalanceButton,frozenBalanceButton,androidBonusButton;
    public ProgressBar progressBar;
    public Switch autoRenewSwitch;
    /**
     * There are eighteen purchase buttons, each bound to the SKU string equal to its amount;
     * setButtonsEnabled switches them all at once.
     */
    public Button button6k,button6k5,button7k,button7k5,button8k,button8k5,button9k,button9k5,button10k,button20k,button30k,
            button40k,button50k,button100k,button200k,button300k,button400k,button500k;
    /**
     * Buttons are disabled first so a second tap cannot start another flow while the check runs;
     * they are re-enabled by onPurchasesUpdated on cancel or error, or by the timer in
     * submitPurchase after success.
     */
    public  void startPurchase(String Sku){
        setButtonsEnabled(false);
        Background.run(this, () -> { try {
            URL url = new URL(getResources().getString(R.string.LinkAppAndroid));
            URLConnection urlConnection = url.openConnection();
            urlConnection.setConnectTimeout(5000);
            // getContentType makes the connection, within the 5 s connect timeout set above; a
            // null type means no usable answer, and then no billing flow is launched.
            String conttype = urlConnection.getContentType();
            if(conttype != null){
                BillingFlowParams params = new BillingFlowParams();
                params.sku = Sku;
                // The "inapp" type marks a one-time product; it is consumed after purchase so the
                // same SKU can be bought again.
                params.skuType = "inapp";
                // A screen left while the check ran launches no purchase.
                runOnUiThread(() -> {
                    if (!isDestroyed()) billingClient.launchBillingFlow(this, params);
                });
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        } }, null);
    }
    /**
     * The order matters: every button must be found before setButtonsEnabled(false), because that
     * method calls setEnabled on each button field.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.convert_tkc);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Network calls in this activity (startPurchase, refreshBalance, submitOrder,
        // submitPurchase) run on Background's thread, off the UI thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // initAds looks up the ad view, so it must run after setContentView.
        initAds();
        prefs = getSharedPreferences("Login", MODE_PRIVATE);
        username = prefs.getString("Username", "");
        passwordOneTime = prefs.getString("PasswordOneTime","");
        welcomeText = findViewById(R.id.TextViewWellCome);
        availableBalanceButton = findViewById(R.id.SoDuKhaDung);
        frozenBalanceButton = findViewById(R.id.SoDuDongBang);
        androidBonusButton = findViewById(R.id.AndroidBonus);
        findViewById(R.id.SoDuKhaDung).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Background.run(Convert_TKC.this, () -> refreshBalance(), () -> updateBalanceViews());
            }
        });
        findViewById(R.id.SoDuDongBang).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Background.run(Convert_TKC.this, () -> refreshBalance(), () -> updateBalanceViews());
            }
        });
        findViewById(R.id.AndroidBonus).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Background.run(Convert_TKC.this, () -> refreshBalance(), () -> updateBalanceViews());
            }
        });
        //Progresss bar
        progressBar = findViewById(R.id.ProgressBar);
        progressText = findViewById(R.id.TextProgressBar);
        // Tự động gia hạn
        autoRenewSwitch = findViewById(R.id.TuDongLapDon);
        // Button
        button6k = findViewById(R.id.Buy6k);
        button6k5 = findViewById(R.id.Buy6k5);
        button7k = findViewById(R.id.Buy7k);
        button7k5 = findViewById(R.id.Buy7k5);
        button8k = findViewById(R.id.Buy8k);
        button8k5 = findViewById(R.id.Buy8k5);
        button9k = findViewById(R.id.Buy9k);
        button9k5 = findViewById(R.id.Buy9k5);
        button10k = findViewById(R.id.Buy10k);;
        button20k = findViewById(R.id.Buy20k);
        button30k = findViewById(R.id.Buy30k);
        button40k = findViewById(R.id.Buy40k);
        button50k = findViewById(R.id.Buy50k);
        button100k = findViewById(R.id.Buy100k);
        button200k = findViewById(R.id.Buy200k);
        button300k = findViewById(R.id.Buy300k);
        button400k = findViewById(R.id.Buy400k);
        button500k = findViewById(R.id.Buy500k);
        button6k.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startPurchase("6000");
            }
        });
        button6k5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startPurchase("6500");
            }
        });
        button7k.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startPurchase("7000");
            }
        });
        button7k5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startPurchase("7500");
            }
        });
        button8k.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startPurchase("8000");
            }
        });
        button8k5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startPurchase("8500");
            }
        });
        button9k.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startPurchase("9000");
            }
        });
        button9k5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startPurchase("9500");
            }
        });
        button10k.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startPurchase("10000");
            }
        });
        button20k.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startPurchase("20000");
            }
        });
        button30k.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startPurchase("30000");
            }
        });
        button40k.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startPurchase("40000");
            }
        });
        button50k.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startPurchase("50000");
            }
        });
        button100k.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startPurchase("100000");
            }
        });
        button200k.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startPurchase("200000");
            }
        });
        button300k.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startPurchase("300000");
            }
        });
        button400k.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startPurchase("400000");
            }
        });
        button500k.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startPurchase("500000");
            }
        });
        // The buttons stay off until billing setup reports 0 in billingStateListener.
        setButtonsEnabled(false);
        findViewById(R.id.CheckPurchases).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showAvailableProducts();
            }
        });
        findViewById(R.id.LichSuMuaHang).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showPurchaseHistory();
            }
        });
        // Test sub
        findViewById(R.id.TestSub).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

            }
        });
        // Init
        PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
            // Results of launchBillingFlow arrive here; with code 0, each returned purchase is
            // reported, consumed and then submitted.
            public void onPurchasesUpdated(int responseCode, List<Purchase> purchases)
            {
                if (responseCode == 0 && purchases != null)
                {
                    for (Purchase purchase : purchases) {
                        // optString returns an empty string when a key is absent, so a purchase
                        // without orderId is still sent with an empty OrderID.
                        String orderId = purchase.parsedJson.optString("orderId");
                        String productID = purchase.parsedJson.optString("productId");
                        final String purchaseToken = purchase.getPurchaseToken();
                        // The order is queued for the server before the consume call, so the server
                        // sees the order ID first, and even if consuming later fails.
                        Background.run(Convert_TKC.this, () -> submitOrder(orderId,purchaseToken), null);
                        ConsumeResponseListener consumeResponseListener = new ConsumeResponseListener()
                        {
                            public void onConsumeResponse(int responseCode, String consumedToken)
                            {
                                // A non-zero consume result sends no submitPurchase, so the
                                // buttons are not re-enabled on that path.
                                if (responseCode == 0) {
                                    Background.run(Convert_TKC.this, () -> submitPurchase(productID,purchaseToken), null);
                                }
                            }
                        };
                        billingClient.consumeAsync(purchaseToken, consumeResponseListener);
                    }
                }
                else if (responseCode == 1) {
                    setButtonsEnabled(true);
                    showMessage("Hủy mua hàng!");
                }
                else {
                    setButtonsEnabled(true);
                    showMessage("Lỗi không xác định!");
                }
            }
        };
        // Creates the client directly rather than through a builder, with the listener above as
        // its purchase callback.
        billingClient = new BillingClientImpl(this, purchasesUpdatedListener);
        // Setup
        BillingClientStateListener billingStateListener = new BillingClientStateListener() {
            public void onBillingSetupFinished(int billingResponseCode) {
                // Only a 0 result enables the purchase buttons; every other result shows the
                // failure message and leaves them disabled.
                if (billingResponseCode == 0) {
                    setButtonsEnabled(true);
                    showMessage("Thiết lập thanh toán CHPLAY hoàn tất!");
                } else {
                    showMessage("Thiết lập thanh toán CHPLAY thất bại!");
                }
            }
        };
        // Kết nối tới dịch vụ thanh toán của Play Store
        BillingClientImpl client = (BillingClientImpl) billingClient;
        // A connection that is already live reports success at once.
        if (client.isReady()) {
            BillingHelper.logVerbose("BillingClient", "Service connection is valid. No need to re-initialize.");
            billingStateListener.onBillingSetupFinished(0);
        } else if (client.clientState == 1) {
            BillingHelper.logWarn("BillingClient", "Client is already in the process of connecting to billing service.");
            billingStateListener.onBillingSetupFinished(5);
        } else if (client.clientState == 3) {
            BillingHelper.logWarn("BillingClient", "Client was already closed and can't be reused. Please create another instance.");
            billingStateListener.onBillingSetupFinished(5);
        } else {
            // The state is set to 1 before anything is registered, so a repeated setup during
            // binding takes the branch above.
            client.clientState = 1;
            BillingBroadcastManager broadcastManager = client.broadcastManager;
            // The first receiver gets PURCHASES_UPDATED broadcasts; the second gets results
            // forwarded from the library's proxy activity through the local broadcast manager.
            broadcastManager.context.registerReceiver(broadcastManager.receiver, new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED"));
            IntentFilter proxyFilter = new IntentFilter("proxy_activity_response_intent_action");
            LocalBroadcastManager.getInstance(client.applicationContext).registerReceiver(client.proxyResponseReceiver, proxyFilter);
            BillingHelper.logVerbose("BillingClient", "Starting in-app billing setup.");
            // The connection object carries billingStateListener and later reports the setup
            // result through it.
            client.serviceConnection = client.new BillingServiceConnection(billingStateListener, null);
            Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
            serviceIntent.setPackage("com.android.vending");
            List<ResolveInfo> services = client.applicationContext.getPackageManager().queryIntentServices(serviceIntent, 0);
            if (services != null && !services.isEmpty()) {
                // Only the first resolved service is tried, and only if it belongs to
                // com.android.vending and has a class name.
                ResolveInfo info = services.get(0);
                ServiceInfo serviceInfo = info.serviceInfo;
                if (serviceInfo != null) {
                    String packageName = serviceInfo.packageName;
                    String className = info.serviceInfo.name;
                    if ("com.android.vending".equals(packageName) && className != null) {
                        ComponentName component = new ComponentName(packageName, className);
                        // bindService needs an explicit intent on current Android versions, so a
                        // copy is made with the resolved component set on it.
                        Intent explicitIntent = new Intent(serviceIntent);
                        explicitIntent.setComponent(component);
                        explicitIntent.putExtra("libraryVersion", "1.0");
                        // On success the result arrives later through client.serviceConnection, and
                        // this returns without calling the listener here.
                        if (client.applicationContext.bindService(explicitIntent, client.serviceConnection, Context.BIND_AUTO_CREATE)) {
                            BillingHelper.logVerbose("BillingClient", "Service was bonded successfully.");
                            return;
                        }
                        BillingHelper.logWarn("BillingClient", "Connection to Billing service is blocked.");
                    } else {
                        BillingHelper.logWarn("BillingClient", "The device doesn't have valid Play Store.");
                    }
                }
            }
            // This is reached when no service resolves, the package or class does not match, or
            // the bind is refused. The state returns to 0 so a later setup can retry, and result 3
            // keeps the buttons disabled.
            client.clientState = 0;
            BillingHelper.logVerbose("BillingClient", "Billing service unavailable on device.");
            billingStateListener.onBillingSetupFinished(3);
        }
    }

    /**
     * Every menu item, not only the up arrow, goes to NavigationHelper.onNavigateUp.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        NavigationHelper.onNavigateUp();
        return true;
    }
    public void showAvailableProducts()
    {
        // This list must match the SKUs bound to the buttons, or the toast will not show every
        // amount that can be bought.
        List<String> output = new ArrayList();
        output.add("6000");
        output.add("6500");
        output.add("7000");
        output.add("7500");
        output.add("8000");
        output.add("8500");
        output.add("9000");
        output.add("9500");
        output.add("10000");
        output.add("20000");
        output.add("30000");
        output.add("40000");
        output.add("50000");
        output.add("100000");
        output.add("200000");
        output.add("300000");
        output.add("400000");
        output.add("500000");

        SkuDetailsParams params = new SkuDetailsParams();
        params.skusList = output;
        params.skuType = "inapp";
        SkuDetailsResponseListener listener = new SkuDetailsResponseListener()
        {
            // A message appears only for code 0 with a list; for example, two SKUs give the header
            // followed by two lines, each with a productId and a price.
            public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList)
            {
                if ((responseCode == 0) &&
                        (skuDetailsList != null))
                {
                    String History = "Các mệnh giá đang hoạt động có thể mua:";
                    for (SkuDetails skuDetails : skuDetailsList) {
                        String sku = skuDetails.parsedJson.optString("productId");
                        String price = skuDetails.parsedJson.optString("price");
                        History = History + "\n Sku: " + sku + " - Mệnh Giá: " + price;
                    }
                    showMessage(History);
                }
            }
        };
        BillingClientImpl client = (BillingClientImpl) billingClient;
        if (!client.isReady())
        {
            // The listener acts only on code 0, so this -1 call shows nothing.
            listener.onSkuDetailsResponse(-1, null);
        }
        String skuType = params.skuType;
        List<String>  skusList = params.skusList;
        // With "inapp" and the list set above, neither guard fires here; they pass code 5, which
        // the listener ignores.
        if (TextUtils.isEmpty(skuType)) {
            BillingHelper.logWarn("BillingClient", "Please fix the input params. SKU type can't be empty.");
            listener.onSkuDetailsResponse(5, null);
            return;
        }
        if (skusList == null) {
            BillingHelper.logWarn("BillingClient", "Please fix the input params. The list of SKUs can't be empty.");
            listener.onSkuDetailsResponse(5, null);
            return;
        }
        // SkuDetailsQuery runs on the client's executor and hands its result to the listener.
        client.executeAsync(new SkuDetailsQuery(client, skuType, skusList, listener));
    }
    /**
     * Besides listing past purchases, this consumes each returned record and, if the consume
     * succeeds, sends submitPurchase for it. Opening the history can therefore report purchases to
     * the server again.
     */
    public void showPurchaseHistory()
    {
        PurchaseHistoryResponseListener listener = new PurchaseHistoryResponseListener()
        {
            public void onPurchaseHistoryResponse(int responseCode, List<Purchase> purchasesList) {
                if ((responseCode == 0) &&
                        (purchasesList != null))
                {
                    String Shopping = "";
                    for (Purchase purchaseHistoryRecord : purchasesList) {
                        String productID = purchaseHistoryRecord.parsedJson.optString("productId");
                        String purchaseToken = purchaseHistoryRecord.getPurchaseToken();
                        // optLong gives 0 when purchaseTime is absent, and the raw number goes
                        // into the text unformatted.
                        long purchaseTime = purchaseHistoryRecord.parsedJson.optLong("purchaseTime");
                        // Each record adds a line such as "Amount:6000|Time:" followed by the
                        // number.
                        Shopping = Shopping + "Amount:" + productID + "|Time:" + purchaseTime + "\n";
                        ConsumeResponseListener consumeResponseListener = new ConsumeResponseListener()
                        {
                            public void onConsumeResponse(int responseCode, String consumedToken)
                            {
                                if (responseCode == 0) {
                                    Background.run(Convert_TKC.this, () -> submitPurchase(productID,purchaseToken), null);
                                }
                            }
                        };
                        billingClient.consumeAsync(purchaseHistoryRecord.getPurchaseToken(), consumeResponseListener);
                    }
                    // Reached when the call succeeded but returned an empty list.
                    if (Shopping.isEmpty()) {
                        Shopping = "Bạn chưa có đơn hàng nào ở Gmail này!";
                    }

                    showMessage(Shopping);
                }
            }
        };
        BillingClientImpl client = (BillingClientImpl) billingClient;
        if (!client.isReady())
        {
            // As in showAvailableProducts, the listener ignores -1 and the query is still queued.
            listener.onPurchaseHistoryResponse(-1, null);
        }
        client.executeAsync(new PurchaseHistoryQuery(client, "inapp", listener));
    }
    /**
     * The method touches views, so it must run on the UI thread, and the Boolean must not be null
     * or unboxing will throw.
     */
    public void setButtonsEnabled(Boolean status)
    {
        button6k.setEnabled(status);
        button6k5.setEnabled(status);
        button7k.setEnabled(status);
        button7k5.setEnabled(status);
        button8k.setEnabled(status);
        button8k5.setEnabled(status);
        button9k.setEnabled(status);
        button9k5.setEnabled(status);
        button10k.setEnabled(status);
        button20k.setEnabled(status);
        button30k.setEnabled(status);
        button40k.setEnabled(status);
        button50k.setEnabled(status);
        button100k.setEnabled(status);
        button200k.setEnabled(status);
        button300k.setEnabled(status);
        button400k.setEnabled(status);
        button500k.setEnabled(status);
    }
    public void showMessage(String message)
    {
        // Posting to the UI thread lets Background tasks call this directly.
        runOnUiThread(() -> Toast.makeText(this,message, Toast.LENGTH_SHORT ).show());
    }
    /**
     * The request sends the order ID before consumption; the response body is closed unread, and
     * any failure is only printed.
     */
    public void submitOrder(String OrderID,String PurchaseToken)
    {
        String SendPost  = "Type=" +  "Payments_CHPLAY";
        SendPost += "&AccountID=" + Login_Page.encodeParam(username);
        SendPost += "&PasswordOneTime=" + Login_Page.encodeParam(passwordOneTime);
        SendPost += "&OrderID=" + Login_Page.encodeParam(OrderID);
        SendPost += "&PurchaseToken=" + Login_Page.encodeParam(PurchaseToken);
        try {
            URL url =  new URL (getResources().getString(R.string.LinkAppAndroid));
            URLConnection connection = url.openConnection();
            // With doOutput set, an HTTP URLConnection sends a POST whose body is SendPost.
            connection.setDoOutput(true);
            OutputStreamWriter out = new OutputStreamWriter(new BufferedOutputStream(connection.getOutputStream()));
            // Values are URL-encoded above, so no '&' or '=' in them can split fields.
            out.write(SendPost);out.flush();
            out.close();
            // Opening the input stream completes the request; nothing is sent until then.
            connection.getInputStream().close();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
    /**
     * The fields are the same as in submitOrder, with Sku in place of OrderID; once the request
     * completes, the success toast shows whatever the server returned.
     */
    public void submitPurchase(String Sku,String PurchaseToken)
    {
        String SendPost  = "Type=" +  "Payments_CHPLAY";
        SendPost += "&AccountID=" + Login_Page.encodeParam(username);
        SendPost += "&PasswordOneTime=" + Login_Page.encodeParam(passwordOneTime);
        SendPost += "&PurchaseToken=" + Login_Page.encodeParam(PurchaseToken);
        SendPost += "&Sku=" + Sku;
        try {
            URL url =  new URL (getResources().getString(R.string.LinkAppAndroid));
            URLConnection connection = url.openConnection();
            connection.setDoOutput(true);
            OutputStreamWriter out = new OutputStreamWriter(new BufferedOutputStream(connection.getOutputStream()));
            out.write(SendPost);out.flush();
            out.close();
            connection.getInputStream().close();
            showMessage("Nạp thành công " + Sku +"\n"+
                    "Tài Khoản Nhận Số Dư: "+ username);
            // A CountDownTimer needs a Looper thread, so it is created on the UI thread; with
            // 1000/1000 it goes straight to onFinish about one second later.
            runOnUiThread(() -> new CountDownTimer(1000 ,1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }
                @Override
                public void onFinish() {
                    // The refresh runs after the one-second wait, and the buttons come back on at
                    // the same moment.
                    Background.run(Convert_TKC.this, () -> refreshBalance(), () -> updateBalanceViews());
                    setButtonsEnabled(true);
                }
            }.start());
            // When the switch is on, the same SKU is bought again; startPurchase touches buttons,
            // so it is posted to the UI thread.
            if(autoRenewSwitch.isChecked()){
                runOnUiThread(() -> startPurchase(Sku));
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
    @Override
    public void onResume() {
        // Every return to this screen refreshes the stored values and the views.
        super.onResume();
        Background.run(this, () -> refreshBalance(), () -> updateBalanceViews());
    }
    public void initAds() {
        MobileAds.initialize(this,"ca-app-pub-0000000000000000~0000000000");
        AdView mAdView;
        mAdView = findViewById(R.id.adView);
        mAdView.loadAd(new AdRequest.Builder().build());
    }
    /**
     * The method POSTs a GetInfo request, joins the body lines with no separators, and parses the
     * result as one JSON object. Each key present is stored, and absent keys keep their old
     * values; for example, {"SoDuKhaDung":500} changes only that entry. A value that getInt cannot
     * read throws, and the exception is shown as an error toast.
     */
    public void refreshBalance()
    {
        String Post = "Type=GetInfo" + "&AccountID=" + Login_Page.encodeParam(username) + "&PasswordOneTime=" + Login_Page.encodeParam(passwordOneTime);
        try {
            URL url = new URL(getResources().getString(R.string.LinkAppAndroid));
            URLConnection urlConnection = url.openConnection();
            urlConnection.setDoOutput(true);
            OutputStreamWriter wr = new OutputStreamWriter(urlConnection.getOutputStream());
            wr.write(Post);
            wr.close();
            String line; StringBuilder sb = new StringBuilder();
            BufferedReader br= new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
            // try (br) closes the reader even if readLine throws; this Java 9 form needs br to be
            // effectively final.
            try (br) {
                while ((line=br.readLine()) != null) {sb.append(line);}
            }
            String Result = sb.toString();
            if (!Result.isEmpty()) {
                JSONObject jsonObject = new JSONObject(Result);
                if (jsonObject.has("SoDuKhaDung")) {
                    prefs.edit().putInt("SoDuKhaDung", jsonObject.getInt("SoDuKhaDung")).apply();
                }
                if (jsonObject.has("SoDuDongBang")) {
                    prefs.edit().putInt("SoDuDongBang", jsonObject.getInt("SoDuDongBang")).apply();
                }
                if (jsonObject.has("AndroidBonus")) {
                    prefs.edit().putInt("AndroidBonus", jsonObject.getInt("AndroidBonus")).apply();
                }

                if (jsonObject.has("RateOpenChest")) {
                    prefs.edit().putInt("RateOpenChest", jsonObject.getInt("RateOpenChest")).apply();
                }
                if (jsonObject.has("MessageAdmin")) {
                    prefs.edit().putString("MessageAdmin", jsonObject.getString("MessageAdmin")).apply();
                }

                if (jsonObject.has("AmountMax")) {
                    prefs.edit().putInt("AmountMax", jsonObject.getInt("AmountMax")).apply();
                }
                if (jsonObject.has("AmountTotal")) {
                    prefs.edit().putInt("AmountTotal", jsonObject.getInt("AmountTotal")).apply();
                }

            }
            else
            {
                // An empty response is treated as a failed login, and the user is logged out on
                // the UI thread.
                runOnUiThread(this::logout);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            showMessage("Error:\n" + ex);
        }
    }
    /**
     * Clearing the store removes the credentials and every cached value; finish keeps Back from
     * returning to this screen.
     */
    public void logout()
    {
        prefs.edit().clear().apply();
        startActivity(new Intent(this, Login_Page.class));
        finish();
    }
    /**
     * This must run on the UI thread. Missing keys show 0; for example, AmountTotal 300 with
     * AmountMax 1000 fills the bar to 30% and ends the text with "300/1000".
     */
    public void updateBalanceViews()
    {
        welcomeText.setText( String.format( "Chào mừng %s quay trở lại!",username));
        availableBalanceButton.setText(String.valueOf(prefs.getInt("SoDuKhaDung",0)));
        frozenBalanceButton.setText(String.valueOf(prefs.getInt("SoDuDongBang",0)));
        androidBonusButton.setText(String.valueOf(prefs.getInt("AndroidBonus",0)));
        progressBar.setMax(prefs.getInt("AmountMax",0));
        progressBar.setProgress(prefs.getInt("AmountTotal",0));
        progressText.setText("Vốn thu hiện tại: "+String.valueOf(prefs.getInt("AmountTotal",0)) +"/"+String.valueOf(prefs.getInt("AmountMax",0)));
    }

}
