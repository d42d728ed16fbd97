/*
 * Shows the per-user settings screen and saves its changes as preferences. onActivityCreated reads
 * the logged-in user ID and then calls init, which looks up the views, fills the limit labels and
 * switches from stored preferences, and attaches listeners. onClick handles row taps: it either
 * swaps another screen into the main frame, opens an outside viewer, or calls showOneButtonDialog
 * with a position from 0 to 5 that picks the limit to edit. All four switches share one
 * OnCheckChange listener, which writes each new state straight back. Every preference call uses
 * loginID, so it must be read before init runs.
 */
package rs.belnorex.android.screen;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;

import rs.belnorex.android.R;
import rs.belnorex.android.global.StatMethod;
import rs.belnorex.android.global.StatUI;
import rs.belnorex.android.global.StatVar;
import rs.belnorex.android.global.Url;
import rs.belnorex.android.utility.FBEvents;

/**
 * The fragment is itself the click listener for every settings row, so onClick tells the rows
 * apart by the tapped view's id.
 */
public class FragSettings extends Fragment implements View.OnClickListener {

    private SwitchCompat scRetainQtyS, scStreamS;
    private SwitchCompat scVibrateS, scNotifyS;
    /**
     * loginID stays empty until onActivityCreated sets it. The other strings start from resource
     * defaults in init and are then replaced by any stored values.
     */
    private String loginID = "", cash = "", fno = "", curr = "", comm ="", maxOrdVal = "",callTrade ="";
    private TextView tvMaxCashS, tvMaxFnoS, tvMaxCurrS, tvMaxCommS, tvMaxValS, tvCallUsS, tvversion;
    private LinearLayout llLinksS, llChangePwdS,llReset2FA, llProfileS,llRateUS, llMaxCashS, llMaxFnoS, llMaxCurrS, llMaxCommS, llMaxValS,llCallUsS;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without a parent. The fragment manager adds the returned view to
        // the container.
        return inflater.inflate(R.layout.settings, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The title view belongs to the host activity's header, not to this fragment. It is
        // cleared so the header shows no title on this screen.
        TextView tvTitleMH = getActivity().findViewById(R.id.tvTitleMH);
        tvTitleMH.setText("");
        // StatVar.userID is passed as both arguments here. The result becomes the first argument
        // of every later preference read and write in this class, so each setting is kept per
        // user.
        loginID = StatMethod.getStrPref(getActivity(), StatVar.userID, StatVar.userID);
        init();
    }

