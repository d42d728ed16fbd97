/*
 * Shows the user's contract notes behind a ViewSwitcher. Child 0 is a message line and child 1 is
 * the list. onActivityCreated sets the title, logs the screen and calls init, which finds the
 * views and sends the one request. The reply either fills the adapter and shows the list, or puts
 * a message on child 0. While the screen is resumed, a receiver for the "ContractNote" broadcast
 * takes the given row's filePath from the adapter and opens it. The reply handler sets the adapter
 * field and the receiver reads it.
 */
package rs.belnorex.android.screen;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import rs.belnorex.android.R;
import rs.belnorex.android.adapter.ILBA_ContractNotes;
import rs.belnorex.android.getset.GetSetContractNotes;
import rs.belnorex.android.global.StatMethod;
import rs.belnorex.android.global.StatVar;
import rs.belnorex.android.global.Url;
import rs.belnorex.android.global.VolleyRequestJsonArray;
import rs.belnorex.android.utility.FBEvents;
import rs.belnorex.android.utility.RequestHeader;

/**
 * Contract notes. One request (132 to TradeMgmt) fills the list. A row's "Download" sends the
 * "ContractNote" broadcast with its position, and the note's file (filePath) is opened as a PDF, or
 * in FragLinksWebView when no app can show it.
 */
public class FragContractNotes extends Fragment {

    /**
     * Used as the Volley tag on this screen's requests.
     */
    private String TAG = "FragContractNotes";

