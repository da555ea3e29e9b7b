/*
 * Stores itself in a static field when the process starts, so getInstance() returns null only
 * before onCreate has run.
 */
package com.myapp.HD.Nature.Backgrounds;

import android.app.Application;

/**
 * The application object. Code without a Context of its own (the providers' messages, DeviceSupport)
 * reaches the application through getInstance().
 */
public class AndromoApplication extends Application
{
    private static AndromoApplication instance;

    public static AndromoApplication getInstance()
    {
        return instance;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        instance = this;
    }
}
