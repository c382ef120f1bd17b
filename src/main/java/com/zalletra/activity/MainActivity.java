/*
 * Base activity for every screen that has the left sliding menu: it sets up the menu and main
 * layouts, keeps shared static state, and turns menu taps into navigation. onCreate stores the
 * newest instance in self, fills a map from menu-item tag strings to Callable actions, and
 * registers two local broadcast receivers. onClickExpListMenuItem looks up the tapped view's tag
 * in that map and runs the action. onResume rebuilds the menu, keeps the static activityStack
 * (HomeActivity finishes the rest), highlights the current item and shows the logged-in state when
 * a user is stored. The "gl-user-logout" broadcast clears the user and cookies, and
 * "gl-user-info-updated" refreshes names and points and starts the personalised-offer download.
 */
package com.zalletra.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.zalletra.bean.DataManager;
import com.zalletra.common.utile.PLog;
import com.zalletra.common.utile.Tools;
import com.zalletra.dialogs.SettingDialogFragment;
import com.zalletra.dialogs.ShareDialogFragment;
import com.zalletra.dialogs.ShareOffreDialogFragment;
import com.zalletra.model.User;
import com.zalletra.model.UserDAO;
import com.zalletra.model.UserService;
import com.zalletra.network.DownloadManager;
import com.zalletra.network.social.GLFaceBookImageView;
import com.zalletra.tasks.Tracker;
import com.zalletra.utils.Constantes;
import com.zalletra.utils.FidelityCardManager;
import com.zalletra.utils.Screen;
import com.zalletra.utils.Utils;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingActivity;
import com.cytavex.meninvest.gl.R;
import com.dratetro.bean.Catalogue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

public abstract class MainActivity extends SlidingActivity {

	/**
	 * Shared by all instances: onResume appends the resumed activity and onBackPressed removes it.
	 * An activity resumed several times is appended once per resume, and remove() drops only its
	 * first occurrence.
	 */
	public static ArrayList<MainActivity> activityStack = new ArrayList<MainActivity>();
	/**
	 * Holds the most recently created activity. The menu callables use it as their context; the
	 * casts such as ((LoginActivity) MainActivity.this) act on the screen whose menu was tapped,
	 * which the preceding instanceof check tests.
	 */
	public static Context self = null;
	/**
	 * Set in onCreate to the path of the app's internal files directory, as a string.
	 */
	public static String cataloguePath;

	/* other variables */
	protected View fragmentView;
	/**
	 * These three views are looked up in onCreate from activity_main; findViewById leaves them
	 * null if the layout has no such id.
	 */
	protected ImageView btn_next;
	protected ImageView btn_pre;
	protected ViewSwitcher vs_btn_switcher;
	protected static final int SHOW_ARROWS_ARTICLE = 1;
	protected ViewGroup mainLayout;
	protected RelativeLayout headerLayout;
	/**
	 * Keys are menu tag strings read from string resources, and values are the actions run on a
	 * tap. It stays null until initActionOnClickSlideMenu runs in onCreate.
	 */
	protected Map<String, Callable<Object>> mapActionSlideMenuItem = null;
	protected boolean stateLoading = false;
	private final String TAG = MainActivity.class.getSimpleName();
	/**
	 * Assigned in initViews, which runs from onResume rather than onCreate. Anything that touches
	 * it before the first onResume finds null.
	 */
	private SlidingMenu slidingMenu;
	/**
	 * Each instance creates and registers its own receivers in onCreate and unregisters them in
	 * onDestroy, so every live screen reacts to the same broadcast.
	 */
	private BroadcastReceiver userLogout = null;
	private BroadcastReceiver userInfosReceived = null;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The behind view holds the menu layout and the front view is activity_main. The
		// findViewById calls below read activity_main, so they must come after setContentView.
		super.onCreate(savedInstanceState);

		// set the Content of the main View
		setBehindContentView(R.layout.sliding_menu_layout);
		setContentView(R.layout.activity_main);

		// init main view
		vs_btn_switcher = (ViewSwitcher) findViewById(R.id.vs_button_switcher);
		btn_pre = (ImageView) findViewById(R.id.btn_pre);
		btn_next = (ImageView) findViewById(R.id.btn_next);
		// Menu actions and receivers use self as their context. After another screen is created,
		// they start activities from that newer context.
		self = this;
		// Adding "" converts the File returned by getFilesDir() into its path string.
		cataloguePath = getFilesDir() + "";

		// fix orientation
		Tools.fixerOrientation(this);

		// The trigger methods use mainLayout to reach views that exist only on the home page.
		mainLayout = (ViewGroup) findViewById(R.id.main_layout);
		headerLayout = (RelativeLayout) findViewById(R.id.headerLayout);

		// fill action map for slide menu item
		initActionOnClickSlideMenu();

		// init receiver
		initReceiverUserInfos();
		// Logout and user-info updates arrive as local broadcasts. Registering them here lets
		// menus that are already open update as well.
		initReceiverUserLogout();

