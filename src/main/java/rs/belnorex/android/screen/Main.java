/*
 * Hosts the app's main screens in one frame container, opens each in response to intent extras,
 * bottom tabs and drawer calls, and records every switch on the fragment back stack under the
 * fragment's name. On creation it queues, in this order, a login-info request, whose success
 * triggers an online-user check, and a push-registration request, all through the application's
 * Volley queue. A sliding panel shows four index quotes. They refresh from two sources: a
 * scheduled HTTP poll, and "watchlistHub" broadcasts of type 10. onResume starts the poll and
 * registers the receivers, and onPause stops and unregisters them, so quotes only change while the
 * activity is in front. Back presses close drawers and the panel first, then pop the stack and
 * resync the tab, and finally leave the app or ask a logged-in user to log out.
 */
package rs.belnorex.android.screen;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rs.belnorex.android.R;
import rs.belnorex.android.connection.HttpFetch;
import rs.belnorex.android.connection.WatchlistHub1;
import rs.belnorex.android.custom.MainDrawer;
import rs.belnorex.android.custom.MainDrawer2;
import rs.belnorex.android.custom.SlidingUpPanelLayout;
import rs.belnorex.android.getset.GetSetMarkets;
import rs.belnorex.android.getset.GetSetPortTransaction;
import rs.belnorex.android.getset.GetSetSymbol;
import rs.belnorex.android.global.StatMethod;
import rs.belnorex.android.global.StatUI;
import rs.belnorex.android.global.StatVar;
import rs.belnorex.android.global.Url;
import rs.belnorex.android.global.VolleyRequestJsonObject;
import rs.belnorex.android.search.FragSearchSymbol;
import rs.belnorex.android.utility.FBEvents;
import rs.belnorex.android.utility.GCMRegister;
import rs.belnorex.android.utility.JsonReader;
import rs.belnorex.android.utility.RequestHeader;

/**
 * Listens to its own sliding panel: opening it fetches quotes at once and restarts the poll, and
 * collapsing or hiding it stops the poll.
 */
public class Main extends FragmentActivity implements
		SlidingUpPanelLayout.PanelSlideListener {

	/**
	 * Both drawers are rebuilt on every onResume by initDrawer; onBackPressed builds them itself
	 * if it runs before any resume.
	 */
	public MainDrawer drawer;
	public MainDrawer2 drawer2;
	private SlidingUpPanelLayout sliding_layout;
	/**
	 * True while the index panel is in any state other than HIDDEN or COLLAPSED; the SendRequest
	 * receiver only re-adds the index subscription while this holds.
	 */
	private boolean isIndexOpen = false;

	private TextView tvNiftyP, tvNiftyC, tvNiftyPC, tvBNiftyP, tvBNiftyC,
			tvBNiftyPC, tvSensexP, tvSensexC, tvSensexPC, tvUsdP, tvUsdC,
			tvUsdPC;

	private LinearLayout llIndex;
	private ImageView ivCallUsM, ivNotificationM;
	/**
	 * Screen code from the last intent: 9 by default for user type "C", 0 otherwise; -1 means stay
	 * on the current screen.
	 */
	private int which = 0;

	/**
	 * Symbol from the last intent that carried an "object" extra; later intents without that extra
	 * leave it unchanged, and screens 3 and 4 receive it.
	 */
	private GetSetSymbol symObject;

	private String TAG = "screen.MF";

	/**
	 * Filled by setList from outside; this class never reads it.
	 */
	ArrayList<GetSetSymbol> list;
	/**
	 * whichBook and spinItem are handed to the order status screen as its "pos" and "spinItem"
	 * arguments each time it opens.
	 */
	private int whichBook=0;
	private int spinItem = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		try {
		
			// The panel listener must be attached before any state change so that panel moves
			// start and stop the quote poll.
			sliding_layout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
			sliding_layout.addPanelSlideListener(this);

			ivCallUsM = (ImageView) findViewById(R.id.ivCallUsM);
			ivNotificationM = (ImageView) findViewById(R.id.ivNotificationM);

			ivCallUsM.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					callUs();
				}
			});

			ivNotificationM.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					goToScreen(1, 0);
				}
			});


			// Stored before the login-info request is queued, because that request's success
			// handler passes this value to checkonlineactive.
			Intent intent = getIntent();
			if(intent.hasExtra("onlineuser"))
			{

				onlineactive=intent.getStringExtra("onlineuser");
			}

			// Navigation runs before the two network calls. Any exception in this block is logged
			// to Crashlytics and skips every step after it, including the push registration.
			callIntent(intent);
			callUserLoginInfo();
			registerForPushNoti();
		} catch (Exception e) {
			Crashlytics.logException(e);
		}
	}


/**
 * Stays null when the launching intent had no "onlineuser" extra, and is passed unchanged into the
 * verify request.
 */
