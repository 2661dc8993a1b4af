package com.dorrara.dorrara.partner.manager;

import com.dorrara.dorrara.common.manager.NavigationManager;
import com.dorrara.dorrara.common.router.ActivityRouter;

/**
 * The partner screens' router: an ActivityRouter (the partner screens hand it out as their
 * presenter), whose getActivityRouter() is the app's navigator for opening screens by route name.
 * Like ActivityRouter.getInstance(), getInstance() gives a new one.
 */
public class PartnerManager extends ActivityRouter {

    public static PartnerManager getInstance() {
        return new PartnerManager();
    }

    public NavigationManager getActivityRouter() {
        return NavigationManager.getInstance();
    }
}
