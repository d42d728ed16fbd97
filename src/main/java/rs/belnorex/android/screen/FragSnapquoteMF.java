/*
 * Shows a mutual fund snapshot: a header with scheme name, plan, NAV and daily change, and a
 * tabbed pager whose first three pages are overview, information and portfolio. At start it reads
 * the fund from the fragment arguments and sends POST requests through the application's Volley
 * queue for returns, scheme details, holdings, sectors and asset classes; a chart request follows
 * when the overview page is built. Each reply is stored in a field and bound to whichever views
 * already exist, while building or selecting a page binds data that has already arrived, so either
 * order fills the screen. Callbacks drop replies once the fragment is detached or hidden, and
 * parse failures are logged to Crashlytics.
 */
package rs.belnorex.android.screen;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import rs.belnorex.android.R;
import rs.belnorex.android.adapter.ILBA_SnapHoldP;
import rs.belnorex.android.adapter.ILBA_SnapMFAsset;
import rs.belnorex.android.adapter.ILBA_SnapMFSector;
import rs.belnorex.android.getset.GetSetAssetClassP;
import rs.belnorex.android.getset.GetSetDetailFundMF;
import rs.belnorex.android.getset.GetSetHoldP;
import rs.belnorex.android.getset.GetSetMF;
import rs.belnorex.android.getset.GetSetReturnPer;
import rs.belnorex.android.getset.GetSetSectorP;
import rs.belnorex.android.global.StatMethod;
import rs.belnorex.android.global.Url;
import rs.belnorex.android.global.VolleyRequestJsonArray;
import rs.belnorex.android.utility.JsonReader;
import rs.belnorex.android.utility.RequestHeader;

/**
 * Views are found through the host activity or the inflated pages, so the view fields stay null
 * until their page is instantiated; the portfolio callbacks check for that before binding.
 */
public class FragSnapquoteMF extends Fragment implements View.OnClickListener {

	private CustomAdapter mainAdapter;
	private ViewPager viewPager;
	private TextView tvSymbolSQ, tvPlanSQ, tvValueSQ;
	/**
	 * Fund passed in the arguments; when both this and mfObject2 are set, this one wins, and
	 * mfObject2 is read only while this one is null.
	 */
	private GetSetMF mfObject;
	private GetSetDetailFundMF mfObject2;
	/**
	 * Empty until the scheme details reply, then holds the converted NAV date used by the header
	 * and the holdings "As on" label.
	 */
	private String navdate = "";
	private RecyclerView rvPortMfHolding, rvPortMfSector, rvPortMfAsset;
	private ILBA_SnapHoldP adapterHold;
	private ILBA_SnapMFSector adapterSector;
	private ILBA_SnapMFAsset adapterAssets;
	/**
	 * The three portfolio lists stay null until their replies arrive, and each is then replaced by
	 * a fixed-size list from Arrays.asList.
	 */
	private List<GetSetHoldP> listHoldP;
	private List<GetSetSectorP> listSector;
	private List<GetSetAssetClassP> listAsset;
	private TextView tvNavDate, tvTopHold, tvChangeSQ, tvValMI1, tvValMI2, tvValMI3;
	private TextView tvValMI4, tvValMI5, tvValMI6, tvValMI7, tvValMI8, tvValMI9, tvValMI10;
	private TextView tvValMI11, tvValMI12, tvValMI13;
	private TextView tv1MonMfRp, tv3MonMfRp, tv6MonMfRp, tv1YrMfRp, tv3YrMfRp, tv5YrMfRp;
	private TextView tvInceptionMfRp, tv52LHSO, tv52WHSO, tv52WeekLow, tv52WeekHigh;
	/**
	 * Filled by the returns reply; showOverViewMf does nothing while it is null, so calling it
	 * early is harmless.
	 */
	private GetSetReturnPer getSetReturnPer;
	private WebView wvMFOverview;
	private String fundHouse;
	private PageSelector selector;
	/**
	 * Shared by every request builder, each of which recomputes it from the fund arguments before
	 * putting it in the request body.
	 */
	private int schmeCode;
	/**
	 * Used as the Volley tag on every request this fragment queues.
	 */
	private String TAG = "FragSnapquoteMF";

