/*
 * Shows a two-tab news screen: a general news list and a corporate news list that a section
 * spinner filters. init() clicks the corporate tab, whose handler loads the section names into the
 * spinner. Choosing a spinner item then calls callCorpNews(), which fills the shared RecyclerView,
 * while the news tab calls callNews() instead. Each tab disables the other tab's text view until
 * its own load settles, so only one tab's load is started at a time. The parsed lists stay in
 * fields so the two broadcast receivers, registered only between onResume and onPause, can map a
 * tapped position back to its item.
 */
package rs.belnorex.android.screen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewSwitcher;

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
import rs.belnorex.android.adapter.ILBA_CorpNews;
import rs.belnorex.android.adapter.ILBA_News;
import rs.belnorex.android.connection.HttpFetch;
import rs.belnorex.android.custom.AlphaInAnimationAdapter;
import rs.belnorex.android.custom.ScaleInAnimationAdapter;
import rs.belnorex.android.getset.GetSetCorpNewsGson;
import rs.belnorex.android.getset.GetSetNews;
import rs.belnorex.android.getset.GetSetNewsGson_Hosted;
import rs.belnorex.android.getset.GetSetSectionNGson;
import rs.belnorex.android.global.StatMethod;
import rs.belnorex.android.global.StatVar;
import rs.belnorex.android.global.Url;
import rs.belnorex.android.global.VolleyRequestJsonArray;
import rs.belnorex.android.utility.FBEvents;
import rs.belnorex.android.utility.RequestHeader;

public class FragNewsEvents extends Fragment implements View.OnClickListener{

	private RecyclerView rvNewsNE;

	private ViewSwitcher viewSwitchNE;

	private List<GetSetCorpNewsGson> listCorpNews;
	private List<GetSetSectionNGson> listCorpSection;
	private List<GetSetNewsGson_Hosted> listNews;
	private ArrayList<String> sectionList;
	private String sectionName = "";

	private TextView tvNews, tvCorpNews, tvLoadNE;
	private LinearLayout llCorpNews, llNews;
	private View viewNewsP3M, viewCorpP3M;
	private Spinner spSectionName;

	private String TAG = "FragNewsEvents";

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// No parent is passed, so the inflated view is not attached here and its root layout
		// parameters are not applied; the fragment manager attaches the returned view.
		return inflater.inflate(R.layout.news_events,null);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		((TextView)getActivity().findViewById(R.id.tvTitleMH)).setText("");
		FBEvents.sendScreenName(getActivity(), "News");

