/*
 * Shows notification lists in a ViewPager whose page titles and count come from the
 * notification_center string array. Page 0 lists general messages fetched from the server, and
 * every other page shows a no-data placeholder. init resolves the user id and hides the scrip
 * header views before attaching the adapter. Instantiating page 0 binds listViewN, tvLoadN and
 * viewSwitchNoti to that page and starts GetNotificatns, whose onPostExecute reads those same
 * fields. A tapped list item calls onClick with a link, which opens in a viewer.
 */
package rs.belnorex.android.screen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.android.volley.Request;
import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;

import rs.belnorex.android.R;
import rs.belnorex.android.adapter.ILBA_Notify_New;
import rs.belnorex.android.connection.HttpFetch;
import rs.belnorex.android.getset.GetSetNotification;
import rs.belnorex.android.getset.GetSetNotify;
import rs.belnorex.android.global.StatMethod;
import rs.belnorex.android.global.StatUI;
import rs.belnorex.android.global.StatVar;
import rs.belnorex.android.global.Url;
import rs.belnorex.android.utility.RequestHeader;

public class NotificationG extends Activity implements ILBA_Notify_New.OnClicker {

    /**
     * Filled in init and read by the background fetch, so init must run before page 0 is created.
     */
    private String userId = "";

    private TextView tvScripN, tvLoadN;
    private View viewScripN, viewScripN1;
    CustomAdapter adapter;
    ViewPager pagerN;
    ViewSwitcher viewSwitchNoti;
    ListView listViewN;

    /**
     * Not read or written anywhere in this class; page 0's list is filled straight from each fetch
     * result.
     */
    private ArrayList<GetSetNotify> list;

    private String ACTIVITY_TAG = "NotificationG";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_g);
        init();
    }

    private void init()
    {
        tvScripN = (TextView) findViewById(R.id.tvScripN);
        viewScripN = findViewById(R.id.viewScripN);
        viewScripN1 = findViewById(R.id.viewScripN1);

        // Guests, matched as "G" in any case, use the stored guest id. Everyone else uses the
        // stored user id.
        if (StatVar.userType.equalsIgnoreCase("G")) {
            userId = StatMethod.getStrPref(this, StatVar.guestID_Pref, StatVar.guestID_Pref);
        } else {
            userId = StatMethod.getStrPref(this, StatVar.userID, StatVar.userID);
        }

        viewScripN.setVisibility(View.GONE);
        viewScripN1.setVisibility(View.GONE);
        tvScripN.setVisibility(View.GONE);

        initAdapter();
    }

    private void initAdapter()
    {
        pagerN = (ViewPager) findViewById(R.id.pagerN);
        adapter = new CustomAdapter(this);
        pagerN.setAdapter(adapter);
    }

    /**
     * If the activity fails to start, for example because no app handles the link, the user sees a
     * one-button error dialog instead of a crash.
     */
    @Override
    public void onClick(String weburl)
    {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(weburl)));
        } catch (Exception e) {
            new StatUI(this).createOneBtnDialog(true, "Error opening link.\nPlease try again later").show();
            e.printStackTrace();
        }
    }

    private class CustomAdapter extends PagerAdapter
    {
        private Context context;
        private LayoutInflater inflater;
        private String[] titleArray;

        public CustomAdapter(Context context)
        {
            this.context = context;
            titleArray = this.context.getResources().getStringArray(R.array.notification_center);
            inflater = LayoutInflater.from(this.context);
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            return titleArray[position];
        }

        @Override
        public int getCount() {
            return titleArray.length;
        }

        /**
         * Case 1 and any later position fall through to the placeholder. The returned view is the
         * page key, which isViewFromObject compares by identity.
         */
        @Override
        public Object instantiateItem(ViewGroup collection, int position) {
            View itemView = null;
            switch (position) {
                case 0:
                    itemView = inflater.inflate(R.layout.notification_center, collection, false);
                    populatePage1(itemView);
                    break;

                case 1:
                    break;
            }

            // pages without their own layout show the empty placeholder
            if (itemView == null)
            {
                itemView = inflater.inflate(R.layout.no_data_pager, collection, false);
            }

            collection.addView(itemView);
            return itemView;

        }

        @Override
        public void destroyItem(ViewGroup collection, int position, Object view) {
            collection.removeView((View) view);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

    private void populatePage1(View v1)
    {
        listViewN = (ListView) v1.findViewById(R.id.listViewN);
        callNotification(v1);
    }

    private void callNotification(View v1)
    {
        tvLoadN = (TextView) v1.findViewById(R.id.tvLoadNoti);
        viewSwitchNoti = (ViewSwitcher) v1.findViewById(R.id.viewSwitchNoti);
        tvLoadN.setText(R.string.stdLoad);
        // Child 0 holds the loading or empty text, and child 1 holds the list. The loading text
        // shows until the fetch finishes.
        viewSwitchNoti.setDisplayedChild(0);
        // The ViewPager may destroy and recreate page 0, and each recreation starts a fresh fetch
        // bound to the new views.
        new GetNotificatns().execute();
    }

    private class GetNotificatns extends AsyncTask<String, Void, String>
    {
        @Override
        protected String doInBackground(String... params)
        {
            RequestHeader rh = new RequestHeader(userId, StatVar.userType);

            // Tag 713 with an empty body targets the general-message endpoint. The two returned
            // strings are passed straight through as the arguments of postJsonUrl.
            String[] postParam = rh.createRequestHeaderPN(713, "", Url.modelFUrl("noticlient/GetGenMsg"));
            HttpFetch hc = new HttpFetch();
            String response = hc.postJsonUrl(postParam[0], postParam[1]);

            return response;
        }

        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            GetSetNotification model[] = null;
            List<GetSetNotification> modelL = new ArrayList<>();

            try {
                // Throws for anything that is not a JSON array, which sends error or non-array
                // responses to the catch and shows the no-data text.
                new JSONArray(result);
                GsonBuilder builder = new GsonBuilder();
                Gson gson = builder.create();
                model = gson.fromJson(result, GetSetNotification[].class);
                modelL = Arrays.asList(model);

                // An empty array shows the no-data message on the text child rather than an empty
                // list.
                if (modelL.size() == 0)
                {
                    tvLoadN.setText(getString(R.string.looks_like_no_data));
                    viewSwitchNoti.setDisplayedChild(0);
                    return;
                }

                final ILBA_Notify_New adapterN = new ILBA_Notify_New(NotificationG.this, modelL, NotificationG.this);
                listViewN.setAdapter(adapterN);
                viewSwitchNoti.setDisplayedChild(1);
            }
            catch (Exception e)
            {
                tvLoadN.setText(getString(R.string.looks_like_no_data));
                viewSwitchNoti.setDisplayedChild(0);
                Crashlytics.logException(e);
            }
        }
    }

    private void addToRequestQueue(Request request) {
        request.setTag(ACTIVITY_TAG);
        ((MyApplication) getApplication()).addToRequestQueue(request);
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        finish();
    }
}
