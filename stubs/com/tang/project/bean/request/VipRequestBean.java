/*
 * Stands in for the maker's unpublished com.tang.project module: a backend request bean. Its
 * toString() is the JSON that MethodsRequest encrypts and sends.
 */
package com.tang.project.bean.request;

public class VipRequestBean extends UserRequestBean {

    private String ticket;
    private long goodsId;

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public void setGoodsId(long goodsId) {
        this.goodsId = goodsId;
    }
}
