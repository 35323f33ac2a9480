/*
 * Application subclass that starts Firebase, stores itself in a static field and creates the
 * session and notification managers. Other classes reach those managers through getInstance().
 */
package com.cysalin;

import com.google.firebase.FirebaseApp;

import android.app.Application;

import app.model.SessionManager;

import reminders.NotificationsManager;

public class CysaLinApplication extends Application
{
	private static CysaLinApplication instance;

	public SessionManager sessionManager;
	public NotificationsManager notificationsManager;

	public static synchronized CysaLinApplication getInstance()
	{
		return instance;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();

		FirebaseApp.initializeApp(getApplicationContext());

		// Until this runs, getInstance() returns null. The instance is set after Firebase starts
		// and before the managers are built.
		instance = this;

		sessionManager = new SessionManager();
		notificationsManager = new NotificationsManager();
		notificationsManager.initMessaging();
	}
}
