// Stand-in for Google Play Billing (3.x API): the billing service is not rebuilt here.
// A product as the store describes it: its id stands in for the title, the store's price is not known here.
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku;
    private final String type;

    SkuDetails(String sku, String type) {
        this.sku = sku;
        this.type = type;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return "";
    }

    public String getTitle() {
        return sku;
    }

    public String getDescription() {
        return type;
    }
}
