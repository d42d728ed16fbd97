/*
 * Fetches the user's general messages and lists them, taking taps on a message's link back through
 * the adapter's OnClicker callback. onActivityCreated sets the title and calls init, which binds
 * the views through the activity and starts callNotification. The reply is parsed with Gson into
 * GetSetNotification objects and handed to ILBA_Notify_New. onClick then opens the chosen address
 * with an ACTION_VIEW intent.
 */
package rs.belnorex.android.screen;

import android.content.Intent;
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
import com.google.gson.Gson;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;

import rs.belnorex.android.R;
import rs.belnorex.android.adapter.ILBA_Notify_New;
import rs.belnorex.android.getset.GetSetNotification;
import rs.belnorex.android.global.StatMethod;
import rs.belnorex.android.global.StatUI;
import rs.belnorex.android.global.StatVar;
import rs.belnorex.android.global.Url;
import rs.belnorex.android.global.VolleyRequestJsonArray;
import rs.belnorex.android.utility.FBEvents;
import rs.belnorex.android.utility.RequestHeader;

/**
 * Notifications, opened by the bell (Main.goToScreen(1)). Loads the user's messages the way
 * NotificationG does (713 to noticlient/GetGenMsg) and lists them; a message's link or image opens
 * in the browser. viewSwitchNoti child 0 is the loading and message text, child 1 the list.
 */
public class FragNotiScrip extends Fragment implements ILBA_Notify_New.OnClicker {

    private String TAG = "FragNotiScrip";

    private ViewSwitcher viewSwitchNoti;
    private TextView tvLoadNoti;
    private ListView listViewN;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.notification_scrip, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((TextView) getActivity().findViewById(R.id.tvTitleMH)).setText(getString(R.string.title_notifications));
        FBEvents.sendScreenName(getActivity(), "Notifications");
        init();
    }

    private void init() {
        // Returns early when detached because every lookup below goes through the activity.
        if (getActivity() == null)
            return;

        viewSwitchNoti = (ViewSwitcher) getActivity().findViewById(R.id.viewSwitchNoti);
        tvLoadNoti = (TextView) getActivity().findViewById(R.id.tvLoadNoti);
        listViewN = (ListView) getActivity().findViewById(R.id.listViewN);

        callNotification();
    }

    /**
     * Guests are identified by the stored guest id and every other user type by the stored user
     * id, as in NotificationG. The reply is a JSON array of GetSetNotification.
     */
    private void callNotification() {
        if (getActivity() == null)
            return;

        String userId;
        // StatVar.userType is compared without case, so "g" counts as a guest too.
        if (StatVar.userType.equalsIgnoreCase("G")) {
            userId = StatMethod.getStrPref(getContext(), StatVar.guestID_Pref, StatVar.guestID_Pref);
        } else {
            userId = StatMethod.getStrPref(getContext(), StatVar.userID, StatVar.userID);
        }

        // Shown before the request so the previous list is hidden while loading.
        tvLoadNoti.setText(R.string.stdLoad);
        viewSwitchNoti.setDisplayedChild(0);

        // The body argument is empty; the user id and type are given to RequestHeader's
        // constructor instead.
        String[] postParam = new RequestHeader(userId, StatVar.userType).createRequestHeaderPN(713, "", Url.modelFUrl("noticlient/GetGenMsg"));
        VolleyRequestJsonArray request = new VolleyRequestJsonArray(Request.Method.POST, postParam[0], postParam[1],
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        if (getActivity() == null || !isVisible())
                            return;

                        try {
                            // Gson maps the whole array in one step; Arrays.asList wraps it in a
                            // fixed-size list, so entries cannot be added to or removed from it.
                            List<GetSetNotification> modelL = Arrays.asList(new Gson().fromJson(response.toString(), GetSetNotification[].class));
                            // An empty array parses to zero items and shows the no-data text.
                            if (modelL.size() == 0) {
                                tvLoadNoti.setText(getString(R.string.looks_like_no_data));
                                viewSwitchNoti.setDisplayedChild(0);
                                return;
                            }
                            // Passing this fragment as the OnClicker routes link taps to onClick
                            // below.
                            listViewN.setAdapter(new ILBA_Notify_New(getActivity(), modelL, FragNotiScrip.this));
                            viewSwitchNoti.setDisplayedChild(1);
                        } catch (Exception e) {
                            tvLoadNoti.setText(getString(R.string.looks_like_no_data));
                            viewSwitchNoti.setDisplayedChild(0);
                            Crashlytics.logException(e);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null || !isVisible())
                    return;
                error.printStackTrace();
                // Network errors also show the no-data text, so the user sees the same message for
                // a failure and for an empty inbox.
                tvLoadNoti.setText(getString(R.string.looks_like_no_data));
                viewSwitchNoti.setDisplayedChild(0);
            }
        });
        addToRequestQueue(request);
    }

    @Override
    public void onClick(String weburl) {
        try {
            // Opens the address in whatever app handles ACTION_VIEW for it; if none does,
            // startActivity throws and the catch shows a one-button dialog.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(weburl)));
        } catch (Exception e) {
            new StatUI(getActivity()).createOneBtnDialog(true, "Error opening link.\nPlease try again later").show();
            Crashlytics.logException(e);
        }
    }

    private void addToRequestQueue(Request request) {
        // Tagged so Volley can cancel this screen's requests together.
        request.setTag(TAG);
        ((MyApplication) getActivity().getApplication()).addToRequestQueue(request);
    }
}
