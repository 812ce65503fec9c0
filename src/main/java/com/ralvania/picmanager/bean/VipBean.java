/*
 * One plan from the products list; id becomes product_id in PayParams when the plan is ordered.
 */
package com.ralvania.picmanager.bean;

import com.google.gson.Gson;

/** One VIP plan: its id for the order, its title, price and the price before discount. */
public class VipBean {

    private int id;
    private String title;
    /**
     * Prices stay strings exactly as the server sends them; nothing here parses them.
     */
    private String price;
    private String oriPrice;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public String getOriPrice() {
        return oriPrice;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
