// Stand-in for the chenenyu Router's route-table interface: a generated table puts each route name
// with the activity it opens.
package com.chenenyu.router.template;

import java.util.Map;

public interface RouteTable {
    void handle(Map<String, Class<?>> routeTable);
}
