// Stand-in for the chenenyu Router: routes named by string are answered from the app's generated
// route table (com.chenenyu.router.apt.AppRouteTable), loaded on first use.
package com.chenenyu.router;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.chenenyu.router.template.RouteTable;

import java.util.HashMap;
import java.util.Map;

public final class Router {
    private static final String APP_ROUTE_TABLE = "com.chenenyu.router.apt.AppRouteTable";
    private static Map<String, Class<?>> routes;

    private Router() {
    }

    public static Request build(String path) {
        return new Request(path);
    }

    private static synchronized Class<?> find(String path) {
        if (routes == null) {
            routes = new HashMap<>();
            try {
                ((RouteTable) Class.forName(APP_ROUTE_TABLE).getDeclaredConstructor().newInstance()).handle(routes);
            } catch (ReflectiveOperationException e) {
                // No table in this build: no route is known.
            }
        }
        return routes.get(path);
    }

    /** One navigation: the route name and the extras the opened screen gets. */
    public static final class Request {
        private final String path;
        private final Bundle extras = new Bundle();

        private Request(String path) {
            this.path = path;
        }

        public Request with(Bundle bundle) {
            if (bundle != null) {
                extras.putAll(bundle);
            }
            return this;
        }

        /** The intent that opens the route's screen, or null when no screen has this route. */
        public Intent getIntent(Context context) {
            Class<?> target = find(path);
            if (target == null) {
                return null;
            }
            return new Intent(context, target).putExtras(extras);
        }
    }
}
