/*
 * Shows the signed-in user's order book and trade book as two tabs, each filled by a POST to the
 * "OrderMgmt" or "TradeMgmt" service and shown either as a list or as a message panel in a
 * ViewSwitcher. A tab click records which tab is showing in isFirstTab and starts that tab's
 * fetch, and a pull-to-refresh uses the same flag to fetch again. Row actions arrive as
 * "orderbook" and "tradebook" broadcasts, handled only between onResume and onPause. Modifying or
 * cancelling an order first fetches the scrip details, then either opens FragPlaceOrder or sends a
 * cancel request; a trade row opens a product-conversion dialog. Every request goes through
 * addToRequestQueue under one tag, and trade rows in segment "M" get their multipliers filled in
 * by a background thread after the list is shown.
 */
package rs.belnorex.android.screen;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import rs.belnorex.android.R;
import rs.belnorex.android.adapter.ILBA_Orderbook;
import rs.belnorex.android.adapter.ILBA_TradeBook;
import rs.belnorex.android.connection.HttpFetch;
import rs.belnorex.android.custom.Action;
import rs.belnorex.android.custom.FontCache;
import rs.belnorex.android.getset.GetSetOrderbook;
import rs.belnorex.android.getset.GetSetSymbol;
import rs.belnorex.android.getset.GetSetTradeBook;
import rs.belnorex.android.global.StatMethod;
import rs.belnorex.android.global.StatUI;
import rs.belnorex.android.global.StatVar;
import rs.belnorex.android.global.Url;
import rs.belnorex.android.global.VolleyRequestJsonArray;
import rs.belnorex.android.global.VolleyRequestJsonObject;
import rs.belnorex.android.search.FragSearchSymbol;
import rs.belnorex.android.utility.ESI_Master;
import rs.belnorex.android.utility.FBEvents;
import rs.belnorex.android.utility.JsonReader;
import rs.belnorex.android.utility.RequestHeader;

/**
 * Implements the refresh listener so that each SwipeRefreshLayout wired up in a response callback
 * sends its pull gesture to onRefresh, which then chooses the tab from isFirstTab.
 */
