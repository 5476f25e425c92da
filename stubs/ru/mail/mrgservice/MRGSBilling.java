// Stand-in for the MRGS SDK (ru.mail.mrgservice), which can't be had here: a local store whose
// catalogue a test or example fills (addProduct) and which answers on the main looper. It answers
// unpaid; only pay(sku), a test's own call, gives it a paid purchase, held until closePayment.
package ru.mail.mrgservice;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class MRGSBilling {
    private static final String TAG = "MRGSBilling";
    private static final MRGSBilling sInstance = new MRGSBilling();
    private static String sBillingName = "google";

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<String, MRGSPurchaseItem> mCatalogue = new LinkedHashMap<>();
    /** Paid purchases not closed yet: transaction id to SKU. */
    private final Map<String, String> mPaid = new LinkedHashMap<>();
    private int mLastTransaction = 0;
    private MRGSBillingDelegate mDelegate;

    public static MRGSBilling instance() {
        return sInstance;
    }

    /** Test-side hook: picks the store ("google", "samsung" or "amazon"). */
    public static void setBillingName(String name) {
        log("setBillingName: " + name);
        sBillingName = name;
    }

    public static String getBillingName() {
        return sBillingName;
    }

    /** The local store is always there, except Samsung's, which needs the IAP package. */
    public static boolean isBillingAvailable(Context context) {
        boolean available = !sBillingName.equals("samsung") || MRGSSamsungBilling.isInstalledIapPackage(context);
        log("isBillingAvailable: " + sBillingName + " " + available);
        return available;
    }

    /** Test-side hook: puts a product into the store's catalogue. */
    public void addProduct(String sku, String title, String price) {
        log("addProduct: " + sku + ", " + title + ", " + price);
        mCatalogue.put(sku, new MRGSPurchaseItem(sku, title, price));
    }

    /** Test-side hook: the store takes payment for sku; the purchase is held until closed. */
    public void pay(String sku) {
        mLastTransaction++;
        log("pay: " + sku + ", transaction " + mLastTransaction);
        mPaid.put(String.valueOf(mLastTransaction), sku);
    }

    public void setDelegate(MRGSBillingDelegate delegate) {
        mDelegate = delegate;
    }

    public void onPause() {
        log("onPause");
    }

    public void onResume() {
        log("onResume");
    }

    public void getProductsInfo(ArrayList<String> skus) {
        log("getProductsInfo: " + skus);
        final ArrayList<MRGSPurchaseItem> items = new ArrayList<>();
        for (String sku : skus) {
            if (mCatalogue.containsKey(sku)) {
                items.add(mCatalogue.get(sku));
            }
        }
        mHandler.post(new Runnable() {
            public void run() {
                mDelegate.loadProductsDidFinished(MRGSBilling.this, items);
            }
        });
    }

    public void buyItem(final MRGSPurchaseItem item) {
        log("buyItem: " + item.sku);
        for (final Map.Entry<String, String> e : mPaid.entrySet()) {
            if (e.getValue().equals(item.sku)) {
                postComplete(item, e.getKey());
                return;
            }
        }
        mHandler.post(new Runnable() {
            public void run() {
                mDelegate.purchaseFail(MRGSBilling.this, item, "");
            }
        });
    }

    public void closePayment(MRGSPurchaseItem item) {
        log("closePayment: " + item.sku);
        mPaid.values().remove(item.sku);
    }

    public void restoreTransaction() {
        log("restoreTransaction: " + mPaid.size() + " held");
        for (Map.Entry<String, String> e : mPaid.entrySet()) {
            postComplete(mCatalogue.get(e.getValue()), e.getKey());
        }
    }

    private void postComplete(final MRGSPurchaseItem item, final String transactionId) {
        mHandler.post(new Runnable() {
            public void run() {
                mDelegate.purchaseComplete(MRGSBilling.this, item, transactionId);
            }
        });
    }

    private static void log(String msg) {
        Log.d(TAG, msg);
    }
}