	@Override
	public View onCreateView(
			LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; the pager and header views inside it are found later through
		// the activity.
		return inflater.inflate(R.layout.snapquote_mf, null);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The title view belongs to the host activity, not to this fragment's layout.
		TextView mHeading = (TextView) getActivity()
				.findViewById(R.id.tvTitleMH);
		mHeading.setText(getString(R.string.mutual_funds));

		// Either argument key may be present; the request builders need at least one of the two
		// funds.
		if (getArguments() != null
				&& getArguments().containsKey("object"))
			mfObject = (GetSetMF) getArguments().getSerializable("object");
		if (getArguments() != null
				&& getArguments().containsKey("detailObject"))
			mfObject2 = (GetSetDetailFundMF) getArguments().getSerializable("detailObject");

		// Runs after the arguments are read because every request body is built from the fund
		// objects.
		init();
	}

	private void init() {
		// Lookups go through the activity, which works here because the fragment view is attached
		// by onActivityCreated.
		viewPager = (ViewPager) getActivity().findViewById(R.id.viewPagerSQMF);
		tvSymbolSQ = (TextView) getActivity().findViewById(R.id.tvSymbolSQ);
		tvPlanSQ = (TextView) getActivity().findViewById(R.id.tvPlanSQ);
		tvValueSQ = (TextView) getActivity().findViewById(R.id.tvValueSQ);
		tvNavDate = (TextView) getActivity().findViewById(R.id.tvNavDate);
		tvChangeSQ = (TextView) getActivity().findViewById(R.id.tvChangeSQ);

		// Requests go out before the pager exists; their callbacks store data in fields and bind
		// the pages already built, and the other pages bind that data when they are instantiated
		// or selected.
		callPerRetn();
		callGetAllData();
		initAdapters();
		callHolding();
		callSector();
		callAsset();
	}