    private ViewSwitcher viewSwitchCN;
    private TextView tvLoadCN;
    private ListView lvContractNotesCN;
    /**
     * Stays null until a reply yields at least one row. The receiver ignores broadcasts until
     * then.
     */
    private ILBA_ContractNotes adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.contract_notes, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((TextView) getActivity().findViewById(R.id.tvTitleMH)).setText(getString(R.string.title_contract_notes));
        FBEvents.sendScreenName(getActivity(), "Contract Notes");
        init();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // The receiver is registered in onResume and removed in onPause, so broadcasts are
            // only handled while the screen is in front. Exceptions from either call are
            // swallowed, such as unregistering a receiver that was never registered.
            getActivity().registerReceiver(contractNote, new IntentFilter("ContractNote"));
        } catch (Exception ignore) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            getActivity().unregisterReceiver(contractNote);
        } catch (Exception ignore) {
        }
    }

    private void init() {
        if (getActivity() == null)
            return;

        Activity activity = getActivity();
        viewSwitchCN = (ViewSwitcher) activity.findViewById(R.id.viewSwitchCN);
        tvLoadCN = (TextView) activity.findViewById(R.id.tvLoadCN);
        lvContractNotesCN = (ListView) activity.findViewById(R.id.lvContractNotesCN);

        // The views must be found before the request goes out, because its callbacks write to
        // them.
        callContractNotes();
    }

    /**
     * Posts UserId, GroupId and SessionId. The reply is an array of notes; a lone row with
     * "Message" is a notice, and one containing "expired" ends the session.
     */
    private void callContractNotes() {
        if (getActivity() == null)
            return;

        JSONObject jObjData = new JSONObject();
        try {
            // Each id is read with the same constant as both the file name and the key.
            jObjData.put("UserId", StatMethod.getStrPref(getContext(), StatVar.userID, StatVar.userID));
            jObjData.put("GroupId", StatMethod.getStrPref(getContext(), StatVar.groupId, StatVar.groupId));
            jObjData.put("SessionId", StatMethod.getStrPref(getContext(), StatVar.sessionID, StatVar.sessionID));
        } catch (Exception e) {
            // A failed put is only logged. The request still goes out with whichever fields were
            // set.
            Crashlytics.logException(e);
        }

        // While the request runs, child 0 shows the loading text.
        showLoading(getString(R.string.stdLoad));
        // RequestHeader combines code 132, the body and the TradeMgmt address. Element [0] is used
        // as the URL and element [1] as the body.
        String[] reqHeader = new RequestHeader().createRequestHeader(132, jObjData.toString(), Url.servUrl("TradeMgmt"));
        VolleyRequestJsonArray request = new VolleyRequestJsonArray(Request.Method.POST, reqHeader[0], reqHeader[1],
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // Replies that arrive after the fragment is detached or hidden are
                        // ignored, because the views may be gone.
                        if (getActivity() == null || !isVisible())
                            return;

                        if (response == null || response.length() == 0) {
                            showLoading(getString(R.string.looks_like_no_data));
                            return;
                        }
                        try {
                            // Only a one-element reply is checked for Message. Example:
                            // [{"Message":"Session Expired"}] lowercases to text containing
                            // "expired" and ends the session. Any other message is shown as text.
                            if (response.length() == 1 && response.getJSONObject(0).has("Message")) {
                                String res = response.getJSONObject(0).getString("Message").trim();
                                if (res.toLowerCase().contains("expired")) {
                                    StatMethod.sessionExpired(getActivity());
                                    return;
                                }
                                showLoading(res);
                                return;
                            }
                        } catch (Exception e) {
                            // A malformed first element shows the generic error instead of the
                            // list.
                            Crashlytics.logException(e);
                            showLoading(getString(R.string.stdErrMsg));
                            return;
                        }

                        ArrayList<GetSetContractNotes> list = new ArrayList<>();
                        for (int i = 0; i < response.length(); i++) {
                            // A row missing any of the seven keys throws on getString and is
                            // skipped on its own. The other rows still load.
                            try {
                                JSONObject item = response.getJSONObject(i);
                                GetSetContractNotes row = new GetSetContractNotes();
                                row.setTradeDate(item.getString("tradeDate"));
                                row.setExch(item.getString("exch"));
                                row.setBookName(item.getString("bookName"));
                                row.setVallan(item.getString("vallan"));
                                row.setContractNo(item.getString("contractNo"));
                                row.seteBounce(item.getString("eBounce"));
                                row.setFilePath(item.getString("filePath"));
                                list.add(row);
                            } catch (Exception e) {
                                Crashlytics.logException(e);
                            }
                        }

                        // Reached when every row failed to parse, so the no-data text is shown.
                        if (list.size() == 0) {
                            showLoading(getString(R.string.looks_like_no_data));
                            return;
                        }

                        // The receiver later reads rows back through adapter.getList(), using the
                        // broadcast's position.
                        adapter = new ILBA_ContractNotes(getActivity(), list);
                        lvContractNotesCN.setAdapter(adapter);
                        // Child 1 holds the list.
                        viewSwitchCN.setDisplayedChild(1);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null || !isVisible())
                    return;
                // Network errors, timeouts and the ParseError from VolleyRequestJsonArray all end
                // here with the generic message.
                error.printStackTrace();
                showLoading(getString(R.string.stdErrMsg));
            }
        });
        addToRequestQueue(request);
    }

    // Opens the file of the note whose "Download" was tapped
    private BroadcastReceiver contractNote = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing "pos" extra defaults to -1. The range check rejects that, along with any
            // index past the end of the list.
            int pos = intent.getIntExtra("pos", -1);
            if (adapter == null || pos < 0 || pos >= adapter.getList().size())
                return;

            String filePath = adapter.getList().get(pos).getFilePath();
            Intent intentPdf = new Intent(Intent.ACTION_VIEW);
            // The intent is typed as PDF so that an app for that type is chosen. The path is
            // parsed exactly as the server sent it.
            intentPdf.setDataAndType(Uri.parse(filePath), "application/pdf");
            try {
                startActivity(intentPdf);
            } catch (ActivityNotFoundException ae) {
                // When no app handles the intent, the path opens in FragLinksWebView instead, with
                // the contract number as "text". The screen goes on the back stack, so Back
                // returns here.
                FragLinksWebView fragLinksWebView = new FragLinksWebView();
                Bundle bundle = new Bundle();
                bundle.putString("url", filePath);
                bundle.putString("text", adapter.getList().get(pos).getContractNo());
                fragLinksWebView.setArguments(bundle);
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.flFrameMain, fragLinksWebView).addToBackStack(null).commit();
                getActivity().getSupportFragmentManager().executePendingTransactions();
            }
        }
    };

    /**
     * Shows msg on child 0. The loading, no-data, notice and error states all use this.
     */
    private void showLoading(String msg) {
        tvLoadCN.setText(msg);
        viewSwitchCN.setDisplayedChild(0);
    }

    private void addToRequestQueue(Request request) {
        // Tagging each request with TAG lets the queue cancel this screen's requests as one group.
        request.setTag(TAG);
        ((MyApplication) getActivity().getApplication()).addToRequestQueue(request);
    }
}
