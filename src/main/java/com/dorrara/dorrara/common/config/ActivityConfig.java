package com.dorrara.dorrara.common.config;

/**
 * The screen settings a screen hands its base through BaseActivity2.getActivityConfig(). The
 * cookbook screens return the shared one.
 */
public class ActivityConfig {

    private static volatile ActivityConfig instance;

    public static ActivityConfig getInstance() {
        if (instance == null) {
            synchronized (ActivityConfig.class) {
                if (instance == null) {
                    instance = new ActivityConfig();
                }
            }
        }
        return instance;
    }

    protected ActivityConfig() {
    }
}