	/**
	 * Writes return percentages, 52-week figures and fund details into views on both the overview
	 * and information pages, using the cached return data and the fund house from the scheme
	 * details reply.
	 */
	private void showOverViewMf() {
		if (getSetReturnPer != null) {

			String one = getSetReturnPer.getOneReturn();
			String three = getSetReturnPer.getThreeMonthReturn();
			String six = getSetReturnPer.getSixMonthReturn();
			String oneY = getSetReturnPer.getOneYearReturn();
			String threeY = getSetReturnPer.getThreeYearReturn();
			String fiveY = getSetReturnPer.getFiveYearReturn();
			String wh = getSetReturnPer.getF52WHNAV();
			String wl = getSetReturnPer.getF52WLNAV();
			String wld = getSetReturnPer.getF52WLNAVDate();
			String whd = getSetReturnPer.getF52WHNAVDate();
			String inception = getSetReturnPer.getInception();

			// The server values carry no percent sign, so one is appended; a return of "4.25"
			// shows as "4.25%".
			tv1MonMfRp.setText(one + "%");
			tv3MonMfRp.setText(three + "%");
			tv6MonMfRp.setText(six + "%");
			tv1YrMfRp.setText(oneY + "%");
			tv3YrMfRp.setText(threeY + "%");
			tv5YrMfRp.setText(fiveY + "%");
			tv52WHSO.setText(wh);
			tv52LHSO.setText(wl);
			tv52WeekLow.setText(wld);
			tv52WeekHigh.setText(whd);
			tvInceptionMfRp.setText(inception + "%");

			tvValMI1.setText(getSetReturnPer.getAclass());
			tvValMI2.setText(fundHouse);
			tvValMI3.setText(getSetReturnPer.getFundType());
			tvValMI4.setText(getSetReturnPer.getLaunchDate());
			tvValMI5.setText(getSetReturnPer.getAssetSize());
			tvValMI6.setText(getSetReturnPer.getMinInvestment());
			tvValMI7.setText(getSetReturnPer.getLastDivident());
			tvValMI8.setText(getSetReturnPer.getBonus());
			tvValMI9.setText(getSetReturnPer.getFundManager());
			tvValMI10.setText(getSetReturnPer.getInvestType());

			// Both parts go through the shared decimal formatter and are joined as
			// change(percent%), so formatted values X and Y show as "X(Y%)".
			String changeSQ = StatMethod
					.decimalFormat(getSetReturnPer.getDailyChange());
			String changePerSQ = StatMethod.decimalFormat(getSetReturnPer
					.getDailyChangePer());

			String changesq = changeSQ + "(" + changePerSQ + "%)";

			tvChangeSQ.setText(changesq);

			// Colour is chosen from the raw string sign: anything starting with "-" is red, every
			// other value, including zero, is green.
			if (getSetReturnPer.getDailyChange().startsWith("-")) {
				tvChangeSQ.setTextColor(ContextCompat.getColor(
						getActivity(), R.color.red_jm));
			} else {
				tvChangeSQ.setTextColor(ContextCompat.getColor(
						getActivity(), R.color.pl_green));
			}

			// The same sign rule colours each period return; the 52-week values and inception
			// return keep their layout colour.
			if (one.startsWith("-"))
				tv1MonMfRp.setTextColor(ContextCompat.getColor(getActivity(),
						R.color.red_jm));
			else
				tv1MonMfRp.setTextColor(ContextCompat.getColor(getActivity(),
						R.color.pl_green));

			if (three.startsWith("-"))
				tv3MonMfRp.setTextColor(ContextCompat.getColor(getActivity(),
						R.color.red_jm));
			else {
				tv3MonMfRp.setTextColor(ContextCompat.getColor(getActivity(),
						R.color.pl_green));
				tv3MonMfRp.setTextColor(ContextCompat.getColor(getActivity(),
						R.color.pl_green));
			}

			if (six.startsWith("-"))
				tv6MonMfRp.setTextColor(ContextCompat.getColor(getActivity(),
						R.color.red_jm));
			else
				tv6MonMfRp.setTextColor(ContextCompat.getColor(getActivity(),
						R.color.pl_green));

			if (oneY.startsWith("-"))
				tv1YrMfRp.setTextColor(ContextCompat.getColor(getActivity(),
						R.color.red_jm));
			else
				tv1YrMfRp.setTextColor(ContextCompat.getColor(getActivity(),
						R.color.pl_green));

			if (threeY.startsWith("-"))
				tv3YrMfRp.setTextColor(ContextCompat.getColor(getActivity(),
						R.color.red_jm));
			else
				tv3YrMfRp.setTextColor(ContextCompat.getColor(getActivity(),
						R.color.pl_green));

			if (fiveY.startsWith("-"))
				tv5YrMfRp.setTextColor(ContextCompat.getColor(getActivity(),
						R.color.red_jm));
			else
				tv5YrMfRp.setTextColor(ContextCompat.getColor(getActivity(),
						R.color.pl_green));
		}
	}

