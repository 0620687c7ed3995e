package com.tellalin.sdk.models;

import com.tellalin.sdk.enums.IAPStoreType;

/** A purchase made in the game, reported through the iap tracker. */
public class InAppPurchaseDetail {
    private String productId;
    private int price;
    private String currencyCode;
    private String title;
    private String description;
    private IAPStoreType purchaseStore = IAPStoreType.NONE;
    private String purchaseData;
    private String purchaseSignature;

    public String getProductId() {
        return productId;
    }

    public int getPrice() {
        return price;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public IAPStoreType getPurchaseStore() {
        return purchaseStore;
    }

    public String getPurchaseData() {
        return purchaseData;
    }

    public String getPurchaseSignature() {
        return purchaseSignature;
    }
}
