/*
 * Robolectric tests of the Billing wrapper against the MRGSBilling store. A purchase succeeds only
 * after a load and a store.pay, and each payment is used once, both by a buy and by a restore. The
 * "samsung" billing shows setup and upgrade dialogs whose buttons log install calls. Results reach
 * the got list as "success value" strings.
 */
package com.my.ifly.mrgs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.my.ifly.IFlyActivity;
import com.my.ifly.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import ru.mail.mrgservice.MRGSBilling;
import ru.mail.mrgservice.MRGSSamsungBilling;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    /**
     * Each callback appends "<success> <sku or json>", and next() takes the oldest entry.
     */
    private final List<String> got = new ArrayList<>();
    private final MRGSBilling store = MRGSBilling.instance();

    /**
     * The billing name is set before the activity is built and InitMrgs runs, and "a" is added
     * afterwards, so a load of "a" and "b" finds one item.
     */
    private ActivityController<IFlyActivity> start(String billingName) {
        MRGSBilling.setBillingName(billingName);
        ActivityController<IFlyActivity> c = Robolectric.buildActivity(IFlyActivity.class).setup();
        MrgsWrapper.InitMrgs("1", "secret", new Billing.BillingCallbacks() {
            public void OnProductsLoaded(boolean success, String json) { got.add(success + " " + json); }
            public void OnProductBuyCompleted(boolean success, String sku) { got.add(success + " " + sku); }
        });
        store.addProduct("a", "Gold", "0.99");
        return c;
    }

    /**
     * Idles first because callbacks are posted to the main looper, and returns null when nothing
     * arrived, which restore relies on.
     */
    private String next() {
        shadowOf(Looper.getMainLooper()).idle();
        return got.isEmpty() ? null : got.remove(0);
    }

    private void load() {
        MrgsWrapper.GetBilling().LoadListWrapper(new ArrayList<>(Arrays.asList("a", "b")));
    }

    @Test
    public void productsAndPurchases() throws Exception {
        start("google");
        Billing b = MrgsWrapper.GetBilling();
        // Buying before any load fails.
        b.BuyProductWrapper("a");
        assertEquals("false a", next());
        load();
        String loaded = next();
        assertTrue(loaded.startsWith("true "));
        // substring(5) drops the "true " prefix, leaving the JSON array.
        JSONArray items = new JSONArray(loaded.substring(5));
        assertEquals(1, items.length());
        assertEquals("a", items.getJSONObject(0).getString("sku"));
        // Loaded but unpaid, "a" still fails, and "b" fails because the store never had it.
        b.BuyProductWrapper("a");
        assertEquals("false a", next());
        b.BuyProductWrapper("b");
        assertEquals("false b", next());
        // Marks "a" as paid, so the next buy completes with true.
        store.pay("a");
        b.BuyProductWrapper("a");
        assertEquals("true a", next());
        b.BuyProductWrapper("a"); // the payment was closed
        assertEquals("false a", next());
    }

    @Test
    public void restore() {
        start("google");
        Billing b = MrgsWrapper.GetBilling();
        load();
        next();
        b.RestoreTransactionsWrapper();
        // Nothing has been paid, so restore produces no callback.
        assertNull(next());
        store.pay("a");
        b.RestoreTransactionsWrapper();
        assertEquals("true a", next());
        // A restore after the paid one yields nothing, so each payment is restored only once.
        b.RestoreTransactionsWrapper();
        assertNull(next());
    }

    @Test
    public void samsungDialogs() {
        ActivityController<IFlyActivity> c = start("samsung");
        // Starting with the "samsung" billing shows the setup-error dialog, and its positive
        // button leads to an installIAP log line.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(c.get().getString(R.string.mrgs_iap_dialog_error_setup_samsung), shadowOf(d).getMessage().toString());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        next();
        assertTrue(logged("installIAP"));
        // askUpgrade brings up the update dialog, whose button logs installOrUpdateIAP with the
        // same address.
        MRGSSamsungBilling.instance().askUpgrade("http://iap/1");
        next();
        d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(c.get().getString(R.string.mrgs_iap_dialog_error_update_samsung), shadowOf(d).getMessage().toString());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        next();
        assertTrue(logged("installOrUpdateIAP: http://iap/1"));
        // Tearing the activity down stops the samsung billing, which logs "stop".
        c.pause().stop().destroy();
        assertTrue(logged("stop"));
    }

    /**
     * Exact match on the messages logged under the MRGSSamsungBilling tag.
     */
    private boolean logged(String msg) {
        return ShadowLog.getLogsForTag("MRGSSamsungBilling").stream().anyMatch(l -> l.msg.equals(msg));
    }
}
