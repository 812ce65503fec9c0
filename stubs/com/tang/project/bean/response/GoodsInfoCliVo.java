/*
 * Stands in for the maker's unpublished com.tang.project module: a backend response bean (Gson target).
 */
package com.tang.project.bean.response;

public class GoodsInfoCliVo {

    private long id;
    private String disPrice;
    private String orgPrice;
    private String subTitle;
    private String recommend;

    public long getId() {
        return id;
    }

    public String getDisPrice() {
        return disPrice;
    }

    public String getOrgPrice() {
        return orgPrice;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getRecommend() {
        return recommend;
    }
}
