/*
 * Creates the app-wide FirebaseDatabase instance when the application starts, turns on its on-disk
 * persistence and exposes it statically. getFbInstance returns null until onCreate has run.
 */
package net.priveno.focusapp._Application_env;

import android.app.Application;

import com.google.firebase.database.FirebaseDatabase;

public class PrivenoApp extends Application
{
	private static FirebaseDatabase fbInstance;

	public static FirebaseDatabase getFbInstance()
	{
		return fbInstance;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		fbInstance = FirebaseDatabase.getInstance();
		fbInstance.setPersistenceEnabled(true);
	}
}
