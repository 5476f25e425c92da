/*
 * Connects the MRGS billing library to callers through BillingCallbacks: the constructor registers
 * this object as the library's delegate, checks the store and, for Samsung, may prompt to install
 * its IAP package. Product loading and buying are asynchronous: the Wrapper methods post work to
 * the UI thread, the library is asked for data, and results arrive later in the delegate methods.
 * loadProductsDidFinished caches the product list in mProducts, so a buy or restore only proceeds
 * after a load has delivered a non-null list. Results reach the caller as a JSON array string for
 * products and as a success flag plus SKU for purchases.
 */
package com.my.ifly.mrgs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.my.ifly.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

import ru.mail.mrgservice.MRGSBilling;
import ru.mail.mrgservice.MRGSBillingDelegate;
import ru.mail.mrgservice.MRGSPurchaseItem;
import ru.mail.mrgservice.MRGSSamsungBilling;

public class Billing implements MRGSBillingDelegate{

    /** Дебажный лог */
    private static final String TAG = "Unity MRGS Billing";

    /** Активити из которого создается инстанс */
    private Activity mActivity = null;

    /** Кэш списка продуктов, тут будет кэшироваться последний загруженный список продуктов с сервера */
    private List<MRGSPurchaseItem> mProducts = null;
    /**
     * Receives every list and purchase result; it is dereferenced without a null check, so the
     * constructor must be given a non-null value.
     */
    private BillingCallbacks mCallbacks;

    /*******************************************************************************************************************
     * Создание/потеря фокуса-получение фокуса/уничтожение
     ******************************************************************************************************************/

    /**
     * Передача инстанса активити из которого было создано в конструктор
     * @param activity Активити в котором создаеться этот инстанс
     * @param callbacks callbacks for C# code to return billing results
     */
    public Billing(Activity activity, BillingCallbacks callbacks) {
        mActivity = activity;
        mCallbacks = callbacks;

        logDebug("Init billing");

        // Registered first so that load and purchase results from the shared MRGSBilling instance
        // come back to the delegate methods of this object.
        MRGSBilling.instance().setDelegate(this);

        // Проверяем доступность биллинга
        if (!MRGSBilling.isBillingAvailable(mActivity)) {
            logDebug("Billing not available");
            // Only Samsung gets a recovery step when billing is unavailable; for other stores the
            // failure is just logged.
            if(MRGSBilling.getBillingName().equals("samsung")) {
                if (!MRGSSamsungBilling.isInstalledIapPackage(mActivity)) {
                    logDebug("IAP not installed, try to install");
                    InstallIAPPackage();
                }
            }
        }
        else
        {
            logDebug("Billing available");
        }

        // The store name is checked again regardless of availability, so the Samsung listener is
        // attached even when billing is reported unavailable.
        if(MRGSBilling.getBillingName().equals("samsung")){
            logDebug("Billing is SAMSUNG");
            // для samsung нужно добавить iapHelper
            MRGSSamsungBilling.instance().setIapListener(new SamsungIapListener());
        }
        else if(MRGSBilling.getBillingName().equals("google")){
            logDebug("Billing is GOOGLE");
        }
        else if(MRGSBilling.getBillingName().equals("amazon")){
            logDebug("Billing is AMAZON");
        }
        else{
            logError("Unknown billing");
        }
    }

    /*******************************************************************************************************************
     * Create/runtime cycle
     ******************************************************************************************************************/

    /**
     * Обрабатываем потерю фокуса
     */
    public void OnPause() {
        MRGSBilling.instance().onPause();
    }

    /**
     * Обрабатываем возобновление фокуса
     */
    public void OnResume() {
        MRGSBilling.instance().onResume();
    }

    public void OnRelease() {
        // Only Samsung billing needs an explicit stop; the Google and Amazon branches do nothing.
        if(MRGSBilling.getBillingName().equals("samsung")) {
            MRGSSamsungBilling.instance().stop();
        }
        else if(MRGSBilling.getBillingName().equals("google")) {

        }
        else if(MRGSBilling.getBillingName().equals("amazon")) {
        }
    }

