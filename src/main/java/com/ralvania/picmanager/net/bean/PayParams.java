/*
 * Body of both pay endpoints; Gson turns the fields into the keys pay_type and product_id, so
 * their names must stay, and toString shows the same JSON.
 */
package com.ralvania.picmanager.net.bean;

import com.google.gson.Gson;

/** An order for a VIP plan: the pay type ("alipay" or "wexin") and the plan's id. */
public class PayParams {

    private String pay_type;
    private int product_id;

    public PayParams(String payType, int productId) {
        this.pay_type = payType;
        this.product_id = productId;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
