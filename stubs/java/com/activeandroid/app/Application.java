// Stand-in for ActiveAndroid's com.activeandroid.app.Application: an Application that opens the
// ActiveAndroid database when it starts.
package com.activeandroid.app;

import com.activeandroid.ActiveAndroid;

public class Application extends android.app.Application {
	@Override
	public void onCreate() {
		super.onCreate();
		ActiveAndroid.initialize(this);
	}
}
