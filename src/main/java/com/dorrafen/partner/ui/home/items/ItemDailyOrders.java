/*
 * Holds the values for one row in the daily order list, which AdapterDailyOrders shows as text.
 */
package com.dorrafen.partner.ui.home.items;

public class ItemDailyOrders {
    String orderID, orderTime, customerNote, orderItems, o;

    /**
     * A string that the adapter puts straight into the status view. It is not a numeric code.
     */
    String orderStatus;

    public ItemDailyOrders(String orderID, String orderTime, String orderItems, String orderStatus, String customerNote) {
        this.orderID = orderID;
        this.orderTime = orderTime;
        this.orderItems = orderItems;
        this.orderStatus = orderStatus;
        this.customerNote = customerNote;
    }

    public String getOrderID() {
        return orderID;
    }
    public String getOrderStatus() {return orderStatus; }
    public String getOrderTime() {
        return orderTime;
    }
    public String getCustomerNote(){return customerNote;}
    public String getOrderItems() {
        return orderItems;
    }
}
