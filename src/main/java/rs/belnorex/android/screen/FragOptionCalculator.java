/*
 * Runs an option pricing screen. The user picks an instrument type, searches an underlying name,
 * chooses one of its fetched strike prices and enters spot price, rates, volatility and days to
 * maturity, then gets a price and Greeks from Black-Scholes formulas. Typing in ACTV makes
 * AutoCompleteAdapter post a search from its filtering thread and push the matching names into
 * listView through notifyAdapter. An "optionCalculate" broadcast carrying a list position picks
 * one of those names; it fetches that name's contracts, fills the strike spinner and fills the
 * symbol labels. The calculate button runs validate, which snapshots the inputs and then leads to
 * showOptionResult and calculateOption.
 */
package rs.belnorex.android.screen;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.ListPopupWindow;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.crashlytics.android.Crashlytics;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONObject;

import rs.belnorex.android.R;
import rs.belnorex.android.adapter.ILBA_OC;
import rs.belnorex.android.connection.HttpFetch;
import rs.belnorex.android.getset.GetSetSymbol;
import rs.belnorex.android.global.StatMethod;
import rs.belnorex.android.global.StatUI;
import rs.belnorex.android.global.Url;
import rs.belnorex.android.search.GetSetSS;
import rs.belnorex.android.utility.ESI_Master;
import rs.belnorex.android.utility.FBEvents;
import rs.belnorex.android.utility.JsonReader;
import rs.belnorex.android.utility.RequestHeader;

/**
 * Holds state shared between the UI thread, the receiver's worker thread and the adapter's
 * filtering thread. inst and exch set the search scope, adapter backs listView, and the ed*
 * strings carry the last validated inputs into calculateOption.
 */
