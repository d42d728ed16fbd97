/*
 * Shows the user's watch lists and lets the user view, edit, create, delete and set a default list
 * from one screen. callWatch fetches every saved list from the server into map and watchNameList.
 * It then adds the built-in NIFTY 50 and SENSEX lists taken from the application and fills the
 * name spinner, whose selection loads rows into the recycler and the delete list. Row taps arrive
 * as broadcasts, which the five receivers turn into actions such as trade or chart or into edits;
 * each edit posts the whole profile back and then calls callWatch again to redraw. While a list is
 * shown, a scheduled FetchLtp task polls prices for the rows in the range recorded by the scroll
 * listener and patches them on the UI thread. onResume starts this cycle and registers the
 * receivers, and onPause undoes both and cancels queued requests.
 */
package rs.belnorex.android.screen;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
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
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import rs.belnorex.android.R;
import rs.belnorex.android.adapter.ILBA_AddScrip;
import rs.belnorex.android.adapter.ILBA_DelSym;
import rs.belnorex.android.adapter.ILBA_WatchNames;
import rs.belnorex.android.adapter.ILBA_Watchlist2;
import rs.belnorex.android.connection.HttpFetch;
import rs.belnorex.android.custom.Action;
import rs.belnorex.android.custom.ColHeadsHolding;
import rs.belnorex.android.custom.FontCache;
import rs.belnorex.android.custom.MyListPopupWindow;
import rs.belnorex.android.custom.OnClickInterface;
import rs.belnorex.android.custom.SortArrayList;
import rs.belnorex.android.getset.GetSetSort;
import rs.belnorex.android.getset.GetSetSymbol;
import rs.belnorex.android.getset.GetSetTL;
import rs.belnorex.android.getset.GetSetWatchNames;
import rs.belnorex.android.getset.GetSetWatchlist;
import rs.belnorex.android.global.AppVar;
import rs.belnorex.android.global.StatMethod;
import rs.belnorex.android.global.StatUI;
import rs.belnorex.android.global.StatVar;
import rs.belnorex.android.global.Url;
import rs.belnorex.android.global.VolleyRequestJsonArray;
import rs.belnorex.android.search.FragSearchSymbol;
import rs.belnorex.android.search.GetSetSS;
import rs.belnorex.android.utility.AppVarHandler;
import rs.belnorex.android.utility.ESI_Master;
import rs.belnorex.android.utility.FBEvents;
import rs.belnorex.android.utility.JsonReader;
import rs.belnorex.android.utility.RequestHeader;

public class FragWatchlist extends Fragment implements View.OnClickListener, OnClickInterface
{
	/**
	 * Tag put on every queued request by addToRequestQueue, so onPause can cancel all of them at
	 * once through the application's queue.
	 */
	private String				TAG					= "screen.FragSearch";
	private EditText			etStrikePrc, etSearch, etCreate_MW;
	/**
	 * Exchange and instrument currently picked in the add-scrip spinners; initSpin sets both to
	 * the first entries, and the search and contract requests turn them into IDs through
	 * ESI_Master.
	 */
	private String				exch				= "", inst = "";
	/**
	 * True when the typed search is for an instrument starting with OPT; it decides whether search
	 * replies are read as option names and whether the expiry and call/put filters show.
	 */
	private boolean				isOption			= false;

	/**
	 * Column mapping for AutoCompleteAdapter: the cursor column symbol_name goes into the standard
	 * text1 view of each popup row.
	 */
	static final int[]			to					= { android.R.id.text1 };
	static final String[]		from				= { "symbol_name" };

	private TextView			tvLoad, tvRecent, tvMyWatchW, tvDeleteW, tvManageW, tvAddW, tvAddMW;

	/**
	 * Rows of every saved watch list keyed by list name, parsed from the callWatch reply; the
	 * receivers and fillList look lists up by currWatchName.
	 */
	private LinkedHashMap<String, ArrayList<GetSetWatchlist>>				map;
	/**
	 * isFromDeleScrip makes the next initSpinWatch reselect the current list after a scrip is
	 * deleted. isDefault is set when any saved list carries a default profile id; it moves the
	 * saved lists ahead of the built-in ones in the spinner and keeps the start selection at index
	 * 0.
	 */
	private boolean				isFromDeleScrip		= false, isDefault = false;

	private AppVarHandler		handler;
	private AppVar				appObj;
	/**
	 * mainList holds the symbols behind the current search rows, so a position from the add-scrip
	 * list maps back to a full symbol; niftyComp and sensexComp are the built-in lists read from
	 * the application.
	 */
	private ArrayList<GetSetSymbol> mainList, niftyComp, sensexComp;

	private FrameLayout			flSearch;

	private RecyclerView rvWatchlistW;
	private ArrayList<String>	expList				= new ArrayList<>();
	private String				sessionId, userId, userCode, groupId;
	private ListView			listView, lvDeleteSymDS, lvManageWatchMW;
	/**
	 * isNiftyComp and isSensexComp turn true once the matching built-in list is non-empty and are
	 * not cleared anywhere in this class, so the fallback paths in callWatch keep offering those
	 * lists.
	 */
	private boolean				isNiftyComp			= false, isSensexComp = false, isFirst = true;
	private ILBA_WatchNames watchNameAdapter;
	private TextView tvLoadWatch, tvLoadWatchDelete;

	private ViewSwitcher	viewSwitchWatch, viewSwitchWatchDelete, viewSwitcher;
	private ArrayList<String> watchNames;
	private ILBA_AddScrip	adapter;
	private MyListPopupWindow window;
	private Spinner			spInst, spExch, spCallPut, spExpiry, spWatchNamesW;
	private View viewMyWatchW, viewDeleteW, viewManageW, viewAddW;
	private Activity		activity;
	private ImageButton			ibClear2;
	private AutoCompleteTextView ACTV;
	private Typeface			bold, light;

	/**
	 * First visible row and one past the last visible row of the watch list. The scroll listener
	 * writes them and createESMap reads them to limit price polling; because they are static,
	 * every instance of this fragment shares them.
	 */
	static private int				startCount			= 0, endCount = 0;
	private LinearLayoutManager lManager;
	/**
	 * Loading dialog shared by the server calls. callWatch and callDeleteWatch reuse it, the save
	 * calls replace it with a new one, and onPause dismisses whatever is showing.
	 */
	private Dialog	dialogLoad;
	private ILBA_Watchlist2		watchAdapter;
	private ILBA_DelSym delAdapter;
	/**
	 * Name of the list shown in the spinner. It selects which entry of map and watchNameList the
	 * add and delete paths edit, and the names NIFTY 50 and SENSEX mark the built-in lists that
	 * cannot be edited.
	 */
	private String currWatchName = "";
	/**
	 * Profile records parsed from the same reply as map. Each record gives a list's profile id,
	 * scrip count and default profile id.
	 */
	private ArrayList<GetSetWatchNames>		watchNameList;

	/**
	 * Option search rows kept unfiltered, so filterExpiry and filterCallPut can rebuild the
	 * visible list from them. They are paired with expList, whose entry 0 is ALL.
	 */
	private ArrayList<GetSetSS>	adapList = new ArrayList<>();
	/**
	 * Single-thread scheduler running FetchLtp; startThread replaces it and stopThread shuts it
	 * down.
	 */
	private ScheduledExecutorService	tlThreadSvc;
	/**
	 * Rows of the list on screen. getByDefaultWatch fills it for built-in lists, FetchLtp and
	 * createESMap re-read it from watchAdapter, and sortSym reorders it.
	 */
	private ArrayList<GetSetWatchlist>	tList;