public class FragOrderStatus extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

	private TextView tvLoad1,tvLoad2,tvAddMoreOS,tvOrdersOS,tvTradesOS;
	private ListView listView1,listView2;
	private SwipeRefreshLayout swipeView1,swipeView2;
	private Spinner spOrderBook,spProd;
	private String userId,sessionId,userCode,groupId;
	/**
	 * Replaced on each successful order-book fetch; createModifyIntent also scans it to find the
	 * main leg of a bracket order.
	 */
	private ArrayList<GetSetOrderbook> obList;
	/**
	 * Replaced on each successful trade-book fetch; the multiplier thread updates the rows of
	 * whichever list is current when it finishes.
	 */
	private ArrayList<GetSetTradeBook> tbList;
	private ViewSwitcher viewSwitch1,viewSwitch2;
	private ILBA_Orderbook obAdapter;
	private ILBA_TradeBook tbAdapter;
	/**
	 * All three default to 0 when no arguments are given; whichTab 0 opens the order tab and any
	 * other value opens the trade tab.
	 */
	private int whichTab=0,spinItem=0,whichbook=0;
	/**
	 * Assigned only on the UI thread, once the background symbol lookups are done.
	 */
	private HashMap<String, GetSetSymbol> mcxMap;
	private Typeface bold,light;
	private View viewOrdersOS,viewTradesOS;
	/**
	 * True while the order tab is showing; onRefresh reads it to decide which book to reload.
	 */
	private boolean isFirstTab;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		// Inflated without a parent view; the fragment later finds its views through the activity
		// rather than through this root.
		View rootView = inflater.inflate(R.layout.orderstatus, null);
		return rootView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		try {
			((TextView)getActivity().findViewById(R.id.tvTitleMH)).setText("");
			// Arguments are optional; without them the order tab opens with the first filter item.
			if(getArguments()!=null){
				whichTab = getArguments().getInt("whichTab", 0);
				spinItem = getArguments().getInt("spinItem", 0);
				whichbook = getArguments().getInt("pos", 0);
			}
			// Runs here rather than in onCreateView because init finds every view through
			// getActivity().findViewById, which needs this fragment's layout already attached to
			// the activity.
			init();
		} catch (Exception e) {
			Crashlytics.logException(e);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			// Paired with unRegisterB in onPause, so row-action broadcasts are handled only while
			// the screen is in the foreground.
			registerB();
		} catch (Exception e) {
			Crashlytics.logException(e);
		}
	}

	private void callSendName(String name){
		FBEvents.sendScreenName(getActivity(),name);
	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			unRegisterB();
			// Cancel the pending requests of this screen
			((MyApplication) getActivity().getApplication())
			.cancelReqeusts(TAG);
		} catch (Exception e) {
			Crashlytics.logException(e);
		}
	}

	/**
	 * Reads the session fields from preferences, renames the swipe and loading view ids, wires the
	 * three clickable labels, and then clicks the starting tab. Returns early if the fragment is
	 * no longer attached.
	 */
	private void init() {
		try {
			if(getActivity()==null)
				return;
			Activity ctx=getActivity();
			bold= FontCache.getFont(getContext(),"fonts/rbold.ttf");
			light= FontCache.getFont(getContext(),"fonts/rlight.ttf");
			spOrderBook = (Spinner) ctx.findViewById(R.id.spOrderBookOS);
			// Each preference is read with its own key passed as the default value as well.
			userId = StatMethod.getStrPref(getContext(),StatVar.userID, StatVar.userID);
			sessionId = StatMethod.getStrPref(getContext(),StatVar.sessionID,StatVar.sessionID);
			userCode = StatMethod.getStrPref(getContext(),StatVar.userCode,StatVar.userCode);
			groupId = StatMethod.getStrPref(getContext(),StatVar.groupId, StatVar.groupId);
			spOrderBook = (Spinner) ctx.findViewById(R.id.spOrderBookOS);

			tvAddMoreOS = (TextView) ctx.findViewById(R.id.tvAddMoreOS);

			// Gives the shared layout views new ids, which callOrderbook and callTradebook then
			// look up. This block needs the original ids to still be present, so it must run
			// before the first tab click, and it can succeed only once for each inflated layout.
			getActivity().findViewById(R.id.swipe_view21).setId(R.id.swipeViewTB1);
			getActivity().findViewById(R.id.swipe_view22).setId(R.id.swipeViewTB2);
			getActivity().findViewById(R.id.tvLoad2).setId(R.id.tvLoadTB);
			getActivity().findViewById(R.id.swipe_view11).setId(R.id.swipeViewOB1);
			getActivity().findViewById(R.id.swipe_view12).setId(R.id.swipeViewOB2);
			getActivity().findViewById(R.id.tvLoad1).setId(R.id.tvLoadOB);

			tvOrdersOS = (TextView) getActivity().findViewById(R.id.tvOrdersOS);
			tvTradesOS = (TextView) getActivity().findViewById(R.id.tvTradesOS);

			viewOrdersOS = getActivity().findViewById(R.id.viewOrdersOS);
			viewTradesOS = getActivity().findViewById(R.id.viewTradesOS);

			// Opens the symbol search screen in the main frame and keeps this screen on the back
			// stack, so the back button returns here.
			tvAddMoreOS.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					getActivity()
							.getSupportFragmentManager()
							.beginTransaction()
							.replace(R.id.flFrameMain,
									new FragSearchSymbol())
							.addToBackStack(null)
							.commit();
					// Forces the replacement to happen now instead of on a later frame.
					getActivity().getSupportFragmentManager().executePendingTransactions();
				}
			});

			// The order tab makes the order list and its filter spinner row visible, hides the
			// trade panel, reports the screen name, and fetches the order book.
			tvOrdersOS.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					tvOrdersOS.setTypeface(bold);
					tvTradesOS.setTypeface(light);

					tvOrdersOS.setSelected(true);
					tvTradesOS.setSelected(false);

					viewOrdersOS.setVisibility(View.VISIBLE);
					viewTradesOS.setVisibility(View.GONE);

					callSendName(getString(R.string.order_status)+".OrderBook");
					getActivity().findViewById(R.id.llOrderBookOS).setVisibility(View.VISIBLE);
					getActivity().findViewById(R.id.llTradeBookOS).setVisibility(View.GONE);
					getActivity().findViewById(R.id.llspinOS).setVisibility(View.VISIBLE);
					// Set before the fetch, so a pull-to-refresh while loading reloads this tab.
					isFirstTab=true;
					callOrderbook();
				}
			});
			// The trade tab mirrors the order tab. It also hides the filter spinner row, because
			// the filter only applies to orders.
			tvTradesOS.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					tvOrdersOS.setTypeface(light);
					tvTradesOS.setTypeface(bold);

					tvOrdersOS.setSelected(false);
					tvTradesOS.setSelected(true);

					callSendName(getString(R.string.order_status)+".TradeBook");
					viewOrdersOS.setVisibility(View.GONE);
					viewTradesOS.setVisibility(View.VISIBLE);

					getActivity().findViewById(R.id.llOrderBookOS).setVisibility(View.GONE);
					getActivity().findViewById(R.id.llTradeBookOS).setVisibility(View.VISIBLE);
					getActivity().findViewById(R.id.llspinOS).setVisibility(View.GONE);
					isFirstTab=false;
					callTradebook();
				}
			});

			// Uses performClick so the starting tab goes through the same listener that sets
			// fonts, visibility and isFirstTab and starts the first fetch.
			if(whichTab==0){
				tvOrdersOS.performClick();
			}else{
				tvTradesOS.performClick();
			}
		} catch (Exception e) {
			Crashlytics.logException(e);
		}
	}

	@Override
	public void onRefresh() {
		try {
			if(isFirstTab){
				swipeView1.postDelayed(new Runnable() {
					@Override
					public void run() {
						swipeView1.setRefreshing(false);
						callOrderbook();
					}
				}, 1000);

			}else{
				swipeView2.postDelayed(new Runnable() {
					@Override
					public void run() {
						swipeView2.setRefreshing(false);
						callTradebook();
					}
				}, 1000);
			}
		} catch (Exception e) {
			Crashlytics.logException(e);
		}
	}

	/**
	 * Rebuilds the filter spinner on each order-book fetch. The selected label is lowercased, and
	 * "all" is turned into an empty constraint before it goes to the adapter's filter. Nothing is
	 * filtered until both the list and its adapter exist.
	 */
	private void initSpin() {
		try {
			ArrayAdapter<CharSequence> adp1= ArrayAdapter.createFromResource(getActivity(),R.array.orderFilter, R.layout.spinnertv_exch);
			adp1.setDropDownViewResource(R.layout.splist);
			spOrderBook.setAdapter(adp1);
			spOrderBook.setTag(0);
			spOrderBook.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					String str=spOrderBook.getSelectedItem().toString().toLowerCase();
					if (str.equals("all")) {
						str = "";
					}
					if (obList != null && obAdapter!=null) {
						obAdapter.getFilter().filter(str);
					}

				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});

		} catch (Exception e) {
			Crashlytics.logException(e);
		}
	}

	/**
	 * Does nothing when the fragment is detached or not visible. Otherwise it looks the views up
	 * again, because the response callbacks use these fields.
	 */
	private void callOrderbook() {
		try {
			if(getActivity()==null || !isVisible())
				return;
			Activity act=getActivity();
			viewSwitch1 = (ViewSwitcher) act.findViewById(R.id.viewSwitch1);
			listView1 = (ListView) act.findViewById(R.id.listView1);
			tvLoad1 = (TextView) act.findViewById(R.id.tvLoadOB);
			swipeView1 = (SwipeRefreshLayout) act.findViewById(R.id.swipeViewOB1);
			// The spinner is set up before the request so that the response can call setSelection
			// on it.
			initSpin();
			getOrderData();
		} catch (Exception e) {
			Crashlytics.logException(e);
		}
	}

	/**
	 * Posts the four session fields to the order service. The response either fills listView1 and
	 * shows child 1 of viewSwitch1, or puts a message in tvLoad1 and shows child 0.
	 */
	private void getOrderData() {
		try {
			JSONObject js = new JSONObject();
			try {
				js.put("UserId", userId);
				js.put("GroupId", groupId);
				js.put("UserCode", userCode);
				js.put("SessionId", sessionId);
			} catch (Exception e) {
				Crashlytics.logException(e);
			}

			//creating service url
			String actionUrl = Url.servUrl("OrderMgmt");

			//getting final header
			String[] finalHeader = new RequestHeader().createRequestHeader(-23, js.toString(), actionUrl);
			// Element 0 of finalHeader is passed as the URL and element 1 as the body, as the
			// StringRequest overrides in cancelOrder and convertPos show plainly.
			VolleyRequestJsonArray req = new VolleyRequestJsonArray(Request.Method.POST,finalHeader[0],finalHeader[1], new Response.Listener<JSONArray>() {
				@Override
				public void onResponse(JSONArray response) {
					// The response can arrive after the user has left the screen, so no views are
					// touched in that case.
					if(getActivity()==null || !isVisible())
						return;
					Activity act=getActivity();
					// An empty array shows the no-data text and points refresh at the OB1 layout
					// around the message panel.
					if(response==null || response.length()==0){
						tvLoad1.setText(R.string.looks_like_no_data);
						viewSwitch1.setDisplayedChild(0);
						swipeView1 = (SwipeRefreshLayout) act.findViewById(R.id.swipeViewOB1);
						swipeView1.setOnRefreshListener(FragOrderStatus.this);
					} else {
						try {
							// A one-element array holding "Message" is a server notice, not a row.
							// The text is trimmed and lowercased, and any text containing
							// "expired" triggers sessionExpired. For example, [{"Message":"Session
							// Expired"}] gives "session expired", which matches.
							if(response.length()==1 && response.getJSONObject(0).has("Message")){
								String msg=response.getJSONObject(0).getString("Message").trim().toString().toLowerCase();
								if (msg.contains("expired")){
									StatMethod.sessionExpired(getActivity());
									return;
								}
								tvLoad1.setText(msg);
								viewSwitch1.setDisplayedChild(0);
								return;
							}
						}catch (Exception e){
							Crashlytics.logException(e);
							tvLoad1.setText("Oops! Something went wrong!");
							viewSwitch1.setDisplayedChild(0);
						}

						obList = new JsonReader().fetchOrderBook(response);
						if (obList != null && obList.size()!=0) {
							obAdapter = new ILBA_Orderbook(getActivity(),obList,listView1);
							listView1.setAdapter(obAdapter);
							// Refresh now comes from the list's own layout (OB2), because the
							// message layout is hidden while child 1 shows.
							swipeView1 = (SwipeRefreshLayout) getActivity().findViewById(R.id.swipeViewOB2);
							swipeView1.setOnRefreshListener(FragOrderStatus.this);
							viewSwitch1.setDisplayedChild(1);
							// Keeps the user's current filter across refreshes. On the first
							// successful load only, the "spinItem" argument is used instead, and
							// isFirst is cleared so later reloads ignore it; for example, spinItem
							// 2 selects the third filter once.
							int which=spOrderBook.getSelectedItemPosition();
							if(isFirst && getArguments()!=null){
								which=getArguments().getInt("spinItem",0);
								isFirst=false;
							}
							spOrderBook.setSelection(which);
						}else{
							tvLoad1.setText(R.string.looks_like_no_data);
							viewSwitch1.setDisplayedChild(0);
							swipeView1 = (SwipeRefreshLayout) act.findViewById(R.id.swipeViewOB1);
							swipeView1.setOnRefreshListener(FragOrderStatus.this);
						}
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					tvLoad1.setText(R.string.stdErrMsg);
					viewSwitch1.setDisplayedChild(0);
					swipeView1 = (SwipeRefreshLayout) getActivity().findViewById(R.id.swipeViewOB1);
					swipeView1.setOnRefreshListener(FragOrderStatus.this);
					error.printStackTrace();
				}
			});
			// Adding request to request queue
			addToRequestQueue(req);
		} catch (Exception e) {
			Crashlytics.logException(e);
		}
	}

	/**
	 * Every request of this screen carries TAG, the same tag that onPause passes to
	 * cancelReqeusts.
	 */
	private void addToRequestQueue(Request req) {
		try {
			req.setTag(TAG);
			((MyApplication) getActivity().getApplication()).addToRequestQueue(req);
		} catch (Exception e) {
			Crashlytics.logException(e);
		}
	}

	private String TAG="FragOrderStatus";
	/**
	 * One-shot flag that lets the "spinItem" argument choose the filter only on the first
	 * order-book load.
	 */
	private boolean isFirst=true;

	/**
	 * Same flow as the order book, against "TradeMgmt" and the viewSwitch2 views. Unlike
	 * callOrderbook it has no visibility check, and it switches to the message panel (child 0)
	 * before sending.
	 */
	private void callTradebook() {
		try {
			Activity act=getActivity();
			viewSwitch2 = (ViewSwitcher) act.findViewById(R.id.viewSwitch2);
			listView2 = (ListView) act.findViewById(R.id.listView2);
			tvLoad2 = (TextView) act.findViewById(R.id.tvLoadTB);
			swipeView2 = (SwipeRefreshLayout) act.findViewById(R.id.swipeViewTB1);
			viewSwitch2.setDisplayedChild(0);
			
			JSONObject js = new JSONObject();
			try {
				js.put("UserId", userId);
				js.put("GroupId", groupId);
				js.put("UserCode", userCode);
				js.put("SessionId", sessionId);
			} catch (Exception e) {
				Crashlytics.logException(e);
			}

			//creating service url
			String actionUrl = Url.servUrl("TradeMgmt");

			//getting final header
			String[] finalHeader = new RequestHeader().createRequestHeader(-24, js.toString(), actionUrl);
			VolleyRequestJsonArray req = new VolleyRequestJsonArray(Request.Method.POST,finalHeader[0],finalHeader[1], new Response.Listener<JSONArray>() {
				@Override
				public void onResponse(JSONArray response) {
					if(getActivity()==null || !isVisible())
						return;
					Activity act=getActivity();
					// Empty array: no-data text, and refresh wired to the TB1 layout around the
					// message panel.
					if(response==null || response.length()==0){
						tvLoad2.setText(R.string.looks_like_no_data);
						viewSwitch2.setDisplayedChild(0);
						swipeView2 = (SwipeRefreshLayout) act.findViewById(R.id.swipeViewTB1);
						swipeView2.setOnRefreshListener(FragOrderStatus.this);
					} else {
						try {
							// Same single "Message" handling as the order book: "expired" ends the
							// session, and any other text is shown lowercased.
							if(response.length()==1 && response.getJSONObject(0).has("Message")){
								String msg=response.getJSONObject(0).getString("Message").trim().toString().toLowerCase();
								if (msg.contains("expired")){
									StatMethod.sessionExpired(getActivity());
									return;
								}
								tvLoad2.setText(msg);
								viewSwitch2.setDisplayedChild(0);
								return;
							}
						}catch (Exception e){
							Crashlytics.logException(e);
							tvLoad2.setText("Oops! Something went wrong!");
							viewSwitch2.setDisplayedChild(0);
						}

						tbList = new JsonReader().fetchTradeBook(response);
						if (tbList != null && tbList.size()!=0) {
							tbAdapter = new ILBA_TradeBook(act,tbList,listView2);
							listView2.setAdapter(tbAdapter);
							// The list's layout (TB2) takes over refresh while the list is
							// showing.
							swipeView2 = (SwipeRefreshLayout) getActivity().findViewById(R.id.swipeViewTB2);
							swipeView2.setOnRefreshListener(FragOrderStatus.this);
							viewSwitch2.setDisplayedChild(1);
							// Only rows whose segment is exactly "M" go to the background lookup,
							// and the thread is started only when at least one such row exists.
							ArrayList<GetSetTradeBook> tradeMcxList=new ArrayList<>();
							for(GetSetTradeBook tb:tbList){
								if(tb.getSegment().equals("M")) tradeMcxList.add(tb);
							}
							if(tradeMcxList.size()!=0) getMCXSymDetails(tradeMcxList);
						}else{
							tvLoad2.setText(R.string.looks_like_no_data);
							viewSwitch2.setDisplayedChild(0);
							swipeView2 = (SwipeRefreshLayout) getActivity().findViewById(R.id.swipeViewTB1);
							swipeView2.setOnRefreshListener(FragOrderStatus.this);
						}
					}
				}
			}, new Response.ErrorListener() {
				// Error path: standard error text, message panel, and refresh back on TB1.
				@Override
				public void onErrorResponse(VolleyError error) {
					tvLoad2.setText(R.string.stdErrMsg);
					viewSwitch2.setDisplayedChild(0);
					swipeView2 = (SwipeRefreshLayout) getActivity().findViewById(R.id.swipeViewTB1);
					swipeView2.setOnRefreshListener(FragOrderStatus.this);
					error.printStackTrace();
				}
			});
			// Adding request to request queue
			addToRequestQueue(req);
		} catch (Exception e) {
			Crashlytics.logException(e);
		}
	}

	/**
	 * Receives row actions for the order list. "pos" indexes the adapter's current list, and a
	 * missing position (-1) is ignored. A missing "action" extra throws inside the try and is only
	 * logged.
	 */
	private BroadcastReceiver orderbook = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				if(intent.getAction().equalsIgnoreCase("orderbook")){
					int pos = intent.getIntExtra("pos", -1);
					if (pos != -1) {
						String action = intent.getStringExtra("action");
						final GetSetOrderbook object = (GetSetOrderbook) obAdapter.getList().get(pos);
						// Both "modify" and "cancel" need scrip details first. Cancel additionally
						// asks for confirmation, and only "Yes" continues.
						if (action.equalsIgnoreCase("modify")) {
							modifyObject(object);
						}else if (action.equalsIgnoreCase("cancel")) {
							String msg = "Are you sure you want to cancel Order no. "+ object.getExchOrderNo()+ " ?";

							AlertDialog.Builder builder=new StatUI(getActivity()).createTwoBtnDialog(true, msg, "Yes", "No");
							builder.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialoginterface, int i) {
									dialoginterface.dismiss();
									// The loading dialog is handed on to getSymDetail, which
									// dismisses it on its error paths or passes it on to
									// cancelOrder.
									final Dialog dialog=new StatUI(getActivity()).createLoadingDialog(getString(R.string.stdLoad),"");
									dialog.show();
									getSymDetail(dialog,object,false);
								}
							});
							builder.create().show();
						}
					}
				}
			} catch (Exception e) {
				Crashlytics.logException(e);
			}
		}
	};

	/**
	 * Every trade-row broadcast that carries a valid position opens the conversion dialog for that
	 * row.
	 */
	private BroadcastReceiver tradeBook=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				if(intent.getAction().equalsIgnoreCase("tradebook")){
					int pos = intent.getIntExtra("pos", -1);
					if (pos != -1) {
						intent.getStringExtra("action");
						GetSetTradeBook object = (GetSetTradeBook) tbAdapter.getList().get(pos);
						showConvertDialog(object);
					}
				}
			} catch (Exception e) {
				Crashlytics.logException(e);
			}
		}
	};

	/**
	 * Shows a loading dialog and fetches scrip details in modify mode; the result opens the order
	 * form.
	 */
	private void modifyObject(GetSetOrderbook object) {
		try {
			final Dialog dialog=new StatUI(getActivity()).createLoadingDialog(getString(R.string.stdLoad),"");
			dialog.show();
			getSymDetail(dialog,object,true);
		} catch (Exception e) {
			Crashlytics.logException(e);
		}
	}

	/**
	 * Converts the order's exchange and segment names to numeric ids with ESI_Master, then posts
	 * exchange, scrip id and segment to the scrip-data service. Only the first symbol in the reply
	 * is used. In modify mode it dismisses the dialog and opens the form; in cancel mode the
	 * dialog goes on to cancelOrder, which dismisses it.
	 */
	private void getSymDetail(final Dialog dialog, final GetSetOrderbook object, final boolean isModify) {
		try {
			String segment=object.getSegment();
			String exch=object.getExch();
			ESI_Master esiMaster=new ESI_Master();
			final int exchID=esiMaster.getExchID(exch);
			final int segID=esiMaster.getSegID(exch, segment);

			String[] finalHeader = new RequestHeader().createRequestHeader(207, createScriptObject(exchID,segID,object.getScripId()), Url.getScripData());
			VolleyRequestJsonObject req = new VolleyRequestJsonObject(Request.Method.POST,finalHeader[0],finalHeader[1],new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					if(getActivity()==null)
						return;
					if(!isVisible())
						return;
					// A null or empty-text reply is handled like a failed lookup.
					if (response==null || response.toString().equals("")) {
						dialog.dismiss();
						showErrorMsg(getString(R.string.stdErrMsg));
						return;
					}
					ArrayList<GetSetSymbol> list = new JsonReader().srchSymbol(response.toString());
					if (list.size()==0) {
						dialog.dismiss();
						showErrorMsg(getString(R.string.stdErrMsg));
						return;
					} else {
						GetSetSymbol symObj = list.get(0);
						if(isModify) {
							dialog.dismiss();
							createModifyIntent(object,symObj);
						} else {
							cancelOrder(dialog,object,symObj);
						}
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					if(!isVisible())
						return;
					dialog.dismiss();
					showErrorMsg(getString(R.string.stdErrMsg));
				}
			});
			addToRequestQueue(req);
		} catch (Exception e) {
			Crashlytics.logException(e);
		}
	}

	/**
	 * For a bracket order, price and side come from the row with "MAIN LEG INDICATOR" that has the
	 * same bracket number. For example, if the selected leg has bracket "17", the main leg with
	 * "17" supplies the price. A value of "null" or empty parses as 0, so two such rows compare
	 * equal. If no main leg matches, the selected order's own price and side are used.
	 */
	private void createModifyIntent(GetSetOrderbook object, GetSetSymbol symObj){
		try {
			FragPlaceOrder myFrag=new FragPlaceOrder();
			Bundle b=new Bundle();
			String price=object.getPrice(),buySell=object.getBuySell();
			for(int i=0;i<obList.size();i++){
				GetSetOrderbook tmpObj=obList.get(i);
				int bracketOrder=0,bracketOrder1=0;
				// Integer.parseInt throws on non-numeric text; the outer catch then logs it and no
				// form is opened.
				if(!object.getBracketOrder().equals("null")&& !object.getBracketOrder().equals("")) bracketOrder=Integer.parseInt(object.getBracketOrder());
				if(!tmpObj.getBracketOrder().equals("null")&& !tmpObj.getBracketOrder().equals("")) bracketOrder1=Integer.parseInt(tmpObj.getBracketOrder());
				if(tmpObj.getLegIndicator().equalsIgnoreCase("MAIN LEG INDICATOR") && bracketOrder==bracketOrder1){
					price=tmpObj.getPrice();
					buySell=tmpObj.getBuySell();
					break;
				}
			}
			// Builds the form's arguments. Only price and buysell can come from the main leg found
			// above; every other value is the selected order's own.
			b.putString("action", "modify");
			b.putString("qty", object.getTotalQtyRemaining());
			b.putString("ordType",object.getOrderType());
			b.putString("price", price);
			b.putString("dqty", object.getdQty());
			b.putString("trigPrc", object.getTriggerPrice());
			b.putString("ProductType", object.getProductType());
			b.putString("validity", object.getValidity());
			b.putString("exchOrderNum", object.getExchOrderNo() + "");
			b.putString("buysell", buySell);
			b.putString("ClientOrderNo",object.getClientOrderNo());
			b.putString("Legindicator", object.getLegIndicator());
			b.putString("tradeSym",object.getSecuritySymbol());
			b.putSerializable("object", symObj);
			b.putString("GatewayOrderNumber",object.getGatewayOrderNumber()+"");
			b.putString("ExchangeOrderTime", object.getExchangeorderTime());
			b.putString("BracketOrderGatewayOrderNo", object.getGatewayOrderNumber());
			b.putString("Bracketorder", object.getBracketOrder());
			b.putString("SLOrderPrice", object.getSlOrderPrice());
			b.putString("SLTrigger", object.getSlTriggerPrice());
			b.putString("ProfitOrderPrice", object.getProfitOrderPrice());
			b.putString("status",object.getOrderStatus());
			b.putString("exgSeg", object.getSegment());
			b.putString("filledQty", object.getTradedQty());
			myFrag.setArguments(b);
			// Replaces this screen with the order form and keeps it on the back stack, then runs
			// the transaction immediately, as the add-more button does.
			getActivity()
			.getSupportFragmentManager()
			.beginTransaction()
			.replace(R.id.flFrameMain, myFrag)
			.addToBackStack(null)
			.commit();
			getActivity().getSupportFragmentManager().executePendingTransactions();
		} catch (Exception e) {
			Crashlytics.logException(e);
		}

	}

	/**
	 * Sends a cancel request (ReqType "3") built from the symbol details and the order's fields.
	 * An equity symbol (segment "E") uses its short name and GTD "0"; any other segment uses the
	 * underlying and GTD "1".
	 */
	private void cancelOrder(final Dialog dialog, GetSetOrderbook orderObj, GetSetSymbol symObj) {
		try {
			String actionUrl,symbolName,gtd;
			if(symObj.getSeg().equalsIgnoreCase("E")){
				symbolName=symObj.getSymShort();
				gtd="0";
			}else{
				symbolName=symObj.getUnderlying();
				gtd="1";
			}
			JSONObject js = new JSONObject();
			try {
				js.put("ReqType", "3");
				js.put("Exchange", symObj.getExch());
				js.put("Segment", symObj.getSeg());
				js.put("SessionId", sessionId);
				js.put("SecurityCode", symObj.getSecID());
				js.put("InstrumentName", symObj.getInst());
				js.put("SecuritySymbol", symbolName);
				js.put("SecuritySeries", symObj.getGroupSeries());
				js.put("Expiry", symObj.getExpDate());
				js.put("StrikePrice ", symObj.getStrkPrc());
				js.put("OptionType", symObj.getOptnType());
				js.put("OrderType", orderObj.getOrderType());
				js.put("ClientOrderNo", orderObj.getClientOrderNo());
				js.put("BuySell", orderObj.getBuySell());
				js.put("Quantity", orderObj.getQty());
				js.put("DisclosedQty ", orderObj.getdQty());
				js.put("Price", orderObj.getPrice());
				js.put("TriggerPrice", orderObj.getTriggerPrice());
				js.put("Validity", orderObj.getValidity());
				js.put("GTD", gtd);
				js.put("UserId", userId);
				js.put("ParticipantCode", "");
				js.put("ProductType", orderObj.getProductType());
				js.put("ExchangeOrderNo", orderObj.getExchOrderNo());
				js.put("GatewayOrderNo", orderObj.getGatewayOrderNumber());
				js.put("ExchangeOrderTime", orderObj.getExchangeorderTime());
			} catch (Exception e) {
				// On a JSON error the dialog is dismissed, and the request is still sent with
				// whichever keys were already added.
				dialog.dismiss();
				Crashlytics.logException(e);
			}

			//creating service url
			actionUrl = Url.servUrl("OrderMgmt");

			//getting final header
			final String[] finalHeader = new RequestHeader().createRequestHeader(121, js.toString(), actionUrl);
			StringRequest req = new StringRequest(Request.Method.POST,finalHeader[0],new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					// An empty reply only closes the dialog.
					if (response == null || response.equalsIgnoreCase("")) {
						dialog.dismiss();
						return;
					}
					dialog.dismiss();
					// Strips quotes and backslashes before showing the reply. For example,
					// "\"Order cancelled\"" is shown as Order cancelled. The order book is then
					// fetched again to show the new status.
					response=response.replaceAll("\"","").replace("\\","");
					new StatUI(getContext()).createOneBtnDialog(true,response).show();
					callOrderbook();
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					dialog.dismiss();
					if(isVisible())
						showErrorMsg(getString(R.string.stdErrMsg));
					error.printStackTrace();
				}
			}){
				// StringRequest would otherwise build its body from form parameters; this override
				// sends finalHeader[1] as UTF-8 JSON instead. The body is null if that element is
				// null or the encoding is unsupported.
				@Override
				public byte[] getBody() throws AuthFailureError {
					try {
						return finalHeader[1] == null ? null : finalHeader[1].getBytes("utf-8");
					} catch (UnsupportedEncodingException uee) {
						VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", finalHeader[1], "utf-8");
						return null;
					}

				}
				@Override
				public String getBodyContentType() {
					return "application/json; charset=utf-8";
				}
			};
			addToRequestQueue(req);
		} catch (Exception e) {
			Crashlytics.logException(e);
		}
	}

	/**
	 * Shows the text in a one-button dialog built on the current activity.
	 */
	private void showErrorMsg(String msg) {
		try {
			new StatUI(getActivity()).createOneBtnDialog(true, msg).show();
		} catch (Exception e) {
			Crashlytics.logException(e);
		}
	}

	/**
	 * Builds the body of the scrip-data request from the numeric exchange id, the scrip id string
	 * and the numeric segment id.
	 */
	private String createScriptObject(int exch, int seg, String token) {
		String myJsonString="";
		try {
			JSONObject myJsonObject = new JSONObject();
			try {
				myJsonObject.put("Exch", exch);
				myJsonObject.put("ScripId", token);
				myJsonObject.put("Segment", seg);
			} catch (Exception e) {
				Crashlytics.logException(e);
			}
			myJsonString=myJsonObject.toString();
		} catch (Exception e) {
			Crashlytics.logException(e);
		}
		return myJsonString;
	}

	/**
	 * Registered on the activity with action names that match the checks inside each receiver.
	 */
	private void registerB() {
		try {
			getActivity().registerReceiver(orderbook, new IntentFilter("orderbook"));
			getActivity().registerReceiver(tradeBook, new IntentFilter("tradebook"));
		} catch (Exception e) {
			Crashlytics.logException(e);
			Crashlytics.logException(e);
		}
	}

	/**
	 * Unregistering a receiver that is not registered throws IllegalArgumentException, which is
	 * caught and logged here.
	 */
	private void unRegisterB() {
		try {
			getActivity().unregisterReceiver(orderbook);
			getActivity().unregisterReceiver(tradeBook);
		} catch (Exception e) {
			Crashlytics.logException(e);
			Crashlytics.logException(e);
		}
	}

	/**
	 * Offers every product type of the row's segment group except the row's current product and
	 * "BO". Segments other than "E" use the F&O array, and "E" uses the equity array.
	 * ArrayList.remove drops only the first matching entry.
	 */
	private void showConvertDialog(final GetSetTradeBook obj){
		try {
			AlertDialog.Builder myBuilder = new StatUI(getActivity()).createTwoBtnDialog(true,"","CONVERT","CANCEL" );
			final AlertDialog alert=myBuilder.create();
			View vc = alert.getLayoutInflater().inflate(R.layout.dialog_convert, null);

			String[] prodType;
			if (!obj.getSegment().equalsIgnoreCase("E")) {
				prodType = getActivity().getResources().getStringArray(R.array.prodFO_O);
			} else {
				prodType= getActivity().getResources().getStringArray(R.array.prodEQ_O);
			}

			String prod = obj.getProductType();
			List<String> asList = Arrays.asList(prodType);
			ArrayList<String> prodList = new ArrayList<>(asList);
			prodList.remove(prod);
			prodList.remove("BO");

			ArrayAdapter<String> prodAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinnertv_list, prodList);
			prodAdapter.setDropDownViewResource(R.layout.splist);
			spProd = (Spinner) vc.findViewById(R.id.spProdDC);
			spProd.setAdapter(prodAdapter);

			TextView tvOldProd=(TextView)vc.findViewById(R.id.tvOldProdDC);
			tvOldProd.setText(prod);

			// Set after create(), so this listener handles the "CONVERT" button; the choice is
			// read from the spinner at click time.
			alert.setButton(DialogInterface.BUTTON_POSITIVE,"CONVERT",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					String param3=spProd.getSelectedItem().toString().trim();
					convertPos(obj,param3);
				}
			});
			alert.setView(vc);
			alert.show();
		} catch (Exception e) {
			Crashlytics.logException(e);
		}
	}

	/**
	 * Asks the order service to move a traded position from its current product
	 * (SourceProductType) to the chosen one. Equity rows send blank expiry, strike and option
	 * type; other segments send the row's own values.
	 */
	private void convertPos(GetSetTradeBook obj, String prodType){
		try {
			//Create Json Object
			JSONObject js = new JSONObject();
			try {
				js.put("ClientOrderNo", obj.getClientOrderNo());
				js.put("GatewayOrderNo", obj.getClientOrderNo());
				js.put("SessionId", sessionId);
				js.put("Exchange", obj.getExch());
				js.put("Segment", obj.getSegment());
				js.put("Token", obj.getToken());
				js.put("SecuritySymbol", obj.getSecuritySymbol());
				js.put("SecuritySeries", obj.getSecuritySeries().trim());
				js.put("BuySell", obj.getBuySell());
				js.put("Quantity", obj.getQty());
				js.put("UserId", userId);
				js.put("UserRemarks", "");
				js.put("OrderReqType", obj.getOrderType());										
				js.put("ProductType", prodType);
				js.put("SourceProductType", obj.getProductType());
				js.put("LegIndicator", "");
				js.put("BracketOGatewayONo", "");
				js.put("InstrumentId", obj.getInstrumnet());	
				if (obj.getSegment().equals("E")) {
					js.put("ExpiryDate", "");
					js.put("StrikePrice", "");
					js.put("OptionType", "");
				}else{
					js.put("ExpiryDate", obj.getExpiry());
					js.put("StrikePrice",obj.getStrikePrice());
					js.put("OptionType", obj.getOptionType());
				}	
			} catch (Exception e) {
				Crashlytics.logException(e);
				Crashlytics.logException(e);
			}

			//creating service url
			String actionUrl = Url.servUrl("OrderMgmt");

			//getting final header
			final String[] finalHeader = new RequestHeader().createRequestHeader(250, js.toString(), actionUrl);
			StringRequest req = new StringRequest(Request.Method.POST,finalHeader[0],new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					// An empty reply is ignored silently. Any other reply is shown as is, and the
					// trade book is fetched again to show the converted position.
					if (response == null || response.equalsIgnoreCase("")) {
						return;
					}
					new StatUI(getContext()).createOneBtnDialog(true,response).show();
					callTradebook();
				}
			}, new Response.ErrorListener() {
				// Failures are only printed; no message reaches the user.
				@Override
				public void onErrorResponse(VolleyError error) {
					error.printStackTrace();
				}
			}){
				@Override
				public byte[] getBody() throws AuthFailureError {
					try {
						return finalHeader[1] == null ? null : finalHeader[1].getBytes("utf-8");
					} catch (UnsupportedEncodingException uee) {
						VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", finalHeader[1], "utf-8");
						return null;
					}

				}
				@Override
				public String getBodyContentType() {
					return "application/json; charset=utf-8";
				}
			};
			addToRequestQueue(req);
		} catch (Exception e) {
			Crashlytics.logException(e);
		}
	}

	/**
	 * Runs one blocking HTTP lookup per "M" row on a new thread and fills a local map. The map is
	 * handed to mcxMap on the UI thread only after every row has been tried, so the UI never sees
	 * a half-filled map. Rows whose lookup returns nothing are skipped.
	 */
	private void getMCXSymDetails(final ArrayList<GetSetTradeBook> tradeMcxList){
		try {
			final HashMap<String, GetSetSymbol> map=new HashMap<>();
			new Thread(new Runnable() {
				@Override
				public void run() {
					Action action=new Action();
					ESI_Master esiMaster=new ESI_Master();

					for(GetSetTradeBook tb:tradeMcxList){
						String segment=tb.getSegment();
						String exch=tb.getExch();
						int exchID=esiMaster.getExchID(exch);
						int segID=esiMaster.getSegID(exch, segment);
						String token=tb.getToken();
						String[] link=action.fetchSymDetailParams(exchID,segID,token);
						HttpFetch httpFetch=new HttpFetch();
						String resp=httpFetch.postJsonUrl(link[0],link[1]);
						ArrayList<GetSetSymbol> list = new JsonReader().srchSymbol(resp);
						if (list == null || list.size()==0)
							continue;
						GetSetSymbol symObj=list.get(0);
						// The UI step below looks rows up by token-segment-exchange; for example,
						// token 1234, segment M and exchange X give "1234-M-X". Rows with no entry
						// under that key keep their multiplier.
						map.put(symObj.getKey(),symObj);
					}
					// Checked only after the network loop, since the user may have left the screen
					// while it ran.
					if(getActivity()==null || !isVisible())
						return;
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mcxMap=map;
							if(tbList!=null && tbList.size()!=0) {
								if(mcxMap!=null && mcxMap.size()!=0) {
									for(GetSetTradeBook tb:tbList) {
										String key = tb.getToken()+"-"+tb.getSegment()+"-"+tb.getExch();
										GetSetSymbol symbol = mcxMap.get(key);
										if(symbol == null)
											continue;
										tb.setMultiplier(symbol.getMultiplier());
									}

									// Redraws the trade list so the new multipliers show up.
									if(tbAdapter!=null)
										tbAdapter.notifyDataSetChanged();
								}
							}
						}
					});

				}
			}).start();
		} catch (Exception e) {
			Crashlytics.logException(e);
		}
	}
}
