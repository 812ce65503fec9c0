/*
 * Stands in for the maker's unpublished com.tang.project module: a callback interface.
 */
package com.tang.project.listener;

import com.tang.project.bean.response.GoodsInfoCliVo;

public interface IPayClickedListener {

    void onClicked(GoodsInfoCliVo goodsInfoCliVo);
}