	/**
	 * Handles addScrip broadcasts carrying a row position. With action main, the tapped search
	 * result is a symbol whose option contracts are fetched and listed; any other action adds
	 * mainList entry pos to the current saved list.
	 */
	private BroadcastReceiver addScrip			= new BroadcastReceiver()
													{

														@Override
														public void onReceive(Context ctx, Intent intent)
														{
															if (intent.getAction().equalsIgnoreCase("addScrip"))
															{
																int pos = intent.getIntExtra("pos", -1);
																String action = intent.getStringExtra("action");

																// A missing pos extra gives -1, and the broadcast is
																// then ignored.
																if (pos != -1)
																{
																	if (action.equalsIgnoreCase("main"))
																	{
																		Dialog dialog = new StatUI(activity).createLoadingDialog(getString(R.string.fetching_contracts),
																				"");
																		dialog.show();

																		// The position indexes the add-scrip adapter's
																		// current rows, so it must be read here, before this
																		// list is replaced by the contracts below.
																		GetSetSS sc = adapter.getList().get(pos);
																		String symname = sc.getSymName();
																		String exch = sc.getExch();

																		// Swaps the autocomplete box for the plain search
																		// field showing the chosen symbol, so the contract
																		// list that follows is tied to that name.
																		showACTV(false, symname);

																		ESI_Master obj = new ESI_Master();

																		final int exchId = obj.getExchID(exch);
																		int instId = obj.getInstID(exch, inst);

																		// Builds the contract request with
																		// createOptionScript; the search term is the chosen
																		// symbol name, sent with the IDs for its exchange
																		// and for the current instrument.
																		final String[] params = new RequestHeader().createSrchReqHeader(201,
																				createOptionScript(symname, exchId,
																						instId), Url.getScripData());

																		// The blocking fetch runs on its own thread. List,
																		// text and switcher updates are posted to the UI
																		// thread through notifyAdapter, setLoadText,
																		// showView and runOnUiThread.
																		new Thread(new Runnable()
																		{

																			@Override
																			public void run()
																			{
																				HttpFetch obj = new HttpFetch();
																				String response = obj.postJsonUrl(params[0],
																						params[1]);

																				if (response != null && !response.equals(""))
																				{
																					ArrayList<GetSetSymbol> list = new JsonReader().srchSymbol(response);

																					if (list != null && list.size() != 0)
																					{		
																						// mainList is replaced by the contracts, so
																						// positions in the new rows map back to full symbols
																						// when one of them is added later.
																						mainList = new ArrayList<>(list.size());
																						mainList.addAll(list);

																						ArrayList<GetSetSS> list1 = new ArrayList<GetSetSS>();
																						DecimalFormat df = null;

																						// Currency options get four decimals and other
																						// options two, both in the display format and in the
																						// strike-price input filter. Example: a strike of
																						// 1250.5 shows as 1250.5000 under OPTCUR and as
																						// 1250.50 otherwise.
																						if (inst.equalsIgnoreCase("OPTCUR"))
																						{
																							df = new DecimalFormat("#.0000");
																							etStrikePrc
																									.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(
																											7, 4) });
																						}
																						else
																						{
																							df = new DecimalFormat("#.00");
																							etStrikePrc
																									.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(
																											7, 2) });
																						}

																						for (GetSetSymbol sym : list)
																						{
																							String strike = df.format(Double
																									.parseDouble(sym.getStrkPrc()));

																							GetSetSS item = new GetSetSS();
																							item.setExch(sym.getExch());
																							// Row label is expiry, option type, rupee sign with
																							// strike, and exchange, separated by spaces; the
																							// underlying goes into the name, and the formatted
																							// strike is stored in the row as well.
																							item.setSymName(sym.getExpDate()
																									+ " "
																									+ sym.getOptnType()
																									+ " "
																									+ getString(R.string.rupee)
																									+ strike
																									+ " "
																									+ sym.getExch());
																							item.setName(sym.getUnderlying());
																							item.setStrikePrc(strike);
																							item.setKey(sym.getKey());

																							list1.add(item);
																						}

																						// Contract rows are shown as ordinary rows. Nulling
																						// adapter forces notifyAdapter to build a fresh
																						// adapter with isOption false instead of reusing the
																						// search adapter.
																						isOption = false;
																						adapter = null;
																						notifyAdapter(list1);
																						// Shows the strike-price field, clearing any old
																						// text, and then switches the header to search
																						// results.
																						showHideFilter(true);

																						getActivity().runOnUiThread(new Runnable()
																						{

																							@Override
																							public void run()
																							{
																								showRFTabs(false);
																							}
																						});

																						dialog.dismiss();
																					}
																					else
																					{
																						// No contracts: switch to the message view and say
																						// there is no data. A null or empty reply, handled
																						// below, shows the generic error instead.
																						dialog.dismiss();
																						showView(0);
																						setLoadText(getString(R.string.nodata));
																					}
																				}
																				else
																				{
																					dialog.dismiss();
																					showView(0);
																					setLoadText(getString(R.string.stdErrMsg));
																				}
																			}
																		}).start();
																	}
																	else
																	{
																		// Adding needs a saved list to add to; the built-in
																		// lists are refused by name just below.
																		if (watchNameList == null || watchNameList.size() == 0)
																			showErrorMsg("No watchlist found");
																		else
																		{
																			if (currWatchName.equalsIgnoreCase("NIFTY 50")
																					|| currWatchName.equalsIgnoreCase("SENSEX"))
																				new StatUI(getActivity()).showToast(
																						"Can not add scrip in default watchlist!",
																						Gravity.TOP, 0, 0);
																			else
																			{
																				// Here pos indexes mainList, the symbols behind the
																				// current search rows.
																				GetSetSymbol sc = mainList.get(pos);

																				ESI_Master obj = new ESI_Master();

																				String secId = sc.getSecID().trim();
																				String seg = sc.getSeg();
																				String exch = sc.getExch();
																				String seg1 = exch + "|" + seg;

																				// A scrip's identity is its code, segment and
																				// exchange joined by dashes; the same key is built
																				// for each existing row to detect duplicates.
																				String key = secId + "-" + seg + "-" + exch;

																				obj.getSegID(exch, seg);
																				
																				// Values used when no profile matches currWatchName:
																				// count 0 and empty ids.
																				int currCount = 0;
																				String profId = "";
																				String defProfId = "";

																				// Takes the first profile whose name equals the
																				// current list, ignoring case.
																				for (int i = 0; i < watchNameList.size(); i++)
																				{
																					GetSetWatchNames watch = watchNameList.get(i);

																					if (currWatchName
																							.equalsIgnoreCase(watch.getProfileName()))
																					{
																						profId = watch.getProfileID();
																						currCount = watch.getCount();
																						defProfId = watch.getDefaultProfileId();
																						break;
																					}
																				}

																				// The request must carry the complete new contents,
																				// so every existing scrip is copied into the two
																				// arrays before the new one is appended.
																				ArrayList<GetSetWatchlist> list = map.get(currWatchName);

																				JSONArray secList = new JSONArray();
																				JSONArray segList = new JSONArray();

																				for (int i = 0; i < list.size(); i++)
																				{
																					GetSetWatchlist obj1 = list.get(i);

																					String secId1;
																					String segment;
																					String exchange;

																					// Rows missing a code, segment or exchange throw on
																					// trim and are left out of the saved list.
																					try
																					{
																						secId1 = obj1.getScripcode().trim();
																						segment = obj1.getSegment().trim();
																						exchange = obj1.getExchange().trim();
																					}
																					catch (Exception e)
																					{
																						continue;
																					}

																					try
																					{
																						// compared with the existing scrip's own segment and exchange
																						String key1 = secId1 + "-" + segment + "-" + exchange;

																						// A duplicate stops the whole add with a message,
																						// and nothing is sent.
																						if (key1.equals(key))
																						{
																							showErrorMsg("Scrip already exists in "
																									+ currWatchName + " !");
																							return;
																						}

																						String seg11 = exchange + "|" + segment;

																						secList.put(secId1);
																						segList.put(seg11);
																					}
																					catch (Exception e)
																					{
																					}
																				}

																				// Example: a list of 3 scrips yields arrays of 4
																				// entries and a count of 3 + 1 = 4. currCount comes
																				// from the profile record, not from the array
																				// length.
																				secList.put(secId);
																				segList.put(seg1);
																				addScrip(secList, segList, profId, currCount + 1,
																						defProfId);
																			}
																		}
																	}
																}
															}
														}
													};

	/**
	 * Handles deleteWatch broadcasts from the manage list. Type default asks to make the tapped
	 * list the default and resends its scrips; any other type asks to delete the list.
	 */
	private BroadcastReceiver	deleteWatch			= new BroadcastReceiver()
													{
														public void onReceive(Context ctx, Intent intent)
														{
															if (activity == null)
																activity = getActivity();

															String action = intent.getAction();

															final JSONArray secList = new JSONArray();
															final JSONArray segList = new JSONArray();

															if (action.equalsIgnoreCase("deleteWatch"))
															{
																String type = intent.getStringExtra("type");
																final int pos = intent.getIntExtra("pos", -1);

																if (pos != -1)
																{
																	if (type.equalsIgnoreCase("default"))
																	{
																		// pos indexes watchNameList, which callWatchNames
																		// uses to build the manage list adapter.
																		final GetSetWatchNames watch = watchNameList.get(pos);

																		new ESI_Master();

																		final String watchNames = watch.getProfileName();
																		final String finalProfileId = watch.getProfileID();

																		ArrayList<GetSetWatchlist> list = map.get(watchNames);

																		// The count sent is the number of rows in map for
																		// that list, including rows later skipped for
																		// missing fields.
																		final int finalScripCount = list.size();

																		for (int i = 0; i < list.size(); i++)
																		{
																			try
																			{
																				String secId = list.get(i).getScripcode().trim();
																				String segment = list.get(i).getSegment().trim();
																				String exch = list.get(i).getExchange().trim();

																				String seg = exch + "|" + segment;

																				secList.put(secId);
																				segList.put(seg);
																			}
																			catch (Exception e)
																			{
																			}
																		}

																		final AlertDialog.Builder builder = new StatUI(
																				getContext()).createTwoBtnDialog(true,
																				"Are you sure you want to set default watchlist",
																				"Yes", "Cancel");

																		final AlertDialog dialog = builder.create();

																		// Only the Yes button is set here; the server call
																		// runs only after the user confirms.
																		dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Yes",
																				new DialogInterface.OnClickListener()
																				{
																					public void onClick(DialogInterface dialog,
																							int which)
																					{
																						setDefaultWatchList(secList, segList,
																								finalProfileId, finalScripCount, "",
																								watchNames);
																					}
																				});

																		dialog.show();
																	}
																	else
																	{
																		// count ends equal to the size of watchNameList, so
																		// finalCount - 1 is the number of lists left after
																		// the deletion; with one list it is 0, and
																		// callDeleteWatch refuses.
																		int count = 0;

																		for (int i = 0; i < watchNameList.size(); i++)
																		{
																			count = count + 1;
																		}

																		final int finalCount = count;

																		final AlertDialog.Builder builder = new StatUI(
																				getContext()).createTwoBtnDialog(true,
																				"Are you sure you want to delete this watchlist?",
																				"Yes", "Cancel");

																		final AlertDialog dialog = builder.create();

																		dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Yes",
																				new DialogInterface.OnClickListener()
																				{
																					public void onClick(DialogInterface dialog,
																							int which)
																					{
																						callDeleteWatch(pos, finalCount - 1);
																					}
																				});

																		dialog.show();
																	}
																}
															}
														}
													};

	/**
	 * Handles deleteScrip broadcasts from the delete list. After confirmation it sends the current
	 * list back without the tapped scrip.
	 */
	private BroadcastReceiver	deleteScrip			= new BroadcastReceiver()
													{
														public void onReceive(Context ctx, Intent intent)
														{
															if (activity == null)
																activity = getActivity();

															String action = intent.getAction();

															final JSONArray secList = new JSONArray();
															final JSONArray segList = new JSONArray();

															if (action.equalsIgnoreCase("deleteScrip"))
															{
																final int pos = intent.getIntExtra("pos", -1);

																if (pos != -1)
																{
																	ArrayList<GetSetWatchlist> list = map.get(currWatchName);

																	// When no delete adapter exists yet, this broadcast
																	// only attaches one to the current list and returns
																	// without deleting.
																	if (delAdapter == null)
																	{
																		delAdapter = new ILBA_DelSym(getActivity(), list);
																		lvDeleteSymDS.setAdapter(delAdapter);
																	}
																	else
																	{
																		// Refreshing the adapter with map's list first makes
																		// pos index map's order, which is also the order
																		// fillList gives the delete list.
																		delAdapter.datasetChange(list);

																		GetSetWatchlist obj1 = delAdapter.getList().get(pos);

																		new ESI_Master();

																		// Rows are compared below by code alone, ignoring
																		// case, so every row with this code is dropped from
																		// the resent list.
																		String secId = obj1.getScripcode().trim();

																		final String finalName = obj1.getSymbol();

																		int currCount = 0;
																		String profId = "";
																		String defProfId = "";

																		for (int i = 0; i < watchNameList.size(); i++)
																		{
																			GetSetWatchNames watch = watchNameList.get(i);

																			if (currWatchName.equalsIgnoreCase(watch
																					.getProfileName()))
																			{
																				profId = watch.getProfileID();
																				currCount = watch.getCount();
																				defProfId = watch.getDefaultProfileId();
																				break;
																			}
																		}

																		ArrayList<GetSetWatchlist> list1 = map.get(currWatchName);

																		// Rows missing a field throw on trim and are left
																		// out of the resent list too.
																		for (int i = 0; i < list1.size(); i++)
																		{
																			try
																			{
																				String secId1 = list1.get(i).getScripcode().trim();
																				String segment = list1.get(i).getSegment().trim();
																				String exch = list1.get(i).getExchange().trim();

																				String seg = exch + "|" + segment;

																				if (!secId1.equalsIgnoreCase(secId))
																				{
																					secList.put(secId1);
																					segList.put(seg);
																				}
																			}
																			catch (Exception e)
																			{
																			}
																		}

																		AlertDialog.Builder builder = new StatUI(getContext())
																				.createTwoBtnDialog(true,
																						"Are you sure you want to remove this scrip?",
																						"Yes", "Cancel");

																		final AlertDialog dialog = builder.create();

																		final String finalProfileId = profId;
																		// The count is the profile's stored count. delScrip
																		// receives one less and refuses when that reaches 0,
																		// as it does for a list with 1 scrip.
																		final int finalScripCount = currCount;
																		final String finalDefaultProfileId = defProfId;

																		dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Yes",
																				new DialogInterface.OnClickListener()
																				{
																					public void onClick(DialogInterface dialog,
																							int which)
																					{
																						delScrip(secList, segList, finalProfileId,
																								finalScripCount - 1,
																								finalDefaultProfileId, finalName);
																					}
																				});

																		dialog.show();
																	}
																}
															}
														}
													};

	/**
	 * Turns a row action in a saved list into a call to Action with the scrip's exchange ID,
	 * segment ID and code, after recording the action with FBEvents.
	 */
	private BroadcastReceiver	watchList			= new BroadcastReceiver()
													{

														@Override
														public void onReceive(Context ctx, Intent intent)
														{
															if (intent.getAction().equalsIgnoreCase("watchList"))
															{
																final String action = intent.getStringExtra("action");
																final int pos = intent.getIntExtra("pos", -1);

																if (pos != -1)
																{
																	if (map != null && map.size() != 0)
																	{
																		ArrayList<GetSetWatchlist> list = map.get(currWatchName);

																		if (list != null && list.size() != 0)
																		{
																			// After onResume or onPause the adapter is null, so
																			// it is rebuilt from the current list so that pos
																			// can be resolved.
																			if (watchAdapter == null)
																			{
																				watchAdapter = new ILBA_Watchlist2(getActivity(),
																						list);
																				rvWatchlistW.setAdapter(watchAdapter);
																			}

																			GetSetWatchlist app5 = watchAdapter.getList().get(pos);

																			String exch = app5.getExchange();
																			String seg = app5.getSegment();

																			ESI_Master obj = new ESI_Master();

																			int exchId = obj.getExchID(exch);
																			int segId = obj.getSegID(exch, seg);

																			// Concatenating with "" turns a null code into the
																			// text null instead of passing null on.
																			String secId = app5.getScripcode() + "";

																			FBEvents.screenTrack(action, "Watchlist");

																			new Action().action(exchId, segId, secId, action,
																					getActivity(), "Watchlist");
																		}
																	}
																}
															}
														}
													};

	/**
	 * Same dispatch as the watchList receiver, but for the built-in lists, reading rows from
	 * tList. The trade, chart, alert, add and snapQuote branches differ only in the action string
	 * passed on, and any other action is ignored.
	 */
	private BroadcastReceiver	defaultTradeNifty50	= new BroadcastReceiver()
													{
														public void onReceive(Context ctx, Intent intent)
														{
															if (intent.getAction().equalsIgnoreCase("defaultWatchList"))
															{
																String action = intent.getStringExtra("action");

																if (action.equals("trade"))
																{
																	final int pos = intent.getIntExtra("pos", -1);

																	if (pos != -1)
																	{
																		// Built-in list not loaded yet, so there is nothing
																		// to act on.
																		if (tList == null || tList.size() == 0)
																			return;

																		if (watchAdapter == null)
																		{
																			watchAdapter = new ILBA_Watchlist2(getActivity(), tList);
																			rvWatchlistW.setAdapter(watchAdapter);
																		}

																		GetSetWatchlist app5 = watchAdapter.getList().get(pos);

																		String exch = app5.getExchange();
																		String seg = app5.getSegment();

																		ESI_Master obj = new ESI_Master();

																		int exchId = obj.getExchID(exch);
																		int segId = obj.getSegID(exch, seg);

																		String secId = app5.getScripcode() + "";

																		FBEvents.screenTrack(action, "Watchlist");

																		new Action().action(exchId, segId, secId, action, getActivity(),
																				"Watchlist");
																	}
																}

																if (action.equals("chart"))
																{
																	final int pos = intent.getIntExtra("pos", -1);

																	if (pos != -1)
																	{
																		if (tList == null || tList.size() == 0)
																			return;

																		if (watchAdapter == null)
																		{
																			watchAdapter = new ILBA_Watchlist2(getActivity(), tList);
																			rvWatchlistW.setAdapter(watchAdapter);
																		}

																		GetSetWatchlist app5 = watchAdapter.getList().get(pos);

																		String exch = app5.getExchange();
																		String seg = app5.getSegment();

																		ESI_Master obj = new ESI_Master();

																		int exchId = obj.getExchID(exch);
																		int segId = obj.getSegID(exch, seg);

																		String secId = app5.getScripcode() + "";

																		FBEvents.screenTrack(action, "Watchlist");

																		new Action().action(exchId, segId, secId, action, getActivity(),
																				"Watchlist");
																	}
																}

																if (action.equals("alert"))
																{
																	final int pos = intent.getIntExtra("pos", -1);

																	if (pos != -1)
																	{
																		if (tList == null || tList.size() == 0)
																			return;

																		if (watchAdapter == null)
																		{
																			watchAdapter = new ILBA_Watchlist2(getActivity(), tList);
																			rvWatchlistW.setAdapter(watchAdapter);
																		}

																		GetSetWatchlist app5 = watchAdapter.getList().get(pos);

																		String exch = app5.getExchange();
																		String seg = app5.getSegment();

																		ESI_Master obj = new ESI_Master();

																		int exchId = obj.getExchID(exch);
																		int segId = obj.getSegID(exch, seg);

																		String secId = app5.getScripcode() + "";

																		FBEvents.screenTrack(action, "Watchlist");

																		new Action().action(exchId, segId, secId, action, getActivity(),
																				"Watchlist");
																	}
																}

																if (action.equals("add"))
																{
																	final int pos = intent.getIntExtra("pos", -1);

																	if (pos != -1)
																	{
																		if (tList == null || tList.size() == 0)
																			return;

																		if (watchAdapter == null)
																		{
																			watchAdapter = new ILBA_Watchlist2(getActivity(), tList);
																			rvWatchlistW.setAdapter(watchAdapter);
																		}

																		GetSetWatchlist app5 = watchAdapter.getList().get(pos);

																		String exch = app5.getExchange();
																		String seg = app5.getSegment();

																		ESI_Master obj = new ESI_Master();

																		int exchId = obj.getExchID(exch);
																		int segId = obj.getSegID(exch, seg);

																		String secId = app5.getScripcode() + "";

																		FBEvents.screenTrack(action, "Watchlist");

																		new Action().action(exchId, segId, secId, action, getActivity(),
																				"Watchlist");
																	}
																}

																if (action.equals("snapQuote"))
																{
																	final int pos = intent.getIntExtra("pos", -1);

																	if (pos != -1)
																	{
																		if (tList == null || tList.size() == 0)
																			return;

																		if (watchAdapter == null)
																		{
																			watchAdapter = new ILBA_Watchlist2(getActivity(), tList);
																			// Only this branch also gives the recycler a new
																			// LinearLayoutManager when it builds the adapter.
																			rvWatchlistW.setLayoutManager(new LinearLayoutManager(
																					getActivity()));
																			rvWatchlistW.setAdapter(watchAdapter);
																		}

																		GetSetWatchlist app5 = watchAdapter.getList().get(pos);

																		String exch = app5.getExchange();
																		String seg = app5.getSegment();

																		ESI_Master obj = new ESI_Master();

																		int exchId = obj.getExchID(exch);
																		int segId = obj.getSegID(exch, seg);

																		String secId = app5.getScripcode() + "";

																		FBEvents.screenTrack(action, "Watchlist");

																		new Action().action(exchId, segId, secId, action, getActivity(),
																				"Watchlist");
																	}
																}
															}
														}

													};

	/**
	 * Inflates the screen layout without a parent; init later finds the views through the activity
	 * rather than through this view.
	 */
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.watchlist, null);
	}

	/**
	 * Reads the login details from preferences, using each key as its own default value, then
	 * records the screen name and binds the views. Every server call in this class sends these
	 * values.
	 */
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		TextView title = (TextView) getActivity().findViewById(R.id.tvTitleMH);
		title.setText("");

		userId = StatMethod.getStrPref(getContext(), StatVar.userID, StatVar.userID);
		sessionId = StatMethod.getStrPref(getContext(), StatVar.sessionID, StatVar.sessionID);
		userCode = StatMethod.getStrPref(getContext(), StatVar.userCode, StatVar.userCode);
		groupId = StatMethod.getStrPref(getContext(), StatVar.groupId, StatVar.groupId);

		FBEvents.sendScreenName(getActivity(), getString(R.string.watchlist));

		init();
	}

	/**
	 * Binds the tabs, switchers and lists, attaches the column header and scroll tracking, and
	 * opens on the My Watchlist tab. It returns early when the fragment is detached.
	 */
	private void init()
	{
		if (getActivity() == null)
			return;

		bold = FontCache.getFont(getContext(), "fonts/rbold.ttf");
		light = FontCache.getFont(getContext(), "fonts/rlight.ttf");

		tvMyWatchW = (TextView) getActivity().findViewById(R.id.tvMyWatchW);
		tvDeleteW = (TextView) getActivity().findViewById(R.id.tvDeleteW);
		tvManageW = (TextView) getActivity().findViewById(R.id.tvManageW);
		tvAddW = (TextView) getActivity().findViewById(R.id.tvAddW);
		tvAddMW = (TextView) getActivity().findViewById(R.id.tvAddMW);

		tvLoadWatch = (TextView) getActivity().findViewById(R.id.tvLoadWatch);
		tvLoadWatchDelete = (TextView) getActivity().findViewById(R.id.tvLoadWatchDelete);

		etCreate_MW = (EditText) getActivity().findViewById(R.id.etCreate_MW);

		viewSwitchWatch = (ViewSwitcher) getActivity().findViewById(R.id.viewSwitchWatch);
		viewSwitchWatchDelete = (ViewSwitcher) getActivity().findViewById(R.id.viewSwitchWatchDelete);

		viewMyWatchW = getActivity().findViewById(R.id.viewMyWatchW);
		viewDeleteW = getActivity().findViewById(R.id.viewDeleteW);
		viewManageW = getActivity().findViewById(R.id.viewManageW);
		viewAddW = getActivity().findViewById(R.id.viewAddW);

		rvWatchlistW = (RecyclerView) getActivity().findViewById(R.id.rvWatchlistW);
		lvManageWatchMW = (ListView) getActivity().findViewById(R.id.lvManageWatchMW);

		lvDeleteSymDS = (ListView) getActivity().findViewById(R.id.lvDeleteSymDS);

		lManager = new LinearLayoutManager(getActivity());

		rvWatchlistW.setLayoutManager(lManager);

		tvMyWatchW.setTypeface(bold);
		tvMyWatchW.setSelected(true);

		tvMyWatchW.setOnClickListener(this);
		tvDeleteW.setOnClickListener(this);
		tvManageW.setOnClickListener(this);
		tvAddW.setOnClickListener(this);
		tvAddMW.setOnClickListener(this);

		// Simulates a tap, so onClick applies the My Watchlist layout through the same code a user
		// tap runs.
		tvMyWatchW.performClick();

		spWatchNamesW = (Spinner) getActivity().findViewById(R.id.spWatchNamesW);

		// The column header row reports taps to onColClick, which this fragment implements through
		// OnClickInterface.
		new ColHeadsHolding(getActivity().findViewById(R.id.colHeadHWL), -1, this);

		rvWatchlistW.addOnScrollListener(new RecyclerView.OnScrollListener()
		{

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState)
			{
				super.onScrollStateChanged(recyclerView, newState);
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy)
			{
				super.onScrolled(recyclerView, dx, dy);

				// Example: with rows 4 through 11 on screen, startCount is 4 and endCount 12, so
				// createESMap polls rows 4 to 11.
				startCount = lManager.findFirstVisibleItemPosition();
				endCount = lManager.findLastVisibleItemPosition() + 1;
			}
		});

	}

	/**
	 * Stops everything tied to the visible screen, in order: receivers, price polling, adapters,
	 * queued requests tagged TAG and the loading dialog.
	 */
	@Override
	public void onPause()
	{
		super.onPause();

		unRegisterDelAddWatch();
		stopThread();

		// Nulling the adapters makes the next fill create new ones and makes a pass of FetchLtp
		// that starts later return early.
		watchAdapter = null;
		delAdapter = null;

		((MyApplication) getActivity().getApplication()).cancelReqeusts(TAG);

		if (dialogLoad != null)
		{
			if (dialogLoad.isShowing())
				dialogLoad.dismiss();
		}
	}

	/**
	 * Reloads all lists from the server and registers the receivers again, balancing the
	 * unregister in onPause.
	 */
	@Override
	public void onResume()
	{
		super.onResume();

		watchAdapter = null;

		delAdapter = null;

		isFirst = true;
		callWatch();

		registerDelAddWatch();

	}

	/**
	 * Fills the exchange and instrument spinners for the add-scrip search from the application's
	 * lists and keeps exch and inst in step with them. Each spinner's tag holds the last position
	 * applied.
	 */
	private void initSpin()
	{
		activity = getActivity();

		if (activity == null)
			return;
		
		spInst = (Spinner) activity.findViewById(R.id.spInstAS);
		spExch = (Spinner) activity.findViewById(R.id.spExchAS);

		ArrayList<String> alExch = ((MyApplication) getActivity().getApplication()).getExchList();

		// Both lists must be non-empty, since get(0) throws otherwise.
		exch = alExch.get(0);

		ArrayList<String> alInst = ((MyApplication) activity.getApplication()).getInstList(exch);

		inst = alInst.get(0);

		ArrayAdapter<String> aaExch = new ArrayAdapter<>(activity, R.layout.spinnertv_list, alExch);
		aaExch.setDropDownViewResource(R.layout.splist);
		spExch.setAdapter(aaExch);
		spExch.setTag(0);

		spExch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{

			@Override
			public void onItemSelected(AdapterView<?> adap, View v, int pos, long id)
			{
				int tag = (int) adap.getTag();
				// Any callback for the position already applied is ignored, including one for the
				// initial position 0, so only a real change of exchange gets through.
				if (tag == pos)
					return;

				exch = adap.getItemAtPosition(pos).toString();

				// A new exchange reloads its instruments, resets inst to the first one and clears
				// the search box.
				ArrayList<String> alInst = ((MyApplication) activity.getApplication()).getInstList(exch);

				ArrayAdapter<String> aaInst = new ArrayAdapter<>(activity, R.layout.spinnertv_list, alInst);
				aaInst.setDropDownViewResource(R.layout.splist);
				spInst.setAdapter(aaInst);

				inst = alInst.get(0);
				adap.setTag(pos);

				showACTV(true, "");
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0)
			{
			}
		});

		ArrayAdapter<String> aaInst = new ArrayAdapter<>(getActivity(), R.layout.spinnertv_list, alInst);
		aaInst.setDropDownViewResource(R.layout.splist);
		spInst.setAdapter(aaInst);
		spInst.setTag(0);

		spInst.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{

			@Override
			public void onItemSelected(AdapterView<?> adap, View v, int pos, long arg3)
			{
				int tag = (int) adap.getTag();

				if (tag == pos)
					return;

				// Instrument names are upper-cased, so checks such as startsWith FUT or OPT match.
				inst = adap.getItemAtPosition(pos).toString().toUpperCase();
				adap.setTag(pos);

				showACTV(true, "");
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0)
			{
			}
		});

		spInst.setOnTouchListener(new View.OnTouchListener()
		{

			@Override
			public boolean onTouch(View v, MotionEvent ac)
			{
				// Hides the keyboard when the finger lifts; returning false lets the spinner still
				// open.
				if (ac.getAction() == MotionEvent.ACTION_UP)
				{
					StatMethod.hideKeyboard(getActivity());
				}

				return false;
			}
		});

		spExch.setOnTouchListener(new View.OnTouchListener()
		{

			@Override
			public boolean onTouch(View v, MotionEvent ac)
			{
				if (ac.getAction() == MotionEvent.ACTION_UP)
				{
					StatMethod.hideKeyboard(getActivity());
				}

				return false;
			}
		});
	}

	/**
	 * Switches the search area between the autocomplete box and the fixed search field. With true,
	 * the box is cleared and isOption is reset; with false, the fixed field shows key.
	 */
	private void showACTV(boolean isACTV, String key)
	{
		if (isACTV)
		{
			ACTV.setText("");
			ACTV.setVisibility(View.VISIBLE);
			flSearch.setVisibility(View.GONE);

			isOption = false;
		}
		else
		{
			ACTV.setVisibility(View.GONE);
			flSearch.setVisibility(View.VISIBLE);

			etSearch.setText(key);
		}
	}

	/**
	 * Example: a price moving from 100.0 to 101.5 gives GREEN, from 101.5 to 100.0 gives RED, and
	 * equal prices give WHITE.
	 */
	private int compareData(double oldLTP, double newLtp)
	{
		if (oldLTP > newLtp)
			return StatVar.RED;
		else if (oldLTP < newLtp)
			return StatVar.GREEN;
		else
			return StatVar.WHITE;
	}

	/**
	 * Posts to the UI thread, so background callers such as AutoCompleteAdapter can switch between
	 * the message view (0) and the list view (1).
	 */
	private void showView(final int view)
	{
		getActivity().runOnUiThread(new Runnable()
		{
			public void run()
			{
				viewSwitcher.setDisplayedChild(view);
			}
		});
	}

	private void setLoadText(final String text)
	{
		getActivity().runOnUiThread(new Runnable()
		{
			public void run()
			{
				tvLoad.setText(text);
			}
		});
	}

	/**
	 * With true, shows the recently searched list and makes a header tap reload it. With false,
	 * turns the header into a plain search-results label and shows the option filters only when
	 * isOption is set.
	 */
	private void showRFTabs(boolean isRecent)
	{
		if (isRecent)
		{
			tvRecent.setText("Recently Searched");
			tvRecent.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					showTabList(1);
				}
			});

			activity.findViewById(R.id.llFilterAS).setVisibility(View.GONE);

			showTabList(1);
		}
		else
		{
			tvRecent.setText(getString(R.string.search_results_caps));
			tvRecent.setGravity(Gravity.LEFT);
			tvRecent.setOnClickListener(null);
			tvRecent.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));

			if (isOption)
			{
				getActivity().findViewById(R.id.llFilterAS).setVisibility(View.VISIBLE);

				// Resets call/put to position 0, which filterCallPut treats as all types.
				spCallPut.setSelection(0, false);
			}
			else
				getActivity().findViewById(R.id.llFilterAS).setVisibility(View.GONE);
		}
	}

	/**
	 * Rebuilds the search rows from the recent-symbols map of appObj; only check 1 does anything.
	 * mainList is replaced, so row positions map back to these symbols.
	 */
	private void showTabList(int check)
	{
		if (check == 1)
		{
			tvRecent.setSelected(true);

			HashMap<String, GetSetSymbol> hmAll = new HashMap<>();
			HashMap<String, GetSetSymbol> hm = new HashMap<>();

			if (check == 1)
				hm = appObj.recentMap;

			// No recent symbols: show an empty list rather than leaving old rows.
			if (hm == null || hm.size() == 0)
			{
				notifyAdapter(new ArrayList<GetSetSS>());
				return;
			}

			hmAll = hm;

			Collection<GetSetSymbol> coll = hmAll.values();

			mainList = new ArrayList<GetSetSymbol>(coll.size());

			mainList.addAll(coll);
			Collections.reverse(mainList);

			ArrayList<GetSetSS> list = new ArrayList<>();

			for (int i = 0; i < mainList.size(); i++)
			{
				GetSetSymbol sym = mainList.get(i);

				if (hm.containsKey(sym.getKey()))
					sym.setIsfav(true);

				String inst = sym.getInst().toUpperCase();

				// Futures show as expiry plus FUT, options as expiry, type and rupee strike, and
				// anything else by short symbol name. For options, a strike of 250.50 becomes
				// 250.5 under #.##.
				if (inst.startsWith("FUT"))
				{
					GetSetSS obj = new GetSetSS();
					obj.setExch(sym.getExch());
					obj.setSymName(sym.getExpDate() + "  FUT");
					obj.setName(sym.getUnderlying());
					obj.setKey(sym.getKey());
					list.add(obj);
				}
				else if (inst.startsWith("OPT"))
				{
					String strike = new DecimalFormat("#.##").format(Double.parseDouble(sym.getStrkPrc()));

					GetSetSS obj = new GetSetSS();
					obj.setExch(sym.getExch());
					obj.setSymName(sym.getExpDate() + " " + sym.getOptnType() + " " + getString(R.string.rupee) + strike);
					obj.setName(sym.getUnderlying());
					obj.setStrikePrc(strike);
					obj.setKey(sym.getKey());

					list.add(obj);
				}
				else
				{
					GetSetSS obj = new GetSetSS();
					obj.setExch(sym.getExch());
					obj.setName(sym.getSymShort());
					obj.setKey(sym.getKey());

					list.add(obj);
				}
			}

			notifyAdapter(list);
		}
	}

	/**
	 * Runs on the UI thread, so background search code may call it. A null adapter is created with
	 * the current isOption and attached; otherwise the rows are swapped in place. Callers set
	 * adapter to null first when they want a fresh adapter.
	 */
	private void notifyAdapter(final ArrayList<GetSetSS> list)
	{
		getActivity().runOnUiThread(new Runnable()
		{
			public void run()
			{
				if (adapter == null)
				{
					adapter = new ILBA_AddScrip(getActivity(), list);
					adapter.setIsOption(isOption);
					listView.setAdapter(adapter);
				}
				else
				{
					adapter.setIsOption(isOption);
					adapter.changeDataset(list);
				}
			}
		});
	}

	/**
	 * Acts only on a change of state: showing from GONE also clears the strike text, and hiding
	 * happens only when the row is visible.
	 */
	private void showHideFilter(final boolean isToShow)
	{
		getActivity().runOnUiThread(new Runnable()
		{
			public void run()
			{
				View view = getActivity().findViewById(R.id.llStrikePrcAS);
				int visi = view.getVisibility();

				if (visi == View.GONE && isToShow)
				{
					view.setVisibility(View.VISIBLE);
					etStrikePrc.setText("");
				}
				else if (visi == View.VISIBLE && !isToShow)
				{
					view.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Position 0 is the ALL entry and shows every option row. Any other position keeps the rows
	 * whose expiry equals expList at that position, ignoring case, and a fresh adapter is built
	 * each time.
	 */
	private void filterExpiry(int pos)
	{
		ArrayList<GetSetSS> list = new ArrayList<>();

		if (pos == 0)
			list = adapList;
		else
		{
			String exp = expList.get(pos);

			for (GetSetSS obj : adapList)
				if (obj.getExpiry().equalsIgnoreCase(exp))
					list.add(obj);
		}

		adapter = null;
		notifyAdapter(list);
	}

	/**
	 * Applies the expiry spinner first, then the type: 0 keeps all, 1 keeps types starting with C,
	 * and 2 keeps types starting with P. Example: expiry at position 2 and type 1 leaves only the
	 * call rows of that expiry.
	 */
	private void filterCallPut(int pos)
	{
		ArrayList<GetSetSS> tempList = new ArrayList<>();
		ArrayList<GetSetSS> list = new ArrayList<>();

		if (expList == null || expList.size() == 0)
			tempList = adapList;
		else
		{
			if (spExpiry.getSelectedItemPosition() != 0)
			{
				String exp = expList.get(spExpiry.getSelectedItemPosition());

				for (GetSetSS obj : adapList)
					if (obj.getExpiry().equalsIgnoreCase(exp))
						tempList.add(obj);
			}
			else
				tempList = adapList;
		}

		switch (pos)
		{
		case 0:
			list = tempList;
			break;

		case 1:
			for (GetSetSS obj : tempList)
				if (obj.getOptnType().startsWith("C"))
					list.add(obj);
			break;

		case 2:
			for (GetSetSS obj : tempList)
				if (obj.getOptnType().startsWith("P"))
					list.add(obj);

			break;
		}

		adapter = null;
		notifyAdapter(list);
	}

	/**
	 * Four tabs share one layout. Each case shows its own section and underline view, hides the
	 * others, and marks its tab selected and bold. The watch-name spinner hides only under Manage,
	 * and the column header shows only under My Watchlist.
	 */
	@Override
	public void onClick(View v)
	{
		int id = v.getId();

		switch (id)
		{
		// The create button in the Manage section.
		case R.id.tvAddMW:
			createWatchlist();
			break;

		case R.id.tvAddW:
			try
			{
				getActivity().findViewById(R.id.myWatchlistW).setVisibility(View.GONE);
				getActivity().findViewById(R.id.deleteSymW).setVisibility(View.GONE);
				getActivity().findViewById(R.id.llSpinW).setVisibility(View.VISIBLE);
				getActivity().findViewById(R.id.manageWatchW).setVisibility(View.GONE);
				getActivity().findViewById(R.id.addScrips).setVisibility(View.VISIBLE);
				getActivity().findViewById(R.id.colHeadHWL).setVisibility(View.INVISIBLE);

				viewMyWatchW.setVisibility(View.GONE);
				viewDeleteW.setVisibility(View.GONE);
				viewManageW.setVisibility(View.GONE);
				viewAddW.setVisibility(View.VISIBLE);

				tvMyWatchW.setSelected(false);
				tvDeleteW.setSelected(false);
				tvManageW.setSelected(false);
				tvAddW.setSelected(true);

				tvMyWatchW.setTypeface(light);
				tvDeleteW.setTypeface(light);
				tvManageW.setTypeface(light);
				tvAddW.setTypeface(bold);

				// Add opens the search screen in the main frame, telling it the search is for a
				// watch list and which list is current. executePendingTransactions applies the
				// replace at once, and any exception in this case is swallowed.
				Bundle bundle = new Bundle();
				FragSearchSymbol frag = new FragSearchSymbol();
				bundle.putBoolean("isWatchlist", true);
				bundle.putString("currWatch", currWatchName);
				frag.setArguments(bundle);

				getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.flFrameMain, frag)
						.addToBackStack("FragSearchSymbol").commit();

				getActivity().getSupportFragmentManager().executePendingTransactions();
			}
			catch (Exception e)
			{
			}

			break;

		case R.id.tvDeleteW:
			getActivity().findViewById(R.id.myWatchlistW).setVisibility(View.GONE);
			getActivity().findViewById(R.id.llSpinW).setVisibility(View.VISIBLE);
			getActivity().findViewById(R.id.deleteSymW).setVisibility(View.VISIBLE);
			getActivity().findViewById(R.id.manageWatchW).setVisibility(View.GONE);
			getActivity().findViewById(R.id.addScrips).setVisibility(View.GONE);

			viewMyWatchW.setVisibility(View.GONE);
			viewDeleteW.setVisibility(View.VISIBLE);
			viewManageW.setVisibility(View.GONE);
			viewAddW.setVisibility(View.GONE);
			getActivity().findViewById(R.id.colHeadHWL).setVisibility(View.INVISIBLE);

			tvMyWatchW.setSelected(false);
			tvDeleteW.setSelected(true);
			tvManageW.setSelected(false);
			tvAddW.setSelected(false);

			tvMyWatchW.setTypeface(light);
			tvDeleteW.setTypeface(bold);
			tvManageW.setTypeface(light);
			tvAddW.setTypeface(light);

			// Shows the delete list itself (child 1) in place of any message left by a built-in
			// list.
			viewSwitchWatchDelete.setDisplayedChild(1);
			break;

		case R.id.tvManageW:
			getActivity().findViewById(R.id.myWatchlistW).setVisibility(View.GONE);
			getActivity().findViewById(R.id.deleteSymW).setVisibility(View.GONE);
			getActivity().findViewById(R.id.llSpinW).setVisibility(View.GONE);
			getActivity().findViewById(R.id.manageWatchW).setVisibility(View.VISIBLE);
			getActivity().findViewById(R.id.addScrips).setVisibility(View.GONE);
			getActivity().findViewById(R.id.colHeadHWL).setVisibility(View.INVISIBLE);

			viewMyWatchW.setVisibility(View.GONE);
			viewDeleteW.setVisibility(View.GONE);
			viewManageW.setVisibility(View.VISIBLE);
			viewAddW.setVisibility(View.GONE);

			tvMyWatchW.setSelected(false);
			tvDeleteW.setSelected(false);
			tvManageW.setSelected(true);
			tvAddW.setSelected(false);

			tvMyWatchW.setTypeface(light);
			tvDeleteW.setTypeface(light);
			tvManageW.setTypeface(bold);
			tvAddW.setTypeface(light);
			break;

		case R.id.tvMyWatchW:
			getActivity().findViewById(R.id.myWatchlistW).setVisibility(View.VISIBLE);
			getActivity().findViewById(R.id.llSpinW).setVisibility(View.VISIBLE);
			getActivity().findViewById(R.id.deleteSymW).setVisibility(View.GONE);
			getActivity().findViewById(R.id.manageWatchW).setVisibility(View.GONE);
			getActivity().findViewById(R.id.addScrips).setVisibility(View.GONE);

			viewMyWatchW.setVisibility(View.VISIBLE);
			viewDeleteW.setVisibility(View.GONE);
			viewManageW.setVisibility(View.GONE);
			viewAddW.setVisibility(View.GONE);
			getActivity().findViewById(R.id.colHeadHWL).setVisibility(View.VISIBLE);

			tvMyWatchW.setSelected(true);
			tvDeleteW.setSelected(false);
			tvManageW.setSelected(false);
			tvAddW.setSelected(false);

			tvMyWatchW.setTypeface(bold);
			tvDeleteW.setTypeface(light);
			tvManageW.setTypeface(light);
			tvAddW.setTypeface(light);

			break;
		}
	}

	/**
	 * Only column 0 sorts: ascending maps to sortSym(0) and descending to sortSym(1).
	 */
	@Override
	public void onColClick(int pos, boolean asc)
	{
		switch (pos)
		{
		case 0:
			if (asc){	
			sortSym(0);
			}else{
			sortSym(1);
			}
			break;
		}
	}

	/**
	 * Sorts tList by symbol through SortArrayList. Each name is paired with its old index, and the
	 * list is then rebuilt from the indexes returned. Example: for tList [B, A, C], if the sorter
	 * returns indexes 1, 0, 2, tList becomes [A, B, C]. Nothing happens while tList is null.
	 */
	private void sortSym(final int opt)
	{	

		if(tList!=null){
		SortArrayList sort = new SortArrayList();
			for(int i=0;i<tList.size();i++){
			GetSetWatchlist watch=tList.get(i);
			GetSetSort obj=new GetSetSort();
			obj.setName(watch.getSymbol());
			obj.setIndex(i);
			sort.add(obj);
			}
			if(opt==0)
			sort=sort.sort(0, true);
			else if(opt==1)
			sort=sort.sort(0, false);
			
			ArrayList<GetSetWatchlist> tl=new ArrayList<>();
			
			for(int i=0;i<sort.size();i++){
			GetSetSort obj=sort.get(i);
			tl.add(tList.get(obj.getIndex()));
			}
			
			// A new list object replaces tList, and notifyAdapter hands the reordered rows to the
			// adapter.
			tList=new ArrayList<>();
			tList.addAll(tl);
			
			notifyAdapter();
		
		}
	}

	/**
	 * Pushes tList into watchAdapter, creating and attaching the adapter if needed. For the
	 * built-in lists, the delete tab then shows a message (child 0) saying their scrips cannot be
	 * removed.
	 */
	private void notifyAdapter()
	{
		if (watchAdapter == null)
		{
			watchAdapter = new ILBA_Watchlist2(getActivity(), tList);
			rvWatchlistW.setAdapter(watchAdapter);
		}
		else
			watchAdapter.datasetChange(tList);

		if (currWatchName.equalsIgnoreCase("NIFTY 50") || currWatchName.equalsIgnoreCase("SENSEX"))
		{
			tvLoadWatchDelete.setText("Can not delete default watchlist scrip");
			viewSwitchWatchDelete.setDisplayedChild(0);
		}
	}

	/**
	 * Each receiver is registered under the action it checks inside onReceive; a failure is logged
	 * to Crashlytics instead of stopping onResume.
	 */
	private void registerDelAddWatch()
	{
		try
		{
			getActivity().registerReceiver(deleteWatch, new IntentFilter("deleteWatch"));
			getActivity().registerReceiver(addScrip, new IntentFilter("addScrip"));
			getActivity().registerReceiver(deleteScrip, new IntentFilter("deleteScrip"));
			getActivity().registerReceiver(watchList, new IntentFilter("watchList"));
			getActivity().registerReceiver(defaultTradeNifty50, new IntentFilter("defaultWatchList"));
		}
		catch (Exception e)
		{
			Crashlytics.logException(e);
		}
	}

	/**
	 * Unregistering a receiver that is not registered throws IllegalArgumentException. The
	 * exception is logged, and the unregisters after it in this block are skipped.
	 */
	private void unRegisterDelAddWatch()
	{
		try
		{
			getActivity().unregisterReceiver(deleteWatch);
			getActivity().unregisterReceiver(addScrip);
			getActivity().unregisterReceiver(deleteScrip);
			getActivity().unregisterReceiver(watchList);
			getActivity().unregisterReceiver(defaultTradeNifty50);
		}
		catch (Exception e)
		{
			Crashlytics.logException(e);
		}
	}

	/**
	 * Deletes the profile at pos in the manage list; finalIndx is the number of lists that would
	 * remain, and 0 blocks the call. On a reply it dismisses the loader and shows the server text
	 * or a success message. It then clears isDefault and isFromDeleScrip and reloads through
	 * callWatch.
	 */
	private void callDeleteWatch(int pos, final int finalIndx)
	{
		if (getActivity() == null)
			return;

		// The manage adapter's row at pos supplies the profile id and name sent.
		final GetSetWatchNames watch = (GetSetWatchNames) watchNameAdapter.getList().get(pos);

		JSONObject parent = new JSONObject();

		try
		{
			parent.put("UserId", userId);
			parent.put("SessionId", sessionId);
			parent.put("UserCode", userCode);
			parent.put("GroupId", groupId);

			parent.put("ProfileId", watch.getProfileID());
			parent.put("ProfileName", watch.getProfileName());
		}
		catch (Exception e)
		{
			Crashlytics.logException(e);
		}

		if (finalIndx == 0)
		{
			showErrorMsg("Cannot delete the last watchlist !");
			return;
		}

		// The loader is created once and reused, and its text is set only when it is first
		// created.
		if (dialogLoad == null)
		{
			dialogLoad = new StatUI(getContext()).createLoadingDialog("Deleting Watchlist....", "");
		}

		dialogLoad.show();

		final String url = Url.servUrl("ProfileMgmt");
		// params[0] is used as the URL and params[1] as the request body.
		final String[] params = new RequestHeader().createRequestHeader(117, parent.toString(), url);

		StringRequest req = new StringRequest(Request.Method.POST, params[0], new Response.Listener<String>()
		{
			@Override
			public void onResponse(String response)
			{
				// Replies that arrive after the fragment is hidden or detached are dropped.
				if (getActivity() == null || !isVisible())
				{
					return;
				}

				if (response == null || response.equalsIgnoreCase(""))
				{
					showErrorMsg(response);

					if (dialogLoad != null)
						if (dialogLoad.isShowing())
							dialogLoad.dismiss();

					tvLoadWatch.setText(getString(R.string.looks_like_no_data));

					viewSwitchWatch.setDisplayedChild(0);

					return;
				}

				else if (response.toLowerCase().contains("session expired"))
				{
					if (dialogLoad != null)
						if (dialogLoad.isShowing())
							dialogLoad.dismiss();

					StatMethod.sessionExpired(getActivity());
					return;
				}
				else
				{
					if (dialogLoad != null)
						if (dialogLoad.isShowing())
							dialogLoad.dismiss();

					// Any reply containing success counts as a deletion; other text is shown as it
					// is, and the lists are reloaded in both cases.
					if (response.toLowerCase().contains("success"))
					{
						showErrorMsg("Watchlist deleted successfully !");
					}
					else
						showErrorMsg(response);

					isDefault = false;
					isFromDeleScrip = false;

					callWatch();
				}

			}
		}, new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				if (dialogLoad != null)
					if (dialogLoad.isShowing())
						dialogLoad.dismiss();

				if (getActivity() == null || !isVisible())
				{
					return;
				}
				error.printStackTrace();
			}
		})
		{

			// StringRequest builds its body from form parameters. This override sends the JSON
			// text instead, encoded as UTF-8 to match the content type below.
			@Override
			public byte[] getBody() throws AuthFailureError
			{
				byte[] body = null;
				try
				{
					body = params[1] == null ? null : params[1].getBytes("utf-8");
				}
				catch (UnsupportedEncodingException uee)
				{
					VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", params[1], "utf-8");
					body = null;
				}
				return body;
			}

			@Override
			public String getBodyContentType()
			{
				return "application/json; charset=utf-8";
			}
		};

		addToRequestQueue(req);
	}

	private void setCurrWatchName(String watchName)
	{
		currWatchName = watchName;
	}

	/**
	 * Builds tList for a built-in list from the application's symbols, copying price, change,
	 * volume and contract fields into watch rows. It then sorts by symbol ascending, shows the
	 * list view and restarts polling. A null or empty source shows the message view instead.
	 */
	private void getByDefaultWatch(ArrayList<GetSetSymbol> defWatchList)
	{
		// tList is reset even when the source is empty, so old rows are not reused.
		tList = new ArrayList<>();

		if (defWatchList == null || defWatchList.size() == 0)
		{
			showDialog(getString(R.string.looks_like_no_data), true);

			switchView(0);
			return;
		}

		for (int i = 0; i < defWatchList.size(); i++)
		{
			GetSetSymbol defWatch = defWatchList.get(i);

			GetSetWatchlist watch = new GetSetWatchlist();
			watch.setExchange(defWatch.getExch());
			watch.setLtp(defWatch.getLtp());
			watch.setPercChng(defWatch.getPercChng());
			watch.setSegment(defWatch.getSeg());
			watch.setSymbol(defWatch.getSymShort());
			watch.setVolume(defWatch.getVolume());
			watch.setChange(defWatch.getChange());

			watch.setExpiryDate(defWatch.getExpDate());
			watch.setStrikePrice(defWatch.getStrkPrc());
			watch.setOptionType(defWatch.getOptnType());
			watch.setChange(defWatch.getChange());
			watch.setScripcode(defWatch.getSecID());

			tList.add(watch);
		}

		// sortSym(0) also hands tList to the adapter through notifyAdapter.
		sortSym(0);

		switchView(1);

		startThread();
	}

	/**
	 * Looks the switcher up on first use, since populateAddScrip may not have bound it.
	 */
	private void switchView(final int view)
	{
		if (viewSwitcher == null)
			viewSwitcher = (ViewSwitcher) getActivity().findViewById(R.id.viewFlipperAS);

		viewSwitcher.setDisplayedChild(view);
	}

	/**
	 * Loads every saved list and rebuilds the spinner. If the server returns no lists or an error,
	 * or a one-element reply fails to parse, only the built-in lists that have data are offered.
	 * If there are none, a no-data message shows.
	 */
	private void callWatch()
	{
		try
		{
			JSONObject parent = new JSONObject();

			try
			{
				parent.put("UserId", userId);
				parent.put("SessionId", sessionId);
				parent.put("UserCode", userCode);
				parent.put("GroupId", groupId);
				parent.put("MessageCode", 117);
			}
			catch (Exception e)
			{
				Crashlytics.logException(e);
			}

			if (dialogLoad == null)
			{
				dialogLoad = new StatUI(getContext()).createLoadingDialog("Fetching Watchlist....", "");
			}

			dialogLoad.show();

			// The built-in lists come from the application, and a non-empty list turns its flag
			// on.
			niftyComp = ((MyApplication) getActivity().getApplication()).getNiftyCompList();
			sensexComp = ((MyApplication) getActivity().getApplication()).getSensexCompList();

			if (niftyComp != null && niftyComp.size() != 0)
				isNiftyComp = true;

			if (sensexComp != null && sensexComp.size() != 0)
				isSensexComp = true;

			// watchNames is emptied before the request, so each reply path adds every name only
			// once.
			watchNames = new ArrayList<>();

			final String url = Url.servUrl("ProfileMgmt");
			final String[] params = new RequestHeader().createRequestHeader(118, parent.toString(), url);

			VolleyRequestJsonArray req = new VolleyRequestJsonArray(Request.Method.POST, params[0], params[1],
					new Response.Listener<JSONArray>()
					{
						@Override
						public void onResponse(JSONArray response)
						{
							if (getActivity() == null || !isVisible())
							{
								if (dialogLoad != null)
									if (dialogLoad.isShowing())
										dialogLoad.dismiss();

								return;
							}

							// An empty reply means the user has no saved lists.
							if (response == null || response.length() == 0 || response.equals("[]"))
							{
								if (dialogLoad != null)
									if (dialogLoad.isShowing())
										dialogLoad.dismiss();

								if (isNiftyComp && isSensexComp)
								{
									viewSwitchWatch.setDisplayedChild(1);
									watchNames.add("NIFTY 50");
									watchNames.add("SENSEX");

									initSpinWatch();
								}
								else if (isNiftyComp)
								{
									viewSwitchWatch.setDisplayedChild(1);
									watchNames.add("NIFTY 50");

									initSpinWatch();
								}
								else if (isSensexComp)
								{
									viewSwitchWatch.setDisplayedChild(1);
									watchNames.add("SENSEX");

									initSpinWatch();
								}
								else
								{
									showErrorMsg("No watchlist found..!");
									tvLoadWatch.setText(getString(R.string.looks_like_no_data));

									viewSwitchWatch.setDisplayedChild(0);
								}

								return;
							}

							// A one-element reply may be a status object. A Message containing
							// expired ends the session, and any other Message is shown with
							// nothing loaded. A single element without Message falls through and
							// is parsed as a list.
							if (response.length() == 1)
							{
								try
								{
									JSONObject obj = response.getJSONObject(0);

									if (obj.has("Message"))
									{
										String errMsg = obj.getString("Message");
										errMsg = errMsg.trim().toString();
										errMsg = errMsg.toLowerCase();

										if (errMsg.contains("expired"))
										{
											if (dialogLoad != null)
												if (dialogLoad.isShowing())
													dialogLoad.dismiss();

											StatMethod.sessionExpired(getActivity());
											return;
										}
										else
										{
											if (dialogLoad != null)
												if (dialogLoad.isShowing())
													dialogLoad.dismiss();

											showErrorMsg(errMsg);

											return;
										}
									}
								}
								catch (Exception e)
								{
									if (dialogLoad != null)
										if (dialogLoad.isShowing())
											dialogLoad.dismiss();

									if (isNiftyComp && isSensexComp)
									{
										viewSwitchWatch.setDisplayedChild(1);
										watchNames.add("NIFTY 50");
										watchNames.add("SENSEX");

										initSpinWatch();
									}
									else if (isNiftyComp)
									{
										viewSwitchWatch.setDisplayedChild(1);
										watchNames.add("NIFTY 50");

										initSpinWatch();
									}
									else if (isSensexComp)
									{
										viewSwitchWatch.setDisplayedChild(1);
										watchNames.add("SENSEX");
										initSpinWatch();
									}
									else
									{
										showErrorMsg("Oops! Something went wrong!");

										Crashlytics.logException(e);
									}

									return;
								}
							}

							// Both parses read the same reply: map gives rows by list name, and
							// watchNameList gives the profile records.
							map = new JsonReader().getWatchList(response);

							watchNameList = new JsonReader().getWatchNameList(response);

							if (map != null && map.size() != 0)
							{
								if (dialogLoad != null)
									if (dialogLoad.isShowing())
										dialogLoad.dismiss();

								callWatchNames();

								viewSwitchWatch.setDisplayedChild(1);

								// isDefault turns true when any profile's default id is something
								// other than the text null. It is not cleared here, so the callers
								// reset it before calling.
								for (int i = 0; i < watchNameList.size(); i++)
								{
									GetSetWatchNames watch = watchNameList.get(i);

									if (!watch.getDefaultProfileId().equalsIgnoreCase("null"))
										isDefault = true;
								}

								// Example: saved lists A and B with a default set give A, B, NIFTY
								// 50, SENSEX; without a default they give NIFTY 50, SENSEX, A, B.
								// The saved names follow map's key order.
								if (isDefault)
								{
									watchNames.addAll(map.keySet());

									watchNames.add("NIFTY 50");
									watchNames.add("SENSEX");
								}
								else
								{
									watchNames.add("NIFTY 50");
									watchNames.add("SENSEX");

									watchNames.addAll(map.keySet());
								}

								initSpinWatch();
							}
							else
							{
								if (dialogLoad != null)
									if (dialogLoad.isShowing())
										dialogLoad.dismiss();

								if (isNiftyComp && isSensexComp)
								{
									viewSwitchWatch.setDisplayedChild(1);
									watchNames.add("NIFTY 50");
									watchNames.add("SENSEX");

									initSpinWatch();
								}
								else if (isNiftyComp)
								{
									viewSwitchWatch.setDisplayedChild(1);
									watchNames.add("NIFTY 50");

									initSpinWatch();
								}
								else if (isSensexComp)
								{
									viewSwitchWatch.setDisplayedChild(1);
									watchNames.add("SENSEX");
									initSpinWatch();
								}
								else
								{
									showErrorMsg("No watchlist found..!");
									tvLoadWatch.setText(getString(R.string.looks_like_no_data));

									viewSwitchWatch.setDisplayedChild(0);
								}
							}
						}
					}, new Response.ErrorListener()
					{
						@Override
						public void onErrorResponse(VolleyError error)
						{
							// A failed request still offers the built-in lists that have data, or
							// shows the standard error.
							if (dialogLoad != null)
								if (dialogLoad.isShowing())
									dialogLoad.dismiss();

							if (isNiftyComp && isSensexComp)
							{
								viewSwitchWatch.setDisplayedChild(1);
								watchNames.add("NIFTY 50");
								watchNames.add("SENSEX");

								initSpinWatch();
							}
							else if (isNiftyComp)
							{
								viewSwitchWatch.setDisplayedChild(1);
								watchNames.add("NIFTY 50");

								initSpinWatch();
							}
							else if (isSensexComp)
							{
								viewSwitchWatch.setDisplayedChild(1);
								watchNames.add("SENSEX");

								initSpinWatch();
							}
							else
							{

								showErrorMsg(getString(R.string.stdErrMsg));
								error.printStackTrace();
							}
						}
					});

			addToRequestQueue(req);
		}
		catch (Exception e)
		{
			if (dialogLoad != null)
				if (dialogLoad.isShowing())
					dialogLoad.dismiss();

			Crashlytics.logException(e);
		}
	}

	/**
	 * Tags the request so the cancel by TAG in onPause reaches it, then queues it on the
	 * application's queue.
	 */
	private void addToRequestQueue(Request<?> req)
	{
		req.setTag(TAG);
		((MyApplication) getActivity().getApplication()).addToRequestQueue(req);
	}

	/**
	 * Creates a new profile named watchName, sent with ProfileId -1 and a single fixed seed scrip
	 * with count 1. DefaultProfileId is 2 when the default box is ticked and empty otherwise. On
	 * success, the name field and the box are cleared and the lists reload.
	 */
	private void addWatchList(String watchName)
	{
		if (getActivity() == null)
			return;

		JSONObject parent = new JSONObject();

		JSONArray segIds = new JSONArray();
		segIds.put("NSE|E");

		JSONArray secIds = new JSONArray();
		secIds.put("22");

		String defProfId = "";

		CheckBox cbDefault = (CheckBox) getActivity().findViewById(R.id.cbDefaultMW);
		if (cbDefault.isChecked())
			defProfId = "2";

		try
		{
			parent.put("UserId", userId);
			parent.put("SessionId", sessionId);
			parent.put("UserCode", userCode);

			parent.put("ProfileId", "-1");
			parent.put("ProfileName", watchName);
			parent.put("Scripcount", "1");
			parent.put("SegmentId", segIds);
			parent.put("SecurityCode", secIds);
			parent.put("DefaultProfileId", defProfId);
		}
		catch (Exception e)
		{
			Crashlytics.logException(e);
		}

		dialogLoad = new StatUI(getContext()).createLoadingDialog("Creating Watchlist....", "");
		dialogLoad.show();

		final String url = Url.servUrl("ProfileMgmt");
		// Code 116 is used for every profile save in this class: create, add scrip, delete scrip
		// and set default.
		final String[] params = new RequestHeader().createRequestHeader(116, parent.toString(), url);

		StringRequest req = new StringRequest(Request.Method.POST, params[0], new Response.Listener<String>()
		{
			@Override
			public void onResponse(String response)
			{
				if (getActivity() == null || !isVisible())
				{
					dialogLoad.dismiss();
					return;
				}

				// An empty array or empty text is treated as a failure.
				if (response == null || response.equalsIgnoreCase("[]") || response.equalsIgnoreCase(""))
				{
					dialogLoad.dismiss();
					showErrorMsg("Oops! Something went wrong..");
				}

				else if (response.toLowerCase().contains("session expired"))
				{
					dialogLoad.dismiss();
					StatMethod.sessionExpired(getActivity());
					return;
				}
				else
				{
					dialogLoad.dismiss();
					etCreate_MW.setText("");

					showErrorMsg("Watchlist created successfully");

					CheckBox cbDefault = (CheckBox) getActivity().findViewById(R.id.cbDefaultMW);
					cbDefault.setChecked(false);
					isDefault = false;

					callWatch();
				}

			}
		}, new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				dialogLoad.dismiss();

				if (getActivity() == null || !isVisible())
				{
					return;
				}
				error.printStackTrace();
			}
		})
		{

			@Override
			public byte[] getBody() throws AuthFailureError
			{
				byte[] body = null;
				try
				{
					body = params[1] == null ? null : params[1].getBytes("utf-8");
				}
				catch (UnsupportedEncodingException uee)
				{
					VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", params[1], "utf-8");
					body = null;
				}
				return body;
			}

			@Override
			public String getBodyContentType()
			{
				return "application/json; charset=utf-8";
			}
		};

		addToRequestQueue(req);
	}

	/**
	 * Checks the typed name before calling addWatchList: it must not be empty, must have at least
	 * 3 characters, must contain no spaces, and upper-cased must not already be a key in map.
	 * Example: ab fails on length, my list fails on the space, and tech fails when map holds TECH.
	 */
	private void createWatchlist()
	{
		String watchName = etCreate_MW.getText().toString().trim();

		if (watchName.equals(""))
		{
			showErrorMsg("Looks like you have not entered a valid name !");
			return;
		}

		if (watchName.length() < 3)
		{
			showErrorMsg("Watchlist with name should be between 3 to 15 characters.");
			return;
		}

		if (watchName.contains(" "))
		{
			showErrorMsg("Name cannot contain space characters !");
			return;
		}

		if (map != null && map.size() != 0)
		{
			if (map.containsKey(watchName.toUpperCase()))
			{
				showErrorMsg("Watchlist " + watchName + " already exists !");
				return;
			}
		}

		addWatchList(watchName);
	}

	/**
	 * Fills the watch-name spinner from watchNames and chooses the start position. It picks the
	 * current list when isDefault is false or after a scrip deletion, and 0 otherwise; a name not
	 * found also gives 0. Setting the selection lets the listener load that list.
	 */
	private void initSpinWatch()
	{
		ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.spinnertv_watchname, watchNames);
		adapter.setDropDownViewResource(R.layout.splist);
		spWatchNamesW.setAdapter(adapter);

		int index = 0;

		if (!isDefault)
			if (currWatchName != null && currWatchName.equals("") == false)
			{
				index = watchNames.indexOf(currWatchName);

				if (index < 0)
					index = 0;
			}

		if (isFromDeleScrip)
			if (currWatchName != null && currWatchName.equals("") == false)
			{
				index = watchNames.indexOf(currWatchName);

				if (index < 0)
					index = 0;
			}

		spWatchNamesW.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{

			@Override
			public void onItemSelected(AdapterView<?> arg0, View view, int pos, long id)
			{
				// A new list starts with no recorded range, so createESMap uses its defaults until
				// the scroll listener records one.
				startCount = 0;
				endCount = 0;

				String watch = spWatchNamesW.getSelectedItem().toString().trim();
				// StatVar.watchName keeps the choice in a shared static field.
				StatVar.watchName = watchNames.get(pos);

				if (StatVar.watchName.equalsIgnoreCase("") || StatVar.watchName
						.equals(null))
					setCurrWatchName(watchNames.get(0));
				else
					setCurrWatchName(StatVar.watchName);

				// Built-in names load from the application lists, and any other name loads from
				// map.
				if (watch.equals("NIFTY 50"))
				{
					getByDefaultWatch(niftyComp);
				}
				else if (watch.equals("SENSEX"))
				{
					getByDefaultWatch(sensexComp);

				}
				else
				{
					fillList(watch);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0)
			{
			}
		});

		spWatchNamesW.setSelection(index);
	}

	/**
	 * Shows a saved list. The recycler gets the rows sorted by symbol ascending, while the delete
	 * list keeps map's order, so delete positions match the deleteScrip receiver. Polling then
	 * restarts, and a missing or empty list leaves the screen unchanged.
	 */
	private void fillList(final String watchName)
	{
		if (map == null || map.size() == 0)
			return;

		final ArrayList<GetSetWatchlist> list = map.get(watchName);

		if (list == null || list.size() == 0)
			return;


		SortArrayList sort=new SortArrayList();
			for(int i=0;i<list.size();i++){
			GetSetWatchlist watch=list.get(i);
			GetSetSort obj=new GetSetSort();
			obj.setName(watch.getSymbol());
			obj.setIndex(i);
			sort.add(obj);
			}
			sort=sort.sort(0, true);
			
			ArrayList<GetSetWatchlist> tl=new ArrayList<>();
			
			for(int i=0;i<sort.size();i++){
			GetSetSort obj=sort.get(i);
			tl.add(list.get(obj.getIndex()));
			}

					
			if (watchAdapter == null)
			{
			watchAdapter = new ILBA_Watchlist2(getActivity(), tl);
			rvWatchlistW.setAdapter(watchAdapter);
			}
			else
			watchAdapter.datasetChange(tl);
		
		if (delAdapter == null)
		{
			delAdapter = new ILBA_DelSym(getActivity(), list);
			lvDeleteSymDS.setAdapter(delAdapter);
		}
		else
			delAdapter.datasetChange(list);

		viewSwitchWatchDelete.setDisplayedChild(1);

		startThread();
	}

	/**
	 * Attaches the manage list over watchNameList, so its positions line up with the lookups in
	 * the deleteWatch receiver.
	 */
	private void callWatchNames()
	{
		ArrayList<String> wlNames = new ArrayList<>();

		Set<String> keysWL = map.keySet();
		wlNames.addAll(keysWL);

		watchNameAdapter = new ILBA_WatchNames(getContext(), watchNameList, false);

		lvManageWatchMW.setAdapter(watchNameAdapter);
	}

	/**
	 * One polling pass, run repeatedly by tlThreadSvc. It groups the visible rows by exchange and
	 * segment, fetches prices for each group, and patches the matching rows on the UI thread.
	 */
	private class FetchLtp extends Thread
	{

		String	response;

		@Override
		public void run()
		{
			super.run();

			// No adapter means no list is on screen, as after onPause.
			if (watchAdapter == null)
				return;

			// Exceptions are caught and logged, so the scheduler keeps running the task; an
			// uncaught one would suppress later runs.
			try
			{
				HashMap<String, ArrayList<String>> map = createESMap(false);

				ESI_Master esi = new ESI_Master();

				Set<String> hmKey = map.keySet();

				ArrayList<String> hmKeys = new ArrayList<>();

				hmKeys.addAll(hmKey);

				for (String key : hmKeys)
				{
					try
					{
						// Spaces out requests by 200 ms per group; an interrupt from shutdownNow
						// ends the pass here.
						Thread.sleep(200);
					}
					catch (Exception e)
					{
						return;
					}

					// Keys are built as exchange-segment, so split[0] is the exchange and split[1]
					// the segment.
					String[] split = key.split("-");

					String exch = split[0];
					final String prdt = split[1];

					int exchId = esi.getExchID(exch);
					int prdtId = esi.getSegID(exch, prdt);

					JSONArray array = new JSONArray();

					ArrayList<String> alScripCod = map.get(key);

					for (String secId : alScripCod)
					{
						array.put(secId);
					}

					String[] params = StatMethod.fetchTlParams(exchId, prdtId, array);
					response = new HttpFetch().postJsonUrl(params[0], params[1]);

					// An empty reply ends this pass, and the remaining groups wait for the next
					// run.
					if (response == null || response.equals(""))
						return;

					final String tlResponse = response;
					getActivity().runOnUiThread(new Runnable()
					{
						public void run()
						{
							JsonReader obj = new JsonReader();
							HashMap<String, GetSetTL> map = obj.readTl(tlResponse, prdt);

							if (map == null || map.size() == 0)
								return;

							if (watchAdapter == null)
								return;

							// Rows are read from the adapter at update time, so rows are still
							// matched by code after a sort or a new list since the request.
							tList = watchAdapter.getList();

							for (int i = 0; i < tList.size(); i++)
							{
								GetSetWatchlist watch = tList.get(i);

								String secId = watch.getScripcode();

								// Rows are matched by scrip code. The new price, change and volume
								// replace the old values, and updateRow redraws only that row.
								if (map.containsKey(secId))
								{
									GetSetTL tl = map.get(secId);

									double oldLTP = watch.getLtp();
									double ltp = Double.parseDouble(tl.getLtp());
									double per = Double.parseDouble(tl.getPercChng());

									long vol = Long.parseLong(tl.getVolume());
									double chnge = Double.parseDouble(tl.getChange());

									watch.setLtp(ltp);
									watch.setPercChng(per);
									watch.setVolume(vol);
									watch.setChange(chnge);

									compareData(oldLTP, ltp);

									try
									{
										tList.set(i, watch);

										watchAdapter.updateRow(i, watch);
									}
									catch (Exception e)
									{
									}
								}
							}
						}
					});
				}
			}
			catch (Exception e)
			{
				Crashlytics.logException(e);
			}
		}
	}

	/**
	 * shutdownNow interrupts a pass that is sleeping or waiting, and nulling the field lets
	 * startThread create a new executor.
	 */
	private void stopThread()
	{
		if (tlThreadSvc != null)
		{
			tlThreadSvc.shutdownNow();
			tlThreadSvc = null;
		}
	}

	/**
	 * Restarts polling: the first pass runs after 500 ms, and each later pass 750 ms after the
	 * previous one ends. Example: a pass with two groups sleeps 400 ms plus request time before
	 * that 750 ms delay starts.
	 */
	private void startThread()
	{
		stopThread();

		tlThreadSvc = Executors.newSingleThreadScheduledExecutor();

		tlThreadSvc.scheduleWithFixedDelay(new FetchLtp(), 500, 750, TimeUnit.MILLISECONDS);
	}

	/**
	 * Groups the codes of every adapter row by exchange-segment key and stores the adapter list in
	 * tList. Example: rows A and B on one exchange and segment and C on another give two keys,
	 * with lists [A, B] and [C].
	 */
	private HashMap<String, ArrayList<String>> createESMap()
	{
		HashMap<String, ArrayList<String>> map = new HashMap<>();

		tList = watchAdapter.getList();

		for (int i = 0; i < tList.size(); i++)
		{
			GetSetWatchlist watch = tList.get(i);

			String key = watch.getExchange() + "-" + watch.getSegment();

			if (map.containsKey(key))
				map.get(key).add(watch.getScripcode());
			else
			{
				ArrayList<String> list = new ArrayList<>();
				list.add(watch.getScripcode());
				map.put(key, list);
			}
		}

		return map;
	}

	// Groups the scrip codes by "exchange-segment"; only the visible rows unless isAll is set
	private HashMap<String, ArrayList<String>> createESMap(boolean isAll)
	{
		HashMap<String, ArrayList<String>> map = new HashMap<>();

		ArrayList<GetSetWatchlist> tList = watchAdapter.getList();

		int start = 0;

		// findFirstVisibleItemPosition gives -1 when nothing is shown, and that is treated as 0.
		if (startCount == -1)
			startCount = 0;

		if (tList != null && tList.size() != 0)
		{
			int visibleStart = startCount;
			int end = endCount;

			// Before any range is recorded, the built-in lists poll rows up to 31 (SENSEX) or 40
			// (NIFTY 50). Other lists keep end at 0 and poll nothing yet.
			if (end == 0)
			{
				if (spWatchNamesW.getSelectedItem().toString().trim().equalsIgnoreCase("SENSEX"))
					end = 31;

				if (spWatchNamesW.getSelectedItem().toString().trim().equalsIgnoreCase("NIFTY 50"))
					end = 40;
			}

			// isAll takes the whole list from row 0, still capped at 31 or 40 for the built-in
			// lists.
			if (isAll)
			{
				end = tList.size();

				if (spWatchNamesW.getSelectedItem().toString().trim().equalsIgnoreCase("SENSEX"))
					end = 31;

				if (spWatchNamesW.getSelectedItem().toString().trim().equalsIgnoreCase("NIFTY 50"))
					end = 40;
			}
			else
				start = visibleStart;

			// An end past the list is cut to its size, and endCount is cut too when it was the
			// cause. Example: with 25 rows, startCount 5 and endCount 30, rows 5 to 24 are
			// grouped.
			if (endCount > tList.size())
			{
				end = tList.size();
				endCount = end;
			}

			if (end > tList.size())
				end = tList.size();

			for (int i = start; i < end; i++)
			{
				GetSetWatchlist watch = tList.get(i);

				String key = watch.getExchange() + "-" + watch.getSegment();
				String scripCode = watch.getScripcode();

				// For the key NCDEX-M, the symbol is sent in place of the scrip code.
				if (key.equalsIgnoreCase("NCDEX-M"))
					scripCode = watch.getSymbol();

				if (map.containsKey(key))
					map.get(key).add(scripCode);
				else
				{
					ArrayList<String> list = new ArrayList<>();
					list.add(scripCode);
					map.put(key, list);
				}
			}
		}

		return map;
	}

	/**
	 * Drives the search box. Android calls runQueryOnBackgroundThread as the user types, and the
	 * method runs the search itself, pushes rows into the screen's list and returns null, so the
	 * popup gets no cursor.
	 */
	private class AutoCompleteAdapter extends SimpleCursorAdapter
	{
		ESI_Master	master	= new ESI_Master();
		String		term	= "";
		HttpFetch	fetchObj	= new HttpFetch();

		public AutoCompleteAdapter(Context ctx)
		{
			super(ctx, R.layout.auto_popup, null, from, to);
		}

		@Override
		public Cursor runQueryOnBackgroundThread(CharSequence constraint)
		{
			if (constraint != null)
			{
				term = constraint.toString();

				try
				{
					// showView and setLoadText post to the UI thread, which is needed because this
					// method runs on a filter thread.
					showView(0);
					setLoadText(getString(R.string.stdLoad));

					int exchId = master.getExchID(exch);
					int instId = master.getInstID(exch, inst);

					// Search request for up to 100 matches for the typed term on the chosen
					// exchange and instrument.
					String[] params = new RequestHeader().createSrchReqHeader(201, createScripDetail(term, exchId, instId),
							Url.getScripData());

					String response = fetchObj.postJsonUrl(params[0], params[1]);

					if (response == null || response.equals(""))
					{
						showView(0);
						setLoadText(getString(R.string.stdErrMsg));
						return null;
					}

					final ArrayList<GetSetSS> adapList = new ArrayList<>();

					// Non-option searches return symbols; option searches return names, which are
					// split below.
					if (!isOption)
					{
						ArrayList<GetSetSymbol> list = (new JsonReader()).srchSymbol(response);

						if (list == null || list.size() == 0)
						{
							showView(0);
							setLoadText(getString(R.string.looks_like_no_data));
							return null;
						}

						mainList = new ArrayList<GetSetSymbol>(list.size());
						mainList.addAll(list);

						// Futures rows show expiry plus FUT with the underlying; other rows show
						// short and long names.
						if (inst.startsWith("FUT"))
						{
							for (GetSetSymbol sym : list)
							{
								GetSetSS obj = new GetSetSS();
								obj.setExch(sym.getExch());
								obj.setSymName(sym.getExpDate() + "  FUT");
								obj.setName(sym.getUnderlying());

								adapList.add(obj);
							}
						}
						else
						{
							for (GetSetSymbol sym : list)
							{
								GetSetSS obj = new GetSetSS();
								obj.setExch(sym.getExch());
								obj.setName(sym.getSymShort());
								obj.setSymName(sym.getSymLong());

								adapList.add(obj);
							}
						}
					}
					else
					{
						ArrayList<String> list = (new JsonReader()).readOptnNames(response);

						if (list == null || list.size() == 0)
						{
							showView(0);
							setLoadText(getString(R.string.nodata));
							return null;
						}

						final ArrayList<String> expList = new ArrayList<>();
						expList.add("ALL");

						for (String option : list)
						{
							GetSetSS obj = new GetSetSS();
							obj.setSymName(option);
							obj.setExch(exch);
							obj.setName(option);

							// Each option name is split on '-': the last part is the type and the
							// one before it the expiry. Example: X-Y-E1-T gives type T, expiry E1
							// and name X-Y.
							String[] arSplit = option.split("-");

							obj.setOptnType(arSplit[arSplit.length - 1].trim());

							String expiry = arSplit[arSplit.length - 2].trim();

							obj.setExpiry(expiry);

							// the symbol itself may contain '-', so join everything before the expiry
							String symbol = arSplit[0];

							if (arSplit.length > 3)
								for (int i = 1; i < arSplit.length - 2; i++)
									symbol = symbol + "-" + arSplit[i];

							obj.setName(symbol);

							adapList.add(obj);

							// expList keeps ALL first and holds each expiry once, in first-seen
							// order.
							if (!expList.contains(expiry))
							{
								expList.add(expiry);
							}
						}

						// The shared fields and the expiry spinner change on the UI thread;
						// picking an expiry filters the rows and resets call/put to all.
						activity.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								FragWatchlist.this.adapList = adapList;
								FragWatchlist.this.expList = expList;
								ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, R.layout.spinnertv_list,
										expList);
								adapter.setDropDownViewResource(R.layout.splist);
								spExpiry.setAdapter(adapter);

								spExpiry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
								{

									@Override
									public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long arg3)
									{
										filterExpiry(pos);
										spCallPut.setSelection(0, false);
									}

									@Override
									public void onNothingSelected(AdapterView<?> arg0)
									{
									}
								});
							}
						});
					}

					// The lists are handed to the screen on the UI thread, which filters them.
					activity.runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							FragWatchlist.this.adapList = adapList;
						}
					});
					// Rows are shown unfiltered at first, and the spinners filter them afterwards.
					notifyAdapter(adapList);
					showView(1);
				}
				catch (Exception e)
				{
					showView(0);
					setLoadText(getString(R.string.stdErrMsg));
					Log.e("runQueryOnBgThread :: ", e.toString());
				}
			}
			return null;
		}

		/**
		 * Request body for a search: count 100, request number 0, the exchange and instrument IDs,
		 * and the term.
		 */
		private String createScripDetail(String key, int exch, int inst)
		{
			JSONObject parent = new JSONObject();
			try
			{
				parent.put("Count", 100);
				parent.put("Exchid", exch);
				parent.put("InstrumentId", inst);
				parent.put("ReqNo", 0);
				parent.put("Search", key);
			}
			catch (Exception e)
			{
				Crashlytics.logException(e);
			}
			return parent.toString();
		}
	}

	/**
	 * Limits text to a decimal with at most digitsBeforeZero whole digits and digitsAfterZero
	 * decimals by testing the text the edit would produce.
	 */
	public class DecimalDigitsInputFilter implements InputFilter
	{
		Pattern mPattern;

		public DecimalDigitsInputFilter(int digitsBeforeZero, int digitsAfterZero)
		{
			// Accepts digits with an optional point and decimals, an empty string, or a lone
			// point. With (7, 2), 123.45, 123. and .5 pass, while 123.456 and 12345678 do not.
			mPattern = Pattern.compile(
					"[0-9]{0," + digitsBeforeZero + "}+((\\.[0-9]{0," + digitsAfterZero + "})?)||(\\.)?");
		}

		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
		{
			// Builds the full text after the edit from the kept start of dest, the inserted source
			// range and the rest of dest after the replaced range. Returning "" rejects the edit,
			// and null accepts it.
			String newText = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
			Matcher matcher = mPattern.matcher(newText);
			if (!matcher.matches())
				return "";
			return null;
		}

	}

	/**
	 * Saves the current list without one scrip; scripCount is the new count, and 0, meaning the
	 * last scrip would go, is refused. Any default id other than the text null is sent as 2. On
	 * success the deleted name is toasted, and isFromDeleScrip makes the reload keep this list
	 * selected.
	 */
	private void delScrip(final JSONArray secList, final JSONArray segList, final String profileId, final int scripCount,
			final String defProfId, final String symName)
	{
		if (getActivity() == null)
			return;

		if (scripCount == 0)
		{
			showErrorMsg("Cannot delete the last Scrip");
			return;
		}

		String defProfId1 = defProfId;

		if (!defProfId.equalsIgnoreCase("null"))
			defProfId1 = "2";

		JSONObject parent = new JSONObject();

		try
		{
			parent.put("UserId", userId);
			parent.put("SessionId", sessionId);
			parent.put("UserCode", userCode);

			parent.put("ProfileId", profileId);
			parent.put("ProfileName", currWatchName);
			parent.put("Scripcount", String.valueOf(scripCount));
			parent.put("SegmentId", segList);
			parent.put("SecurityCode", secList);
			parent.put("DefaultProfileId", defProfId1);
		}
		catch (Exception e)
		{
			Crashlytics.logException(e);
		}

		dialogLoad = new StatUI(getContext()).createLoadingDialog("Deleting Scrip....", "");
		dialogLoad.show();

		final String url = Url.servUrl("ProfileMgmt");
		final String[] params = new RequestHeader().createRequestHeader(116, parent.toString(), url);

		StringRequest req = new StringRequest(Request.Method.POST, params[0], new Response.Listener<String>()
		{
			@Override
			public void onResponse(String response)
			{
				if (getActivity() == null || !isVisible())
				{
					dialogLoad.dismiss();
					return;
				}

				if (response == null || response.equalsIgnoreCase(""))
				{
					showErrorMsg("Oops! Something went wrong...");
					dialogLoad.dismiss();

					tvLoadWatchDelete.setText(getString(R.string.looks_like_no_data));
				}

				else if (response.toLowerCase().contains("session expired"))
				{
					dialogLoad.dismiss();
					StatMethod.sessionExpired(getActivity());
					return;
				}
				else
				{
					dialogLoad.dismiss();
					etCreate_MW.setText("");

					new StatUI(getActivity()).showToast("'" + symName + "' deleted successfully!", Gravity.BOTTOM, 1, 1);
					viewSwitchWatchDelete.setDisplayedChild(1);

					isDefault = false;
					isFromDeleScrip = true;

					callWatch();
				}

			}
		}, new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				dialogLoad.dismiss();

				if (getActivity() == null || !isVisible())
				{
					return;
				}
				error.printStackTrace();
			}
		})
		{

			@Override
			public byte[] getBody() throws AuthFailureError
			{
				byte[] body = null;
				try
				{
					body = params[1] == null ? null : params[1].getBytes("utf-8");
				}
				catch (UnsupportedEncodingException uee)
				{
					VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", params[1], "utf-8");
					body = null;
				}
				return body;
			}

			@Override
			public String getBodyContentType()
			{
				return "application/json; charset=utf-8";
			}
		};

		addToRequestQueue(req);
	}

	/**
	 * Saves the current list with the new scrip appended; scripCount is already the new total. A
	 * default id other than null or the text null is sent as 2. On success the flags are cleared
	 * and callWatch reloads.
	 */
	private void addScrip(final JSONArray secList, final JSONArray segList, final String profileId, final int scripCount,
			String defProfId)
	{
		if (getActivity() == null)
			return;

		if (defProfId != null && !defProfId.equalsIgnoreCase("null"))
			defProfId = "2";

		JSONObject parent = new JSONObject();

		try
		{
			parent.put("UserId", userId);
			parent.put("SessionId", sessionId);
			parent.put("UserCode", userCode);

			parent.put("ProfileId", profileId);
			parent.put("ProfileName", currWatchName);
			parent.put("Scripcount", String.valueOf(scripCount));
			parent.put("SegmentId", segList);
			parent.put("SecurityCode", secList);
			parent.put("DefaultProfileId", defProfId);
		}
		catch (Exception e)
		{
			Crashlytics.logException(e);
		}

		dialogLoad = new StatUI(getContext()).createLoadingDialog("Adding Scrip....", "");
		dialogLoad.show();

		final String url = Url.servUrl("ProfileMgmt");
		final String[] params = new RequestHeader().createRequestHeader(116, parent.toString(), url);

		StringRequest req = new StringRequest(Request.Method.POST, params[0], new Response.Listener<String>()
		{
			@Override
			public void onResponse(String response)
			{
				if (getActivity() == null || !isVisible())
				{
					dialogLoad.dismiss();
					return;
				}

				if (response == null || response.equalsIgnoreCase(""))
				{
					showErrorMsg("Oops! Something went wrong..");
					dialogLoad.dismiss();

				}

				else if (response.toLowerCase().contains("session expired"))
				{
					dialogLoad.dismiss();
					StatMethod.sessionExpired(getActivity());
					return;
				}
				else
				{
					dialogLoad.dismiss();
					etCreate_MW.setText("");

					showErrorMsg("Scrip added successfully !");
					isDefault = false;
					isFromDeleScrip = false;

					callWatch();
				}

			}
		}, new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				dialogLoad.dismiss();

				if (getActivity() == null || !isVisible())
				{
					return;
				}
				error.printStackTrace();
			}
		})
		{

			@Override
			public byte[] getBody() throws AuthFailureError
			{
				byte[] body = null;
				try
				{
					body = params[1] == null ? null : params[1].getBytes("utf-8");
				}
				catch (UnsupportedEncodingException uee)
				{
					VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", params[1], "utf-8");
					body = null;
				}
				return body;
			}

			@Override
			public String getBodyContentType()
			{
				return "application/json; charset=utf-8";
			}
		};

		addToRequestQueue(req);
	}

	/**
	 * Shows a one-button dialog and returns it; it is used for success messages as well as errors.
	 */
	private Dialog showErrorMsg(String str)
	{
		AlertDialog dialog = new StatUI(getContext()).createOneBtnDialog(true, str);
		dialog.show();
		return dialog;
	}

	/**
	 * Resends profName's scrips with DefaultProfileId fixed at 2, which makes that list the
	 * default. On success the default box is cleared, both flags are reset, and the lists reload.
	 */
	private void setDefaultWatchList(JSONArray secList, JSONArray segList, String profileId, int count, String defProfId,
			String profName)
	{
		if (getActivity() == null)
			return;

		JSONObject parent = new JSONObject();

		try
		{
			parent.put("UserId", userId);
			parent.put("SessionId", sessionId);
			parent.put("UserCode", userCode);

			parent.put("ProfileId", profileId);
			parent.put("ProfileName", profName);
			parent.put("Scripcount", count);
			parent.put("SegmentId", segList);
			parent.put("SecurityCode", secList);
			parent.put("DefaultProfileId", "2");
		}
		catch (Exception e)
		{
			Crashlytics.logException(e);
		}

		dialogLoad = new StatUI(getContext()).createLoadingDialog("Creating Watchlist....", "");
		dialogLoad.show();

		final String url = Url.servUrl("ProfileMgmt");
		final String[] params = new RequestHeader().createRequestHeader(116, parent.toString(), url);

		StringRequest req = new StringRequest(Request.Method.POST, params[0], new Response.Listener<String>()
		{

			@Override
			public void onResponse(String response)
			{
				if (getActivity() == null || !isVisible())
				{
					dialogLoad.dismiss();
					return;
				}

				if (response == null || response.equalsIgnoreCase("[]") || response.equalsIgnoreCase(""))
				{
					dialogLoad.dismiss();
					showErrorMsg("Oops! Something went wrong..");
				}

				else if (response.toLowerCase().contains("session expired"))
				{
					dialogLoad.dismiss();
					StatMethod.sessionExpired(getActivity());
					return;
				}
				else
				{
					dialogLoad.dismiss();
					etCreate_MW.setText("");

					showErrorMsg("Default Watchlist set successfully");

					CheckBox cbDefault = (CheckBox) getActivity().findViewById(R.id.cbDefaultMW);
					cbDefault.setChecked(false);

					isDefault = false;
					isFromDeleScrip = false;

					callWatch();
				}

			}
		}, new Response.ErrorListener()
				{
					@Override
					public void onErrorResponse(VolleyError error)
					{
						dialogLoad.dismiss();

						if (getActivity() == null || !isVisible())
						{
							return;
						}
						error.printStackTrace();
					}
				})
		{

			@Override
			public byte[] getBody() throws AuthFailureError
			{
				byte[] body = null;
				try
				{
					body = params[1] == null ? null : params[1].getBytes("utf-8");
				}
				catch (UnsupportedEncodingException uee)
				{
					VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", params[1], "utf-8");
					body = null;
				}
				return body;
			}

			@Override
			public String getBodyContentType()
			{
				return "application/json; charset=utf-8";
			}
		};

		addToRequestQueue(req);
	}

	private void showDialog(String str, final boolean isDeleSym)
	{
	}

	/**
	 * Sets up the add-scrip search panel. It loads the saved app state for recent searches, fills
	 * the exchange and instrument spinners, and wires the search box, strike field, filters and
	 * clear buttons. It must run before the search rows, filters or showACTV are used, since it
	 * binds those views.
	 */
	private void populateAddScrip()
	{
		activity = getActivity();

		if (activity == null)
			return;

		handler = new AppVarHandler(activity);
		// The state is read from the file named by StatVar.fileName; a null result falls back to a
		// new AppVar, so recentMap lookups still have an object.
		appObj = handler.readObject(StatVar.fileName);

		if (appObj == null)
			appObj = new AppVar();

		initSpin();

		viewSwitcher = (ViewSwitcher) activity.findViewById(R.id.viewFlipperAS);
		viewSwitcher.setDisplayedChild(1);

		listView = (ListView) activity.findViewById(R.id.listViewAS);
		tvLoad = (TextView) activity.findViewById(R.id.tvLoadAS);
		tvRecent = (TextView) activity.findViewById(R.id.tvRecentAS);

		flSearch = (FrameLayout) activity.findViewById(R.id.flEtSrchAS);

		ibClear2 = (ImageButton) activity.findViewById(R.id.ibClear2AS);

		tvRecent.setOnClickListener(this);

		ACTV = (AutoCompleteTextView) activity.findViewById(R.id.actvSymbolAS);

		StatMethod.disableCopyPasteACTV(ACTV);

		ACTV.setFilters(new InputFilter[] { new InputFilter.AllCaps() });

		ACTV.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3)
			{
				ibClear2.setVisibility(View.VISIBLE);
			}

			@Override
			public void beforeTextChanged(CharSequence cs, int arg1, int arg2, int arg3)
			{
			}

			@Override
			public void afterTextChanged(Editable arg0)
			{
				// An empty box returns to recent searches and hides the strike filter. Typed text
				// marks an option search when the instrument starts with OPT.
				if (ACTV.getText().toString().trim().equals(""))
				{
					isOption = false;

					showRFTabs(true);
					ibClear2.setVisibility(View.INVISIBLE);
					showHideFilter(false);
				}
				else
				{
					isOption = inst.startsWith("OPT");
					showRFTabs(false);
				}
			}
		});

		etStrikePrc = (EditText) activity.findViewById(R.id.etStrkrPrcAS);
		StatMethod.disableCopyPasteET(etStrikePrc);

		etStrikePrc.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				activity.findViewById(R.id.ibClear1AS).setVisibility(View.VISIBLE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
				activity.findViewById(R.id.ibClear1AS).setVisibility(View.GONE);
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				// Each strike edit is passed to the add-scrip adapter's filter.
				adapter.getFilter().filter(s);
				activity.findViewById(R.id.ibClear1AS).setVisibility(View.VISIBLE);
			}
		});

		ibClear2.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				ibClear2.setVisibility(View.INVISIBLE);
				showACTV(false, "");
				ACTV.requestFocus();

				etStrikePrc.setText("");
			}
		});

		spCallPut = (Spinner) activity.findViewById(R.id.spCallPutAS);
		ArrayAdapter<String> adapCallPut = new ArrayAdapter<>(activity, R.layout.spinnertv_list,
				getContext().getResources().getStringArray(R.array.callPutArray));
		adapCallPut.setDropDownViewResource(R.layout.splist);
		spCallPut.setAdapter(adapCallPut);

		spCallPut.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long arg3)
			{
				filterCallPut(pos);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0)
			{
			}
		});

		spExpiry = (Spinner) activity.findViewById(R.id.spExpiryAS);
		ArrayAdapter<String> adapExpiry = new ArrayAdapter<>(activity, R.layout.spinnertv_list,
				expList);
		adapExpiry.setDropDownViewResource(R.layout.splist);
		spExpiry.setAdapter(adapExpiry);

		activity.findViewById(R.id.ibClear1AS).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				activity.findViewById(R.id.ibClear1AS).setVisibility(View.GONE);
				etStrikePrc.setText("");
			}
		});

		activity.findViewById(R.id.ibClearAS).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				activity.findViewById(R.id.ibClearAS).setVisibility(View.GONE);

				showACTV(false, "");
			}
		});

		// From here on, typing in ACTV triggers the search in AutoCompleteAdapter.
		AutoCompleteAdapter myadap = new AutoCompleteAdapter(activity);
		ACTV.setAdapter(myadap);

		etSearch = (EditText) activity.findViewById(R.id.etSymbolAS);

		etSearch.setFilters(new InputFilter[] { new InputFilter.AllCaps() });

		StatMethod.disableCopyPasteET(etSearch);

		etSearch.addTextChangedListener(new TextWatcher()
		{
			public void afterTextChanged(Editable s)
			{
				// Clearing the fixed field brings back the autocomplete box.
				if (etSearch.getText().toString().trim().equals(""))
					showACTV(true, "");
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}
		});
	}

	/**
	 * Request body for a contract list: count 50, request number 1, the IDs, and as the search
	 * term the symbol name passed by the addScrip receiver.
	 */
	private String createOptionScript(String optnTyp, int exch, int instrument)
	{
		JSONObject parent = new JSONObject();

		try
		{
			parent.put("Count", 50);
			parent.put("Exchid", exch);
			parent.put("InstrumentId", instrument);
			parent.put("ReqNo", 1);
			parent.put("Search", optnTyp);
		}
		catch (Exception e)
		{
			Crashlytics.logException(e);
		}

		return parent.toString();
	}

}
