/*
 * Holds the plans from album/vip/products; getList never returns null, though a missing list
 * yields a fresh empty one that keeps nothing added.
 */
package com.ralvania.picmanager.bean;

import java.util.ArrayList;
import java.util.List;

/** The VIP plans on sale. */
public class VipProductsBean {

    private List<VipBean> list;

    public List<VipBean> getList() {
        return list == null ? new ArrayList<>() : list;
    }
}