    /*******************************************************************************************************************
     * Работа с продуктами
     ******************************************************************************************************************/

    /**
     * Загружаем/обновляем внутренний список продуктов
     */
    public void LoadListWrapper(final ArrayList<String> list) {
        // Returns at once; the product list is delivered later through loadProductsDidFinished,
        // not by this call.
        mActivity.runOnUiThread(new Runnable() {
      public void run() {
          loadList(list);
      }
        });
    }


    public void loadList(ArrayList<String> list) {
        try {
            logDebug("Try get products list...");
            for (String i : list)
            {
                logDebug("I: " + i);
            }
            // A successful request produces no callback here; the answer comes through
            // loadProductsDidFinished.
            MRGSBilling.instance().getProductsInfo(list);
        }
        catch(Exception ex)
        {
            logError("Billing::loadList() exception: " + ex.getLocalizedMessage());
            // Only a synchronous exception reports failure here; with a null list this sends
            // OnProductsLoaded(false, "[]").
            listCallback(false, null);
        }
    }


    /**
     * Начать покупку продукта productId (id продукта берем из списка mProducts)
     *
     * @param productId Id продукта который надо купить
     */
    public void BuyProductWrapper(final String productId) {
        mActivity.runOnUiThread(new Runnable() {
      public void run() {
          buyProduct(productId);
      }
        });
    }

    public void RestoreTransactionsWrapper() {
        mActivity.runOnUiThread(new Runnable() {
      public void run() {
          // Without a loaded product list, restore is skipped silently and no callback fires.
          if (mProducts != null) {
              MRGSBilling.instance().restoreTransaction();
          }
      }
        });
    }

    public void buyProduct(String productId) {
        // Buying requires a previous successful load; otherwise the failure is reported at once
        // with the requested id.
        if(mProducts == null)
        {
            logError("Billing::buyProduct(): no products in list");
            buyCallback(false, productId);
            return;
        }

        logDebug("Try to buy '"+productId+"'...");

        MRGSPurchaseItem item = null;
        // Linear search by exact, case-sensitive SKU match; if SKUs repeat, the first match wins.
        for(MRGSPurchaseItem i : mProducts)
        {
            if(i.sku.equals(productId))
            {
                item = i;
                break;
            }
        }

        if(item != null)
        {
            // The outcome arrives later through purchaseComplete or purchaseFail.
            MRGSBilling.instance().buyItem(item);
        }
        else {
            logError("Billing::buyProduct(): item '"+productId+"' not found in list");
            buyCallback(false, productId);
        }
    }

    private void listCallback(boolean success, ArrayList<MRGSPurchaseItem> productList) {
        // Each item is serialized by its own toJSON; a null list gives an empty array, so two
        // items produce "[{...},{...}]" and null produces "[]".
        JSONArray jarray = new JSONArray();
        if (productList != null) {
            for(MRGSPurchaseItem item : productList){
                jarray.put(item.toJSON());
            }
        }
        logDebug("ret: " + jarray.toString());
        mCallbacks.OnProductsLoaded(success, jarray.toString());
    }

    private void buyCallback(boolean success, String purchaseID) {
        // purchaseID carries the product SKU (or an empty string), not the store transaction id.
        mCallbacks.OnProductBuyCompleted(success, purchaseID);
    }

    /*******************************************************************************************************************
     * MRGSBillingDelegate реализация
     ******************************************************************************************************************/

    @Override
    public void loadProductsDidFinished(MRGSBilling billing, ArrayList<MRGSPurchaseItem> productList) {
        logDebug("Loaded products:");
        // Each load replaces the cache, even with null, and a null result makes later buys and
        // restores fail or be skipped.
        mProducts = productList;

        if(mProducts != null)
        {
            for(MRGSPurchaseItem i : mProducts)
            {
                logDebug("i: " + i.sku + ", t: " + i.title + ", p: " + i.price);
                // Debug dump of every key and value in the item's dictionary, one log line per
                // entry.
                for (Map.Entry<Object, Object> e : i.dictionary.entrySet()) {
                    Object key = e.getKey();
                    Object value = e.getValue();
                    logDebug("i: " + i.sku + ", d: " + key + ": " + value);
                }
            }
        }
        else
        {
            logDebug("--- NONE ---");
        }

        // Success is always reported as true here, even when the list is null and the JSON is
        // "[]".
        listCallback(true, productList);
    }

