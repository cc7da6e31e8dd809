package com.dorrafen.partner.items;

/**
 * One reason the partner may give for rejecting an order, as the server lists them.
 */
public class OrderRejectReasons {
    String reasonId, description;

    public OrderRejectReasons(String reasonId, String description) {
        this.reasonId = reasonId;
        this.description = description;
    }

    public String getReasonId() {
        return reasonId;
    }
}
