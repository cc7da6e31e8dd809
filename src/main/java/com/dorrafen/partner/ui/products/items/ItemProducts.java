/*
 * Holds one product as parsed from the server. Text fields keep the strings as received, and three
 * flags are converted from integer codes. An instance is built once per JSON entry and is then
 * only read, by the adapter when it binds a row.
 */
package com.dorrafen.partner.ui.products.items;

public class ItemProducts {

    /**
     * Price, rating and count stay strings, so they are shown as sent and never parsed into
     * numbers here.
     */
    String producRatingCount , productRating , productName, productDescription , productImageUrl , productPrice , productPackingCharge,productID;
    boolean isVeg , isAvailable, isInStock;

    /**
     * The parameter order differs from the field order: the rating comes before its count, and the
     * three trailing ints are the flags.
     */
    public ItemProducts(String productID,String productName, String productImageUrl, String productPrice, String productDescription, String productRating, String producRatingCount , String productPackingCharge, int is_veg, int is_available, int is_in_stock) {
        this.producRatingCount = producRatingCount;
        this.productRating = productRating;
        this.productPrice = productPrice;
        this.productPackingCharge = productPackingCharge;
        this.productName = productName;
        this.productImageUrl = productImageUrl;
        this.productDescription = productDescription;
        // Only exactly 1 gives true, while 0, 2 or -1 all give false.
        this.isVeg = (is_veg == 1);
        this.isAvailable = (is_available == 1);
        this.isInStock = (is_in_stock == 1);
        this.productID = productID;
    }

    public String getProductID() {
        return productID;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public String getProductName() {
        return productName;
    }

    public String getProducRatingCount() {
        return producRatingCount;
    }

    public String getProductDescription() {
        return productDescription;
    }

    public String getProductImageUrl() {
        return productImageUrl;
    }

    public String getProductPackingCharge() {
        return productPackingCharge;
    }

    public String getProductRating() {
        return productRating;
    }

    public boolean isVeg() {
        return isVeg;
    }

    public boolean isAvailable() {
        return isAvailable;
    }

    public boolean isInStock() {
        return isInStock;
    }
}