    /**
     * Binds the views and loads the stored state into them. It must run after loginID is set, or
     * every lookup would use the empty string.
     */
    private void init() {
        try {
            // A detached fragment has no activity. Returning early avoids a null dereference on
            // the lookups below.
            if (getActivity() == null) return;
            Activity activity = getActivity();

            // The views are found through the activity rather than through the fragment's own
            // view. This works because the fragment's view is already in the activity hierarchy by
            // the time onActivityCreated runs.
            llLinksS = activity.findViewById(R.id.llLinksS);
            llChangePwdS = activity.findViewById(R.id.llChangePwdS);
            llReset2FA = activity.findViewById(R.id.llReset2FAS);
            llProfileS = activity.findViewById(R.id.llProfileS);
            llRateUS = activity.findViewById(R.id.llRateUS);

            llMaxCashS = activity.findViewById(R.id.llMaxCashS);
            llMaxFnoS = activity.findViewById(R.id.llMaxFnoS);
            llMaxCurrS = activity.findViewById(R.id.llMaxCurrS);
            llMaxCommS = activity.findViewById(R.id.llMaxCommS);
            llMaxValS = activity.findViewById(R.id.llMaxValS);
            llCallUsS = activity.findViewById(R.id.llCallUsS);

            tvMaxCashS = activity.findViewById(R.id.tvMaxCashS);
            tvMaxFnoS = activity.findViewById(R.id.tvMaxFnoS);
            tvMaxCurrS = activity.findViewById(R.id.tvMaxCurrS);
            tvMaxCommS = activity.findViewById(R.id.tvMaxCommS);
            tvMaxValS = activity.findViewById(R.id.tvMaxValS);
            tvCallUsS = activity.findViewById(R.id.tvCallUsS);
            tvversion = activity.findViewById(R.id.tvversion);


            scRetainQtyS = activity.findViewById(R.id.scRetainQtyS);
            scStreamS = activity.findViewById(R.id.scStreamS);
            scVibrateS = activity.findViewById(R.id.scVibrateS);
            scNotifyS = activity.findViewById(R.id.scNotifyS);

            tvversion.setText("1.0.14");

            // The four quantity fields start at def_qty. A label is rewritten only when its key
            // exists, so with nothing stored the label keeps the text from the layout.
            curr = comm = fno = cash = getString(R.string.def_qty);
            if (StatMethod.hasPrefKey(activity, loginID, StatVar.cash_pref)) {
                cash = StatMethod.getStrPref(activity, loginID, StatVar.cash_pref);
                tvMaxCashS.setText(cash);
            }
            if (StatMethod.hasPrefKey(activity, loginID, StatVar.fno_pref)) {
                fno = StatMethod.getStrPref(activity, loginID, StatVar.fno_pref);
                tvMaxFnoS.setText(fno);
            }
            if (StatMethod.hasPrefKey(activity, loginID, StatVar.curr_pref)) {
                curr = StatMethod.getStrPref(activity, loginID, StatVar.curr_pref);
                tvMaxCurrS.setText(curr);
            }
            if (StatMethod.hasPrefKey(activity, loginID, StatVar.comm_pref)) {
                comm = StatMethod.getStrPref(activity, loginID, StatVar.comm_pref);
                tvMaxCommS.setText(comm);
            }

            // Same pattern for the order value limit and the call number: a resource default,
            // replaced only when a stored value exists.
            maxOrdVal = getString(R.string.def_ordvalue);
            if (StatMethod.hasPrefKey(activity, loginID, StatVar.max_order_pref)) {
                maxOrdVal = StatMethod.getStrPref(activity, loginID, StatVar.max_order_pref);
                tvMaxValS.setText(maxOrdVal);
            }
            callTrade = getString(R.string.call_us);
            if (StatMethod.hasPrefKey(activity, loginID, StatVar.call_trade_pref)) {
                callTrade = StatMethod.getStrPref(activity, loginID, StatVar.call_trade_pref);
                tvCallUsS.setText(callTrade);
            }

            // The saved states are applied before the listener is attached below. Doing it the
            // other way round would fire a write-back for every switch as it loads.
            scRetainQtyS.setChecked(StatMethod.getBoolPref(activity, loginID, StatVar.retain_qty_pref));
            scStreamS.setChecked(StatMethod.getBoolPref(activity, loginID, StatVar.stream_pref));
            scVibrateS.setChecked(StatMethod.getBoolPref(activity, loginID, StatVar.beep_vibrate_pref));
            scNotifyS.setChecked(StatMethod.getBoolPref(activity, loginID, StatVar.push_notify_pref));
            // A single instance serves all four switches. It tells them apart by view id.
            OnCheckChange onCheckChange = new OnCheckChange();
            scRetainQtyS.setOnCheckedChangeListener(onCheckChange);
            scStreamS.setOnCheckedChangeListener(onCheckChange);
            scVibrateS.setOnCheckedChangeListener(onCheckChange);
            scNotifyS.setOnCheckedChangeListener(onCheckChange);

            llLinksS.setOnClickListener(this);
            llRateUS.setOnClickListener(this);
            llChangePwdS.setOnClickListener(this);
            llReset2FA.setOnClickListener(this);
            llProfileS.setOnClickListener(this);

            llMaxCashS.setOnClickListener(this);
            llMaxFnoS.setOnClickListener(this);
            llMaxCurrS.setOnClickListener(this);
            llMaxCommS.setOnClickListener(this);
            llMaxValS.setOnClickListener(this);
            llCallUsS.setOnClickListener(this);
            // The About row is not kept in a field. It is looked up only to attach the click
            // listener.
            activity.findViewById(R.id.llAboutUsS).setOnClickListener(this);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    @Override
    public void onClick(View v) {
        FragmentTransaction ft;
        switch (v.getId()) {
            case R.id.llLinksS:
                // Replacing the content of flFrameMain and adding to the back stack lets Back
                // return to settings. executePendingTransactions runs the swap at once instead of
                // later on the main loop.
                ft = getActivity().getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.flFrameMain, new FragLinks()).addToBackStack(null).commit();
                getActivity().getSupportFragmentManager().executePendingTransactions();
                break;
            case R.id.llAboutUsS:
                ft = getActivity().getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.flFrameMain, new FragAboutUs()).addToBackStack(null).commit();
                getActivity().getSupportFragmentManager().executePendingTransactions();
                break;
            case R.id.llChangePwdS:
                ft = getActivity().getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.flFrameMain, new FragChangePass()).addToBackStack(null).commit();
                getActivity().getSupportFragmentManager().executePendingTransactions();
                break;
            case R.id.llProfileS:
                ft = getActivity().getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.flFrameMain, new FragProfile()).addToBackStack(null).commit();
                getActivity().getSupportFragmentManager().executePendingTransactions();
                break;
            // The positions map as follows: 0 cash, 1 FNO, 2 currency, 3 commodity, 4 order value,
            // 5 call number. The same numbers choose both the input setup and the saved key in
            // showOneButtonDialog.
            case R.id.llMaxCashS:
                showOneButtonDialog("Cash", 0);
                break;