	/**
	 * Requests the return and fund data for the scheme code and caches the first row of the reply
	 * before binding it.
	 */
	private void callPerRetn() {
		String url, service;
		JSONObject requestObject = new JSONObject();
		try {
			// mfObject's code is used when present, otherwise mfObject2's.
			if (mfObject == null)
				schmeCode = mfObject2.getSchmCode();
			else
				schmeCode = mfObject.getMFCode();
			requestObject.put("SCMCODE", schmeCode);
		} catch (Exception e) {
		}

		// If neither fund argument is set, the exception is swallowed and the request is sent with
		// an empty JSON body.
		RequestHeader requester = new RequestHeader();
		// The helper returns the endpoint URL at index 0 and the service value at index 1; each
		// request type passes its own service number.
		String[] header = requester.createRequestHeader(4004,
				requestObject.toString(), Url.getHosted("MF/MFData"));
		url = header[0];
		service = header[1];

		VolleyRequestJsonArray getLastTrans = new VolleyRequestJsonArray(
				Request.Method.POST, url, service,
				new Response.Listener<JSONArray>() {
					@Override
					public void onResponse(JSONArray response) {
						// A reply that lands after the fragment is detached or hidden is dropped,
						// which also keeps getActivity from returning null during binding.
						if (getActivity() == null || !isVisible())
							return;

						try {
							// Only the first element is read; an empty array throws here and ends
							// up in the Crashlytics log.
							JSONObject jsonObject = response.getJSONObject(0);
							JsonReader reader = new JsonReader();
							FragSnapquoteMF.this.getSetReturnPer = reader.fetchReturnPer(jsonObject);
							showOverViewMf();
						} catch (Exception e) {
							// The nested try keeps a failure inside the logging call from escaping
							// the Volley callback.
							try {
								Crashlytics.logException(e);
							} catch (Exception ex) {
								Crashlytics.logException(ex);
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
					}
				});
		addToRequestQueue(getLastTrans);
	}

	/**
	 * Fetches scheme details by scheme name and fills the header, the NAV date and the fund house.
	 */
	private void callGetAllData() {
		String url, service;
		JSONObject requestObject = new JSONObject();
		try {
			// Unlike the other requests this one is keyed by name, not code, under the "Scheme"
			// key.
			requestObject.put("Scheme", mfObject == null ? mfObject2.getSchemeName() : mfObject.getSchmName());
		} catch (Exception e) {
		}

		RequestHeader requester = new RequestHeader();
		String[] header = requester.createRequestHeader(4003,
				requestObject.toString(), Url.getHosted("MF/MFData"));
		url = header[0];
		service = header[1];
		VolleyRequestJsonArray getLastTrans = new VolleyRequestJsonArray(
				Request.Method.POST, url, service,
				new Response.Listener<JSONArray>() {
					@Override
					public void onResponse(JSONArray response) {
						if (getActivity() == null || !isVisible())
							return;

						try {
							// An empty or null reply leaves the header unchanged.
							if (response != null && response.length() > 0) {
								JSONObject jsonObject = response.getJSONObject(0);
								String schmName = jsonObject.getString("SchemeName");
								// These values are read and discarded, but getString throws when a
								// key is missing, so the reply must contain all of them or nothing
								// below runs.
								jsonObject.getString("SchemeType");
								String plan = jsonObject.getString("Plan");
								jsonObject.getString("Class");
								jsonObject.getString("AUM");
								navdate = jsonObject.getString("NAVDATE");
								String nav = jsonObject.getString("NAV");

								nav = StatMethod.decimalFormat(nav);
								fundHouse = jsonObject.getString("FundHouse");
								// The raw date is overwritten by its converted form, which is what
								// every "As on" label shows.
								navdate = StatMethod.convertDate(navdate);
								tvSymbolSQ.setText(schmName);
								tvPlanSQ.setText(plan);
								tvValueSQ.setText(nav);
								tvNavDate.setText("NAV As on " + navdate);
								// The holdings label is set here only if the holdings reply came
								// first; otherwise the holdings callback sets it with this date.
								if (tvTopHold != null && listHoldP != null)
									tvTopHold.setText("As on " + navdate);
								// the information page may have been filled before this reply
								tvValMI2.setText(fundHouse);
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
		});
		addToRequestQueue(getLastTrans);
	}

	/**
	 * Builds the pager, its tab strip and the page-change listener; the pager must exist before
	 * any page is instantiated.
	 */
	private void initAdapters() {
		mainAdapter = new CustomAdapter(getActivity(), 5);
		viewPager.setAdapter(mainAdapter);
		// Each page is rotated about its vertical axis by -20 degrees per unit of offset, so a
		// page half a screen to the right (0.5) turns -10 degrees and the centred page stays flat.
		viewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
			@Override
			public void transformPage(View view, float v) {
				view.setRotationY(-20 * v);
			}
		});
		TabLayout strip = (TabLayout) getActivity().findViewById(
				R.id.pagerStripSQMF);
		// The tabs take their labels from the adapter's getPageTitle.
		strip.setupWithViewPager(viewPager);
		strip.setTabMode(TabLayout.MODE_SCROLLABLE);

		LinearLayout layout = (LinearLayout) strip.getChildAt(0);
		selector = new PageSelector();
		viewPager.addOnPageChangeListener(selector);
		// Keeps two pages on each side alive, so from the first page the portfolio page is also
		// built and its lists can bind early.
		viewPager.setOffscreenPageLimit(2);

	}

	/**
	 * Binds the portfolio page views, then shows any lists that have already arrived; lists still
	 * loading are bound later by their callbacks.
	 */
	private void initPortfolio(View view) {
		rvPortMfHolding = (RecyclerView) view.findViewById(R.id.rvPortMfHolding);
		rvPortMfSector = (RecyclerView) view.findViewById(R.id.rvPortMfSector);
		rvPortMfAsset = (RecyclerView) view.findViewById(R.id.rvPortMfAsset);
		tvTopHold = (TextView) view.findViewById(R.id.tvTopHold);
		// The label waits for the holdings data; navdate may still be empty at this point.
		if (listHoldP != null)
			tvTopHold.setText("As on " + navdate);

		showHolding();
		showSector();
		showAssets();
	}

	/**
	 * A new adapter is created on every call; a null or empty list leaves the RecyclerView
	 * untouched.
	 */
	private void showAssets() {
		if (listAsset != null && listAsset.size() != 0) {
			adapterAssets = new ILBA_SnapMFAsset(getActivity(), listAsset);
			// Nested scrolling is turned off so the list scrolls with the enclosing page instead
			// of on its own.
			rvPortMfAsset.setLayoutManager(new LinearLayoutManager(getActivity()));
			rvPortMfAsset.setAdapter(adapterAssets);
			rvPortMfAsset.setNestedScrollingEnabled(false);
		}
	}

	/**
	 * Same pattern as showAssets for the sector list.
	 */
	private void showSector() {
		if (listSector != null && listSector.size() != 0) {
			adapterSector = new ILBA_SnapMFSector(getActivity(), listSector);
			rvPortMfSector.setLayoutManager(new LinearLayoutManager(getActivity()));
			rvPortMfSector.setAdapter(adapterSector);
			rvPortMfSector.setNestedScrollingEnabled(false);
		}
	}

	/**
	 * Same pattern as showAssets for the holdings list.
	 */
	private void showHolding() {
		if (listHoldP != null && listHoldP.size() != 0) {
			adapterHold = new ILBA_SnapHoldP(getActivity(), listHoldP);
			rvPortMfHolding.setLayoutManager(new LinearLayoutManager(getActivity()));
			rvPortMfHolding.setAdapter(adapterHold);
			rvPortMfHolding.setNestedScrollingEnabled(false);
		}
	}

	/**
	 * Requests the asset-class breakdown for the scheme code and binds it to the portfolio page
	 * when that page exists.
	 */
	private void callAsset() {
		String url, service;
		JSONObject requestObject = new JSONObject();
		try {
			if (mfObject == null)
				schmeCode = mfObject2.getSchmCode();
			else
				schmeCode = mfObject.getMFCode();
			requestObject.put("SCMCODE", schmeCode);
		} catch (Exception e) {
		}

		RequestHeader requester = new RequestHeader();
		String[] header = requester.createRequestHeader(4014,
				requestObject.toString(), Url.getHosted("MF/MFData"));
		url = header[0];
		service = header[1];

		VolleyRequestJsonArray getLastTrans = new VolleyRequestJsonArray(
				Request.Method.POST, url, service,
				new Response.Listener<JSONArray>() {
					@Override
					public void onResponse(JSONArray response) {
						if (getActivity() == null || !isVisible())
							return;

						try {
							listAsset = new ArrayList<GetSetAssetClassP>();

							Gson gson = new GsonBuilder().create();
							// Gson maps the whole reply array onto the model type; a shape
							// mismatch throws and is logged, leaving the list empty.
							listAsset = Arrays.asList(gson.fromJson(
									response.toString(),
									GetSetAssetClassP[].class));
							// The null check covers the case where the reply beats the portfolio
							// page; initPortfolio then binds the stored list.
							if (rvPortMfAsset != null)
								showAssets();
						} catch (Exception e) {
							Crashlytics.logException(e);
						}

					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();
			}
		});
		addToRequestQueue(getLastTrans);
	}

	/**
	 * Requests the sector breakdown; binding follows the same early-or-late rule as callAsset.
	 */
	private void callSector() {
		String url, service;
		JSONObject requestObject = new JSONObject();
		try {
			if (mfObject == null)
				schmeCode = mfObject2.getSchmCode();
			else
				schmeCode = mfObject.getMFCode();
			requestObject.put("SCMCODE", schmeCode);
		} catch (Exception e) {
		}

		RequestHeader requester = new RequestHeader();
		String[] header = requester.createRequestHeader(4013,
				requestObject.toString(), Url.getHosted("MF/MFData"));

		url = header[0];
		service = header[1];

		VolleyRequestJsonArray getLastTrans = new VolleyRequestJsonArray(
				Request.Method.POST, url, service,
				new Response.Listener<JSONArray>() {
					@Override
					public void onResponse(JSONArray response) {
						if (getActivity() == null || !isVisible())
							return;

						try {
							listSector = new ArrayList<GetSetSectorP>();

							Gson gson = new GsonBuilder().create();
							listSector = Arrays.asList(gson.fromJson(
									response.toString(),
									GetSetSectorP[].class));
							if (rvPortMfSector != null)
								showSector();
						} catch (Exception e) {
							Crashlytics.logException(e);
						}

					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();
			}
		});

		addToRequestQueue(getLastTrans);
	}

	/**
	 * Requests the top holdings; besides binding the list it refreshes the "As on" label with
	 * whatever navdate holds.
	 */
	private void callHolding() {
		String url, service;
		JSONObject requestObject = new JSONObject();
		try {
			if (mfObject == null)
				schmeCode = mfObject2.getSchmCode();
			else
				schmeCode = mfObject.getMFCode();
			requestObject.put("SCMCODE", schmeCode);
		} catch (Exception e) {
		}

		RequestHeader requester = new RequestHeader();
		String[] header = requester.createRequestHeader(4008,
				requestObject.toString(), Url.getHosted("MF/MFData"));
		url = header[0];
		service = header[1];

		VolleyRequestJsonArray getLastTrans = new VolleyRequestJsonArray(
				Request.Method.POST, url, service,
				new Response.Listener<JSONArray>() {
					@Override
					public void onResponse(JSONArray response) {
						if (getActivity() == null || !isVisible())
							return;

						try {
							listHoldP = new ArrayList<GetSetHoldP>();
							Gson gson = new GsonBuilder().create();
							listHoldP = Arrays.asList(gson.fromJson(
									response.toString(),
									GetSetHoldP[].class));
							if (rvPortMfHolding != null)
								showHolding();

							// If the scheme details reply has not arrived yet, the label reads "As
							// on " with the empty date until callGetAllData sets it.
							if (tvTopHold != null)
								tvTopHold.setText("As on " + navdate);
						} catch (Exception e) {
							Crashlytics.logException(e);
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();
			}
		});

		addToRequestQueue(getLastTrans);
	}

	/**
	 * Binds the overview page, shows any cached returns and starts the chart request, which needs
	 * the web view found just above.
	 */
	private void populateOverView(View view) {

		tv1MonMfRp = (TextView) view.findViewById(R.id.tv1MonMfRp);
		tv3MonMfRp = (TextView) view.findViewById(R.id.tv3MonMfRp);
		tv6MonMfRp = (TextView) view.findViewById(R.id.tv6MonMfRp);
		tv1YrMfRp = (TextView) view.findViewById(R.id.tv1YrMfRp);
		tv3YrMfRp = (TextView) view.findViewById(R.id.tv3YrMfRp);
		tv5YrMfRp = (TextView) view.findViewById(R.id.tv5YrMfRp);
		tv52WHSO = (TextView) view.findViewById(R.id.tv52WHSO);
		tv52LHSO = (TextView) view.findViewById(R.id.tv52LHSO);
		tv52WeekLow = (TextView) view.findViewById(R.id.tv52WeekLow);
		tv52WeekHigh = (TextView) view.findViewById(R.id.tv52WeekHigh);
		tvInceptionMfRp = (TextView) view.findViewById(R.id.tvInceptionMfRp);
		wvMFOverview = (WebView) view.findViewById(R.id.wvMFOverview);

		// The chart request is sent only once this page exists, since its callback draws into
		// wvMFOverview.
		showOverViewMf();
		callChart();

	}

	/**
	 * Fetches NAV history for the scheme and draws it as a line chart in the overview web view.
	 */
	private void callChart() {
		String url, serviceNo;
		JSONObject requestObject = new JSONObject();
		try {
			if (mfObject == null)
				schmeCode = mfObject2.getSchmCode();
			else
				schmeCode = mfObject.getMFCode();

			// This service uses the keys "SchmCode" and "Period", not "SCMCODE" like the others.
			requestObject.put("SchmCode", schmeCode);
			requestObject.put("Period", 1);
		} catch (Exception e) {
			Crashlytics.logException(e);
		}

		RequestHeader requester = new RequestHeader();
		String[] header = requester.createRequestHeaderChart(4012, 12,
				requestObject.toString(), Url.getHosted("MF/MFData"));

		url = header[0];
		serviceNo = header[1];

		VolleyRequestJsonArray getLastTrans = new VolleyRequestJsonArray(
				Request.Method.POST, url, serviceNo,
				new Response.Listener<JSONArray>() {
					@Override
					public void onResponse(JSONArray response) {
						if (getActivity() == null || !isVisible())
							return;

						try {
							JSONArray array = new JSONArray();

							// Collects each row's NAVRS value in reply order into a plain numeric
							// array.
							for (int i = 0; i < response.length(); i++) {
								JSONObject jsonObject = response
										.getJSONObject(i);
								// The value is copied into a "Close" key and read back from it;
								// the array gets the same number either way.
								jsonObject.put("Close",
										jsonObject.getDouble("NAVRS"));

								array.put(jsonObject.getDouble("Close"));
							}

							// Clears any earlier chart before the chart page is loaded again.
							wvMFOverview.loadUrl("about:blank");
							wvMFOverview
									.setBackgroundColor(Color.TRANSPARENT);

							int scale = getScale();
							Display display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
							int height = display.getHeight();

							WebSettings webSettings = wvMFOverview
									.getSettings();
							// JavaScript must be on for the javascript: URL below to call
							// drawLine.
							webSettings.setJavaScriptEnabled(true);
							webSettings.setDomStorageEnabled(true);

							final JSONArray finalArray = array;
							// The client is installed before the chart page loads, so that page's
							// onPageFinished triggers the draw.
							wvMFOverview
									.setWebViewClient(new WebViewClient() {
										@Override
										public void onPageFinished(
												WebView view, String url) {
											super.onPageFinished(view, url);

											if (wvMFOverview != null) {
												// For NAVs 10.5 and 10.7 the call becomes
												// javascript:drawLine([10.5,10.7],200,130,'#29b373').
												String callJS = "javascript:drawLine("
														+ finalArray
														+ ",200,130,'#29b373')";

												wvMFOverview
														.loadUrl(callJS);
											}
										}
									});

							// The chart page comes from the app's assets.
							wvMFOverview
									.loadUrl("file:///android_asset/html/mktLine.html");

						} catch (Exception e) {
							Crashlytics.logException(e);
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();
			}
		});
		addToRequestQueue(getLastTrans);
	}

	/**
	 * Returns the screen width as a percentage of the web view's width: a 1080-pixel screen and a
	 * 540-pixel view give 200; if the view is not laid out yet, the width is zero, the division
	 * gives Infinity and intValue returns Integer.MAX_VALUE.
	 */
	@SuppressWarnings("deprecation")
	private int getScale() {
		Display display = ((WindowManager) getActivity().getSystemService(
				Context.WINDOW_SERVICE)).getDefaultDisplay();
		int width = display.getWidth();
		int height = wvMFOverview.getRight() - wvMFOverview.getLeft();

		Double val = new Double(width) / new Double(height);
		val = val * 100d;
		return val.intValue();
	}

	/**
	 * Binds the information page views; showOverViewMf fills them once return data is cached.
	 */
	private void initInfo(View view) {
		tvValMI1 = (TextView) view.findViewById(R.id.tvValMI1);
		tvValMI2 = (TextView) view.findViewById(R.id.tvValMI2);
		tvValMI3 = (TextView) view.findViewById(R.id.tvValMI3);
		tvValMI4 = (TextView) view.findViewById(R.id.tvValMI4);
		tvValMI5 = (TextView) view.findViewById(R.id.tvValMI5);
		tvValMI6 = (TextView) view.findViewById(R.id.tvValMI6);
		tvValMI7 = (TextView) view.findViewById(R.id.tvValMI7);
		tvValMI8 = (TextView) view.findViewById(R.id.tvValMI8);
		tvValMI9 = (TextView) view.findViewById(R.id.tvValMI9);
		tvValMI10 = (TextView) view.findViewById(R.id.tvValMI10);
		// A TextView must be selected for a marquee to run if its layout asks for one.
		tvValMI2.setSelected(true);
	}

	@Override
	public void onClick(View view) {

	}

	/**
	 * Refreshes page data on selection so pages built before their data arrived are filled when
	 * the user reaches them.
	 */
	private class PageSelector implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int position, float positionOffset,
								   int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			switch (position) {
				case 0:
					// Rebinds return and fund details from the cached object; a no-op until the
					// returns reply arrives.
					showOverViewMf();
					break;
				case 1:
					break;
				// Rebinds the portfolio lists on selection.
				case 2:
					showHolding();
					showSector();
					showAssets();
					break;

			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	}

	/**
	 * Builds the pager pages on demand and sends each one to the method that binds its views.
	 */
	private class CustomAdapter extends PagerAdapter {

		private LayoutInflater inflater;
		private String[] titleArray;
		private int count = 5;
		private Context context;

		public CustomAdapter(Context context, int count) {
			this.context = context;
			this.titleArray = context.getResources().getStringArray(
					R.array.snapQuoteMf);
			this.inflater = LayoutInflater.from(context);
			this.count = count;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Titles come from the snapQuoteMf string array, so the position must be within its
			// length.
			return titleArray[position];
		}

		@Override
		public int getCount() {
			// The page count is the title array's length, not the count passed to the constructor.
			return titleArray.length;
		}

		@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = null;
			switch (position) {
				case 0:
					view = inflater.inflate(R.layout.snap_overview_mf, container,
							false);
					populateOverView(view);
					break;
				case 1: {
					view = inflater.inflate(R.layout.snapquote_information,
							container, false);
					initInfo(view);
					break;
				}
				case 2:
					view = inflater.inflate(R.layout.snapquote_portfolio,
							container, false);
					initPortfolio(view);
					break;
			}

			if (view == null) {
				view = inflater.inflate(R.layout.no_data_pager, container,
						false);
			}

			// The view is added to the container and returned as its own key, which
			// isViewFromObject matches by identity.
			container.addView(view);

			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removing the view lets the pager rebuild it later through instantiateItem, which
			// rebinds the fields to the new views.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}
	/**
	 * The host application class owns the queue; this needs an attached activity, which holds at
	 * every call site because requests start from lifecycle or page-building code.
	 */
	private void addToRequestQueue(Request request) {
		request.setTag(TAG);
		((MyApplication) getActivity().getApplication()).addToRequestQueue(request);
	}

}
