package com.dorrara.basiclibrary;

import android.app.Application;
import android.content.Context;

/**
 * Entry point of the library: the app hands it its Application and partner id once, in
 * Application.onCreate, and the library's classes read the context from here.
 */
public class BasicLibrary {

    protected static volatile BasicLibrary instance = null;

    /**
     * The Application context, so it outlives every activity.
     */
    public Context context;

    private String partnerId;

    protected BasicLibrary() {
    }

    /**
     * Call before any other library class is used. A second call replaces the context and the
     * partner id.
     */
    public static void init(Application application, String partnerId) {
        BasicLibrary library = getInstance();
        library.context = application;
        library.partnerId = partnerId;
    }

    /**
     * Double-checked locking. Before init the instance exists but its context is null.
     */
    public static BasicLibrary getInstance() {
        if (instance == null) {
            synchronized (BasicLibrary.class) {
                if (instance == null) {
                    instance = new BasicLibrary();
                }
            }
        }
        return instance;
    }

    /**
     * The partner the app is built for, e.g. "budgetbytes"; the server scopes logins and users by
     * it.
     */
    public String getPartnerId() {
        return partnerId;
    }
}