            case R.id.llMaxCommS:
                showOneButtonDialog("Commodity", 3);
                break;
            case R.id.llMaxCurrS:
                showOneButtonDialog("Currency", 2);
                break;
            case R.id.llMaxFnoS:
                showOneButtonDialog("FNO", 1);
                break;
            case R.id.llMaxValS:
                showOneButtonDialog("Order Value", 4);
                break;
            case R.id.llCallUsS:
                showOneButtonDialog("Call To Trade",5);
                break;
            case R.id.llRateUS:

                // Opens the store link as a view intent in a new task, clearing any existing task
                // for that activity.
                String url = getString(R.string.playStoreUrl);
                Intent ee = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                ee.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(ee);
                break;
            case R.id.llReset2FAS:
                String url_help = Url.helpUrl;
                // The help document is offered as a PDF to any installed app that can view that
                // type.
                Intent intent1 = new Intent(Intent.ACTION_VIEW);

                intent1.setDataAndType(Uri.parse(url_help), "application/pdf");
                try {
                    getContext().startActivity(intent1);
                } catch (ActivityNotFoundException ae) {

                    FragLinksWebView fragLinksWebView = new FragLinksWebView();
                    Bundle bundle = new Bundle();
                    bundle.putString("url", url_help);
                    bundle.putString("text", "Help");
                    fragLinksWebView.setArguments(bundle);

                    ft = getActivity().getSupportFragmentManager().beginTransaction();
                    ft.replace(R.id.flFrameMain, fragLinksWebView).addToBackStack(null).commit();
                    getActivity().getSupportFragmentManager().executePendingTransactions();

                }

