package com.dorrara.basiclibrary.router;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dorrara.dorrara.common.Logger;
import com.dorrara.dorrara.common.manager.NavigationManager;

/**
 * Opens a page by its route name (e.g. R.string.activity_preview, "PreviewActivity") through the
 * app's route table (NavigationManager): build(route).with(extras).navigate(context). Each build
 * starts a new request.
 */
public class PageRouter {

    private static final PageRouter instance = new PageRouter();

    public static PageRouter getInstance() {
        return instance;
    }

    protected PageRouter() {
    }

    public Request build(String route) {
        return new Request(route);
    }

    /**
     * One navigation: the route and the extras the page gets.
     */
    public static class Request {
        private final String route;
        private final Bundle extras = new Bundle();

        Request(String route) {
            this.route = route;
        }

        public Request with(Bundle bundle) {
            if (bundle != null) {
                extras.putAll(bundle);
            }
            return this;
        }

        public void navigate(Context context) {
            if (context == null) {
                return;
            }
            Intent intent = NavigationManager.getInstance().buildIntent(context, route, extras);
            if (intent == null) {
                Logger.log("PageRouter : no page for the route " + route);
                return;
            }
            NavigationManager.getInstance().start(context, intent);
        }
    }
}
