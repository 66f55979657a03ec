/*
 * Stores itself statically on creation, for code that has no Context.
 */
package com.melvomex.magictower;

import android.app.Application;

public class AppApplication extends Application {
    public static AppApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
