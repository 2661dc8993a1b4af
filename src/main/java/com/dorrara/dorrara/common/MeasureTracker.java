/*
 * Holds the user's metric-or-US choice as a process-wide singleton backed by SharedPreferences:
 * the value is read once when INSTANCE is first touched and written back on every setMetricEnabled
 * call. isMetricEnabled and getMeasureSystem return the same field.
 */
package com.dorrara.dorrara.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorrara.dorrara.DorraRaApplication;

public enum MeasureTracker {
    INSTANCE;

    private static final String METRIC_KEY = "METRIC_KEY";

    private boolean metricEnabled;

    /**
     * Runs at enum initialisation, so DorraRaApplication.getInstance() must already be set when
     * INSTANCE is first used.
     */
    MeasureTracker() {
        loadMetricPreference();
    }

    public void setMetricEnabled(boolean metricEnabled) {
        this.metricEnabled = metricEnabled;
        saveMetricPreference();
    }

    public boolean isMetricEnabled() {
        return metricEnabled;
    }

    /**
     * The measure system as the amount code takes it: true for metric, false for US.
     */
    public boolean getMeasureSystem() {
        return metricEnabled;
    }

    private void loadMetricPreference() {
        // Defaults to false, meaning US, when nothing was saved.
        metricEnabled = getPreferences().getBoolean(METRIC_KEY, false);
    }

    private void saveMetricPreference() {
        SharedPreferences pref = getPreferences();
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(METRIC_KEY, metricEnabled);
        // apply writes to disk in the background; the field already holds the new value.
        editor.apply();
    }

    private SharedPreferences getPreferences() {
        return DorraRaApplication.getInstance().getSharedPreferences(MeasureTracker.class.getSimpleName(), Context
                .MODE_PRIVATE);
    }
}
