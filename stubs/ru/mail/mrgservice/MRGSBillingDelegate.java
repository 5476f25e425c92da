// Stand-in for the MRGS SDK (ru.mail.mrgservice), which can't be had here: the billing delegate that
// receives the store's answers.
package ru.mail.mrgservice;

import java.util.ArrayList;

public interface MRGSBillingDelegate {
    void loadProductsDidFinished(MRGSBilling billing, ArrayList<MRGSPurchaseItem> productList);

    void purchaseComplete(MRGSBilling billing, MRGSPurchaseItem item, String transactionId);

    void purchaseFail(MRGSBilling billing, MRGSPurchaseItem item, String transactionId);
}
