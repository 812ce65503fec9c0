/*
 * A selectable plan row with no logic: the constructor fixes the four shown values, and only the
 * checked flag changes afterwards.
 */
package com.ralvania.picmanager.widget.recyclerview.model.entity;

/** A VIP plan as a row of the pay list: its id, title, sale price and original price. */
public class Brand {

    private int id;
    private String title;
    private String sale;
    private String price;
    /**
     * Not set by the constructor, so every new row starts unchecked; only setChecked changes it.
     */
    private boolean checked;

    public Brand(int id, String title, String sale, String price) {
        this.id = id;
        this.title = title;
        this.sale = sale;
        this.price = price;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSale() {
        return sale;
    }

    public String getPrice() {
        return price;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
