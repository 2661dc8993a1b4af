package com.dorrara.dorrara.activity.tutorial;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.dorrara.dorrara.common.Logger;
import com.dorrara.dorrara.common.router.ActivityRouter;

/**
 * Base of the first-run tutorial home. onCreate asks for portrait and then lets the screen set
 * its content (setUpContent), which calls initViews once its layout is set.
 */
public abstract class BaseTutorialActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setUpContent();
    }

    /**
     * Sets the screen's layout.
     */
    protected void setUpContent() {
    }

    /**
     * The tutorial home stands in for the home screen, whose layout covers the whole window, so
     * the window draws no background of its own.
     */
    protected void initViews() {
        getWindow().setBackgroundDrawable(null);
    }

    protected ActivityRouter getAppManagers() {
        return ActivityRouter.getInstance();
    }

    /**
     * Something the tutorial shows (its recipes, its chronicles) could not be loaded.
     */
    public void logLoadFailure(String message) {
        Logger.error(message);
    }
}
