// Stand-in for the ActiveAndroid library's com.activeandroid.app.Application (not available here):
// the application class that opens the database at start.
package com.activeandroid.app;

import com.activeandroid.ActiveAndroid;

public class Application extends android.app.Application {
    @Override
    public void onCreate() {
        super.onCreate();
        ActiveAndroid.initialize(this);
    }
}
