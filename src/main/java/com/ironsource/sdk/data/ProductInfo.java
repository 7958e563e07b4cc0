/*
 * Carries a product's id in a public mutable field.
 */
package com.ironsource.sdk.data;

/**
 * Identifies an ad product instance.
 */
public class ProductInfo {

    public String id;

    public ProductInfo(String id) {
        this.id = id;
    }
}