                // The screen event is sent in both branches, whichever way the help document
                // opened.
                FBEvents.sendScreenName(getActivity(), "Help");
                break;
        }
    }

    /**
     * Builds a dialog to edit one limit, prefilled with the current label text. pos picks both the
     * input rules and prefill label at the top and the preference key and label written on Save,
     * so the two switches must stay in step. Example: the currency row passes 2, the field loads
     * tvMaxCurrS, and Save writes curr_pref and updates tvMaxCurrS.
     */
    private void showOneButtonDialog(String maxText, final int pos) {
        StatUI statUI = new StatUI(getContext());
        // The builder comes from StatUI with a title and Save and Cancel labels. Its other button
        // setup lives in that class.
        AlertDialog.Builder alertDialogBuilder = statUI.createTwoBtnDialog(true, maxText, "Save", "Cancel");
        final AlertDialog dialog = alertDialogBuilder.create();
        LayoutInflater li = dialog.getLayoutInflater();
        // The dialog_otp layout is reused here. Its etOtpDO field serves as the input for every
        // limit.
        View promptView = li.inflate(R.layout.dialog_otp, null);
        final EditText etVal = promptView.findViewById(R.id.etOtpDO);

        switch (pos) {
            case 0:
                // The limits take number-class input, the quantity limits whole numbers only, as
                // order entry reads them as whole numbers; the call number takes phone-class
                // input. Input is capped at 6 characters, or 17 for the call number.
                etVal.setInputType(InputType.TYPE_CLASS_NUMBER);
                etVal.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
                // The prefill comes from the label rather than from the fields loaded in init.
                // After an earlier save in the same session, it therefore shows the latest value.
                etVal.setText(tvMaxCashS.getText().toString());
                break;
            case 1:
                etVal.setInputType(InputType.TYPE_CLASS_NUMBER);
                etVal.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
                etVal.setText(tvMaxFnoS.getText().toString());
                break;
            case 2:
                etVal.setInputType(InputType.TYPE_CLASS_NUMBER);
                etVal.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
                etVal.setText(tvMaxCurrS.getText().toString());
                break;
            case 3:
                etVal.setInputType(InputType.TYPE_CLASS_NUMBER);
                etVal.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
                etVal.setText(tvMaxCommS.getText().toString());
                break;
            case 4:
                // The order value accepts a decimal point. The quantity limits above do not.
                etVal.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                etVal.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
                etVal.setText(tvMaxValS.getText().toString());
                break;
            case 5:
                etVal.setInputType(InputType.TYPE_CLASS_PHONE);
                etVal.setFilters(new InputFilter[]{new InputFilter.LengthFilter(17)});
                etVal.setText(tvCallUsS.getText().toString());
                break;
        }
        // Selecting all the text on focus lets the first keystroke replace the old value.
        etVal.setSelectAllOnFocus(true);
        // The positive button is set on the already created dialog, so this listener supplies the
        // Save action. Pressing it also closes the dialog.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Save", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // The trimmed text is saved exactly as entered. An empty field stores an empty
                // string. The matching label is updated directly, so the screen reflects the value
                // without reloading.
                String val = etVal.getText().toString().trim();
                switch (pos) {
                    case 0:
                        StatMethod.savePrefs(getActivity(), loginID, StatVar.cash_pref, val);
                        tvMaxCashS.setText(val);
                        break;
                    case 1:
                        StatMethod.savePrefs(getActivity(), loginID, StatVar.fno_pref, val);
                        tvMaxFnoS.setText(val);
                        break;
                    case 2:
                        StatMethod.savePrefs(getActivity(), loginID, StatVar.curr_pref, val);

                        tvMaxCurrS.setText(val);
                        break;
                    case 3:
                        StatMethod.savePrefs(getActivity(), loginID, StatVar.comm_pref, val);
                        tvMaxCommS.setText(val);
                        break;
                    case 4:
                        StatMethod.savePrefs(getActivity(), loginID, StatVar.max_order_pref, val);
                        tvMaxValS.setText(val);
                        break;
                    case 5:
                        StatMethod.savePrefs(getActivity(), loginID, StatVar.call_trade_pref, val);
                        tvCallUsS.setText(val);
                        break;
                }
            }
        });
        // The input view has to be set before show so that it appears in the dialog.
        dialog.setView(promptView);
        dialog.show();
    }

    /**
     * Writes each switch change to its own boolean preference under loginID as soon as it happens.
     * No separate save step exists.
     */
    private class OnCheckChange implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            // A change that arrives after the fragment has detached is dropped, because there is
            // no activity to pass to the preference call.
            if (getActivity() == null) return;

            Activity activity = getActivity();
            // Any id outside the four switches falls to the empty default case and writes nothing.
            switch (buttonView.getId()) {
                case R.id.scRetainQtyS:
                    StatMethod.saveBoolPref(activity, loginID, StatVar.retain_qty_pref, isChecked);
                    break;
                case R.id.scStreamS:
                    StatMethod.saveBoolPref(activity, loginID, StatVar.stream_pref, isChecked);
                    break;
                case R.id.scVibrateS:
                    StatMethod.saveBoolPref(activity, loginID, StatVar.beep_vibrate_pref, isChecked);
                    break;
                case R.id.scNotifyS:
                    StatMethod.saveBoolPref(activity, loginID, StatVar.push_notify_pref, isChecked);
                    break;
                default:
                    break;
            }
        }
    }
}