		// Runs here because init() finds its views through the activity, so the fragment's view
		// must already be attached to it.
		init();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with regRcvrNews() in onResume, so item taps are only handled while the screen is
		// in the foreground.
		unRegRcvrNews();
	}


	@Override
	public void onResume() {
		super.onResume();
		regRcvrNews();
	}

	private void init(){
		if(getActivity() == null)
			return;

		rvNewsNE = getActivity().findViewById(R.id.rvNewsNE);

		tvLoadNE = getActivity().findViewById(R.id.tvLoadNE);
		tvCorpNews = getActivity().findViewById(R.id.tvCorpNews);
		tvNews = getActivity().findViewById(R.id.tvNews);
		llNews = getActivity().findViewById(R.id.llNews);
		llCorpNews = getActivity().findViewById(R.id.llCorpNews);


		viewSwitchNE = getActivity().findViewById(R.id.viewSwitchNE);
		spSectionName = getActivity().findViewById(R.id.spSectionName);
		viewNewsP3M = getActivity().findViewById(R.id.viewNewsP3M);
		viewCorpP3M = getActivity().findViewById(R.id.viewCorpP3M);

		// Only a starting state: the corporate click at the end of init() selects that tab and
		// deselects this one.
		tvNews.setSelected(true);

		llNews.setOnClickListener(this);
		llCorpNews.setOnClickListener(this);

		spSectionName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
				// Remembered so that reloading the sections in callCmotsSections() puts the
				// spinner back on this section. A selection set there by setSelection() also
				// arrives here and starts the corporate load.
				sectionName = adapterView.getSelectedItem().toString().trim();
				callCorpNews();
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
			}
		});

		// Corporate news is the tab shown first
		llCorpNews.performClick();

	}




	/**
	 * Loads the general news tab: shows child 0 (loading and message text), posts a request built
	 * from the stored user id, and on success binds the parsed items to rvNewsNE. Every path
	 * through both callbacks re-enables tvCorpNews, which onClick disabled, so the corporate tab
	 * is not left locked.
	 */
	private void callNews(){
		viewSwitchNE.setDisplayedChild(0);

		String userId = StatMethod.getStrPref(getActivity(), StatVar.userID,StatVar.userID);
		JSONObject jsonObject = creatRupeeNewsObj(userId);

		String url = Url.getNewUrl();
		RequestHeader requestHeader = new RequestHeader();
		// The two strings returned here become the request's remaining constructor arguments;
		// their content is decided inside RequestHeader.
		String[] headerParam = requestHeader.createNewsHeader(jsonObject,url,"");

		VolleyRequestJsonArray request = new VolleyRequestJsonArray(Request.Method.POST, headerParam[0], headerParam[1],
				new Response.Listener<JSONArray>() {
					@Override
					public void onResponse(JSONArray response) {
						// Even when the fragment is gone or hidden, the other tab is unlocked
						// before the response is dropped.
						if (getActivity() == null || !isVisible()){
							tvCorpNews.setEnabled(true);
							return;
						}

						if (response == null || response.equals("") || response.equals("[]")) {
							tvLoadNE.setText("No news at this moment");
							viewSwitchNE.setDisplayedChild(0);
							tvCorpNews.setEnabled(true);
							return;
						}

						final Gson gson = new GsonBuilder().create();
						listNews = new ArrayList<>();
						// Gson maps each array element to one item. Arrays.asList returns a
						// fixed-size list backed by that array, replacing the empty list made just
						// above.
						GetSetNewsGson_Hosted[] newsArr = gson.fromJson(response.toString(), GetSetNewsGson_Hosted[].class);
						listNews = Arrays.asList(newsArr);


						if (listNews == null || listNews.size() == 0) {
							tvLoadNE.setText("No news at this moment");
							viewSwitchNE.setDisplayedChild(0);
							tvCorpNews.setEnabled(true);
							return;
						}

						// Child 1 holds the list; child 0 holds tvLoadNE, which the failure paths
						// use for their message.
						viewSwitchNE.setDisplayedChild(1);
						ILBA_News adapter = new ILBA_News(getContext(), listNews, rvNewsNE);
						LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
						rvNewsNE.setLayoutManager(layoutManager);
						// The item adapter is wrapped first in an alpha animation and then in a
						// scale animation, and the outer wrapper is what the RecyclerView uses.
						AlphaInAnimationAdapter alphaAdapter = new AlphaInAnimationAdapter(adapter);
						alphaAdapter.setInterpolator(new FastOutSlowInInterpolator());
						alphaAdapter.setFirstOnly(false);
						alphaAdapter.setDuration(1000);
						rvNewsNE.setAdapter(new ScaleInAnimationAdapter(alphaAdapter));

						tvCorpNews.setEnabled(true);

					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {

				tvLoadNE.setText("No news at this moment");
				tvCorpNews.setEnabled(true);
				viewSwitchNE.setDisplayedChild(0);
			}
		});

		addToRequestQueue(request);
	}

	/**
	 * Loads corporate news for the selected section using request code 4001, asking for items 1 to
	 * 20. It is called only from the spinner listener, so the spinner already has an adapter and a
	 * selected item.
	 */
	private void callCorpNews(){
		if(getActivity() == null || !isVisible())
			return;

		// Reads the spinner directly, which matches sectionName because the listener stores that
		// value just before calling this method.
		String Symbol = spSectionName.getSelectedItem().toString().trim();

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("origin",Symbol);
			jsonObject.put("StrtCnt",1);
			jsonObject.put("EndCnt",20);
			jsonObject.put("symbol","");
		} catch (Exception e) {
			Crashlytics.logException(e);
		}
		String url = Url.getHosted("FS/FData");
		RequestHeader requestHeader = new RequestHeader();
		String[] headerParam = requestHeader.createRequestHeader(4001,jsonObject.toString(),url);

		VolleyRequestJsonArray request = new VolleyRequestJsonArray(Request.Method.POST, headerParam[0], headerParam[1],
				new Response.Listener<JSONArray>() {
					@Override
					public void onResponse(JSONArray response) {
						// Drops the reply if the user has switched to the news tab in the
						// meantime, so a late corporate reply cannot replace the news list on
						// screen.
						if (getActivity() == null || !isVisible() || !tvCorpNews.isSelected())
							return;

						if (response == null || response.equals("") || response.equals("[]")) {
							tvLoadNE.setText("No news at this moment");
							viewSwitchNE.setDisplayedChild(0);
							return;
						}

						final Gson gson = new GsonBuilder().create();
						listCorpNews = new ArrayList<>();
						GetSetCorpNewsGson[] newsArr = gson.fromJson(response.toString(), GetSetCorpNewsGson[].class);
						listCorpNews = Arrays.asList(newsArr);

						if (listCorpNews == null || listCorpNews.size() == 0) {
							tvLoadNE.setText("No news at this moment");
							viewSwitchNE.setDisplayedChild(0);
							return;
						}

						viewSwitchNE.setDisplayedChild(1);
						ILBA_CorpNews adapter = new ILBA_CorpNews(getContext(), listCorpNews, rvNewsNE);
						LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
						rvNewsNE.setLayoutManager(layoutManager);
						AlphaInAnimationAdapter alphaAdapter = new AlphaInAnimationAdapter(adapter);
						alphaAdapter.setInterpolator(new FastOutSlowInInterpolator());
						alphaAdapter.setFirstOnly(false);
						alphaAdapter.setDuration(1000);
						rvNewsNE.setAdapter(new ScaleInAnimationAdapter(alphaAdapter));

					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// The same tab check as the success path, so a late failure does not overwrite the
				// news tab's view.
				if (getActivity() == null || !isVisible() || !tvCorpNews.isSelected())
					return;

				tvLoadNE.setText("No news at this moment");
				viewSwitchNE.setDisplayedChild(0);
			}
		});

		addToRequestQueue(request);
	}


	/**
	 * Loads the section names using request code 4002 with an empty body and fills the spinner.
	 * Setting the spinner's selection then starts callCorpNews() through the listener. Every path
	 * re-enables tvNews, which onClick disabled.
	 */
	private void callCmotsSections(){
		if(getActivity() == null || !isVisible())
			return;

		viewSwitchNE.setDisplayedChild(0);

		String url = Url.getHosted("FS/FData");
		RequestHeader requestHeader = new RequestHeader();
		String[] headerParam = requestHeader.createRequestHeader(4002,"",url);

		VolleyRequestJsonArray request = new VolleyRequestJsonArray(Request.Method.POST, headerParam[0], headerParam[1],
				new Response.Listener<JSONArray>() {
					@Override
					public void onResponse(JSONArray response) {
						if (getActivity() == null || !isVisible()) {
							tvNews.setEnabled(true);
							return;
						}

						if (response == null || response.length() == 0) {
							tvLoadNE.setText("No news at this moment");
							viewSwitchNE.setDisplayedChild(0);
							tvNews.setEnabled(true);
							return;
						}

						sectionList = new ArrayList<>();
						final Gson gson = new GsonBuilder().create();
						listCorpSection = new ArrayList<>();
						GetSetSectionNGson[] news = gson.fromJson(response.toString(), GetSetSectionNGson[].class);
						listCorpSection = Arrays.asList(news);

						// "ALL" is always index 0, and the server's sections follow in the order
						// they arrived.
						sectionList.add("ALL");
						for(int i = 0; i < listCorpSection.size(); i++){
							sectionList.add(listCorpSection.get(i).getSectionName());
						}

						ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinnertv_list,sectionList);
						arrayAdapter.setDropDownViewResource(R.layout.splist);
						spSectionName.setAdapter(arrayAdapter);

						// Default section index, unless a section was chosen before
						int pos = 3;
						if(sectionName != null && !sectionName.equals("")) {
							// If the previous choice is no longer in the list, indexOf returns -1
							// and the check below leaves the selection to the spinner.
							pos = sectionList.indexOf(sectionName);
						}

						if(pos > -1 && pos < sectionList.size())
							spSectionName.setSelection(pos);

						tvNews.setEnabled(true);

					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {

				tvLoadNE.setText("No news at this moment");
				viewSwitchNE.setDisplayedChild(0);
				tvNews.setEnabled(true);
			}
		});

		addToRequestQueue(request);
	}

	@Override
	public void onClick(View view) {
		// A tab acts only while its own text view is enabled. It selects itself, disables the
		// other tab until its load's callbacks re-enable it, switches the indicator view and
		// starts its load.
		switch (view.getId()){

			case R.id.llNews:
				if(tvNews.isEnabled()){
					spSectionName.setVisibility(View.GONE);

					tvNews.setSelected(true);
					tvCorpNews.setSelected(false);
					tvCorpNews.setEnabled(false);

					viewNewsP3M.setVisibility(View.VISIBLE);
					viewCorpP3M.setVisibility(View.GONE);

					StatVar.newsWhich = "true";
					callNews();
				}
				break;


			case R.id.llCorpNews:
				if(tvCorpNews.isEnabled()){
					spSectionName.setVisibility(View.VISIBLE);
					tvNews.setSelected(false);
					tvCorpNews.setSelected(true);
					tvNews.setEnabled(false);

					viewCorpP3M.setVisibility(View.VISIBLE);
					viewNewsP3M.setVisibility(View.GONE);
					callCmotsSections();
				}
				break;

		}
	}

    /**
     * Builds the body for the general news request: request code 6001 for this user, asking for up
     * to 100 items. A put failure is logged, and the object is returned with whatever fields were
     * already set.
     */
    private JSONObject creatRupeeNewsObj(String userID){
        JSONObject obj = new JSONObject();
        try {
            obj.put("RequestCode",6001);
            obj.put("UserId",userID);
            obj.put("UserType","C");
            obj.put("Source","I");
            obj.put("DoCompress",false);
            obj.put("Reserved","");
            obj.put("Count",100);
        } catch (Exception e) {
			Crashlytics.logException(e);
        }
        return obj;
    }

	private void addToRequestQueue(Request request) {
		// Every request from this screen carries the same tag before it joins the application-wide
		// queue, so the queue can find them together.
		request.setTag(TAG);
		((MyApplication)getActivity().getApplication()).addToRequestQueue(request);
	}


	private void regRcvrNews(){
		// Failures are swallowed so that a repeated register or unregister in the lifecycle
		// methods cannot crash the screen; unregisterReceiver throws for a receiver that is not
		// registered.
		try {
			getActivity().registerReceiver(newsD, new IntentFilter("newsD"));
			getActivity().registerReceiver(corpNews, new IntentFilter("corpNews"));
		} catch (Exception ignore) {
		}
	}

	private void unRegRcvrNews(){
		try {
			getActivity().unregisterReceiver(newsD);
			getActivity().unregisterReceiver(corpNews);
		} catch (Exception ignore) {
		}
	}

	// Opens the tapped news item's link in a browser
	private BroadcastReceiver newsD = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The position refers to the most recently loaded listNews and is range-checked
			// against it, so a stale or missing "pos" (default -1) does nothing.
			if(intent.getAction().equalsIgnoreCase("newsD")){
				int pos = intent.getIntExtra("pos",-1);
				// For example, pos 2 with five loaded items opens item 2's link, while pos 5 is
				// ignored.
				if(pos >= 0 && listNews != null && pos < listNews.size()){
					String link = listNews.get(pos).getRnLink();
					Intent linkIn = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
					context.startActivity(linkIn);
				}
			}
		}
	};

	// Shows the tapped corporate news item in FragCorpNews
	private  BroadcastReceiver corpNews = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equalsIgnoreCase("corpNews")){
				int pos = intent.getIntExtra("pos",-1);
				// Like newsD, this is checked against the current listCorpNews, so a position from
				// an older load can only reach an item that still exists in the same slot.
				if(pos >= 0 && listCorpNews != null && pos < listCorpNews.size()){
					GetSetCorpNewsGson getSet = listCorpNews.get(pos);
					FragCorpNews frag = new FragCorpNews();
					Bundle args = new Bundle();
					args.putSerializable("artText", getSet);
					frag.setArguments(args);
					// Replaces the main frame and adds it to the back stack, so Back returns to
					// this list. executePendingTransactions applies the change at once instead of
					// at the next loop pass.
					getActivity().getSupportFragmentManager().beginTransaction()
							.replace(R.id.flFrameMain, frag).addToBackStack("FragCorpNews")
							.commit();
					getActivity().getSupportFragmentManager().executePendingTransactions();
				}
			}
		}
	};

	/**
	 * Fills in the image for each item in listTemp on a background thread. An item with a usable
	 * link gets a bitmap fetched from it; an empty link, or one that contains "width=", gets the
	 * bundled pl_logo_5 bitmap instead. onPostExecute then gives bitmap i to item i.
	 */
	private class GetImages extends AsyncTask<String,Void,String>{

		ArrayList<Bitmap> bmList = new ArrayList<>();
		ArrayList<GetSetNews> listTemp;

		GetImages(ArrayList<GetSetNews> listTemp) {
			this.listTemp = listTemp;
		}

		@Override
		protected String doInBackground(String... strings) {
			for(int i =0; i < listTemp.size(); i++){
				// Removes every backslash from the link. A link starting with "//" is then given
				// the "http:" scheme before it is fetched.
				String url = listTemp.get(i).getImageLink().replaceAll("\\\\","");
				// Checked on each pass, so work stops once the fragment leaves its activity, and
				// onPostExecute then finds no activity and changes nothing.
				if(getActivity() == null)
					return null;

				if(!url.equals("") && !url.contains("width=")) {
					if (url.startsWith("//"))
						url = "http:" + url;

					HttpFetch fetch = new HttpFetch();
					Bitmap bitmap = fetch.getImgUrl(url);
					bmList.add(bitmap);
				}
				else{
					Bitmap bitmap = ((BitmapDrawable)getResources().getDrawable(R.drawable.pl_logo_5)).getBitmap();
					if(bitmap != null)
						bmList.add(bitmap);
				}

			}

			return null;
		}

		@Override
		protected void onPostExecute(String aVoid) {
			super.onPostExecute(aVoid);
			if(getActivity() == null || !isVisible())
				return;

			for(int i = 0; i < listTemp.size(); i++){
				listTemp.get(i).setImg(bmList.get(i));
			}

		}
	}


}
