/*
 * Single-method callback that receives a finished list of ContractsItem entries.
 */
package com.netease.nim.demo.main.helper;

import app.lorvoza.com.saas.lib_base.entity.ContractsItem;

import java.util.List;

public interface OnGroupDataReady{
    void onDataReady(List<ContractsItem> itemList);
}