    @Override
    public void purchaseComplete(MRGSBilling billing, MRGSPurchaseItem item, String transactionId) {
        logDebug("Billing::purchaseComplete(): "+ transactionId);

        // The payment is closed before success is reported; with a null item nothing is closed and
        // success is sent with an empty SKU.
        if(item != null) {
            MRGSBilling.instance().closePayment(item);
        }

        buyCallback(true, (item != null) ? item.sku : "");
    }

    @Override
    public void purchaseFail(MRGSBilling billing, MRGSPurchaseItem item, String transactionId) {
        logError("Billing::purchaseFail(): "+ transactionId);
        // The transactionId is only logged; the caller gets false with the SKU, or an empty string
        // if no item came back.
        buyCallback(false, (item != null) ? item.sku : "");
    }

 /*******************************************************************************************************************
 * ВСПОМОГАТЕЛЬНЫЕ ФУНКЦИИ
 ******************************************************************************************************************/

    private static void logDebug(String msg) {
        Log.d(TAG, msg);
    }

    private static void logError(String msg) {
        Log.e(TAG, msg);
    }

/*******************************************************************************************************************
 *  SAMSUNG IAP INSTALL
 *******************************************************************************************************************/

    // Если нет пакета Samsung IAP
    private void InstallIAPPackage() {

        // Cancelable dialog: yes opens the Samsung IAP installer, no only logs. It is shown from
        // the constructor and from SamsungIapListener.onError.
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(R.string.mrgs_iap_dialog_error_caption)
                .setMessage(R.string.mrgs_iap_dialog_error_setup_samsung)
                .setCancelable(true)
                .setPositiveButton(android.R.string.yes, new
                        DialogInterface.OnClickListener() { // обрабатываем нажатие кнопки ДА

                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                Billing.logDebug("Installing Samsung IAP");
                                MRGSSamsungBilling.installIAP(); // вызов окна инсталяции
                            }
                        }).setNegativeButton(android.R.string.no, new
                DialogInterface.OnClickListener() { // обрабатываем нажатие кнопки нет

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // ничего не делаем
                        Billing.logDebug("User cancel Samsung IAP install");
                    }
                })
                .show();
    }

    /**
     * Этот класс для Samsung IAP, если нет пакета или не установлен
     */

    private class SamsungIapListener implements MRGSSamsungBilling.IapListener
    {

        @Override
        public void onError(boolean notExist, boolean notValid) {
            // Если нет пакета Samsung IAP
            if(notExist) {
                InstallIAPPackage();
            }
        }

        @Override
        public void needUpgrade(final String url) {
            // требуется обновить версию пакета самсунга
            Billing.logDebug("needUpgrade: " + url);

            // Same dialog pattern as InstallIAPPackage, but with the update message; url is final
            // so the yes handler can pass it to installOrUpdateIAP.
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            builder.setTitle(R.string.mrgs_iap_dialog_error_caption)
                    .setMessage(R.string.mrgs_iap_dialog_error_update_samsung)
                    .setCancelable(true)
                    .setPositiveButton(android.R.string.yes, new
                            DialogInterface.OnClickListener() { // обрабатываем нажатие кнопки ДА

                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    MRGSSamsungBilling.installOrUpdateIAP(url); // вызов окна инсталяции или обновления
                                }
                            }).setNegativeButton(android.R.string.no, new
                    DialogInterface.OnClickListener() { // обрабатываем нажатие кнопки нет

                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // ничего не делаем
                        }
                    })
                    .show();
        }
    }

    /**
     * Results reported back to the caller: products as a JSON array string, purchases as a success
     * flag with the SKU or an empty string.
     */
    public interface BillingCallbacks
    {
        void OnProductsLoaded(boolean success, String jsonProducts);
        void OnProductBuyCompleted(boolean success, String purchaseID);
    }
}