private  String onlineactive;


		/**
		 * Posts the verify request built from the verify URL, StatVar.newuser and the online flag.
		 * A non-empty reply with "remarks" also needs "code", or getString throws and the reply is
		 * only printed. The remarks are toasted only when code is "0", so {"remarks":" Done
		 * ","code":"0"} shows "Done" and code "1" stores the text silently. Network errors are
		 * printed and nothing else happens.
		 */
		private void checkonlineactive(String onlineactive) {
			try {
				String online_userverify = Url.getOnline_userverify("Simp_OTP");
				String otppin = StatVar.newuser;
				RequestHeader reqhead = new RequestHeader();
				String[] params = reqhead.createRequestHeaderUserOnline(online_userverify, otppin, onlineactive);
				addToRequestQueue(new VolleyRequestJsonObject(Request.Method.POST, params[0], params[1], new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jo) {
						if (jo != null && jo.length() != 0) {
							try {
								if (jo.has("remarks")) {
									msgnew = jo.getString("remarks").trim();
									msgcode = jo.getString("code").trim();
									if (msgcode.equalsIgnoreCase("0")) {
										Toast.makeText(MyApplication.getContext(), msgnew, Toast.LENGTH_SHORT).show();
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
					}

				}));

			} catch (Exception e) {
				Crashlytics.logException(e);
			}
		}

	/**
	 * Remarks and code from the latest verify reply, overwritten on each reply that contains
	 * "remarks".
	 */
	private String msgcode,msgnew;


	/**
	 * Sends the fixed version string under APP_VERSION and reads a "Version" field whose value is
	 * itself a JSON string, so it is parsed a second time to reach "Status".
	 */
	private void checkVersion() {
		JSONObject jObj = new JSONObject();
		try {

			String appVer = "1.0.14";
			jObj.put("APP_VERSION", appVer);
		} catch (Exception e) {
			Crashlytics.logException(e);
		}

		RequestHeader reqHeader = new RequestHeader();
		// params[0] is the request URL and params[1] the body text; the anonymous getBody below
		// encodes params[1].
		final String[] params = reqHeader.createRequestHeader(
				130, jObj.toString(),
				Url.pushReq("PushNReq"));

		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				params[0], new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jObject = new JSONObject(response);
							String verObj = jObject.getString("Version");

							jObject = new JSONObject(verObj);
							String Status = jObject.getString("Status")
									.toUpperCase().trim();

							// Status is upper-cased and trimmed first, so " stvc " becomes "STVC"
							// and opens the store dialog; STOK, STAR and any other value leave the
							// app running as is.
							switch (Status) {
							case "STOK":
								break;
							case "STAR":
								break;
							case "STVC":
								goToPlaystore();
								break;
							}

						} catch (Exception e) {
							Crashlytics.logException(e);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
					}

				}) {

			// Sends params[1] as UTF-8 bytes. A null body or an encoding failure sends no body,
			// and the failure is logged through VolleyLog.
			@Override
			public byte[] getBody() throws AuthFailureError {
				try {
					return params[1] == null ? null : params[1]
							.getBytes("utf-8");
				} catch (UnsupportedEncodingException uee) {
					VolleyLog.wtf(
							"Unsupported Encoding while trying to get the bytes of %s using %s",
							params[1], "utf-8");
					return null;
				}
			}

			@Override
			public String getBodyContentType() {
				return "application/json; charset=utf-8";
			}
		};

		addToRequestQueue(stringRequest);
	}

	/**
	 * Shows a one-button dialog. However it is dismissed, the dismiss listener opens the store
	 * page and then finishes this activity, so the user cannot stay on the old version.
	 */
	private void goToPlaystore() {
		StatUI pui = new StatUI(this);
		AlertDialog adb = pui
				.createOneBtnDialog(
						false,
						"App version has been updated.\nPlease download the latest version from Playstore!");

		adb.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				String url = getString(R.string.playStoreUrl);
				final Intent intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(url));
				// CLEAR_TASK together with NEW_TASK starts the store page in a fresh task; finish
				// then removes this activity as well.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				finish();
			}
		});

		adb.show();
	}

	/**
	 * getIntent() still returns the first intent, so the new intent is passed straight to
	 * callIntent to choose the screen and symbol.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		callIntent(intent);

	}

	/**
	 * Picks the screen code from the "which" extra and navigates unless the code is -1. For
	 * example, a user of type "C" launched without "which" gets 9 (dashboard), a guest gets 0
	 * (markets), and an intent with which=-1 only updates the symbol.
	 */
	private void callIntent(Intent intent) {

		if (intent != null) {
			
			if(StatVar.userType.equals("C"))
			{
				which = intent.getIntExtra("which", 9);
			}
			else{
			which = intent.getIntExtra("which", 0);
			}
		}

		// The symbol is replaced only when the extra is present, so a quote screen opened later
		// without one reuses the previous symbol.
		if (intent.hasExtra("object")) {
			symObject = (GetSetSymbol) intent.getSerializableExtra("object");
		}

		if (which != -1)
			goToScreen(which, 0);
	}



	/**
	 * Collects device preferences, the Wi-Fi address and the user id (the guest id for type "G",
	 * any case, else the stored user id). It posts them as plain JSON to the UserLoginInfo URL
	 * without RequestHeader wrapping, so the request code travels inside the body.
	 */
	private void callUserLoginInfo() {

		String imei_pref = StatMethod.getStrPref(this, StatVar.imei_Pref,
				StatVar.imei_Pref);
		String build_pref = StatMethod.getStrPref(this, StatVar.build_Pref,
				StatVar.build_Pref);
		String model_pref = StatMethod.getStrPref(this, StatVar.model_Pref,
				StatVar.model_Pref);

		WifiManager wm = (WifiManager) getApplicationContext()
				.getSystemService(WIFI_SERVICE);
		// formatIpAddress turns the int that WifiManager reports into dotted IPv4 text, which is
		// sent as PublicIP.
		String ip = Formatter.formatIpAddress(wm.getConnectionInfo()
				.getIpAddress());

		String userID = StatVar.userType.equalsIgnoreCase("G") ? StatMethod
				.getStrPref(this, StatVar.guestID_Pref, StatVar.guestID_Pref)
				: StatMethod.getStrPref(this, StatVar.userID, StatVar.userID);

		String userType = StatVar.userType;


		JSONObject jObj = new JSONObject();
		try {
			jObj.put("UserID", userID);
			jObj.put("IMEINo", imei_pref);
			jObj.put("ModelNo", model_pref);
			jObj.put("ModelOS", "Android");
			jObj.put("ModelOSVER", build_pref);
			jObj.put("UserType", userType);
			jObj.put("AppVer", "1.0.14");
			jObj.put("UserSource", "A");
			jObj.put("PublicIP", ip);
			jObj.put("RequestCode", 624);
		} catch (Exception e) {
			Crashlytics.logException(e);
		}
		final String[] params = { Url.pushReq("UserLoginInfo"),
				jObj.toString() };
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				params[0], new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// Runs on every successful HTTP reply whatever its text, so the
						// online-user check only starts after this request succeeds; the error
						// path never triggers it. The "Success" comparison below has an empty
						// branch.
						checkonlineactive(onlineactive);

						if (response.equalsIgnoreCase("Success")) {
						
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
					}

				}) {

			@Override
			public byte[] getBody() throws AuthFailureError {
				try {
					return params[1] == null ? null : params[1]
							.getBytes("utf-8");
				} catch (UnsupportedEncodingException uee) {
					VolleyLog.wtf(
							"Unsupported Encoding while trying to get the bytes of %s using %s",
							params[1], "utf-8");
					return null;
				}
			}

			@Override
			public String getBodyContentType() {
				return "application/json; charset=utf-8";
			}
		};

		addToRequestQueue(stringRequest);

	}

	/**
	 * Sends the messaging token from GCMRegister together with device preferences and the user
	 * type, wrapped by createRequestHeader. TnCFlg is always "Y", and the reply text is not acted
	 * on.
	 */
	private void registerForPushNoti() {

		String imei_pref = StatMethod.getStrPref(this, StatVar.imei_Pref,
				StatVar.imei_Pref);
		String build_pref = StatMethod.getStrPref(this, StatVar.build_Pref,
				StatVar.build_Pref);
		String model_pref = StatMethod.getStrPref(this, StatVar.model_Pref,
				StatVar.model_Pref);
		WifiManager wm = (WifiManager) getApplicationContext()
				.getSystemService(WIFI_SERVICE);

		GCMRegister gcmReg = new GCMRegister(Main.this);
		String token = gcmReg.getToken();
		String userType = StatVar.userType;

	
		JSONObject jObj = new JSONObject();
		try {
			jObj.put("IMEI", imei_pref);
			jObj.put("ModelNo", model_pref);
			jObj.put("OS", "Android");
			jObj.put("OSVer", build_pref);
			jObj.put("RegId", token);
			jObj.put("TnCFlg", "Y");
			jObj.put("UType", userType);
		} catch (Exception e) {
			Crashlytics.logException(e);
		}

		final RequestHeader reqHead = new RequestHeader();
		final String[] params = reqHead.createRequestHeader(
				601, jObj.toString(),
				Url.pushReq("PushNReq"));

	
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				params[0], new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {

						if(response.equalsIgnoreCase("Success")){

						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
					}

				}) {

			@Override
			public byte[] getBody() throws AuthFailureError {
				try {
					return params[1] == null ? null : params[1]
							.getBytes("utf-8");
				} catch (UnsupportedEncodingException uee) {
					VolleyLog.wtf(
							"Unsupported Encoding while trying to get the bytes of %s using %s",
							params[1], "utf-8");
					return null;
				}
			}

			@Override
			public String getBodyContentType() {
				return "application/json; charset=utf-8";
			}
		};

		addToRequestQueue(stringRequest);

	}

	/**
	 * Stopping the poll and unregistering both receivers here means no quote updates reach the
	 * views while another activity covers this one.
	 */
	@Override
	protected void onPause() {
		super.onPause();

		stopIndexThread();

		unRegRcvr();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Only when the session preference exists does it set the user type: "true" in any case
		// gives "C", any other value gives "G". Without the key, StatVar.userType keeps whatever
		// it held before.
		if (StatMethod.hasPrefKey(this, StatVar.isSession, StatVar.isSession)) {
			String isSession = StatMethod.getStrPref(this, StatVar.isSession,
					StatVar.isSession);

			if (isSession.equalsIgnoreCase("true")) {
				StatVar.userType = "C";
			} else {
				StatVar.userType = "G";
			}
		}

		// The index views are bound before the poll starts and before the receivers are
		// registered, so both update paths find their TextViews.
		initBottomTab();
		initDrawer();
		initIndices();

		// The poll starts on every resume, whether the panel is open or not.
		startThreadIndex();

		regRcvr();
	}

	private void initDrawer() {
		drawer = new MainDrawer(this);
		drawer2 = new MainDrawer2(this);
	}


	/**
	 * Reads a per-user dial number stored under the user id. A null or empty value falls back to
	 * R.string.call_main. ACTION_DIAL only fills in the number in the dialer; the user still
	 * places the call.
	 */
	private void callUs() {
		String userID = StatMethod.getStrPref(this, StatVar.userID,
				StatVar.userID);
		String sContactNum;
		String s = StatMethod.getStrPref(this, userID, StatVar.call_trade_pref);
		if (s == null || s.equalsIgnoreCase("")) {
			sContactNum = getString(R.string.call_main);
		} else {
			sContactNum = StatMethod.getStrPref(this, userID,
					StatVar.call_trade_pref);
		}
		Intent myIntent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel",
				sContactNum, null));
		startActivity(myIntent);

	}

	/**
	 * All twelve quote views are looked up inside the index container: for each of the four
	 * instruments a last price, a change and a percent change.
	 */
	private void initIndices() {

		llIndex = (LinearLayout) findViewById(R.id.indexes);
		tvNiftyP = (TextView) llIndex.findViewById(R.id.tvLtpN_I);
		tvNiftyC = (TextView) llIndex.findViewById(R.id.tvChngN_I);
		tvNiftyPC = (TextView) llIndex.findViewById(R.id.tvPChngN_I);

		tvBNiftyP = (TextView) llIndex.findViewById(R.id.tvLtpBN_I);
		tvBNiftyC = (TextView) llIndex.findViewById(R.id.tvChngBN_I);
		tvBNiftyPC = (TextView) llIndex.findViewById(R.id.tvPChngBN_I);

		tvSensexP = (TextView) llIndex.findViewById(R.id.tvLtpS_I);
		tvSensexC = (TextView) llIndex.findViewById(R.id.tvChngS_I);
		tvSensexPC = (TextView) llIndex.findViewById(R.id.tvPChngS_I);

		tvUsdP = (TextView) llIndex.findViewById(R.id.tvLtpU_I);
		tvUsdC = (TextView) llIndex.findViewById(R.id.tvChngU_I);
		tvUsdPC = (TextView) llIndex.findViewById(R.id.tvPChngU_I);
	}

	/**
	 * Maps screen codes to fragments: 0 markets, 1 notifications, 3 place order, 4 snap quote, 5
	 * holding, 6 position, 7 order status, 8 limit, 9 dashboard. Other codes do nothing. All codes
	 * except 3 and 4 return early when that fragment type is already shown, while 3 and 4 always
	 * push a fresh copy. Codes 5 to 9 need user type "C" and show the guest login dialog
	 * otherwise. executePendingTransactions right after each commit makes the next
	 * findFragmentById see the new fragment.
	 */
	protected void goToScreen(int which, int subWhich) {
		Fragment f = getSupportFragmentManager().findFragmentById(
				R.id.flFrameMain);
		String userType = StatVar.userType;
		switch (which) {
		case 0: // markets
			if (f instanceof FragMarkets)
				return;
			else {
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.flFrameMain, new FragMarkets())
						.addToBackStack("FragMarkets").commit();
				getSupportFragmentManager().executePendingTransactions();
			}
			break;
		case 1: // notification
			if (f instanceof FragNotiScrip)
				return;
			else {
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.flFrameMain, new FragNotiScrip())
						.addToBackStack("FragNotiScrip").commit();
				getSupportFragmentManager().executePendingTransactions();
			}
			break;
		case 3: // PlaceOrder
			// An empty bundle is still attached when no symbol is held, so the screen always
			// receives arguments.
			FragPlaceOrder f_po = new FragPlaceOrder();
			Bundle bundle = new Bundle();
			if (symObject != null) {
				bundle.putSerializable("object", symObject);
			}

			f_po.setArguments(bundle);

			getSupportFragmentManager().beginTransaction()
					.replace(R.id.flFrameMain, f_po).addToBackStack("FragPlaceOrder").commit();
			getSupportFragmentManager().executePendingTransactions();
			break;
		case 4: // SnapQuote
			FragSnapquote f_sq = new FragSnapquote();
			Bundle b_sq = new Bundle();
			if (symObject != null) {
				b_sq.putSerializable("object", symObject);
			}

			f_sq.setArguments(b_sq);

			getSupportFragmentManager().beginTransaction()
					.replace(R.id.flFrameMain, f_sq).addToBackStack("FragSnapquote").commit();
			getSupportFragmentManager().executePendingTransactions();
			break;
		case 5: // holding
			if (f instanceof FragHolding)
				return;
			else {
				if (userType.equals("C")) {
					FragHolding fh = new FragHolding();
					Bundle b = new Bundle();
					// subWhich reaches only the holding screen; every other code ignores it.
					b.putInt("subWhich", subWhich);
					fh.setArguments(b);

					getSupportFragmentManager().beginTransaction()
							.replace(R.id.flFrameMain, fh)
							.addToBackStack("FragHolding").commit();
					getSupportFragmentManager().executePendingTransactions();
				} else {
					StatUI pui = new StatUI(this);
					pui.showGuestLoginDialog();
				}
			}
			break;
		case 6: // position
			if (f instanceof FragPosition)
				return;
			else {
				if (userType.equals("C")) {
					getSupportFragmentManager().beginTransaction()
							.replace(R.id.flFrameMain, new FragPosition())
							.addToBackStack("FragPosition").commit();
					getSupportFragmentManager().executePendingTransactions();
				} else {
					StatUI pui = new StatUI(this);
					pui.showGuestLoginDialog();
				}
			}
			break;
		case 7: // order status
			if (f instanceof FragOrderStatus)
				return;
			else {
				if (userType.equals("C")) {
					FragOrderStatus fos = new FragOrderStatus();
					Bundle b = new Bundle();
					b.putInt("pos", whichBook);
					b.putInt("spinItem", spinItem);
					fos.setArguments(b);
					// Unlike most codes, 7 and 8 commit with state loss allowed, so they still
					// switch screens after the activity state has been saved.
					getSupportFragmentManager().beginTransaction()
							.replace(R.id.flFrameMain, fos)
							.addToBackStack("FragOrderStatus")
							.commitAllowingStateLoss();
					getSupportFragmentManager().executePendingTransactions();
				} else {
					StatUI pui = new StatUI(this);
					pui.showGuestLoginDialog();
				}
			}
			break;
		
		case 8: // limit
			if (f instanceof FragLimit)
				return;
			else {
				if (userType.equals("C")) {
					getSupportFragmentManager().beginTransaction()
							.replace(R.id.flFrameMain, new FragLimit())
							.addToBackStack("FragLimit")
							.commitAllowingStateLoss();
					getSupportFragmentManager().executePendingTransactions();
				} else {
					StatUI pui = new StatUI(this);
					pui.showGuestLoginDialog();
				}
			}
			break;
		case 9: // dashboard
			if (f instanceof FragDashBoard)
				return;
			else {
				if (userType.equals("C")) {
					getSupportFragmentManager().beginTransaction()
							.replace(R.id.flFrameMain, new FragDashBoard())
							.addToBackStack("FragDashboard").commit();
					getSupportFragmentManager().executePendingTransactions();
				} else {
					StatUI pui = new StatUI(this);
					pui.showGuestLoginDialog();
				}
			}
			break;
		}
	}

	/**
	 * Runs the full back logic three times in a row. Each call takes one step, so an open drawer
	 * or panel uses up a step that would otherwise pop a screen.
	 */
	public void backPress() {
		onBackPressed();
		onBackPressed();
		onBackPressed();
	}

	// -- BottomTab
	private View[] rlArray;

	/**
	 * Five bottom-bar views share one listener; the array order differs from the tab positions
	 * that TabClick passes on.
	 */
	private void initBottomTab() {
		rlArray = new View[5];
		rlArray[0] = (View) findViewById(R.id.rlScannersBB);
		rlArray[1] = (View) findViewById(R.id.rlAnalyticsBB);
		rlArray[2] = (View) findViewById(R.id.rlSearchBB);
		rlArray[3] = (View) findViewById(R.id.rlWatchListBB);
		rlArray[4] = (View) findViewById(R.id.rlTradeBB);

		TabClick tc = new TabClick();
		for (int i = 0; i < rlArray.length; i++) {
			rlArray[i].setOnClickListener(tc);
		}
	}

	/**
	 * Maps each bar view to a tab position: Analytics 0, Scanners 1, Search 2, Watchlist 3, Trade
	 * 4.
	 */
	private class TabClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rlScannersBB:
				onTabClick(1);
				break;
			case R.id.rlAnalyticsBB:
				onTabClick(0);
				break;
			case R.id.rlSearchBB:
				onTabClick(2);
				break;
			case R.id.rlWatchListBB:
				onTabClick(3);
				break;
			case R.id.rlTradeBB:
				onTabClick(4);
				break;
			}
		}
	}

	/**
	 * Handles Back in priority order: the first drawer, the second drawer, an expanded panel
	 * (collapsed here, which stops the poll through onPanelStateChanged), and only then the
	 * fragment stack.
	 */
	@Override
	public void onBackPressed() {

		if (drawer == null)
			initDrawer();
		if (drawer.isDrawerOpen())
			drawer.menuSlide();
		else if (drawer2.isDrawerOpen())
			drawer2.menuSlide();
		else if (sliding_layout.getPanelState().equals(SlidingUpPanelLayout.PanelState.EXPANDED)) {
			sliding_layout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
		} else {
			FragmentManager fm = getSupportFragmentManager();
			// With more than one entry, the default handler pops one screen and the tab is
			// resynced from the name of the new top entry. For example, the stack [FragMarkets,
			// FragScanners, FragWatchlist] leaves FragScanners on top, and
			// selectTab("FragScanners") maps to position 1. onTabClick pushes nothing when that
			// fragment is already shown.
			if (fm.getBackStackEntryCount() > 1) {
				super.onBackPressed();
				selectTab(fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1)
						.getName());
			} else {
			
				// With one entry left, a non-zero StatVar.marketTab on the markets screen moves its
				// pager to the first page instead of leaving; with none left, Back leaves.
				if (StatVar.marketTab != 0 && fm.getBackStackEntryCount() > 0) {

					// Reads the name of the single remaining entry; only "FragMarkets" moves the
					// pager, and any other name falls through to the same exit logic as the else
					// branch.
					FragmentManager fragMan = getSupportFragmentManager();

					int current_Frag = fragMan.getBackStackEntryCount() - 1;

					FragmentManager.BackStackEntry backEntry = fragMan
							.getBackStackEntryAt(current_Frag);

					String str = backEntry.getName();

					if (str.equalsIgnoreCase("FragMarkets")) {
						FragMarkets d = (FragMarkets) getSupportFragmentManager()
								.findFragmentById(R.id.flFrameMain);
						d.viewPagerOnFirstPage();
					} 
					else {
						int numOfActivities=0;
						ActivityManager am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
						// Looks at the top running task. With more than two activities in it, this
						// one finishes with a slide-out animation; otherwise a user of type "C"
						// gets the logout dialog, and anyone else gets the default Back handling.
						List< ActivityManager.RunningTaskInfo > taskInfo = am.getRunningTasks(1);
						numOfActivities = taskInfo.get(0).numActivities;
							Log.e("dfignidfni", "number of activities===="+numOfActivities );
						if(numOfActivities>2)
						{
							finish();
							overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
						}
						else if(StatVar.userType.equalsIgnoreCase("C"))
						{
							StatUI pui = new StatUI(this);
							pui.showLogoutDialog();
						}
						else {
							super.onBackPressed();
						}
						
					}
				} else {
					int numOfActivities=0;
					ActivityManager am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
					List< ActivityManager.RunningTaskInfo > taskInfo = am.getRunningTasks(1);
					numOfActivities = taskInfo.get(0).numActivities;
						Log.e("dfignidfni", "number of activities===="+numOfActivities );
					if(numOfActivities>2)
					{
						finish();
						overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
					}
					else if(StatVar.userType.equalsIgnoreCase("C"))
					{
						StatUI pui = new StatUI(this);
						pui.showLogoutDialog();
					}
					else {
						super.onBackPressed();
					}

				}
			}
		}
	}

	/**
	 * Rebuilds both drawers, then either closes the second drawer when it reports open or empties
	 * the whole back stack.
	 */
	public void resetToLogin() {
		initDrawer();
		if (drawer2.isDrawerOpen())
			drawer2.menuSlide();
		else
			clearBackStack();
	}

	/**
	 * Always pushes a new markets screen, even when one is already shown, unlike goToScreen(0).
	 */
	public void restartFragMarket() {
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.flFrameMain, new FragMarkets())
				.addToBackStack("FragMarkets").commit();
		getSupportFragmentManager().executePendingTransactions();
	}

	/**
	 * The count is read once, and each popBackStackImmediate removes one entry before the next, so
	 * n entries take exactly n pops and leave the stack empty.
	 */
	private void clearBackStack() {
		FragmentManager manager = getSupportFragmentManager();
		int backStackCount = manager.getBackStackEntryCount();
		for (int i = 0; i < backStackCount; i++) {
			manager.popBackStackImmediate();
		}
	}

	/**
	 * Turns a back-stack name into a tab position. Names not listed, such as "FragMarkets" or
	 * "FragSearchSymbol", leave pos at -1, and nothing is opened.
	 */
	private void selectTab(String fragTag) {
		if (fragTag != null) {
			int pos = -1;
			switch (fragTag) {
			case "FragAnalytics":
				pos = 0;
				break;
			case "FragScanners":
				pos = 1;
				break;
			case "FragSearch":
				pos = 2;
				break;
			case "FragWatchlist":
				pos = 3;
				break;
			}

			switch (pos) {
			case 0:
				onTabClick(pos);
				break;
			case 1:
				onTabClick(pos);
				break;
			case 2:
				onTabClick(pos);
				break;
			case 3:
				onTabClick(pos);
				break;
			}

		}
	}

	/**
	 * Positions 0 to 2 open for every user. Position 3 opens the client watchlist for "C", the
	 * guest version for "G" (both under the tag "FragWatchlist") and the login dialog for any
	 * other type. Position 4 opens symbol search only for "C". Positions 2 and 4 share the same
	 * screen, so tapping Trade while search is shown does nothing.
	 */
	private void onTabClick(int pos) {
		Fragment f = getSupportFragmentManager().findFragmentById(
				R.id.flFrameMain);
		String userType = StatVar.userType;
		switch (pos) {
		case 1:
			if (f instanceof FragScanners)
				return;
			else {
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.flFrameMain, new FragScanners())
						.addToBackStack("FragScanners").commitAllowingStateLoss();
				getSupportFragmentManager().executePendingTransactions();
			}
			break;
		case 0:
			if (f instanceof FragAnalytics)
				return;
			else {
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.flFrameMain, new FragAnalytics())
						.addToBackStack("FragAnalytics").commitAllowingStateLoss();
				getSupportFragmentManager().executePendingTransactions();
			}
			break;
		case 2:
			if (f instanceof FragSearchSymbol)
				return;
			else {
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.flFrameMain, new FragSearchSymbol())
						.addToBackStack("FragSearchSymbol").commitAllowingStateLoss();
				getSupportFragmentManager().executePendingTransactions();
			}
			break;
		case 3:
			if (f instanceof FragWatchlist)
				return;
			else {
				if (userType.equals("C")) {
					getSupportFragmentManager().beginTransaction()
							.replace(R.id.flFrameMain, new FragWatchlist())
							.addToBackStack("FragWatchlist")
							.commitAllowingStateLoss();
					getSupportFragmentManager().executePendingTransactions();
				} else if (userType.equals("G")) {
					getSupportFragmentManager().beginTransaction()
							.replace(R.id.flFrameMain, new FragWatchlistG())
							.addToBackStack("FragWatchlist")
							.commitAllowingStateLoss();
					getSupportFragmentManager().executePendingTransactions();
				} else {
					StatUI pui = new StatUI(this);
					pui.showGuestLoginDialog();
				}
			}
			break;
		case 4:
			if (f instanceof FragSearchSymbol)
				return;
			else {
				if (userType.equals("C")) {
					getSupportFragmentManager().beginTransaction()
							.replace(R.id.flFrameMain, new FragSearchSymbol())
							.addToBackStack("FragSearchSymbol")
							.commitAllowingStateLoss();
					getSupportFragmentManager().executePendingTransactions();
				} else {
					StatUI pui = new StatUI(this);
					pui.showGuestLoginDialog();
				}
			}
			break;
		}
	}

	@Override
	public void onPanelSlide(View panel, float slideOffset) {

	}

	/**
	 * HIDDEN and COLLAPSED stop the poll. Every other new state runs one immediate fetch on its
	 * own thread and then restarts the scheduled poll, so quotes appear before the first 2-second
	 * tick.
	 */
	@Override
	public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState,
									SlidingUpPanelLayout.PanelState newState) {
		if (newState.equals(SlidingUpPanelLayout.PanelState.HIDDEN)
				|| newState.equals(SlidingUpPanelLayout.PanelState.COLLAPSED)) {
			stopIndexThread();
			isIndexOpen = false;
		} else {

			fetchIndexPull();

			isIndexOpen = true;
			startThreadIndex();

		}
	}

	/**
	 * Setters and getters let hosted screens leave values here for Main to pass to later screens
	 * or for other screens to read back.
	 */
	public void setSpinItem(int spinItem) {
		this.spinItem = spinItem;
	}

	protected int getWhichBook() {
		return whichBook;
	}

	protected void setWhichBook(int whichBook) {
		this.whichBook = whichBook;
	}

	protected void setList(ArrayList<GetSetSymbol> list) {
		this.list = list;
	}

	ArrayList<GetSetPortTransaction> listTransaction;

	protected void setListPortTransaction(
			ArrayList<GetSetPortTransaction> listTransaction) {
		this.listTransaction = listTransaction;
	}

	protected ArrayList<GetSetPortTransaction> getListTransaction() {
		return listTransaction;
	}

	/**
	 * Every receiver registered on this activity, its screens' included, takes only this app's own
	 * broadcasts, so another app cannot send them row actions.
	 */
	@Override
	public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		return StatMethod.registerNotExported(this, receiver, filter);
	}

	/**
	 * Each registration has its own try block, so a failure on one receiver does not skip the
	 * other. Both calls go through the overridden registerReceiver above.
	 */
	private void regRcvr() {

		try {
			registerReceiver(BroadcastIndex, new IntentFilter("watchlistHub"));
		} catch (Exception e) {
		}

		try {
			registerReceiver(SendRequest, new IntentFilter("sendrequest"));
		} catch (Exception e) {

		}
	}

	/**
	 * Unregistering a receiver that is not registered throws, and that is swallowed here, so
	 * repeated pauses do no harm.
	 */
	private void unRegRcvr() {
		try {
			unregisterReceiver(BroadcastIndex);
		} catch (Exception e) {
		}
		try {
			unregisterReceiver(SendRequest);
		} catch (Exception e) {
		}
	}

	/**
	 * Handles only "watchlistHub" messages with type 10. Their "data" extra is read as
	 * "id,last,change,percent". For example, "13,17500.25,-25.10,-0.14" sets the Nifty row to
	 * 17500.25, shows a red change of -25.10 and a red "(-0.14 %)". Here the last price is shown
	 * as received; the poll path formats it instead.
	 */
	private BroadcastReceiver BroadcastIndex = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equalsIgnoreCase("watchlistHub")) {
				int msgType = intent.getIntExtra("type", -1);

				if (msgType == 10) {
					String data = intent.getStringExtra("data");
					if (data == null)
						return;
					String[] res = data.split(",");
					// Missing data, fewer than four fields, or a non-numeric id drops the message.
					// Extra fields are ignored, and unknown ids match no case.
					if (res.length < 4)
						return;
					int indexId;
					try {
						indexId = Integer.parseInt(res[0]);
					} catch (NumberFormatException e) {
						return;
					}
					switch (indexId) {
					case 13: // nifty
						
						String tempChangN = res[3];
						String tempChangeN = res[2];
						String ltpN = res[1];
						// The color is worked out from the text shown before it is overwritten, so
						// this call must stay ahead of setText.
						int cNiftyP=compare(tvNiftyP.getText().toString(),ltpN);
						//for nifty
						tvNiftyP.setText(ltpN);
						tvNiftyP.setTextColor(ContextCompat
								.getColor(Main.this,
										cNiftyP));
						tvNiftyC.setText(tempChangeN);
						tvNiftyPC.setText("(" + tempChangN + " %)");

						// For Nifty text color
						if (tempChangeN.startsWith("-")) {
							tvNiftyC.setTextColor(ContextCompat.getColor(
									Main.this, R.color.pl_red));
							tvNiftyPC.setTextColor(ContextCompat.getColor(
									Main.this, R.color.pl_red));
						} else {
							tvNiftyC.setTextColor(ContextCompat.getColor(
									Main.this, R.color.pl_green));
							tvNiftyPC.setTextColor(ContextCompat.getColor(
									Main.this, R.color.pl_green));
						}
						break;
					case 25: // bank nifty

						String tempChangBN = res[3];
						String tempChangeBN = res[2];
						String ltpBN = res[1];

						int cBankNF = compare(tvBNiftyP.getText().toString(),
								ltpBN);

						tvBNiftyP.setText(ltpBN);
						tvBNiftyP.setTextColor(ContextCompat.getColor(
								Main.this, cBankNF));
						tvBNiftyC.setText(tempChangeBN);
						tvBNiftyPC.setText("(" + tempChangBN + " %)");

						// For Bank Nifty text color
						if (tempChangeBN.startsWith("-")) {
							tvBNiftyC.setTextColor(ContextCompat.getColor(
									Main.this, R.color.pl_red));
							tvBNiftyPC.setTextColor(ContextCompat.getColor(
									Main.this, R.color.pl_red));
						} else {
							tvBNiftyC.setTextColor(ContextCompat.getColor(
									Main.this, R.color.pl_green));
							tvBNiftyPC.setTextColor(ContextCompat.getColor(
									Main.this, R.color.pl_green));
						}
						break;
					case 51: // sensex

						String tempChangS = res[3];
						String tempChangeS = res[2];
						String ltpS = res[1];
						int cSensex = compare(tvSensexP.getText().toString(),
								ltpS);

						tvSensexP.setText(ltpS);
						tvSensexP.setTextColor(ContextCompat.getColor(
								Main.this, cSensex));
						tvSensexC.setText(tempChangeS);
						tvSensexPC.setText("(" + tempChangS + " %)");

						// For Sensex text color
						if (tempChangeS.startsWith("-")) {
							tvSensexC.setTextColor(ContextCompat.getColor(
									Main.this, R.color.pl_red));
							tvSensexPC.setTextColor(ContextCompat.getColor(
									Main.this, R.color.pl_red));
						} else {
							tvSensexC.setTextColor(ContextCompat.getColor(
									Main.this, R.color.pl_green));
							tvSensexPC.setTextColor(ContextCompat.getColor(
									Main.this, R.color.pl_green));
						}
						break;
					case 50: // usd inr

						String tempChangU = res[3];
						String tempChangeU = res[2];
						String ltpU = res[1];
						int cUsd = compare(tvUsdP.getText().toString(), ltpU);

						tvUsdP.setText(ltpU);
						tvUsdP.setTextColor(ContextCompat.getColor(Main.this,
								cUsd));
						tvUsdC.setText(tempChangeU);
						tvUsdPC.setText("(" + tempChangU + " %)");

						// For USD text color
						if (tempChangeU.startsWith("-")) {
							tvUsdC.setTextColor(ContextCompat.getColor(
									Main.this, R.color.pl_red));
							tvUsdPC.setTextColor(ContextCompat.getColor(
									Main.this, R.color.pl_red));
						} else {
							tvUsdC.setTextColor(ContextCompat.getColor(
									Main.this, R.color.pl_green));
							tvUsdPC.setTextColor(ContextCompat.getColor(
									Main.this, R.color.pl_green));
						}
						break;
					}
				}
			}
		}
	};

	/**
	 * Returns a color resource id, not a color: pl_green when the new price is higher, pl_red when
	 * lower, and white when they are equal or either text fails to parse. For example, "100.50"
	 * then "101" gives pl_green. A first update over non-numeric placeholder text stays white and
	 * logs the parse exception.
	 */
	private int compare(String cLTP, String nLTP) {
		int color = R.color.white;
		try {

			double oldLTP = Double.parseDouble(cLTP);
			double newLTP = Double.parseDouble(nLTP);

			if (oldLTP < newLTP) {
				color = R.color.pl_green;
			} else if (oldLTP > newLTP) {
				color = R.color.pl_red;
			}

		} catch (Exception e) {
			Crashlytics.logException(e);
		}
		return color;

	}

	/**
	 * Re-adds the index subscription through StatMethod.addIndex, but only while the panel is
	 * open, so a closed panel receives no pushed index data.
	 */
	private BroadcastReceiver SendRequest = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equalsIgnoreCase("sendrequest")) {
				if (isIndexOpen)
					StatMethod.addIndex(Main.this);
			}

		}

	};

	/**
	 * Creates and starts a shared hub connection when none exists. Otherwise it marks the existing
	 * one as carrying the index and adds the index subscription to it.
	 */
	private void connectHub() {
		try {
			if (StatVar.hubConn == null) {
				StatVar.hubConn = new WatchlistHub1(Main.this, false,
						false, true);
				StatVar.hubConn.start();
			} else {
				StatVar.hubConn.index = true;
				StatMethod.addIndex(Main.this);
			}
		} catch (Exception e) {
			Crashlytics.logException(e);
		}
	}

	/**
	 * Reports a logged-in user's login id, decoded account name and email as analytics properties;
	 * the mobile and rm fields are sent empty.
	 */
	private void setFBProps() {
		String loginID = StatMethod.getStrPref(this, StatVar.loginID_Pref,
				StatVar.loginID_Pref);
		String accountID = StatMethod.getStrPref(this,
				StatVar.accountname_pref, StatVar.accountname_pref);
		String emailID = StatMethod.getStrPref(this, StatVar.email_Pref,
				StatVar.email_Pref);
		String fbAccountName = StatMethod.decodeUTF_8(accountID);
		String rm = "";

		FBEvents.setUserProperty(loginID, fbAccountName, emailID, "", rm);
	}

	/**
	 * Reports a guest user's id and mobile number, with name, email and rm left empty.
	 */
	private void setFBPropsG() {
		String loginID = StatMethod.getStrPref(this, StatVar.guestID_Pref,
				StatVar.guestID_Pref);
		String fbAccountName = "";
		String mobileNum = StatMethod.getStrPref(this, StatVar.mobileNum_Pref,
				StatVar.mobileNum_Pref);
		String emailID = "";
		String rm = "";

		FBEvents.setUserProperty(loginID, fbAccountName, emailID, mobileNum, rm);
	}

	/**
	 * Removes the index subscription only when the shared hub exists and is flagged, then clears
	 * the flag so a second call does nothing.
	 */
	private void disconnHub() {
		if (StatVar.hubConn != null) {
			if (StatVar.hubConn.index) {
				StatMethod.delIndex(this);
				StatVar.hubConn.index = false;
			}
		}
	}

	/**
	 * Builds one request for the four instrument ids handled by the update code. It returns null
	 * when building fails, after logging the exception.
	 */
	private String[] createIndexParams() {
		String[] params = null;

		try {
			JSONArray symArray = new JSONArray();
			symArray.put("13");
			symArray.put("25");
			symArray.put("50");
			symArray.put("51");

			JSONObject req = new JSONObject();
			req.put("Exch", 0);
			req.put("SecIdxCode", -1);
			req.put("Seg", 0);
			req.put("ScripIdLst", symArray);

			RequestHeader reqHeader = new RequestHeader();
			params = reqHeader.createRequestHeader(StatVar.tlMbpReqCode,
					req.toString(), Url.getLiveFeed());

		} catch (Exception e) {
			Crashlytics.logException(e);
		}

		return params;
	}

	/**
	 * A one-off fetch on a new thread, separate from the scheduler, so its result can land while
	 * the scheduled poll is still waiting for its first tick.
	 */
	private void fetchIndexPull() {
		final String[] params = createIndexParams();
		new IndexPull(params).start();
	}

	private ScheduledExecutorService iThreadSvc;

	/**
	 * Stopping first keeps at most one scheduler alive. The task first runs 2 seconds after start,
	 * then 2 seconds after each run ends (fixed delay), so a slow request pushes the next one back
	 * instead of overlapping it. The same IndexPull instance is reused on every tick.
	 */
	private void startThreadIndex() {
		stopIndexThread();

		try {
			final String[] params = createIndexParams();
			iThreadSvc = Executors.newSingleThreadScheduledExecutor();
			iThreadSvc.scheduleWithFixedDelay(new IndexPull(params), 2000,
					2000, TimeUnit.MILLISECONDS);

		} catch (Exception e) {
			Crashlytics.logException(e);
		}
	}

	/**
	 * shutdownNow interrupts a run in progress. Setting the field to null lets onPause and panel
	 * collapse call this again safely.
	 */
	private void stopIndexThread() {
		if (iThreadSvc != null) {
			iThreadSvc.shutdownNow();
			iThreadSvc = null;
		}
	}

	/**
	 * Extends Thread so fetchIndexPull can start it directly; the scheduler instead calls run on
	 * its own worker thread.
	 */
	private class IndexPull extends Thread {
		private String[] urlParams;
		/**
		 * Index prices get two decimals and USD/INR four; for example, 17500.5 shows as "17500.50"
		 * and 82.1 as "82.1000".
		 */
		DecimalFormat formatter = new DecimalFormat("##0.00");
		DecimalFormat formatterUsd = new DecimalFormat("##0.0000");

		public IndexPull(String[] urlParams) {
			this.urlParams = urlParams;
		}

		public void run() {
			super.run();
			HttpFetch request = new HttpFetch();
			// A blocking POST on the background thread. A null or empty reply skips the UI update,
			// so the views keep their last values.
			String data = request.postJsonUrl(urlParams[0], urlParams[1]);
		
			if (data != null && !data.equals("")) {
			
				final ArrayList<GetSetMarkets> tempList = new JsonReader()
						.fetchIIndices(data);

				// Parsing happens off the main thread, but the views are changed only inside
				// runOnUiThread.
				Main.this.runOnUiThread(new Runnable() {
					public void run() {
						for (GetSetMarkets nse : tempList) {

							int id = nse.getIndexSecId();

							if (id == 13) {
								// The raw double is turned into text by concatenation, for example
								// 17500.5 gives "17500.5", and compared with the formatted text on
								// screen, which compare parses back to a number.
								int cNifty= compare(tvNiftyP.getText().toString(),nse.getLtp()+"");
								tvNiftyP.setText(formatter.format(nse
										.getLtp()));
								tvNiftyP.setTextColor(ContextCompat
										.getColor(Main.this,
												cNifty));
								tvNiftyC.setText(nse.getChange());
								tvNiftyPC.setText("(" + nse.getPer_change()
										+ " %)");

								// For Nifty text color
								if (nse.getChange().startsWith("-")) {
									tvNiftyC.setTextColor(ContextCompat
											.getColor(Main.this,
													R.color.pl_red));
									tvNiftyPC.setTextColor(ContextCompat
											.getColor(Main.this,
													R.color.pl_red));
								} else {
									tvNiftyC.setTextColor(ContextCompat
											.getColor(Main.this,
													R.color.pl_green));
									tvNiftyPC.setTextColor(ContextCompat
											.getColor(Main.this,
													R.color.pl_green));
								}
							} else if (id == 25) {

								
								int cBankNF = compare(tvBNiftyP.getText().toString(),nse.getLtp()+"");
								tvBNiftyP.setText(formatter.format(nse
										.getLtp()));
								tvBNiftyP.setTextColor(ContextCompat
										.getColor(Main.this,
												cBankNF));
								tvBNiftyC.setText(nse.getChange());
								tvBNiftyPC.setText("("
										+ nse.getPer_change() + " %)");

								// For Bank Nifty text color
								if (nse.getChange().startsWith("-")) {
									tvBNiftyC
											.setTextColor(ContextCompat
													.getColor(
															Main.this,
															R.color.pl_red));
									tvBNiftyPC
											.setTextColor(ContextCompat
													.getColor(
															Main.this,
															R.color.pl_red));
								} else {
									tvBNiftyC
											.setTextColor(ContextCompat
													.getColor(
															Main.this,
															R.color.pl_green));
									tvBNiftyPC
											.setTextColor(ContextCompat
													.getColor(
															Main.this,
															R.color.pl_green));
								}

							} else if (id == 51) {

								
								int cSensex = compare(tvSensexP.getText().toString(),nse.getLtp()+"");
								tvSensexP.setText(formatter.format(nse
										.getLtp()));
								tvSensexP.setTextColor(ContextCompat
										.getColor(Main.this,
												cSensex));
								tvSensexC.setText(nse.getChange());
								tvSensexPC.setText("("
										+ nse.getPer_change() + " %)");

								// For Sensex text color
								if (nse.getChange().startsWith("-")) {
									tvSensexC
											.setTextColor(ContextCompat
													.getColor(
															Main.this,
															R.color.pl_red));
									tvSensexPC
											.setTextColor(ContextCompat
													.getColor(
															Main.this,
															R.color.pl_red));
								} else {
									tvSensexC
											.setTextColor(ContextCompat
													.getColor(
															Main.this,
															R.color.pl_green));
									tvSensexPC
											.setTextColor(ContextCompat
													.getColor(
															Main.this,
															R.color.pl_green));
								}

							} else if (id == 50) {

								int cUsd = compare(tvUsdP.getText().toString(),nse.getLtp()+"");
								tvUsdP.setText(formatterUsd.format(nse.getLtp()));
								tvUsdP.setTextColor(ContextCompat.getColor(
										Main.this, cUsd));
								tvUsdC.setText(nse.getChange());
								tvUsdPC.setText("(" + nse.getPer_change()
										+ " %)");

								// For USD text color
								if (nse.getChange().startsWith("-")) {

									tvUsdC.setTextColor(ContextCompat
											.getColor(Main.this,
													R.color.pl_red));
									tvUsdPC.setTextColor(ContextCompat
											.getColor(Main.this,
													R.color.pl_red));
								} else {
									tvUsdC.setTextColor(ContextCompat
											.getColor(Main.this,
													R.color.pl_green));
									tvUsdPC.setTextColor(ContextCompat
											.getColor(Main.this,
													R.color.pl_green));
								}
							}
						}
					}
				});
			}
		}
	}

	/**
	 * Every request gets the same TAG, which lets the application-owned queue cancel this screen's
	 * requests as one group.
	 */
	private void addToRequestQueue(Request req) {
		req.setTag(TAG);
		((MyApplication) getApplication()).addToRequestQueue(req);
	}
}
