// Stand-in for ActiveAndroid (com.activeandroid), a small ORM over android.database.sqlite: the
// database of all Model tables. A table is made when its Model class is first used.
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashSet;
import java.util.Set;

public final class ActiveAndroid {
	private static Context sContext;
	private static SQLiteOpenHelper sHelper;
	/** The Model classes whose table is known to be in the database */
	static final Set<Class<?>> sMadeTables = new HashSet<Class<?>>();

	private ActiveAndroid() {
	}

	/** Opens the database "Application.db"; a second call for the same application keeps it */
	public static synchronized void initialize(Context context) {
		// ActiveAndroid ignores any second call; here another application context reopens the
		// database.
		if (sContext == context.getApplicationContext()) {
			return;
		}
		sContext = context.getApplicationContext();
		synchronized (sMadeTables) {
			sMadeTables.clear();
		}
		sHelper = new SQLiteOpenHelper(sContext, "Application.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	public static synchronized SQLiteDatabase getDatabase() {
		return sHelper.getWritableDatabase();
	}
}
