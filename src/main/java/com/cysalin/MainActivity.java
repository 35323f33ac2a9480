/*
 * Main screen: a toolbar, a five-tab bar, fragment content and a banner ad. onCreate connects a
 * NavigationCoordinator to the fragment manager and restores the user and reminders. It then
 * either handles an incoming intent and returns early, or shows the default screen, starts the
 * profile load and sets up the AppLovin banner. Taps, menu items, notification intents and results
 * from started activities are each turned into a BrowseItem or a navigator call.
 * onBackStackChanged keeps the toolbar title in step with the top fragment.
 */
package com.cysalin;

import app.profile.ProfileFragment;
import app.profile.ProfileLoader;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.deeplink.DeepLinkHandler;
import app.deeplink.NavigationCoordinator;
import app.model.BrowseItem;
import app.model.DirectoryTypes;
import app.ui.ViewUtils;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.cysalin.networking.TrackingClient;
import com.google.android.material.tabs.TabLayout;

import base.BaseFragment;

import androidx.activity.result.contract.ActivityResultContracts;

import androidx.activity.result.ActivityResultLauncher;

import androidx.core.content.ContextCompat;

import com.cysalin.ui.onboarding.OnboardingActivity;

import reminders.ReminderListFragment;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, NavigationCoordinator.Listener
	, ProfileLoader.Callback, MaxAdViewAdListener
{
	/**
	 * Set in onCreate, so it points at the most recently created activity.
	 */
	public static MainActivity instance;
	public static Context appContext;
	public FragmentManager fragmentManager;

	private MaxAdView adView;
	private ImageButton actionButton;
	private TextView titleView;
	private ImageView logoView;
	private TabLayout tabLayout;

	/**
	 * A null value or the value "LOGO" means the logo is showing instead of a text title;
	 * onBackPressed relies on this.
	 */
	public String currentTitle = "";
	/**
	 * Null until onUrlReady delivers a value. Tab 4 opens the person at this URL.
	 */
	private String currentUrl;
	public NavigationCoordinator navigator;

	/**
	 * The checks run in a fixed order: the trending action first, then a "type" extra from a
	 * notification, then an action with data as a deep link. Returning true tells onCreate to skip
	 * the default screen, the profile load and the ad setup.
	 */
	private boolean handleIncomingIntent()
	{
		Intent intent = getIntent();

		if (intent == null)
		{
			return false;
		}

		if (intent.getAction() != null && intent.getAction().equals("com.cysalin.TRENDING"))
		{
			openTrending();
			return true;
		}

		if (intent.getStringExtra("type") != null)
		{
			Log.d("", "got type " + intent.getStringExtra("type") + " and url " + intent.getStringExtra("url"));

			BrowseItem item = new BrowseItem();

			String type = intent.getStringExtra("type");

			if (type == null)
			{
				type = "person";
			}

			// Any type other than "person" is treated as a group. For example, type "band" gives
			// itemType "group" and groupType "band".
			if (type.equals("person"))
			{
				item.itemType = type;
				item.url = intent.getStringExtra("url");
			} else
			{
				Log.d("", "type was not person, so assuming group.  Type is: " + type);
				item.itemType = "group";
				item.groupType = type;
				item.url = intent.getStringExtra("url");
			}

			// Replacing the extras with booleans makes getStringExtra return null for them.
			// Clearing the data as well means the same intent is not handled a second time.
			intent.putExtra("type", false);
			intent.putExtra("url", false);
			intent.setData(null);

			CysaLinApplication.getInstance().notificationsManager.addPushReminder(item.url);
			navigator.navigateToResult(item, true);

			new TrackingClient().trackNotificationOpen();

			return true;
		}

		if (intent.getAction() != null && intent.getData() != null)
		{
			Uri uri = intent.getData();

			DeepLinkHandler handler = new DeepLinkHandler();
			handler.setNavigator(navigator);
			handler.handleDeepLink(uri);

			// Clearing the action and data keeps a later call from following this deep link again.
			intent.setAction(null);
			intent.setData(null);
			return true;
		}

		return false;
	}

	/**
	 * The context must be an Activity because of the cast. If no view has focus, the keyboard is
	 * left as it is.
	 */
	public static void hideKeyboard(Context context)
	{
		InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

		// check if no view has focus:
		View currentFocusedView = ((Activity) context).getCurrentFocus();
		if (currentFocusedView == null)
		{
			return;
		}

		inputManager.hideSoftInputFromWindow(currentFocusedView.getWindowToken(), 0);
	}

	/**
	 * A refusal does nothing. A grant calls cancelPendingRequests on the shared notifications
	 * manager.
	 */
	private static void retryPendingReminder(Boolean isGranted)
	{
		if (isGranted)
		{
			CysaLinApplication.getInstance().notificationsManager.cancelPendingRequests();
		}
	}

	/**
	 * The launcher is registered in a field initializer because registerForActivityResult must be
	 * called before the activity reaches STARTED.
	 */
	private final ActivityResultLauncher<String> permissionLauncher =
		registerForActivityResult(new ActivityResultContracts.RequestPermission(), result -> onNotificationPermissionResult(result));

	/**
	 * If the intent carries a COMING_FROM extra, no default Today screen is opened.
	 */
	private void showDefaultScreen()
	{
		if (getIntent().getStringExtra("COMING_FROM") == null)
		{
			BrowseItem item = new BrowseItem();
			item.itemType = "today";
			navigator.navigateToResult(item, false);
		}
	}

	/**
	 * Tab positions map to screens: 0 is Today, 1 is the trending landing, 2 is most popular, 3 is
	 * game selection and 4 is the profile at currentUrl. Tab 4 also starts a new profile load. Any
	 * other index does nothing.
	 */
	private void selectTabAt(int index)
	{
		switch (index)
		{
			case 0:
				BrowseItem today = new BrowseItem();
				today.itemType = "today";
				navigator.navigateToResult(today, false);
				break;
			case 1:
				BrowseItem trending = new BrowseItem();
				trending.itemType = "trending_landing";
				navigator.navigateToResult(trending, false);
				break;
			case 2:
				BrowseItem topPeople = new BrowseItem();
				topPeople.itemType = "mostpopular";
				navigator.navigateToResult(topPeople, false);
				break;
			case 3:
				navigator.showSelectGame();
				break;
			case 4:
				BrowseItem profile = new BrowseItem();
				profile.itemType = "person";
				profile.url = currentUrl;
				navigator.navigateToResult(profile, false);
				initConsent();
				break;
		}
	}

	private void openTrending()
	{
		BrowseItem item = new BrowseItem();
		item.itemType = "trending_landing";
		navigator.navigateToResult(item, false);
	}

	private static void onNotificationPermissionResult(Boolean isGranted)
	{
		retryPendingReminder(isGranted);
	}

	/**
	 * Before Android 13 (TIRAMISU), posting notifications needs no runtime grant, so the answer
	 * there is true.
	 */
	public boolean hasNotificationPermission()
	{
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU)
		{
			return true;
		}
		return ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
	}

	public void clearTabSelection()
	{
		// Passing null leaves no tab selected, so the next tap on any tab fires onTabSelected
		// rather than onTabReselected.
		tabLayout.selectTab(null);
	}

	/**
	 * Each call makes a new ProfileLoader with this activity as its callback.
	 */
	void initConsent()
	{
		ProfileLoader fetcher = new ProfileLoader();
		fetcher.callback = this;
		fetcher.load();
	}

	/**
	 * adView is still null when onCreate returned early after handling an intent, and in that case
	 * no ad is loaded.
	 */
	public void loadAd()
	{
		if (adView == null)
		{
			return;
		}

		adView.loadAd();
	}

	/**
	 * In logo mode the action button and logo are shown and the text is hidden; text mode does the
	 * opposite. currentTitle takes the given text in both modes, so it is null after
	 * showTitle(true, null).
	 */
	public void showTitle(boolean showLogo, String text)
	{
		if (showLogo)
		{
			actionButton.setVisibility(View.VISIBLE);
			logoView.setVisibility(View.VISIBLE);
			titleView.setVisibility(View.GONE);
		} else
		{
			actionButton.setVisibility(View.GONE);
			logoView.setVisibility(View.GONE);
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(text);
		}

		currentTitle = text;
	}

	@Override
	public void onUrlReady(String url)
	{
		currentUrl = url;
	}

	/**
	 * Besides the action bar, the custom titleView gets the same text. The title must not be null
	 * because of toString().
	 */
	@Override
	public void setTitle(CharSequence title)
	{
		currentTitle = title.toString();
		getSupportActionBar().setTitle(currentTitle);
		titleView.setText(currentTitle);
	}

	@Override
	public void onReset()
	{
	}

	/**
	 * Runs only when the back stack holds exactly one entry. It can make the action button visible
	 * but never hides it.
	 */
	public void updateTodayButton()
	{
		if (fragmentManager.getBackStackEntryCount() == 1)
		{
			Fragment fragment = fragmentManager.getFragments().get(0);
			int tabPosition = tabLayout.getSelectedTabPosition();

			if (fragment.getTag() == "today" && tabPosition == 0)
			{
				actionButton.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Asks only on Android 13 and later, and only when the permission is not yet granted. The
	 * answer arrives in onNotificationPermissionResult.
	 */
	public void requestNotificationPermission()
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
		{
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
				!= PackageManager.PERMISSION_GRANTED)
			{
				if (shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS))
				{
					permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
				} else
				{
					permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
				}
			}
		}
	}

	/**
	 * An empty stack changes nothing. With more than one entry, no tab matches the screen, so the
	 * selection is cleared. The top entry's name is looked up as a fragment tag, so entries must
	 * be named with the tag of their fragment. A title of "LOGO" shows the logo, and a null title
	 * leaves the toolbar unchanged.
	 */
	@Override
	public void onBackStackChanged()
	{
		int count = fragmentManager.getBackStackEntryCount();

		if (count == 0)
		{
			return;
		}

		Log.d("backstackCount", "backstackCount is " + count);

		if (count > 1)
		{
			clearTabSelection();
		}

		String fragName = fragmentManager.getBackStackEntryAt(count - 1).getName();
		Fragment frag = fragmentManager.findFragmentByTag(fragName);
		String title = null;
		if (frag instanceof BaseFragment)
		{
			BaseFragment base = (BaseFragment) frag;
			title = base.title;
		} else if (frag instanceof ProfileFragment)
		{
			title = ((ProfileFragment) frag).upperName;
		}

		if (title != null)
		{
			if (title.equals("LOGO"))
			{
				showTitle(true, null);
			} else
			{
				showTitle(false, title);
			}
		}
	}

	/**
	 * Only RESULT_OK is handled. Request code 101 carries a search choice, 102 is the login
	 * started by showLogin, and 103 can ask for the search screen.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent dataIntent)
	{
		super.onActivityResult(requestCode, resultCode, dataIntent);

		if (resultCode == RESULT_OK)
		{

			switch (requestCode)
			{
				case 101:
					if (dataIntent != null)
					{
						String screenString = dataIntent.getStringExtra("SCREEN");
						// If SCREEN is present, the search fields are ignored and only "trending"
						// leads anywhere.
						if (screenString != null)
						{
							if (screenString.equals("trending"))
							{
								openTrending();
							}
							break;
						}

						// Every field is copied as a string, and extras that are missing come out
						// null.
						BrowseItem itemToBrowse = new BrowseItem();
						itemToBrowse.itemType = dataIntent.getStringExtra("SEARCH_TYPE");
						Log.d("", "type is " + dataIntent.getStringExtra("SEARCH_TYPE"));
						itemToBrowse.url = dataIntent.getStringExtra("SEARCH_URL");
						itemToBrowse.name = dataIntent.getStringExtra("SEARCH_NAME");
						itemToBrowse.age = dataIntent.getStringExtra("SEARCH_AGE");
						itemToBrowse.letter = dataIntent.getStringExtra("SEARCH_LETTER");
						itemToBrowse.month = dataIntent.getStringExtra("SEARCH_MONTH");
						itemToBrowse.day = dataIntent.getStringExtra("SEARCH_DAY");
						itemToBrowse.year = dataIntent.getStringExtra("SEARCH_YEAR");
						itemToBrowse.city = dataIntent.getStringExtra("SEARCH_CITY");
						itemToBrowse.state = dataIntent.getStringExtra("SEARCH_STATE");
						itemToBrowse.country = dataIntent.getStringExtra("SEARCH_COUNTRY");
						itemToBrowse.profession = dataIntent.getStringExtra("SEARCH_PROFESSION");
						itemToBrowse.gender = dataIntent.getStringExtra("SEARCH_GENDER");
						itemToBrowse.sign = dataIntent.getStringExtra("SEARCH_SIGN");
						itemToBrowse.grouping = dataIntent.getStringExtra("SEARCH_GROUPING");
						itemToBrowse.field = dataIntent.getStringExtra("SEARCH_FIELD");
						itemToBrowse.fieldValue = dataIntent.getStringExtra("SEARCH_FIELD_VALUE");
						itemToBrowse.groupType = dataIntent.getStringExtra("SEARCH_GROUP_TYPE");
						itemToBrowse.genre = dataIntent.getStringExtra("SEARCH_GENRE");

						itemToBrowse.videoId = dataIntent.getStringExtra("SEARCH_VIDEO_ID");
						itemToBrowse.videoType = dataIntent.getStringExtra("SEARCH_VIDEO_TYPE");
						itemToBrowse.videoGenre = dataIntent.getStringExtra("SEARCH_VIDEO_GENRE");

						itemToBrowse.gameType = dataIntent.getStringExtra("SEARCH_GAME_TYPE");
						itemToBrowse.filterType = dataIntent.getStringExtra("SEARCH_FILTER_TYPE");
						itemToBrowse.filterValue = dataIntent.getStringExtra("SEARCH_FILTER_VALUE");

						navigator.navigateTo(itemToBrowse);
					}
					break;
				case 102:
					// When there is no data the reload flag stays false, but closeProfile is still
					// called.
					boolean reload = false;

					if (dataIntent != null)
					{
						reload = dataIntent.getBooleanExtra("ADD_REMINDER", false);
					}

					navigator.closeProfile(reload);
					break;
				case 103:
					if (dataIntent != null)
					{
						String screenString = dataIntent.getStringExtra("SCREEN");
						if (screenString != null)
						{
							if (screenString.equals("search"))
							{
								navigator.openSearch();
							}
							break;
						}
					}

					break;
			}
		}
	}

	/**
	 * super runs first and pops the stack. If that leaves it empty and the logo is showing, super
	 * runs again to leave the app. Otherwise tab 0 is selected, which opens Today through the tab
	 * listener.
	 */
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		hideKeyboard(this);

		Log.d("onBack", "onBackPressed, count is " + fragmentManager.getBackStackEntryCount());
		Fragment fragment = fragmentManager.findFragmentById(R.id.content_frame);

		if (fragment == null)
		{
			Log.d("onBack", "odd: null content_frame fragment");
		}

		if (fragmentManager.getBackStackEntryCount() == 0)
		{
			if (currentTitle == null || currentTitle.equals("LOGO"))
			{
				Log.d("onBack", "Should back out of app");
				super.onBackPressed();
			} else
			{
				Log.d("onBack", "top fragment is " + currentTitle);
				Log.d("onBack", "Should back out to Today's Birthdays");
				tabLayout.selectTab(tabLayout.getTabAt(0));
			}
		}
	}

	@Override
	public void onClick(View view)
	{
		// No view ids are handled yet, so every click falls to the default case.
		switch (view.getId())
		{

			default:
				break;
		}
	}

	/**
	 * The navigator must exist before the tab listener and handleIncomingIntent use it. An early
	 * return after a handled intent skips the default screen, the profile load and all ad setup.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		if (savedInstanceState != null)
		{
			Log.d("", "got saved instance state");
		}

		instance = this;
		appContext = this;

		setContentView(R.layout.activity_main);

		fragmentManager = getSupportFragmentManager();

		navigator = new NavigationCoordinator();
		navigator.setFragmentManager(fragmentManager);
		navigator.setListener(this);

		DirectoryTypes types = new DirectoryTypes();
		// Directory types are read from the private "CysaLinPreferences" file.
		types.loadFrom(getSharedPreferences("CysaLinPreferences", Context.MODE_PRIVATE));

		final Toolbar toolbar = findViewById(R.id.include);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);

		// Tapping the toolbar reloads the current screen.
		toolbar.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				navigator.refreshCurrent();
			}
		});

		actionButton = findViewById(R.id.action_button);
		titleView = findViewById(R.id.title_view);
		logoView = findViewById(R.id.logo_view);

		ViewUtils.applyMediumToCheckable(titleView);

		logoView.setVisibility(View.VISIBLE);
		titleView.setVisibility(View.GONE);

		tabLayout = findViewById(R.id.tabs);
		tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
		{
			// Tapping the tab that is already selected reloads that tab's screen.
			public void onTabReselected(TabLayout.Tab tab)
			{
				int position = tab.getPosition();
				Log.d("", "reselected tab position " + position);

				if (position == 4)
				{
					selectTabAt(4);
				} else
				{
					selectTabAt(position);
				}
			}

			public void onTabSelected(TabLayout.Tab tab)
			{
				int pos = tab.getPosition();
				Log.d("", "selected tab index " + pos);
				selectTabAt(pos);
			}

			public void onTabUnselected(TabLayout.Tab tab)
			{
			}
		});

		// A restored user gets a reminder fetch. Without one, the stored reminders are cleared.
		if (CysaLinApplication.getInstance().sessionManager.restoreUser(this) == true)
		{
			CysaLinApplication.getInstance().notificationsManager.fetchReminders();
		} else
		{
			CysaLinApplication.getInstance().notificationsManager.clearReminders();
		}

		if (handleIncomingIntent())
		{
			return;
		}

		showDefaultScreen();

		initConsent();

		adView = findViewById(R.id.ad_view);
		adView.setListener(this);
		// Auto refresh is stopped, so the banner loads only when loadAd is called, here once the
		// SDK has started.
		adView.setExtraParameter("allow_pause_auto_refresh_immediately", "true");
		adView.stopAutoRefresh();

		// The mediation provider is set before the SDK starts.
		AppLovinSdk.getInstance(this).setMediationProvider("max");
		AppLovinSdk.initializeSdk(this, new AppLovinSdk.SdkInitializationListener()
		{
			@Override
			public void onSdkInitialized(final AppLovinSdkConfiguration configuration)
			{
				Log.d("", "AppLovin initialized");
				loadAd();
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Only search is handled, but every item reports true as consumed.
		switch (item.getItemId())
		{
			case R.id.action_search:
				navigator.openSearch();
				break;
		}

		return true;
	}

	public void showLogin()
	{
		// Request code 102 is handled in onActivityResult and closes the profile.
		startActivityForResult(new Intent(this, OnboardingActivity.class), 102);
	}

	public void onFragmentChanged()
	{
		updateTodayButton();
	}

	public void onFragmentAdded()
	{
	}

	// Reminders arrive after the request that the start or a new alert sent; an open alerts
	// screen shows them at once.
	public void refreshReminders()
	{
		// Only an alerts screen whose view still exists is refreshed. Any other screen is left
		// alone.
		Fragment fragment = navigator.getCurrentFragment();
		if (fragment instanceof ReminderListFragment && fragment.getView() != null)
		{
			((ReminderListFragment) fragment).refresh();
		}
	}

	/**
	 * The View parameter is not used; this always opens the reminders screen.
	 */
	public void openReminders(View view)
	{
		BrowseItem item = new BrowseItem();
		item.itemType = "reminders";
		navigator.navigateToResult(item, false);
	}

	// Max AdView events

	@Override
	public void onAdExpanded(final MaxAd ad)
	{

	}

	@Override
	public void onAdCollapsed(final MaxAd ad)
	{

	}

	@Override
	public void onAdDisplayed(final MaxAd ad)
	{

	}

	/**
	 * The ad callbacks here only log and take no further action.
	 */
	@Override
	public void onAdDisplayFailed(final MaxAd ad, final MaxError error)
	{
		Log.d("", "onAdDisplayFailed");
	}

	@Override
	public void onAdHidden(final MaxAd ad)
	{

	}

	@Override
	public void onAdClicked(final MaxAd ad)
	{

	}

	@Override
	public void onAdLoaded(final MaxAd ad)
	{
		Log.d("", "onAdLoaded");
	}

	@Override
	public void onAdLoadFailed(final String adUnitId, final MaxError error)
	{
		Log.d("", "onAdLoadFailed");
	}
}