public class FragOptionCalculator extends Fragment implements View.OnClickListener {
	private Spinner spStrikePriceOC;
	private TextView tvInst, tvExch;
	private ListPopupWindow instWindow;
	private EditText etMaturityOC, etSpotPriceOC, etDividendRateOC,
			etVoltilityOC, etInterestOC;
	/**
	 * Strike shown in tvStrikePriceOC. The receiver sets it to the first fetched contract's raw
	 * strike, and setStrikePrice later replaces it with the spinner's formatted choice.
	 */
	private String strikePrice;
	/**
	 * Trimmed input snapshots taken by validate. calculateOption parses these rather than the
	 * EditTexts, so it must only run after validate has filled them.
	 */
	String edMaturityOC, edSpotPriceOC, edDividendRateOC, edVoltilityOC,
			edInterestOC;
	private TextView tvLoad;
	private ViewSwitcher viewSwitcher;
	private FrameLayout flSearch;
	private EditText etSearch;
	private ListView listView;
	/**
	 * Cursor column and target view for AutoCompleteAdapter's rows: the "symbol_name" column is
	 * shown in the row's text1.
	 */
	static final String[] from = { "symbol_name" };
	static final int[] to = { android.R.id.text1, };
	/**
	 * Current instrument and exchange. initSpinner sets them to OPTSTK and NSE, and both the name
	 * search and the contract fetch resolve ids from them.
	 */
	private String inst, exch;
	private String TAG = "screen.FragOptionCalculator";
	private AutoCompleteTextView ACTV;
	/**
	 * Copy of the contract list from the receiver's last successful fetch, replaced on each one.
	 */
	private ArrayList<GetSetSymbol> mainList;
	private ILBA_OC adapter;
	/**
	 * Kept so init can detach the previous watchers before adding new ones; otherwise each resume
	 * would stack another watcher on the same view.
	 */
	private TextWatcher actvWatcher, searchWatcher;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		((TextView) getActivity().findViewById(R.id.tvTitleMH))
				.setText(getString(R.string.option_calculator));
		getActivity().findViewById(R.id.llSymbolSearchOC).setVisibility(
				View.VISIBLE);
		FBEvents.sendScreenName(getActivity(),
				getString(R.string.option_calculator));
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.option_calculator, null);

		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		init();
		getActivity().findViewById(R.id.llSymbolSearchOC).setVisibility(
				View.VISIBLE);
		regReceiver();

	}

	@Override
	public void onPause() {
		super.onPause();
		unRegReceiver();
	}

	private void init() {
		// Returns while detached, since every lookup below goes through getActivity().
		if (getActivity() == null)
			return;
		Activity act = getActivity();
		act.findViewById(R.id.llSymbolSearchOC).setVisibility(View.VISIBLE);
		spStrikePriceOC = (Spinner) act.findViewById(R.id.spStrikePriceOC);
		act.findViewById(R.id.llInstOC).setOnClickListener(this);
		act.findViewById(R.id.btnCalculateOC).setOnClickListener(this);
		act.findViewById(R.id.btnClearOC).setOnClickListener(this);
		etSpotPriceOC = (EditText) act.findViewById(R.id.edSpotPriceOC);
		etDividendRateOC = (EditText) act.findViewById(R.id.edDividendRateOC);
		etVoltilityOC = (EditText) act.findViewById(R.id.edVoltilityOC);
		etInterestOC = (EditText) act.findViewById(R.id.edInterestOC);
		etMaturityOC = (EditText) act.findViewById(R.id.edMaturityOC);
		viewSwitcher = (ViewSwitcher) act.findViewById(R.id.viewSwitchOC);
		tvLoad = (TextView) act.findViewById(R.id.tvLoadOC);
		listView = (ListView) act.findViewById(R.id.listOC);
		// Starts on child 0 with an empty message, so no stale list or error text survives a
		// resume.
		showView(0);
		setLoadText("");
		ACTV = (AutoCompleteTextView) act.findViewById(R.id.actvSymbolOC);
		// AllCaps uppercases typed input, so "abc" is queried as "ABC".
		ACTV.setFilters(new InputFilter[] { new InputFilter.AllCaps() });
		if (actvWatcher != null)
			ACTV.removeTextChangedListener(actvWatcher);
		ACTV.addTextChangedListener(actvWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Clearing the query pushes an empty list, so old results don't stay beside a
				// blank field.
				if (ACTV.getText().toString().trim().equals(""))
					notifyAdapter(new ArrayList<GetSetSS>());
			}
		});
		AutoCompleteAdapter adg = new AutoCompleteAdapter(getActivity());
		ACTV.setAdapter(adg);
		etSearch = (EditText) act.findViewById(R.id.etSymbolOC);
		flSearch = (FrameLayout) act.findViewById(R.id.flEtSrchOC);
		act.findViewById(R.id.ibClearOC).setOnClickListener(this);
		act.findViewById(R.id.ibClearSymOC).setOnClickListener(this);
		etSearch.setFilters(new InputFilter[] { new InputFilter.AllCaps() });
		if (searchWatcher != null)
			etSearch.removeTextChangedListener(searchWatcher);
		etSearch.addTextChangedListener(searchWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Once etSearch is blank the picked name is gone, so the screen switches back to
				// the autocomplete field with an empty query.
				if (etSearch.getText().toString().trim().equals("")) {
					showACTV(true, "");
				}

			}

		});

		initSpinner();

	}

	/**
	 * isSet true shows an emptied ACTV; false shows the search frame holding a picked name.
	 * Setting ACTV to "" also fires its watcher, which clears listView. A blank name in the false
	 * branch empties etSearch, and its watcher answers by switching back to ACTV.
	 */
	private void showACTV(boolean isSet, String name) {
		if (isSet) {
			ACTV.setText("");
			ACTV.setVisibility(View.VISIBLE);
			flSearch.setVisibility(View.GONE);
		} else {
			ACTV.setVisibility(View.GONE);
			flSearch.setVisibility(View.VISIBLE);
			etSearch.setText(name);
		}
	}

	/**
	 * Posts to the UI thread because it is also called from the filtering thread and the
	 * receiver's worker. Child 0 pairs with tvLoad's message, and child 1 is shown once search
	 * results are in listView.
	 */
	private void showView(final int child) {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				viewSwitcher.setDisplayedChild(child);
			}
		});

	}

	/**
	 * Uses the same UI-thread posting as showView, for the status text in tvLoad.
	 */
	private void setLoadText(final String text) {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				tvLoad.setText(text);
			}
		});

	}

	private void regReceiver() {
		// A registration failure is logged to Crashlytics instead of crashing the resume.
		try {
			getActivity().registerReceiver(optionCalculator,
					new IntentFilter("optionCalculate"));
		} catch (Exception e) {
			Crashlytics.logException(e);
		}
	}

	private void initSpinner() {
		Activity act = getActivity();
		tvExch = (TextView) act.findViewById(R.id.tvExch_OC);
		tvInst = (TextView) act.findViewById(R.id.tvInst_OC);

		// The exchange is fixed to NSE here, and nothing else in this class changes it.
		tvExch.setText("NSE");
		exch = "NSE";
		final ArrayList<String> insList = new ArrayList<String>();
		insList.add("OPTSTK");
		insList.add("OPTIDX");
		insList.add("OPTCUR");
		// The instrument picker is a modal popup anchored to the llInstOC row; onClick sizes it to
		// that row's width before showing it.
		instWindow = new ListPopupWindow(act);
		instWindow.setAdapter(new ArrayAdapter<String>(act,
				R.layout.list_symbol_tv, insList));
		instWindow.setAnchorView(act.findViewById(R.id.llInstOC));
		instWindow.setBackgroundDrawable(new ColorDrawable(0));
		instWindow.setDropDownGravity(Gravity.LEFT);
		instWindow.setModal(true);
		tvInst.setText(insList.get(0));
		inst = insList.get(0);
		instWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// Picking an instrument changes the search scope, so the shown name is reset and
				// the autocomplete returns through showACTV's blank-name path.
				showACTV(false, "");
				instWindow.dismiss();
				inst = adapterView.getItemAtPosition(position).toString();
				tvInst.setText(inst);
			}
		});
		instWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Restores the row background that onClick made transparent while the popup was
				// open.
				getActivity().findViewById(R.id.viewInstOC)
						.setBackgroundResource(R.color.background_black);
			}
		});
		spStrikePriceOC
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// Keeps strikePrice and its label in step with the spinner, overriding the
						// raw strike the receiver put there.
						setStrikePrice(spStrikePriceOC.getSelectedItem()
								.toString());
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llInstOC:
			// Hides the keyboard first so it doesn't cover the popup.
			StatMethod.hideKeyboard(getActivity());
			int width = v.getWidth();
			instWindow.setWidth(width);
			getActivity().findViewById(R.id.viewInstOC).setBackgroundResource(
					R.color.transparent);
			instWindow.show();

			break;
		case R.id.btnCalculateOC:
			validate();
			break;
		case R.id.btnClearOC:
			clearAll();
			break;
		case R.id.ibClearSymOC:
			// Clears the picked symbol and all inputs, then returns to the autocomplete field.
			getActivity().findViewById(R.id.llSymbolSearchOC).setVisibility(
					View.VISIBLE);
			clearAll();
			showACTV(false, "");
			break;
		case R.id.ibClearOC:
			// Clears only the picked name and keeps the typed inputs.
			showACTV(false, "");
			break;
		default:
			break;

		}

	}

	/**
	 * Empties the five numeric inputs; the strike spinner and the symbol labels keep their values.
	 */
	private void clearAll() {
		etSpotPriceOC.setText("");
		etDividendRateOC.setText("");
		etVoltilityOC.setText("");
		etInterestOC.setText("");
		etMaturityOC.setText("");
	}

	/**
	 * Converts percentages to fractions and days to years, then feeds d1 and d2 to N and density.
	 * Example: spot 100, strike 100, interest 5, volatility 20 and maturity 365 give r 0.05, sigma
	 * 0.2 and T 1. Then d1 = (ln 1 + (0.05 + 0.02) * 1) / 0.2 = 0.35 and d2 = 0.15. Any input
	 * Float.parseFloat cannot read throws NumberFormatException here.
	 */
	private double[] calculateOption() {
		float maturity = Float.parseFloat(edMaturityOC);
		float spotPrice = Float.parseFloat(edSpotPriceOC);
		// The strike is the spinner's formatted text, such as "102.5", not the raw strikePrice
		// field.
		float strikePrice = Float.parseFloat(spStrikePriceOC.getSelectedItem()
				.toString());
		float interest = Float.parseFloat(edInterestOC);
		float volatility = Float.parseFloat(edVoltilityOC);
		// the dividend rate is parsed but not used in the formulas
		Float.parseFloat(edDividendRateOC);
		double[] result = new double[6];
		float r = interest / 100;
		float sigma = volatility / 100;
		// Maturity counts days over a 365-day year, so 30 days gives T ≈ 0.0822.
		float T = maturity / 365;
		double sqrtT = Math.sqrt(T);
		double sigmaSqrtT = sigma * sqrtT;
		double d1 = (Math.log(spotPrice / strikePrice) + (r + Math.pow(sigma,
				2) / 2) * T) / sigmaSqrtT;
		double d2 = d1 - sigmaSqrtT;
		// Discount factor e^(-rT); with r 0.05 and T 1 it is about 0.9512.
		float X = (float) Math.exp(-r * T);
		double densityD1 = density(d1);
		double premium, delta, theta, nd2;
		// The type label set by the receiver picks the branch: "CE" in any letter case prices a
		// call, and any other text prices a put.
		String exp = ((TextView) getActivity().findViewById(R.id.tvtypeOC))
				.getText().toString();
		if (exp.equalsIgnoreCase("CE")) {
			delta = N(d1);// delta
			nd2 = N(d2);
			premium = spotPrice * N(d1) - strikePrice * X * nd2;// Price
			// Dividing by 365 gives theta per calendar day.
			theta = (-(spotPrice * sigma * densityD1) / (2 * sqrtT) - r
					* strikePrice * X * nd2) / 365;// theta
		} else {
			delta = -N(-d1);// delta
			// For a put, nd2 holds -N(-d2), so rho below comes out negative and the theta term
			// adds r·K·X·N(-d2).
			nd2 = -N(-d2);
			theta = (-(spotPrice * sigma * densityD1 / (2 * sqrtT)) + r
					* strikePrice * X * -nd2) / 365;// theta
			premium = strikePrice * X * N(-d2) - spotPrice * N(-d1);// Price
		}
		double gamma = densityD1 / (spotPrice * sigma * sqrtT);// Gamma
		// Vega and rho are divided by 100 to give the change per one percentage point of
		// volatility or rate.
		double vega = spotPrice * sqrtT * densityD1 / 100;// Vega
		double rho = T * strikePrice * X * nd2 / 100;// rho
		// showOptionResult reads this order back: 0 price, 1 gamma, 2 vega, 3 theta, 4 rho, 5
		// delta.
		result[0] = premium;
		result[1] = gamma;
		result[2] = vega;
		result[3] = theta;
		result[4] = rho;
		result[5] = delta;
		return result;
	}

	// cumulative standard normal distribution (polynomial approximation)
	private double N(final double z) {
		// Beyond ±6 the result is clamped to 1 or 0, so N(7) is 1.0. Otherwise the tail b is
		// computed from |z| through t and the polynomial. A negative z uses symmetry: 1 - (1 - b)
		// returns the tail itself.
		if (z > 6.0) {
			return 1.0;
		}
		if (z < -6.0) {
			return 0.0;
		}
		double b1 = 0.31938153;
		double b2 = -0.356563782;
		double b3 = 1.781477937;
		double b4 = -1.821255978;
		double b5 = 1.330274429;
		double p = 0.2316419;
		double c = 0.3989423;
		double absZ = Math.abs(z);
		double t = 1.0 / (absZ * p + 1.0);
		double b = Math.exp((-z) * (z / 2.0)) * c
				* (((((b5 * t + b4) * t + b3) * t + b2) * t + b1) * t);
		double upper = 1.0 - b;

		return z < 0.0 ? 1.0 - upper : upper;
	}

	private double density(double z) {
		// Standard normal density, shared by theta, gamma and vega; density(0) = 1/√(2π) ≈ 0.3989.
		return Math.exp(-(Math.pow(z, 2)) / 2) / Math.sqrt(2 * Math.PI);
	}

	/**
	 * Snapshots the inputs into the ed* fields, checks them in order and stops at the first
	 * failure, so only one dialog shows. The dividend rate is rejected only when blank or ".", so
	 * "0" passes there, while the other four go through StatMethod.isZeroBlankNull. The spinner
	 * gets items only from the receiver.
	 */
	private void validate() {
		edSpotPriceOC = etSpotPriceOC.getText().toString().trim();
		edDividendRateOC = etDividendRateOC.getText().toString().trim();
		edVoltilityOC = etVoltilityOC.getText().toString().trim();
		edInterestOC = etInterestOC.getText().toString().trim();
		edMaturityOC = etMaturityOC.getText().toString().trim();

		if (StatMethod.isZeroBlankNull(edSpotPriceOC)) {
			showErrMsg("Please enter valid spot price!", etSpotPriceOC);
		} else if ((edDividendRateOC.equals(""))
				|| (edDividendRateOC.equals("."))) {
			showErrMsg("Please enter valid dividend rate!", etDividendRateOC);
		} else if (StatMethod.isZeroBlankNull(edVoltilityOC)) {
			showErrMsg("Please enter valid volatility!", etVoltilityOC);
		} else if (StatMethod.isZeroBlankNull(edInterestOC)) {
			showErrMsg("Please enter valid interest rate!", etInterestOC);
		} else if (StatMethod.isZeroBlankNull(edMaturityOC)) {
			showErrMsg("Please enter valid maturity!", etMaturityOC);
		} else if (spStrikePriceOC.getSelectedItem() == null) {
			showDialog("Please select a symbol!");
		} else {
			showOptionResult();
		}
	}

	private void showOptionResult() {
		// Returns early if the fragment is detached or hidden, since everything below reaches
		// views through the activity.
		if (getActivity() == null || !isVisible())
			return;
		// Hides the search and entry sections; the OK listener below shows them again.
		getActivity().findViewById(R.id.llSymbolSearchOC).setVisibility(
				View.GONE);
		getActivity().findViewById(R.id.lloptionentryOC).setVisibility(
				View.GONE);
		double[] DResult = calculateOption();
		TextView tvTitle = (TextView) getActivity().findViewById(
				R.id.dialogTitle_OR);
		TextView tvPrice = (TextView) getActivity().findViewById(
				R.id.prcVal_OR);
		TextView tvGamma = (TextView) getActivity().findViewById(
				R.id.gammaVal_OR);
		TextView tvTheta = (TextView) getActivity().findViewById(
				R.id.thetaVal_OR);
		TextView tvVega = (TextView) getActivity()
				.findViewById(R.id.vegaVal_OR);
		TextView tvRho = (TextView) getActivity().findViewById(R.id.rhoVal_OR);
		TextView tvDelta = (TextView) getActivity().findViewById(
				R.id.deltaVal_OR);
		Button btnOk = (Button) getActivity().findViewById(R.id.btnOk_OR);
		// The title joins name, expiry, type and strike with spaces, as the receiver and
		// setStrikePrice left them in their labels.
		String title = ((TextView) getActivity().findViewById(R.id.tvsymnameOC))
				.getText().toString()
				+ " "
				+ ((TextView) getActivity().findViewById(R.id.tvExpiryDateOC))
						.getText().toString()
				+ " "
				+ ((TextView) getActivity().findViewById(R.id.tvtypeOC))
						.getText().toString()
				+ " "
				+ ((TextView) getActivity()
						.findViewById(R.id.tvStrikePriceOC)).getText()
						.toString();
		tvTitle.setText(title);

		// At least one integer digit and exactly four decimals: 0.5 shows as "0.5000" and 12.34567
		// as "12.3457".
		DecimalFormat df = new DecimalFormat("########0.0000");
		if (DResult.length != 0) {
			String[] s = new String[DResult.length];
			for (int i = 0; i < DResult.length; i++) {
				s[i] = df.format(DResult[i]);
			}
			tvPrice.setText(s[0]);
			tvGamma.setText(s[1]);
			tvVega.setText(s[2]);
			tvTheta.setText(s[3]);
			tvRho.setText(s[4]);
			tvDelta.setText(s[5]);
		}
		// Set again on each calculation. OK restores the search and entry sections, returns to
		// ACTV through the blank-name path and clears the inputs.
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showACTV(false, "");
				getActivity().findViewById(R.id.llSymbolSearchOC)
						.setVisibility(View.VISIBLE);
				getActivity().findViewById(R.id.lloptionentryOC)
						.setVisibility(View.VISIBLE);
				clearAll();
			}
		});

	}

	private void showErrMsg(String msg, EditText et) {
		// Focus moves to the failing field once the dialog is shown.
		showDialog(msg);
		et.requestFocus();
	}

	private void showDialog(String s) {
		new StatUI(getActivity()).createOneBtnDialog(true, s).show();
	}

	/**
	 * Creates ILBA_OC on first use and binds it to listView; later calls swap its data with
	 * changeDataset. It runs on the UI thread because the filtering thread calls it. The
	 * receiver's lookup by position indexes whatever list was pushed last.
	 */
	private void notifyAdapter(final ArrayList<GetSetSS> list) {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (adapter == null) {
					adapter = new ILBA_OC(getActivity(), list);
					adapter.setIsOption(true);
					listView.setAdapter(adapter);
				} else {
					adapter.setIsOption(true);
					adapter.changeDataset(list);
				}
			}
		});
	}

	// broadcast receiver that fetches the contracts of the symbol selected in
	// the adapter and sets them in the option fields
	BroadcastReceiver optionCalculator = new BroadcastReceiver() {
		// Acts only on a "pos" extra other than -1 with a "type" of "main"; pos indexes the
		// adapter's current list to find the picked name. A loading dialog stays up while a worker
		// thread posts the contract search. Each of the three outcome branches dismisses it.
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equalsIgnoreCase("optionCalculate")) {
				int srcPos = intent.getIntExtra("pos", -1);
				String type = intent.getStringExtra("type");
				if (srcPos != -1 && type.equalsIgnoreCase("main")) {
					StatUI statUI = new StatUI(getActivity());
					String msg = getString(R.string.fetching_contracts);
					final Dialog dialog = statUI
							.createLoadingDialog(msg, "");
					dialog.show();
					GetSetSS bean = (GetSetSS) adapter.getList().get(srcPos);
					String symName = bean.getName();
					String exch = bean.getExch();
					// Shows the picked name in etSearch right away, before the contracts arrive.
					showACTV(false, symName);
					int exchid = new ESI_Master().getExchID(exch);
					// inst is the instrument picked in the popup, so the fetched contracts match
					// the type the name was searched under.
					int instid = new ESI_Master().getInstID(exch, inst);
					final String[] params = new RequestHeader()
							.createSrchReqHeader(201,
									createOptionScript(symName, exchid, instid),
									Url.getScripData());
					final int pos = srcPos;
					Thread thread = new Thread(new Runnable() {
						@Override
						public void run() {
							// The network call runs off the main thread; a null or empty reply
							// leads to the generic error text.
							String resultString = new HttpFetch().postJsonUrl(
									params[0], params[1]);
							ArrayList<GetSetSymbol> orderBookListData;
							if (resultString != null
									&& !resultString.equals("")) {
								orderBookListData = new JsonReader()
										.srchSymbol(resultString);
								if (orderBookListData != null
										&& orderBookListData.size() != 0) {
									GetSetSymbol bean;
									mainList = new ArrayList<GetSetSymbol>(
											orderBookListData.size());
									mainList.addAll(orderBookListData);
									final ArrayList<String> listStrikePrice = new ArrayList<String>();
									// Strikes are reformatted with "#.##", so 100.0 shows as "100"
									// and 102.5 as "102.5"; the spinner keeps the list's order.
									for (GetSetSymbol sym : orderBookListData) {
										DecimalFormat df = new DecimalFormat(
												"#.##");
										listStrikePrice.add(df.format(Double
												.parseDouble(sym.getStrkPrc())));
									}
									// every contract of the picked name shares its symbol, type and expiry
									bean = orderBookListData.get(0);
									final String symName = bean
											.getUnderlying();
									final String optionType = bean
											.getOptnType();

									final String expDate = bean.getExpDate();
									// Raw strike of the first contract, shown until the spinner
									// reports a selection.
									strikePrice = bean.getStrkPrc();
									Log.d("liststrikeSize=====>  ", ""
											+ listStrikePrice.size());
									if (listStrikePrice.size() != 0) {
										dialog.dismiss();
										// Checked both here and inside the posted runnable,
										// because the fragment can detach while the request is in
										// flight.
										if (getActivity() == null)
											return;
										getActivity().runOnUiThread(
												new Runnable() {
													@Override
													public void run() {
														if (getActivity() == null)
															return;
														ArrayAdapter<String> adapterSp = new ArrayAdapter<String>(
																getActivity(),
																R.layout.spinnertv_list_po,
																listStrikePrice);
														adapterSp
																.setDropDownViewResource(R.layout.splist);
														spStrikePriceOC
																.setAdapter(adapterSp);
														// Tags the spinner with the list position the
														// contracts came from.
														spStrikePriceOC
																.setTag(pos);

														((TextView) getActivity()
																.findViewById(R.id.tvsymnameOC))
																.setText(symName);
														((TextView) getActivity()
																.findViewById(R.id.tvtypeOC))
																.setText(optionType);

														((TextView) getActivity()
																.findViewById(R.id.tvExpiryDateOC))
																.setText(expDate);

														((TextView) getActivity()
																.findViewById(R.id.tvStrikePriceOC))
																.setText(strikePrice);
														getActivity()
																.findViewById(
																		R.id.llSymbolSearchOC)
																.setVisibility(
																		View.GONE);
													}
												});
									}
								} else {
									dialog.dismiss();
									if (getActivity() == null)
										return;
									// An empty or unparsed contract list puts the no-data text in
									// the status area.
									showView(0);
									setLoadText(getString(R.string.nodata));
								}
							} else {
								dialog.dismiss();
								if (getActivity() == null)
									return;
								showView(0);
								setLoadText(getString(R.string.stdErrMsg));
							}
						}
					});
					thread.start();
				}
			}
		}

	};

	/**
	 * Called from the spinner's listener; updates both the field and the label that the result
	 * title reads.
	 */
	private void setStrikePrice(String strikePrice) {
		this.strikePrice = strikePrice;
		((TextView) getActivity().findViewById(R.id.tvStrikePriceOC))
				.setText(strikePrice);
	}

	private void unRegReceiver() {
		// unregisterReceiver throws if the receiver isn't registered; the exception is logged
		// rather than crashing the pause.
		try {
			getActivity().unregisterReceiver(optionCalculator);
		} catch (Exception e) {
			Crashlytics.logException(e);
		}
	}

	/**
	 * Builds the contract search body: Count 50, ReqNo 1, the name and the exchange and instrument
	 * ids. A failing put is logged, and the partly filled object is still returned.
	 */
	private String createOptionScript(String name, int exchid, int instid) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("Count", 50);
			obj.put("Exchid", exchid);
			obj.put("InstrumentId", instid);
			obj.put("ReqNo", 1);// req no
			obj.put("Search", name); // symbol name
		} catch (Exception e) {
			Crashlytics.logException(e);
		}

		return obj.toString();
	}

	/**
	 * Uses the autocomplete's filtering hook only to run a remote name search. Matching names go
	 * to listView through notifyAdapter, and null is returned so the dropdown itself has no rows.
	 * term keeps the last query text.
	 */
	class AutoCompleteAdapter extends SimpleCursorAdapter {
		ESI_Master master = new ESI_Master();
		String term = "";
		HttpFetch fetchObj = new HttpFetch();

		public AutoCompleteAdapter(Context context) {
			super(context, R.layout.auto_popup, null, from, to);
		}

		/**
		 * Same request shape as createOptionScript, but with Count 100 and ReqNo 0.
		 */
		private String createScripDetail(String name, int exchid, int instid) {
			JSONObject obj = new JSONObject();
			try {
				obj.put("Count", 100);
				obj.put("Exchid", exchid);
				obj.put("InstrumentId", instid);
				obj.put("ReqNo", 0);// req no
				obj.put("Search", name);
			} catch (Exception e) {
				Crashlytics.logException(e);
			}

			return obj.toString();
		}

		@Override
		public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
			// A null constraint skips the search. Every failure, a thrown exception included, ends
			// on child 0 with the error text.
			if (constraint != null) {
				term = constraint.toString();
				try {
					showView(0);
					setLoadText(getString(R.string.stdLoad));
					int exchId = master.getExchID(exch);
					int instId = master.getInstID(exch, inst);
					String[] arrReq = new RequestHeader().createSrchReqHeader(
							201, createScripDetail(term, exchId, instId),
							Url.getScripData());
					String result = fetchObj.postJsonUrl(arrReq[0], arrReq[1]);
					if (result != null && !result.equals("")) {
						ArrayList<String> nameList = new JsonReader()
								.readOptnNames(result);
						// A reply starting with "[]" counts as no data even when the name list is
						// non-empty.
						if (nameList != null && nameList.size() != 0
								&& !result.startsWith("[]")) {
							ArrayList<GetSetSS> upperList = new ArrayList<GetSetSS>(
									nameList.size());
							
							for (String name : nameList) {
								GetSetSS getset = new GetSetSS();
								// Each name is tagged with the current exchange, which the
								// receiver reads back to resolve the exchange id.
								getset.setExch(exch);
								getset.setName(name);
								upperList.add(getset);
							}
							notifyAdapter(upperList);
							showView(1);
						} else {
							showView(0);
							setLoadText(getString(R.string.nodata));
						}
					} else {
						showView(0);
						setLoadText(getString(R.string.stdErrMsg));
					}
				} catch (Exception e) {
					showView(0);
					setLoadText(getString(R.string.stdErrMsg));
					Crashlytics.logException(e);
				}
			}
			return null;
		}
	}
}
