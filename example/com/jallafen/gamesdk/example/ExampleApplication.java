package com.jallafen.gamesdk.example;

import android.app.Application;

import com.jallafen.gamesdk.jd.report.JDGameTracking;

/**
 * The example game's Application: starts the SDK's tracking.
 */
public class ExampleApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        JDGameTracking.getInstance().initReport(this);
    }
}
