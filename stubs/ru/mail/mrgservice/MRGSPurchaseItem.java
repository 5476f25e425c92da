// Stand-in for the MRGS SDK (ru.mail.mrgservice), which can't be had here: a store product, its
// fields also kept in its dictionary, which toJSON() writes out.
package ru.mail.mrgservice;

import org.json.JSONObject;

public class MRGSPurchaseItem {
    public String sku;
    public String title;
    public String price;
    public MRGSMap dictionary = new MRGSMap();

    public MRGSPurchaseItem(String sku, String title, String price) {
        this.sku = sku;
        this.title = title;
        this.price = price;
        dictionary.put("sku", sku);
        dictionary.put("title", title);
        dictionary.put("price", price);
    }

    public JSONObject toJSON() {
        return new JSONObject((java.util.Map) dictionary);
    }
}
