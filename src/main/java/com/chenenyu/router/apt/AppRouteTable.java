/*
 * Registers the route key drugs_detail to DrugDetailActivity in the lookup map passed to handle.
 */
package com.chenenyu.router.apt;

import cn.dorvebex.drug.ui.DrugDetailActivity;

import com.chenenyu.router.template.RouteTable;

import java.util.Map;

public class AppRouteTable implements RouteTable {
  @Override public void handle(Map<String, Class<?>> routeTable) {
    routeTable.put("drugs_detail", DrugDetailActivity.class);
  }
}