		// CookieSyncManager.getInstance(), used in onResume and onPause, throws
		// IllegalStateException unless createInstance has run first.
		CookieSyncManager.createInstance(this);
	}

	/**
	 * Init the receiver of user logout
	 */
	private void initReceiverUserLogout() {
		// The null check means a receiver is created and registered at most once per instance.
		if (userLogout == null) {
			userLogout = new BroadcastReceiver() {

				@Override
				public void onReceive(Context context, Intent intent) {
					// Every registered instance receives the broadcast, so each live screen resets
					// its own menu switchers.
					triggerUserDisconnected(context);
				}
			};

			// The logout menu action sends this action string.
			LocalBroadcastManager.getInstance(this).registerReceiver(userLogout, new IntentFilter("gl-user-logout"));
		}
	}

	/**
	 * Init the receiver of user info received.
	 */
	private void initReceiverUserInfos() {
		if (userInfosReceived == null) {
			userInfosReceived = new BroadcastReceiver() {

				@Override
				public void onReceive(Context context, Intent intent) {
					triggerReceiveUserInfos(context);

					// The country passed to the personalised-offer download is fixed to "fr".
					String country = "fr";
					String cardCode = FidelityCardManager.getFidelityNumber(self);
					String platform = Utils.getPlatform(self);

					// The stored fidelity number takes priority. Otherwise the card number of the
					// stored user is used, and getUser() is dereferenced here, so this path expects a
					// saved user.
					if (cardCode == null) {
						// We get the code card of the user
						UserDAO userDao = UserDAO.getDAO(self);
						User user = userDao.getUser();
						cardCode = user.getNumber();
					}

					// Start the download for user personnalize offer
					DownloadManager.downloadPersoOffers(self, country, cardCode, platform);
				}
			};

			// Each instance registers separately, so every open screen refreshes its menu text
			// when this action is broadcast.
			LocalBroadcastManager.getInstance(this).registerReceiver(userInfosReceived, new IntentFilter("gl-user-info-updated"));
		}
	}

	/**
	 * Fill a map with action of slide menu Item
	 */
	private void initActionOnClickSlideMenu() {
		// The null check lets the map be built only once per instance.
		if (mapActionSlideMenuItem == null) {
			mapActionSlideMenuItem = new HashMap<String, Callable<Object>>();

			// Login action: from any other screen it opens LoginActivity with the stored fidelity
			// number and the login URL. On LoginActivity it reloads that screen's web view and
			// closes the menu.
			mapActionSlideMenuItem.put(getString(R.string.tag_slide_menu_login), new Callable<Object>() {

				@Override
				public Object call() throws Exception {
					if (!(MainActivity.this instanceof LoginActivity)) {
						Intent loginIntent = new Intent(self, LoginActivity.class);
						String cardNumber = FidelityCardManager.getFidelityNumber(self);
						if (cardNumber == null) {
							// An empty string stands in for a missing fidelity number, so the
							// extra is never null.
							cardNumber = "";
						}
						loginIntent.putExtra("cardNumber", cardNumber);
						loginIntent.putExtra("url", Constantes.GL_URL_LOGIN);

						startActivity(loginIntent);
					} else {
						((LoginActivity) MainActivity.this).getCordovaWebview().loadUrl(Constantes.GL_URL_LOGIN);
						// we close slide menu
						slidingMenu.toggle(true);
					}

					Tracker.trackIt(self, "Connexion");
					return null;
				}
			});

			// The my-account and username entries both call launchMyAccountActivity, so they
			// behave the same.
			mapActionSlideMenuItem.put(getString(R.string.tag_slide_menu_my_account), new Callable<Object>() {

				@Override
				public Object call() throws Exception {
					launchMyAccountActivity();
					return null;
				}
			});

			mapActionSlideMenuItem.put(getString(R.string.tag_slide_menu_home), new Callable<Object>() {

				@Override
				public Object call() throws Exception {
					Intent intent = new Intent(self, HomeActivity.class);
					// CLEAR_TOP closes the activities above an existing HomeActivity in the task
					// instead of stacking another screen on top.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					return null;
				}
			});

			mapActionSlideMenuItem.put(getString(R.string.tag_slide_menu_shop), new Callable<Object>() {

				@Override
				public Object call() throws Exception {
					startActivity(new Intent(self, MagasinActivity.class));
					return null;
				}
			});

			mapActionSlideMenuItem.put(getString(R.string.tag_slide_menu_search_shop), new Callable<Object>() {

				@Override
				public Object call() throws Exception {
					startActivity(new Intent(self, RechercheMagasinActivity.class));
					return null;
				}
			});

			mapActionSlideMenuItem.put(getString(R.string.tag_slide_menu_all_offers), new Callable<Object>() {

				@Override
				public Object call() throws Exception {
					startActivity(new Intent(self, AllOffersActivity.class));
					return null;
				}
			});

			// Routing by profile type: no user or "A" goes to login, "B" or "C" goes to my
			// account, and any other type goes to OffresSurMesureActivity. For example, profile
			// "D" opens OffresSurMesureActivity and sends no tracking event.
			mapActionSlideMenuItem.put(getString(R.string.tag_slide_menu_custom_offers), new Callable<Object>() {

				@Override
				public Object call() throws Exception {
					UserDAO userDao = UserDAO.getDAO(self);
					User user = userDao.getUser();

					// The null test comes first so getProfileType() is never called on a missing
					// user. A stored user with a null profile type would throw, and the dispatcher
					// would catch it.
					if (user == null || user.getProfileType().equals("A")) {
						if (!(MainActivity.this instanceof LoginActivity)) {
							Intent loginIntent = new Intent(self, LoginActivity.class);
							loginIntent.putExtra("url", Constantes.GL_URL_LOGIN);

							startActivity(loginIntent);
						} else {
							((LoginActivity) MainActivity.this).getCordovaWebview().loadUrl(Constantes.GL_URL_LOGIN);
							// we close slide menu
							slidingMenu.toggle(true);
						}
						Tracker.trackIt(self, "Offres-sur-mesure-webview-laser-ProfilA");
					} else if (user.getProfileType().equals("B") || user.getProfileType().equals("C")) {
						if (!(MainActivity.this instanceof MyAccountActivity)) {
							Intent myAccountIntent = new Intent(self, MyAccountActivity.class);
							myAccountIntent.putExtra("url", Constantes.GL_URL_MY_ACCOUNT);

							startActivity(myAccountIntent);
						} else {
							((MyAccountActivity) MainActivity.this).getCordovaWebview().loadUrl(Constantes.GL_URL_MY_ACCOUNT);
						}

						Tracker.trackIt(self, "Offres-sur-mesure-webview-laser-ProfilB-C");
					} else {
						// Reached for any profile other than A, B or C, for example "D".
						startActivity(new Intent(self, OffresSurMesureActivity.class));
					}

					return null;
				}
			});

			mapActionSlideMenuItem.put(getString(R.string.tag_slide_menu_fashion_book), new Callable<Object>() {

				@Override
				public Object call() throws Exception {
					startActivity(new Intent(self, CarnetModeActivity.class));
					return null;
				}
			});

			mapActionSlideMenuItem.put(getString(R.string.tag_slide_menu_catalog), new Callable<Object>() {

				@Override
				public Object call() throws Exception {
					startActivity(new Intent(self, CatalogueViewPagerActivity.class));
					return null;
				}
			});

			mapActionSlideMenuItem.put(getString(R.string.tag_slide_menu_videos), new Callable<Object>() {

				@Override
				public Object call() throws Exception {
					startActivity(new Intent(self, VideosActivity.class));
					return null;
				}
			});

			mapActionSlideMenuItem.put(getString(R.string.tag_slide_menu_eshop), new Callable<Object>() {

				@Override
				public Object call() throws Exception {
					startActivity(new Intent(self, EshopActivity.class));
					return null;
				}
			});

			mapActionSlideMenuItem.put(getString(R.string.tag_slide_menu_games), new Callable<Object>() {

				@Override
				public Object call() throws Exception {
					startActivity(new Intent(self, JeuConcoursActivity.class));
					return null;
				}
			});

			mapActionSlideMenuItem.put(getString(R.string.tag_slide_menu_settings), new Callable<Object>() {

				@Override
				public Object call() throws Exception {
					// The check stops toggle() from opening a menu that is already closed before
					// the dialog appears.
					if (slidingMenu.isMenuShowing()) {
						slidingMenu.toggle();
					}
					displaySettingDialog();
					return null;
				}
			});

			mapActionSlideMenuItem.put(getString(R.string.tag_slide_menu_help), new Callable<Object>() {

				@Override
				public Object call() throws Exception {
					// toggle(false) switches the menu state without animation before the tutorial
					// opens.
					slidingMenu.toggle(false);
					startActivity(new Intent(self, TutorialActivity.class));
					// overridePendingTransition applies to the startActivity call just before it,
					// so the two calls must stay in this order.
					overridePendingTransition(R.anim.abc_slide_in_top, R.anim.slide_top_to_bottom);
					return null;
				}
			});

			mapActionSlideMenuItem.put(getString(R.string.tag_slide_menu_logout), new Callable<Object>() {

				@Override
				public Object call() throws Exception {
					// The menu closes first, then the logout broadcast goes out.
					slidingMenu.toggle(true);

					// Send a broadcast for to notify the user is disconnected
					Intent intent = new Intent("gl-user-logout");
					// LocalBroadcastManager delivers the broadcast asynchronously on the main
					// thread. The code below runs before any receiver, including this screen's
					// own, deletes the user.
					LocalBroadcastManager.getInstance(self).sendBroadcast(intent);

					// These screens are finished outright. Other screens stay in the task unless
					// CLEAR_TOP removes them because they sit above an existing HomeActivity.
					if (MainActivity.this instanceof MyAccountActivity || MainActivity.this instanceof LoginActivity
							|| MainActivity.this instanceof OffresSurMesureActivity
							|| MainActivity.this instanceof LaserSmileSummaryActivity
							|| MainActivity.this instanceof CatalogSmileActivity) {
						finish();
					}

					Intent homeIntent = new Intent(self, HomeActivity.class);
					homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

					startActivity(homeIntent);

					Tracker.trackIt(self, "Deconnexion");
					return null;
				}
			});

			mapActionSlideMenuItem.put(getString(R.string.tag_slide_menu_smile_catalog), new Callable<Object>() {

				@Override
				public Object call() throws Exception {
					UserDAO userDao = UserDAO.getDAO(self);
					User user = userDao.getUser();

					// An empty profile type with no user gives the tracking label
					// "Catalogue-smiles-Profil" with nothing appended.
					String profileType = "";
					if (user == null) {
						profileType = "";
					} else {
						profileType = user.getProfileType();
					}

					// If the current screen is already CatalogSmileActivity, nothing is opened or
					// reloaded; only the tracking event is sent.
					if (!(MainActivity.this instanceof CatalogSmileActivity)) {
						Intent catalogSmileIntent = new Intent(self, CatalogSmileActivity.class);
						catalogSmileIntent.putExtra("url", Constantes.GL_URL_LASER_SMILE_CATALOG);

						startActivity(catalogSmileIntent);
					}

					// "B" and "C" share one label. For example, "C" becomes "B-C", giving
					// "Catalogue-smiles-ProfilB-C".
					if (profileType.equals("B") || profileType.equals("C")) {
						profileType = "B-C";
					}

					Tracker.trackIt(self, "Catalogue-smiles-Profil" + profileType);
					return null;
				}
			});

			// This key comes from a home-page tag rather than a slide-menu tag, so home-page views
			// can route through the same dispatcher. It always targets my account, whatever the
			// profile.
			mapActionSlideMenuItem.put(getString(R.string.tag_hp_login_discover_program), new Callable<Object>() {

				@Override
				public Object call() throws Exception {
					if (!(MainActivity.this instanceof MyAccountActivity)) {
						Intent myAccountIntent = new Intent(self, MyAccountActivity.class);
						myAccountIntent.putExtra("url", Constantes.GL_URL_MY_ACCOUNT);

						startActivity(myAccountIntent);
					} else {
						((MyAccountActivity) MainActivity.this).getCordovaWebview().loadUrl(Constantes.GL_URL_MY_ACCOUNT);
					}

					Tracker.trackIt(self, "Adhérer");
					return null;
				}
			});

			// Same routing as custom offers, except that every profile other than "A" goes to my
			// account, with no separate third branch.
			mapActionSlideMenuItem.put(getString(R.string.tag_slide_menu_discover_program), new Callable<Object>() {

				@Override
				public Object call() throws Exception {
					UserDAO userDao = UserDAO.getDAO(self);
					User user = userDao.getUser();

					if (user == null || user.getProfileType().equals("A")) {
						if (!(MainActivity.this instanceof LoginActivity)) {
							Intent loginIntent = new Intent(self, LoginActivity.class);
							loginIntent.putExtra("url", Constantes.GL_URL_LOGIN);

							startActivity(loginIntent);
						} else {
							((LoginActivity) MainActivity.this).getCordovaWebview().loadUrl(Constantes.GL_URL_LOGIN);
							// we close slide menu
							slidingMenu.toggle(true);
						}

						// No user and profile "A" both produce the label
						// "Découvrir-programme-mode-profilA".
						if (user == null) {
							Tracker.trackIt(self, "Découvrir-programme-mode-profilA");
						} else {
							Tracker.trackIt(self, "Découvrir-programme-mode-profil" + user.getProfileType());
						}
					} else {
						if (!(MainActivity.this instanceof MyAccountActivity)) {
							Intent myAccountIntent = new Intent(self, MyAccountActivity.class);
							myAccountIntent.putExtra("url", Constantes.GL_URL_MY_ACCOUNT);

							startActivity(myAccountIntent);
						} else {
							((MyAccountActivity) MainActivity.this).getCordovaWebview().loadUrl(Constantes.GL_URL_MY_ACCOUNT);
						}
						Tracker.trackIt(self, "Découvrir-programme-mode-profilB-C");
					}
					return null;
				}
			});

			// Three keys share two launchers: smile summary and smilePoint both open the summary,
			// and username opens my account.
			mapActionSlideMenuItem.put(getString(R.string.tag_slide_menu_smile_summary), new Callable<Object>() {

				@Override
				public Object call() throws Exception {
					launchSmileSummaryActivity();
					return null;
				}
			});

			mapActionSlideMenuItem.put(getString(R.string.tag_slide_menu_username), new Callable<Object>() {

				@Override
				public Object call() throws Exception {
					launchMyAccountActivity();
					return null;
				}
			});

			mapActionSlideMenuItem.put(getString(R.string.tag_slide_menu_smilePoint), new Callable<Object>() {

				@Override
				public Object call() throws Exception {
					launchSmileSummaryActivity();
					return null;
				}
			});

		}
	}

	/**
	 * Launch LaserSmileSummary activity with the laser smile url
	 */
	private void launchSmileSummaryActivity() {
		// The summary URL is the base constant with the user's laser token appended.
		String url = Constantes.GL_URL_LASER_POINT_NUMBER;
		UserDAO userDao = UserDAO.getDAO(this);
		// A stored user is required. Without one, the next line throws, and a call made through
		// the menu ends in onClickExpListMenuItem's catch.
		User user = userDao.getUser();
		String laserToken = user.getLaserToken();

		// Java string concatenation appends the text "null" if getLaserToken() returns null.
		url += laserToken;

		// If the summary screen is already showing, its web view reloads the URL instead of
		// opening a second copy.
		if (!(MainActivity.this instanceof LaserSmileSummaryActivity)) {
			Intent laserSmileSummaryIntent = new Intent(self, LaserSmileSummaryActivity.class);
			laserSmileSummaryIntent.putExtra("url", url);
			startActivity(laserSmileSummaryIntent);
		} else {
			((LaserSmileSummaryActivity) MainActivity.this).getCordovaWebview().loadUrl(url);
		}

		Tracker.trackIt(self, "Relevé-smiles");
	}

	/**
	 * Launch MyAccount activity with the normal url (not the laser)
	 */
	private void launchMyAccountActivity() {
		// Card extras are built only when a new screen is opened. An existing MyAccountActivity
		// just reloads the plain my-account URL.
		if (!(MainActivity.this instanceof MyAccountActivity)) {
			Intent myAccountIntent = new Intent(self, MyAccountActivity.class);
			UserDAO userDao = UserDAO.getDAO(this);
			User user = userDao.getUser();
			// The card number comes from getCode() and the card type from getName(). A stored user
			// is required, because user is dereferenced here.
			String cardNumber = user.getCode();
			String cardType = user.getName();

			// if the user is not Laser user we check if guest user with
			// fideleo card.
			if (cardNumber == null) {
				cardNumber = FidelityCardManager.getFidelityNumber(self);

				if (cardNumber == null) {
					// we are user without a card number (guest user).
					cardNumber = "";
					// With no card at all, both extras are sent as empty strings rather than null.
					cardType = "";
				} else {
					// we are user with fideleo card (guest user).
					// last card type use by user get last type use
					int oldCardType = FidelityCardManager.getFidelityType(self);
					if (oldCardType == 0) {
						cardType = "glLoyaltyCard";
					} else if (oldCardType == 1) {
						cardType = "glCarteDeCredit";
					} else {
						cardType = "glCreditVisaCard";
					}
				}
			}

			myAccountIntent.putExtra("cardNumber", cardNumber);
			myAccountIntent.putExtra("cardType", cardType);
			myAccountIntent.putExtra("url", Constantes.GL_URL_MY_ACCOUNT);

			startActivity(myAccountIntent);
		} else {
			((MyAccountActivity) MainActivity.this).getCordovaWebview().loadUrl(Constantes.GL_URL_MY_ACCOUNT);
		}

		Tracker.trackIt(self, "Compte");
	}

	/**
	 * on Expandable menu item click listener
	 * 
	 * @param v
	 */
	public void onClickExpListMenuItem(View v) {
		// The tapped view's tag must be a key in the map. A missing key returns null, and the
		// resulting NullPointerException is caught and printed along with any exception from the
		// action, so a menu tap does not crash the activity.
		try {
			// call the callable into the map
			mapActionSlideMenuItem.get((String) v.getTag()).call();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Display the setting dialog
	 */
	private void displaySettingDialog() {

		// The dialog is shown through the support FragmentManager under the tag
		// "fragment_setting".
		FragmentManager fm = getSupportFragmentManager();
		SettingDialogFragment dialogFragment = new SettingDialogFragment();
		dialogFragment.show(fm, "fragment_setting");
	}

	private void initViews() {
		// The menu is fetched and configured again on every onResume, which also sets the
		// slidingMenu field used elsewhere.
		slidingMenu = getSlidingMenu();
		slidingMenu.setMode(SlidingMenu.LEFT);

		if (Tools.isTablet(this)) {
			slidingMenu.setBehindWidthRes(R.dimen.dm_slidmenu_width);
		} else {
			// On phones the menu spans the screen width minus one top-bar height. For example, a
			// 1080 px screen with a 168 px bar gives a 912 px menu, leaving a strip of content
			// visible.
			slidingMenu.setBehindWidth(Screen.getWidth(this)
					- getResources().getDimensionPixelSize(R.dimen.top_bar_height));
		}
	}

	@Override
	public void onBackPressed() {
		PLog.d(TAG, "onBackPressed()");
		// Home asks for confirmation before finishing. Every other screen removes itself from
		// activityStack and goes back normally.
		if (this instanceof HomeActivity) {
			new AlertDialog.Builder(this).setMessage(R.string.exit_dialog_message).setTitle(R.string.exit_dialog_title)
					.setPositiveButton(R.string.exit_ok, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The activity removes itself from the stack only when exit is
							// confirmed; Cancel leaves the list unchanged.
							activityStack.remove(MainActivity.this);
							finish();
						}
					}).setNegativeButton(R.string.exit_cancel, null).create().show();
		} else {
			activityStack.remove(this);
			super.onBackPressed();
		}
	}

	@Override
	protected void onResume() {
		initViews();
		PLog.d(TAG, "onResume called");

		// Resuming Home finishes every stacked activity that is not a HomeActivity, then empties
		// the list. With a stack of [Home, Shop, Videos], Shop and Videos are finished and the
		// list then holds only this Home.
		if (this instanceof HomeActivity) {
			for (Activity activity : activityStack) {
				if (!(activity instanceof HomeActivity)) {
					activity.finish();
				}
			}
			activityStack.clear();
		}
		// Appended after the clear above, so on Home the list restarts with just this instance.
		activityStack.add(this);
		Log.d(TAG, "activity is " + this.getClass().getSimpleName());

		// used for maintaining background of menu when user selects any menu
		// item
		updateStatusBackgroundOnCurrentSlideMenuItem();

		UserDAO userDao = UserDAO.getDAO(this);
		User user = userDao.getUser();

		// With a stored user, the logged-in menu state is shown at once from local data, and then
		// fresh user info is requested.
		if (user != null) {
			triggerUserConnected(self);
			triggerReceiveUserInfos(self);

			UserService userService = new UserService(this);
			userService.getUserInfos();
		}

		// stop the background cookies sync
		CookieSyncManager.getInstance().stopSync();

		super.onResume();
	}

	/**
	 * onResume stops the background cookie sync, and onPause forces a sync so cookies written by
	 * web views are persisted before the screen leaves the foreground.
	 */
	@Override
	protected void onPause() {
		// force a cookies sync
		CookieSyncManager.getInstance().sync();

		super.onPause();
	}

	/**
	 * The receivers registered in onCreate are removed here, before super.onDestroy, so a
	 * destroyed screen no longer receives broadcasts.
	 */
	@Override
	protected void onDestroy() {
		// Unregister Broadcast
		LocalBroadcastManager.getInstance(this).unregisterReceiver(userLogout);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(userInfosReceived);

		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	// used for maintaining background of menu when user selects any menu item
	private void updateStatusBackgroundOnCurrentSlideMenuItem() {

		// Only the first matching class is highlighted, and earlier selections are not cleared
		// here. CatalogSmileActivity highlights the my-account row.
		if (this instanceof HomeActivity) {
			// Activité courante du bouton acceuil dans le menu
			slidingMenu.getMenu().findViewById(R.id.ll_slide_menu_home).setSelected(true);
		} else if (this instanceof MagasinActivity) {
			slidingMenu.getMenu().findViewById(R.id.ivChild_magasin_proche).setSelected(true);
		} else if (this instanceof RechercheMagasinActivity) {
			slidingMenu.getMenu().findViewById(R.id.ivChild_magasin_recherche).setSelected(true);
		} else if (this instanceof AllOffersActivity) {
			slidingMenu.getMenu().findViewById(R.id.ivChild_offre_moment).setSelected(true);
		} else if (this instanceof OffresSurMesureActivity) {
			slidingMenu.getMenu().findViewById(R.id.ivChild_offre_mesure).setSelected(true);
		} else if (this instanceof CarnetModeActivity) {
			slidingMenu.getMenu().findViewById(R.id.ivChild_carnet_mode).setSelected(true);
		} else if (this instanceof CatalogueViewPagerActivity) {
			slidingMenu.getMenu().findViewById(R.id.ivChild_catalogue).setSelected(true);
		} else if (this instanceof VideosActivity) {
			slidingMenu.getMenu().findViewById(R.id.ivChild_videos).setSelected(true);
		} else if (this instanceof JeuConcoursActivity) {
			slidingMenu.getMenu().findViewById(R.id.ivChild_jeu).setSelected(true);
		} else if (this instanceof AlertesActivity) {
			slidingMenu.getMenu().findViewById(R.id.ivChild_settings).setSelected(true);
		} else if (this instanceof EshopActivity) {
			slidingMenu.getMenu().findViewById(R.id.ll_slide_menu_eshop).setSelected(true);
		} else if (this instanceof CatalogSmileActivity) {
			slidingMenu.getMenu().findViewById(R.id.ll_slide_menu_my_account).setSelected(true);
		}

		// close slide menu after item selection
		if (slidingMenu.isMenuShowing()) {
			// switch menu show state on selection
			slidingMenu.toggle(false);
		}

	}

	/**
	 * Subclasses decide how a fragment replaces the main content and whether it goes on the back
	 * stack.
	 */
	public abstract void changeMainContent(Fragment fragment, boolean addToBackStack, String tag);

	public void onConnectionChanged() {
		Log.d(TAG, "onConnectionChanged");
	}

	public void toggleSlidingMenu(View v) {
		slidingMenu.toggle();
	}

	public void onShareClicked(View view) {
		FragmentManager fm = getSupportFragmentManager();
		ShareDialogFragment dialogFragment = new ShareDialogFragment();
		dialogFragment.show(fm, "fragment_edit_name");
	}

	/**
	 * The tracking label depends on the profile: "A" or "D" is appended as is, any other stored
	 * profile gives "ProfilB-C", and no user gives "ProfilA". For example, profile "B" sends
	 * "NavBar-Clic-Cart-ProfilB-C".
	 */
	public void onCartClicked(View view) {
		if (!(this instanceof EshopWebViewActivity)) {
			UserDAO userDao = UserDAO.getDAO(this);
			User user = userDao.getUser();
			if (user != null) {
				String profileType = user.getProfileType();
				if (profileType.equals("A") || profileType.equals("D")) {
					Tracker.trackIt(self, "NavBar-Clic-Cart-Profil" + profileType);
				} else {
					Tracker.trackIt(self, "NavBar-Clic-Cart-ProfilB-C");
				}
			} else {
				Tracker.trackIt(self, "NavBar-Clic-Cart-ProfilA");
			}

			Intent intent = new Intent();
			// The extras tell EshopWebViewActivity to open the cart URL directly, with the title
			// "Mon panier".
			intent.setClassName(this, EshopWebViewActivity.class.getName());
			intent.putExtra("ESHOP_URL", Constantes.URL_PANIER);
			intent.putExtra("PAGE_TITLE", "Mon panier");
			intent.putExtra("CART_DIRECT", "yes");

			startActivity(intent);
		} else {
			// Already on the e-shop screen, so its web view loads the cart URL instead of a new
			// screen opening.
			((EshopWebViewActivity) this).wv_eshop.loadUrl(Constantes.URL_PANIER);
			((EshopWebViewActivity) this).hideEshopSearchSection();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// On a successful catalogue-pages result, the returned landscape and portrait page lists
		// are copied into the catalogue at DataManager's last-shown index. The data Intent must be
		// non-null.
		if (requestCode == CatalogueViewPagerActivity.requestCodeShowPages && resultCode == RESULT_OK) {
			Catalogue newCatalogue = (Catalogue) data.getSerializableExtra("Catalogue");

			DataManager.getInstance().getCatalogues()
					.get(DataManager.getInstance().getIndexLastCatalogueShowed())
					.setCataloguePagesLandscape(newCatalogue.getCataloguePagesLandscape());
			DataManager.getInstance().getCatalogues()
					.get(DataManager.getInstance().getIndexLastCatalogueShowed())
					.setCataloguePagesPortrait(newCatalogue.getCataloguePagesPortrait());

			super.onActivityResult(requestCode, resultCode, data);
		} else if (requestCode != 57) {
			if (requestCode == 2) {
				ShareOffreDialogFragment.hideProgressDialog();

			} else {
				try {
					GLFaceBookImageView.facebook.authorizeCallback(requestCode, resultCode, data);
				} catch (Exception e) {
					PLog.d(TAG, "onActivityResult", e);
				}
			}
		}

	}

	/**
	 * The header view's tag must be the name of an id resource. getIdentifier turns it into the id
	 * of the content ViewSwitcher, and both that switcher and the arrow flip to their next child
	 * on each tap.
	 */
	public void onClickMenuGroup(View v) {
		String currentTag = (String) v.getTag();

		// On récupère la flèche
		TextSwitcher tsArrow = (TextSwitcher) v.findViewWithTag("arrowTextSwitching");

		// On affiche la prochaine vue
		tsArrow.showNext();

		// We recover the menu's content
		ViewSwitcher vsContentMenu = (ViewSwitcher) findViewById(getResources().getIdentifier(currentTag, "id",
				getPackageName()));

		// On montre la prochaine vue
		vsContentMenu.showNext();
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();

		// When user go to background
		PLog.d(TAG, "Background");
	}

	/**
	 * "Connected" here means only that a user record is stored locally.
	 */
	protected boolean isUserConnected(Context context) {
		UserDAO userDAO = UserDAO.getDAO(context);

		return userDAO.getUser() != null;
	}

	/**
	 * Child 1 of each switcher is the logged-in view. triggerUserDisconnected sets the same
	 * switchers back to child 0.
	 */
	protected void triggerUserConnected(Context context) {
		// Retrieve slide menu switcher for add / logout
		// We display the logged-in view
		((ViewSwitcher) getSlidingMenu().findViewWithTag("loginButtonSlideMenuSwitching")).setDisplayedChild(1);
		((ViewSwitcher) getSlidingMenu().findViewWithTag("myAccountSwitching")).setDisplayedChild(1);
		((ViewSwitcher) getSlidingMenu().findViewWithTag("logoutSwitching")).setDisplayedChild(1);

		// We display the logged-in view in the home page
		if (this instanceof HomeActivity) {
			((ViewSwitcher) mainLayout.findViewWithTag("loginHeaderSwitching")).setDisplayedChild(1);
		}
	}

	/**
	 * The user is read before deleteUser so the profile type is still known when deciding whether
	 * to hide the smile-summary entries.
	 */
	private void triggerUserDisconnected(Context context) {
		UserDAO userDAO = UserDAO.getDAO(context);
		User user = userDAO.getUser();

		userDAO.deleteUser();

		// removeAllCookie clears every web view cookie, including any login session held there.
		CookieManager.getInstance().removeAllCookie();

		// We check if the user is user program
		// if yes verify if user not Laser user for removing smile
		// summary button
		if (user != null && user.getProfileType().equals("D")) {
			// Remove
			((ViewSwitcher) getSlidingMenu().findViewById(R.id.summarySmileSwitching)).setDisplayedChild(0);
			// In the home page , remove button access smilepoint and click
			if (this instanceof HomeActivity) {
				((ViewSwitcher) mainLayout.findViewById(R.id.HpSmileSummarySwitcher)).setDisplayedChild(0);
			}
		}

		// Retrieve slide menu switcher for add / logout
		// We display the first vue
		((ViewSwitcher) getSlidingMenu().findViewWithTag("loginButtonSlideMenuSwitching")).setDisplayedChild(0);
		((ViewSwitcher) getSlidingMenu().findViewWithTag("myAccountSwitching")).setDisplayedChild(0);
		((ViewSwitcher) getSlidingMenu().findViewWithTag("logoutSwitching")).setDisplayedChild(0);

		// we are at Home Page
		if (this instanceof HomeActivity) {
			((ViewSwitcher) mainLayout.findViewWithTag("loginHeaderSwitching")).setDisplayedChild(0);
		}
	}

	/**
	 * A stored user is required, because its fields are dereferenced without a null check. The
	 * name is shown as first name, a space, then last name.
	 */
	protected void triggerReceiveUserInfos(Context context) {
		// retrieve user info from db
		UserDAO userDao = UserDAO.getDAO(this);
		// Fields are read from the local record, not from the broadcast Intent.
		User user = userDao.getUser();

		((TextView) getSlidingMenu().findViewById(R.id.tvLoginName)).setText(user.getFirstName() + " "
				+ user.getLastName());

		// Views that exist only on the home layout are updated only when this is HomeActivity.
		if (this instanceof HomeActivity) {
			TextView tv = (TextView) mainLayout.findViewById(R.id.tvHpUserName);
			tv.setText(user.getFirstName() + " " + user.getLastName());
		}

		// A non-empty smiles value is shown with a suffix, so "120" becomes "120 S'Miles". An
		// empty value clears both labels.
		if (!user.getSmiles().equals("")) {
			((TextView) getSlidingMenu().findViewById(R.id.tvSmilePoint)).setText(user.getSmiles() + " " + "S'Miles");

			if (this instanceof HomeActivity) {
				((TextView) mainLayout.findViewById(R.id.tvHeaderSmilePoint)).setText(user.getSmiles() + " "
						+ "S'Miles");
			}
		} else {
			((TextView) getSlidingMenu().findViewById(R.id.tvSmilePoint)).setText("");

			if (this instanceof HomeActivity) {
				((TextView) mainLayout.findViewById(R.id.tvHeaderSmilePoint)).setText("");
			}
		}

		// Only profile "D" shows the smile-summary switchers (child 1). Every other profile hides
		// them (child 0).
		if (user.getProfileType().equals("D")) {
			// Display
			((ViewSwitcher) getSlidingMenu().findViewById(R.id.summarySmileSwitching)).setDisplayedChild(1);
			// In the home page
			if (this instanceof HomeActivity) {
				((ViewSwitcher) mainLayout.findViewById(R.id.HpSmileSummarySwitcher)).setDisplayedChild(1);
				((ViewSwitcher) mainLayout.findViewById(R.id.headerSmilePointSwitching)).setDisplayedChild(1);
			}
		} else {
			// Hide
			((ViewSwitcher) getSlidingMenu().findViewById(R.id.summarySmileSwitching)).setDisplayedChild(0);
			// In the home page
			if (this instanceof HomeActivity) {
				((ViewSwitcher) mainLayout.findViewById(R.id.HpSmileSummarySwitcher)).setDisplayedChild(0);
				((ViewSwitcher) mainLayout.findViewById(R.id.headerSmilePointSwitching)).setDisplayedChild(0);
			}
		}
	}

}
