/*
 * Holds one active order's values exactly as they are passed to the constructor, with no parsing
 * or checks, and exposes them through getters. Unlike ItemDailyOrders, it keeps both a numeric
 * status and a separate status message.
 */
package com.dorrafen.partner.ui.home.items;

public class ItemActiveOrders {
    String orderID, orderStatusMessage, orderTime, customerNote, orderItems, lastUpdateOn;
    int avgPreparationTime, timeToAccept, orderStatus;

    /**
     * The argument order differs from the field declarations: the status message is fourth and the
     * int status is last, after timeToAccept. Swapping the int arguments would still compile.
     */
    public ItemActiveOrders(String orderID, String orderTime, String orderItems, String orderStatusMessage, String customerNote, int avgPreparationTime, String lastUpdateOn, int timeToAccept, int orderStatus) {
        this.orderID = orderID;
        this.orderTime = orderTime;
        this.orderItems = orderItems;
        this.orderStatus = orderStatus;
        this.orderStatusMessage = orderStatusMessage;
        this.customerNote = customerNote;
        this.avgPreparationTime = avgPreparationTime;
        this.lastUpdateOn = lastUpdateOn;
        this.timeToAccept = timeToAccept;
    }

    public String getOrderID() {
        return orderID;
    }
    public int getOrderStatus() {
        return orderStatus;
    }
    public String getOrderStatusMessage() {
        return orderStatusMessage;
    }
    public String getOrderTime() {
        return orderTime;
    }
    public String getCustomerNote(){return customerNote;}
    public String getOrderItems() {
        return orderItems;
    }
    public int getAvgPreparationTime() {
        return avgPreparationTime;
    }
    public int getTimeToAccept() {
        return timeToAccept;
    }

    public String getLastUpdateOn() {
        return lastUpdateOn;
    }
}
