package com.pribetra;

import android.app.Application;

import androidx.work.Configuration;
import androidx.work.WorkManager;

import com.orm.SugarContext;

/**
 * The application: starts Sugar ORM and WorkManager before any screen, and gives the classes
 * without a Context of their own the running application.
 */
public class AnkfApplication extends Application {
    private static AnkfApplication instance;

    public static AnkfApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        SugarContext.init(this);
        WorkManager.initialize(this, new Configuration.Builder().build());
    }

    @Override
    public void onTerminate() {
        SugarContext.terminate();
        super.onTerminate();
    }
}
