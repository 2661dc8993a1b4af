package com.dorrara.dorrara.activity.base;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.dorrara.dorrara.common.Logger;
import com.dorrara.dorrara.common.config.ActivityConfig;
import com.dorrara.dorrara.common.router.ActivityRouter;
import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.view.dialog.LoadingDialog;

import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * Base of the screens opened from the others (recipe, article, cookbook, market and setting
 * screens). Each sets its own layout in onCreate; the base then sets up the top bar in
 * onPostCreate (setupActionBar: the back view goes back), and gives the loading dialog, error
 * answers and the app's one router under every name the screens ask for it by.
 */
public abstract class BaseActivity2 extends AppCompatActivity {

    private LoadingDialog loadingDialog;
    private long loadingStartedAt;

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setupActionBar();
        onSetupViews();
    }

    /**
     * The screen's views and top bar are set up (after onCreate).
     */
    protected void onSetupViews() {
    }

    @Override
    protected void onDestroy() {
        // The dialog's window must not outlive the screen.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    // ------------------------------------------------------------------ the navigator

    protected ActivityRouter getRouter() {
        return ActivityRouter.getInstance();
    }

    protected ActivityRouter getHelper() {
        return ActivityRouter.getInstance();
    }

    protected ActivityRouter getComponent() {
        return ActivityRouter.getInstance();
    }

    protected ActivityRouter getNavigator() {
        return ActivityRouter.getInstance();
    }

    protected ActivityRouter getAppComponent() {
        return ActivityRouter.getInstance();
    }

    protected ActivityRouter getNavigatorProvider() {
        return ActivityRouter.getInstance();
    }

    protected ActivityRouter getActivityHelper() {
        return ActivityRouter.getInstance();
    }

    protected ActivityRouter getPageConfig() {
        return ActivityRouter.getInstance();
    }

    protected ActivityRouter getPresenterFactory() {
        return ActivityRouter.getInstance();
    }

    protected ActivityRouter createPresenter() {
        return ActivityRouter.getInstance();
    }

    protected ActivityConfig getActivityConfig() {
        return ActivityConfig.getInstance();
    }

    // ------------------------------------------------------------------ top bar

    /**
     * Makes the back view (back) go back, unless the screen handles its clicks itself.
     */
    protected void setupActionBar() {
        View back = findViewById(R.id.back);
        if (back != null && !back.hasOnClickListeners()) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    protected void setToolbarTitle(int titleId) {
        View title = findViewById(R.id.topBarTitle);
        if (title instanceof TextView) {
            ((TextView) title).setText(titleId);
        }
    }

    /**
     * The screen has read its intent's extras.
     */
    protected void onIntentRead() {
        Logger.log("[" + getClass().getSimpleName() + "] intent read: "
                + (getIntent() == null ? null : getIntent().getExtras()));
    }

    // ------------------------------------------------------------------ loading and errors

    protected void showLoading() {
        if (isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        onLoadingStarted();
    }

    protected void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        onLoadingFinished();
    }

    /**
     * A load this screen shows began; the time is kept to log how long it took.
     */
    protected void onLoadingStarted() {
        loadingStartedAt = SystemClock.elapsedRealtime();
    }

    protected void onLoadingFinished() {
        if (loadingStartedAt != 0) {
            Logger.log("[" + getClass().getSimpleName() + "] loading took "
                    + (SystemClock.elapsedRealtime() - loadingStartedAt) + " ms");
            loadingStartedAt = 0;
        }
    }

    /**
     * A failed answer: 401 tells the user the session expired and opens the login; any other
     * error shows the server's message.
     */
    protected void handleError(Response<ResponseBody> response) {
        ErrorResponses.handle(this, getClass().getSimpleName(), response);
    }
}
