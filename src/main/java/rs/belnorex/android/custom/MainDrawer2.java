/*
 * Runs a side navigation drawer for a FragmentActivity. The constructor finds the drawer's menu
 * rows in the activity's layout and registers this object as their click listener, and onClick
 * maps each row's view ID to an action. Most rows close the drawer and put a new screen fragment
 * into the R.id.flFrameMain container, adding the change to the back stack. Several of these rows
 * first check StatVar.userType and show a login dialog when it is not "C". Two rows expand or
 * collapse a submenu instead, and the logout row either starts the Login activity or shows a
 * logout dialog. Every view comes from findViewById, so the activity must have its content view in
 * place before this object is built.
 */
package rs.belnorex.android.custom;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import rs.belnorex.android.R;
import rs.belnorex.android.global.StatMethod;
import rs.belnorex.android.global.StatUI;
import rs.belnorex.android.global.StatVar;
import rs.belnorex.android.global.Url;
import rs.belnorex.android.screen.FragContractNotes;
import rs.belnorex.android.screen.FragDashBoard;
import rs.belnorex.android.screen.FragFundTransfer;
import rs.belnorex.android.screen.FragHolding;
import rs.belnorex.android.screen.FragLedgerReport;
import rs.belnorex.android.screen.FragLimit;
import rs.belnorex.android.screen.FragLinksWebView;
import rs.belnorex.android.screen.FragOrderStatus;
import rs.belnorex.android.screen.FragPerformanceTrack;
import rs.belnorex.android.screen.FragPosition;
import rs.belnorex.android.screen.FragReccos;
import rs.belnorex.android.screen.FragSearchMFMain;
import rs.belnorex.android.screen.FragSettings;
import rs.belnorex.android.screen.FragTopMF;
import rs.belnorex.android.screen.FragTradeReport;
import rs.belnorex.android.screen.Fragportfolio;
import rs.belnorex.android.screen.Login;
import rs.belnorex.android.search.FragSearchSymbol;

/**
 * Finds the drawer's views once in init and acts as the single listener for every menu row. Adding
 * a row therefore needs a lookup and a setOnClickListener call in init, plus a matching case in
 * onClick.
 */
public class MainDrawer2 implements View.OnClickListener {

    /**
     * Host activity. Its layout supplies every view here, and its support fragment manager
     * performs every screen swap.
     */
    private FragmentActivity activity;
    /**
     * Menu rows, each registered with this listener in init. Their view IDs are the switch keys in
     * onClick.
     */
    private LinearLayout llDashboardGL, llInvestActiveGL, llTradeGL, llOrdersGL,
            llPortfolioGL, llMutualGL, llInsuranceGL2, llLimitsGL, llLogoutGL,
            llMyReportsGL, llResearchIdeasGL, llFundTransGL,
            llInstaLoan, llInstaWill, llInternatInvest, llpms, lleIPO, llsupermf, llLedgerGL2, llSettingsGL,
            llPositionGL, llHoldingGL, llMFreports, llSearchMF, llTopMF,
            llPerformanceTracker;
    /**
     * Copy of StatVar.userType taken in init to choose the greeting and the logout label. onClick
     * reads StatVar.userType again on each tap and does not use this field.
     */
    private String userType;
    private ImageView toggleDrawer;
    /**
     * Drawer root. llGlobalMenu is the sliding panel whose open state menuSlide and isDrawerOpen
     * check.
     */
    private DrawerLayout drawerLayout;
    private ImageView ivSettingGL2;
    /**
     * llReportDetailGL2 and llReportDetailMF are the collapsible submenu bodies that
     * openCloseDetail and openCloseDetailMF show and hide.
     */
    private LinearLayout llTranHistGL2, llGlobalMenu, llReportDetailGL2, llContractGL2, llReportDetailMF;
    private ImageView imgImageDrawer;
    private static final int CAMERA_REQUEST = 1888;
    /**
     * Scrolled back to its top after every submenu toggle.
     */
    private ScrollView scrollGL;

    /**
     * Wires all the views straight away through init. A view ID missing from the current layout
     * makes findViewById return null, and the first setOnClickListener call on that row then
     * throws a NullPointerException.
     */
    public MainDrawer2(FragmentActivity activity) {
        this.activity = activity;
        init();
    }

    /**
     * Looks up every menu row and header view, registers the click listeners, and fills in the
     * greeting and logout label from the current user type.
     */
    private void init() {
        TextView tvUserNameGL = (TextView) activity.findViewById(R.id.tvUserName2);
        TextView tvLogoutGL = (TextView) activity.findViewById(R.id.tvLogoutGL);
        imgImageDrawer = (ImageView) activity.findViewById(R.id.imgImageDrawer);
        llDashboardGL = (LinearLayout) activity.findViewById(R.id.llDashboardGL);
        llInvestActiveGL = (LinearLayout) activity.findViewById(R.id.llInvestActiveGL);
        llTradeGL = (LinearLayout) activity.findViewById(R.id.llTradeGL);
        llOrdersGL = (LinearLayout) activity.findViewById(R.id.llOrdersGL);
        llPositionGL = (LinearLayout) activity.findViewById(R.id.llPositionGL);
        llPortfolioGL = (LinearLayout) activity.findViewById(R.id.llPortfolioGL);
        llHoldingGL = (LinearLayout) activity.findViewById(R.id.llHoldingGL);
        llMutualGL = (LinearLayout) activity.findViewById(R.id.llMutualGL);
        llTopMF = (LinearLayout) activity.findViewById(R.id.llTopMF);
        llMFreports = (LinearLayout) activity.findViewById(R.id.llMFreports);
        llInsuranceGL2 = (LinearLayout) activity.findViewById(R.id.llInsuranceGL2);
        llPerformanceTracker = (LinearLayout) activity.findViewById(R.id.llPerformanceTracker);
        llSearchMF = (LinearLayout) activity.findViewById(R.id.llSearchMF);
        llLimitsGL = (LinearLayout) activity.findViewById(R.id.llLimitsGL);
        llMyReportsGL = (LinearLayout) activity.findViewById(R.id.llMyReportsGL);
        llResearchIdeasGL = (LinearLayout) activity.findViewById(R.id.llResearchIdeasGL);
        llFundTransGL = (LinearLayout) activity.findViewById(R.id.llFundTransGL);
        llInstaLoan = (LinearLayout) activity.findViewById(R.id.llInstaLoan);
        llsupermf = (LinearLayout) activity.findViewById(R.id.llsupermf);
        llInstaWill = (LinearLayout) activity.findViewById(R.id.llInstaWill);
        llInternatInvest = (LinearLayout) activity.findViewById(R.id.llInternatInvest);
        llpms = (LinearLayout) activity.findViewById(R.id.llpms);
        lleIPO = (LinearLayout) activity.findViewById(R.id.lleIPO);
        llSettingsGL = (LinearLayout) activity.findViewById(R.id.llSettingsGL);
        llLogoutGL = (LinearLayout) activity.findViewById(R.id.llLogoutGL);
        llReportDetailGL2 = (LinearLayout) activity.findViewById(R.id.llReportDetailGL2);
        llReportDetailMF = (LinearLayout) activity.findViewById(R.id.llReportDetailMF);
        llTranHistGL2 = (LinearLayout) activity.findViewById(R.id.llTranHistGL2);
        llLedgerGL2 = (LinearLayout) activity.findViewById(R.id.llLedgerGL2);
        llContractGL2 = (LinearLayout) activity.findViewById(R.id.llContractGL2);

        // Registering this object on each row sends every tap to onClick, where view.getId()
        // chooses the case. A row that is looked up above but not registered here would ignore
        // taps.
        llDashboardGL.setOnClickListener(this);
        llInvestActiveGL.setOnClickListener(this);
        llTradeGL.setOnClickListener(this);
        llOrdersGL.setOnClickListener(this);
        llPositionGL.setOnClickListener(this);
        llPortfolioGL.setOnClickListener(this);
        llHoldingGL.setOnClickListener(this);
        llMutualGL.setOnClickListener(this);
        llTopMF.setOnClickListener(this);
        llMFreports.setOnClickListener(this);
        llPerformanceTracker.setOnClickListener(this);
        llSearchMF.setOnClickListener(this);
        llMyReportsGL.setOnClickListener(this);
        llTranHistGL2.setOnClickListener(this);
        llLedgerGL2.setOnClickListener(this);
        llResearchIdeasGL.setOnClickListener(this);
        llContractGL2.setOnClickListener(this);
        llLimitsGL.setOnClickListener(this);
        llFundTransGL.setOnClickListener(this);
        llInstaLoan.setOnClickListener(this);
        llsupermf.setOnClickListener(this);
        llInstaWill.setOnClickListener(this);
        lleIPO.setOnClickListener(this);
        llpms.setOnClickListener(this);
        llInternatInvest.setOnClickListener(this);
        llSettingsGL.setOnClickListener(this);
        llInsuranceGL2.setOnClickListener(this);
        llLogoutGL.setOnClickListener(this);
        imgImageDrawer.setOnClickListener(this);

        // The stored name is shown in the header only when userType is not "G".
        String userName = StatMethod.getStrPref(activity, StatVar.userID, StatVar.userID);
        // StatVar.userType must be non-null here, because equalsIgnoreCase is called on it
        // directly.
        userType = StatVar.userType;
        // For example, a userType of "G" or "g" shows "Welcome Guest User!", while "C" shows the
        // name read above.
        tvUserNameGL.setText(((userType.equalsIgnoreCase("G")) ? "Welcome Guest User!" : userName));
        // For any userType other than "C", the logout row is relabelled "Login". This matches the
        // logout case in onClick, which opens the Login screen for those users instead of the
        // logout dialog.
        if (!userType.equalsIgnoreCase("C"))
            tvLogoutGL.setText("Login");
        // These four views are looked up after the text setup. menuSlide, isDrawerOpen and the
        // submenu toggles depend on them.
        llGlobalMenu = (LinearLayout) activity.findViewById(R.id.llGlobalMenu2);
        drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_global);
        toggleDrawer = (ImageView) activity.findViewById(R.id.ivRightMenuM);
        scrollGL = (ScrollView) activity.findViewById(R.id.scrollGL);

        // The toggle image gets its own anonymous listener rather than this object, so its taps
        // never reach the onClick switch.
        toggleDrawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                menuSlide();
            }
        });
    }

    /**
     * Opens or closes the drawer. When the llGlobalMenu panel is open, it closes the drawer at the
     * end edge; otherwise it opens that panel. It is called from the toggle image and is public so
     * the host can call it too.
     */
    public void menuSlide() {
        if (drawerLayout.isDrawerOpen(llGlobalMenu)) {
            drawerLayout.closeDrawer(Gravity.END);

        } else {
            drawerLayout.openDrawer(llGlobalMenu);
        }
    }

    /**
     * Lets callers check the same open state that menuSlide tests before it toggles.
     */
    public boolean isDrawerOpen() {
        return drawerLayout.isDrawerOpen(llGlobalMenu);
    }

    /**
     * Handles a tap by its view ID. Most screen rows share one pattern. First the drawer closes.
     * If the fragment in flFrameMain is already the target type, the method returns early. If the
     * row is gated and StatVar.userType is not "C", the guest login dialog is shown. Otherwise the
     * container is replaced, the transaction is added to the back stack, and it runs at once. An
     * ID with no case does nothing.
     */
    @Override
    public void onClick(View view) {
        // Read on every tap, so a change to StatVar.userType after construction is picked up.
        // Calling equals on it throws if it is null.
        String userType = StatVar.userType;
        // Captured before the switch, so the instanceof checks below compare against whatever
        // screen was showing when the row was tapped.
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.flFrameMain);
        switch (view.getId()) {
            case R.id.llDashboardGL:
                // Closing first means the drawer still shuts when the early return below keeps the
                // current screen.
                drawerLayout.closeDrawer(Gravity.END);
                // Tapping the row of the screen that is already showing only closes the drawer, so
                // no duplicate back stack entry is added.
                if (fragment instanceof FragDashBoard) {
                    return;
                }
                // For example, a userType of "G" gets the dialog and stays on the current screen,
                // while "C" moves to the dashboard.
                if (!userType.equals("C")) {
                    new StatUI(activity).showGuestLoginDialog();
                } else {
                    // addToBackStack(null) lets the back button return to the replaced screen.
                    // executePendingTransactions runs the commit synchronously, so the container
                    // holds the new fragment before onClick returns.
                    activity.getSupportFragmentManager().beginTransaction().replace(R.id.flFrameMain, new FragDashBoard()).addToBackStack(null).commit();
                    activity.getSupportFragmentManager().executePendingTransactions();

                }
                break;

            case R.id.llInvestActiveGL:
                drawerLayout.closeDrawer(Gravity.END);
                if (!userType.equals("C")) {
                    new StatUI(activity).showGuestLoginDialog();
                } else {
                    // This web link row differs from the ones further down: it is gated on
                    // userType and takes its URL from Url.reports rather than from a string
                    // resource.
                    FragLinksWebView fragInsta = new FragLinksWebView();
                    Bundle args = new Bundle();
                    // The page address and title go to the fragment under the keys "url" and
                    // "text". Every web link case below uses the same keys.
                    args.putString("url", Url.reports("Performance.aspx"));
                    args.putString("text", "Investactive");
                    fragInsta.setArguments(args);
                    activity.getSupportFragmentManager().beginTransaction().replace(R.id.flFrameMain, fragInsta).addToBackStack(null).commit();
                    activity.getSupportFragmentManager().executePendingTransactions();
                }
                break;

            // This case leaves the drawer open. For a userType other than "C", gotoLogin finishes
            // the activity; for "C", the logout dialog handles what happens next.
            case R.id.llLogoutGL:
                if (!userType.equals("C")) {
                    gotoLogin();
                } else {
                    new StatUI(activity).showLogoutDialog();
                }
                break;

            case R.id.llTradeGL:
                drawerLayout.closeDrawer(Gravity.END);
                if (fragment instanceof FragSearchSymbol) {
                    return;
                }
                if (!userType.equals("C")) {
                    new StatUI(activity).showGuestLoginDialog();
                } else {
                    activity.getSupportFragmentManager().beginTransaction().replace(R.id.flFrameMain, new FragSearchSymbol()).addToBackStack(null).commit();
                    activity.getSupportFragmentManager().executePendingTransactions();
                }
                break;

            case R.id.llPortfolioGL:
                drawerLayout.closeDrawer(Gravity.END);
                if (fragment instanceof Fragportfolio) {
                    return;
                }
                if (!userType.equals("C")) {
                    new StatUI(activity).showGuestLoginDialog();
                } else {
                    activity.getSupportFragmentManager().beginTransaction().replace(R.id.flFrameMain, new Fragportfolio()).addToBackStack(null).commit();
                    activity.getSupportFragmentManager().executePendingTransactions();
                }
                break;

            // The performance tracker, contract notes, top MF, MF search, trade report and ledger
            // rows have no userType check, so every user type reaches them.
            case R.id.llPerformanceTracker:
                drawerLayout.closeDrawer(Gravity.END);
                if (fragment instanceof FragPerformanceTrack) {
                    return;
                }
                activity.getSupportFragmentManager().beginTransaction().replace(R.id.flFrameMain, new FragPerformanceTrack()).addToBackStack(null).commit();
                activity.getSupportFragmentManager().executePendingTransactions();
                break;

            case R.id.llContractGL2:
                drawerLayout.closeDrawer(Gravity.END);
                if (fragment instanceof FragContractNotes) {
                    return;
                }
                activity.getSupportFragmentManager().beginTransaction().replace(R.id.flFrameMain, new FragContractNotes()).addToBackStack(null).commit();
                activity.getSupportFragmentManager().executePendingTransactions();
                break;

            case R.id.llPositionGL:
                drawerLayout.closeDrawer(Gravity.END);
                if (fragment instanceof FragPosition) {
                    return;
                }
                if (!userType.equals("C")) {
                    new StatUI(activity).showGuestLoginDialog();
                } else {
                    activity.getSupportFragmentManager().beginTransaction().replace(R.id.flFrameMain, new FragPosition()).addToBackStack(null).commit();
                    activity.getSupportFragmentManager().executePendingTransactions();
                }
                break;

            case R.id.llHoldingGL:
                drawerLayout.closeDrawer(Gravity.END);
                if (fragment instanceof FragHolding) {
                    return;
                }
                if (!userType.equals("C")) {
                    new StatUI(activity).showGuestLoginDialog();
                } else {
                    activity.getSupportFragmentManager().beginTransaction().replace(R.id.flFrameMain, new FragHolding()).addToBackStack(null).commit();
                    activity.getSupportFragmentManager().executePendingTransactions();
                }
                break;

            case R.id.llTopMF:
                drawerLayout.closeDrawer(Gravity.END);
                if (fragment instanceof FragTopMF) {
                    return;
                }
                activity.getSupportFragmentManager().beginTransaction().replace(R.id.flFrameMain, new FragTopMF()).addToBackStack(null).commit();
                activity.getSupportFragmentManager().executePendingTransactions();
                break;

            case R.id.llSearchMF:
                drawerLayout.closeDrawer(Gravity.END);
                if (fragment instanceof FragSearchMFMain) {
                    return;
                }
                activity.getSupportFragmentManager().beginTransaction().replace(R.id.flFrameMain, new FragSearchMFMain()).addToBackStack(null).commit();
                activity.getSupportFragmentManager().executePendingTransactions();
                break;

            case R.id.llMFreports:
                drawerLayout.closeDrawer(Gravity.END);
                // The web link rows have no instanceof guard. Each tap builds a new
                // FragLinksWebView and adds another back stack entry, even when the same page is
                // already showing.
                FragLinksWebView fragMFreport = new FragLinksWebView();
                // The address comes from the mf_report string resource and is shown under the
                // title "MF Research".
                String urlMF_report = activity.getString(R.string.mf_report);
                Bundle args1 = new Bundle();
                args1.putString("url", urlMF_report);
                args1.putString("text", "MF Research");
                fragMFreport.setArguments(args1);
                activity.getSupportFragmentManager().beginTransaction().replace(R.id.flFrameMain, fragMFreport).addToBackStack(null).commit();
                activity.getSupportFragmentManager().executePendingTransactions();
                break;

            case R.id.llFundTransGL:
                drawerLayout.closeDrawer(Gravity.END);
                if (fragment instanceof FragFundTransfer) {
                    return;
                }
                if (!userType.equals("C")) {
                    new StatUI(activity).showGuestLoginDialog();
                } else {
                    activity.getSupportFragmentManager().beginTransaction().replace(R.id.flFrameMain, new FragFundTransfer()).addToBackStack(null).commit();
                    activity.getSupportFragmentManager().executePendingTransactions();
                }
                break;


            // This case does not close the drawer. For "C" it expands or collapses the reports
            // submenu in place so a report row can be picked next; other user types get the login
            // dialog.
            case R.id.llMyReportsGL:
                if (!userType.equals("C")) {
                    new StatUI(activity).showGuestLoginDialog();
                } else {
                    openCloseDetail(1);
                }
                break;

            // The trade report and ledger rows sit inside the reports submenu but have no userType
            // check of their own.
            case R.id.llTranHistGL2:
                drawerLayout.closeDrawer(Gravity.END);
                if (fragment instanceof FragTradeReport) {
                    return;
                }
                activity.getSupportFragmentManager().beginTransaction().replace(R.id.flFrameMain, new FragTradeReport()).addToBackStack(null).commit();
                activity.getSupportFragmentManager().executePendingTransactions();
                break;

            case R.id.llLedgerGL2:
                drawerLayout.closeDrawer(Gravity.END);
                if (fragment instanceof FragLedgerReport) {
                    return;
                }
                activity.getSupportFragmentManager().beginTransaction().replace(R.id.flFrameMain, new FragLedgerReport()).addToBackStack(null).commit();
                activity.getSupportFragmentManager().executePendingTransactions();
                break;

            case R.id.llResearchIdeasGL:
                drawerLayout.closeDrawer(Gravity.END);
                if (fragment instanceof FragReccos) {
                    return;
                }
                if (!userType.equals("C")) {
                    new StatUI(activity).showGuestLoginDialog();
                } else {
                    activity.getSupportFragmentManager().beginTransaction().replace(R.id.flFrameMain, new FragReccos()).addToBackStack(null).commit();
                    activity.getSupportFragmentManager().executePendingTransactions();
                }
                break;

            case R.id.llLimitsGL:
                drawerLayout.closeDrawer(Gravity.END);
                if (fragment instanceof FragLimit) {
                    return;
                }
                if (!userType.equals("C")) {
                    new StatUI(activity).showGuestLoginDialog();
                } else {
                    activity.getSupportFragmentManager().beginTransaction().replace(R.id.flFrameMain, new FragLimit()).addToBackStack(null).commit();
                    activity.getSupportFragmentManager().executePendingTransactions();
                }
                break;

            case R.id.llOrdersGL:
                drawerLayout.closeDrawer(Gravity.END);
                if (fragment instanceof FragOrderStatus) {
                    return;
                }
                if (!userType.equals("C")) {
                    new StatUI(activity).showGuestLoginDialog();
                } else {
                    activity.getSupportFragmentManager().beginTransaction().replace(R.id.flFrameMain, new FragOrderStatus()).addToBackStack(null).commit();
                    activity.getSupportFragmentManager().executePendingTransactions();
                }
                break;

            // The Insta Loan, Super MF, Insta WILL, International Investing, PMS, eIPO and
            // Insurance rows all follow the MF research pattern. Each takes its URL from its own
            // string resource and passes a fixed title.
            case R.id.llInstaLoan:
                drawerLayout.closeDrawer(Gravity.END);
                FragLinksWebView fragInsta = new FragLinksWebView();
                String urlInstaLoan = activity.getString(R.string.instaloan);
                Bundle argsInsta = new Bundle();
                argsInsta.putString("url", urlInstaLoan);
                argsInsta.putString("text", "Insta Loan");
                fragInsta.setArguments(argsInsta);
                activity.getSupportFragmentManager().beginTransaction().replace(R.id.flFrameMain, fragInsta).addToBackStack(null).commit();
                activity.getSupportFragmentManager().executePendingTransactions();
                break;
            case R.id.llsupermf:
                drawerLayout.closeDrawer(Gravity.END);
                FragLinksWebView fragsupermf = new FragLinksWebView();
                String urlsuper_mf = activity.getString(R.string.supermf);
                Bundle argssupermf = new Bundle();
                argssupermf.putString("url", urlsuper_mf);
                argssupermf.putString("text", "Super MF");
                fragsupermf.setArguments(argssupermf);
                activity.getSupportFragmentManager().beginTransaction().replace(R.id.flFrameMain, fragsupermf).addToBackStack(null).commit();
                activity.getSupportFragmentManager().executePendingTransactions();
                break;

            case R.id.llInstaWill:
                drawerLayout.closeDrawer(Gravity.END);
                FragLinksWebView fragInstaWill = new FragLinksWebView();
                String urlInstaWill = activity.getString(R.string.instawill);
                Bundle argsInstaWill = new Bundle();
                argsInstaWill.putString("url", urlInstaWill);
                argsInstaWill.putString("text", "Insta WILL");
                fragInstaWill.setArguments(argsInstaWill);
                activity.getSupportFragmentManager().beginTransaction().replace(R.id.flFrameMain, fragInstaWill).addToBackStack(null).commit();
                activity.getSupportFragmentManager().executePendingTransactions();
                break;
            case R.id.llInternatInvest:
                drawerLayout.closeDrawer(Gravity.END);
                FragLinksWebView fragInternetInvest = new FragLinksWebView();
                String urlInternetInvest = activity.getString(R.string.intinvest);
                Bundle argsInternetInvest = new Bundle();
                argsInternetInvest.putString("url", urlInternetInvest);
                argsInternetInvest.putString("text", "International Investing");
                fragInternetInvest.setArguments(argsInternetInvest);
                activity.getSupportFragmentManager().beginTransaction().replace(R.id.flFrameMain, fragInternetInvest).addToBackStack(null).commit();
                activity.getSupportFragmentManager().executePendingTransactions();
                break;
            case R.id.llpms:
                drawerLayout.closeDrawer(Gravity.END);
                FragLinksWebView fragpms= new FragLinksWebView();
                String urlpms = activity.getString(R.string.pms);
                Bundle argspms = new Bundle();
                argspms.putString("url", urlpms);
                argspms.putString("text", "PMS");
                fragpms.setArguments(argspms);
                activity.getSupportFragmentManager().beginTransaction().replace(R.id.flFrameMain, fragpms).addToBackStack(null).commit();
                activity.getSupportFragmentManager().executePendingTransactions();
                break;
            case R.id.lleIPO:
                drawerLayout.closeDrawer(Gravity.END);
                FragLinksWebView fragleipo= new FragLinksWebView();
                String urleipo = activity.getString(R.string.eipo);
                Bundle argslleipo = new Bundle();
                argslleipo.putString("url", urleipo);
                argslleipo.putString("text", "eIPO");
                fragleipo.setArguments(argslleipo);
                activity.getSupportFragmentManager().beginTransaction().replace(R.id.flFrameMain, fragleipo).addToBackStack(null).commit();
                activity.getSupportFragmentManager().executePendingTransactions();
                break;
            case R.id.llInsuranceGL2:
                drawerLayout.closeDrawer(Gravity.END);
                FragLinksWebView fragInsurance = new FragLinksWebView();
                String urlInsurance = activity.getString(R.string.insurancenew);
                Bundle argsInsurance = new Bundle();
                argsInsurance.putString("url", urlInsurance);
                argsInsurance.putString("text", "Insurance");
                fragInsurance.setArguments(argsInsurance);
                activity.getSupportFragmentManager().beginTransaction().replace(R.id.flFrameMain, fragInsurance).addToBackStack(null).commit();
                activity.getSupportFragmentManager().executePendingTransactions();
                break;

            // Settings follows the gated pattern, so a user type other than "C" never reaches
            // FragSettings from here.
            case R.id.llSettingsGL:
                drawerLayout.closeDrawer(Gravity.END);
                if (fragment instanceof FragSettings) {
                    return;
                }
                if (!userType.equals("C")) {
                    new StatUI(activity).showGuestLoginDialog();
                } else {
                    activity.getSupportFragmentManager().beginTransaction().replace(R.id.flFrameMain, new FragSettings()).addToBackStack(null).commit();
                    activity.getSupportFragmentManager().executePendingTransactions();
                }
                break;

            case R.id.llMutualGL:
                // The mutual fund submenu expands for guests and clients alike
                if (!userType.equals("C")) 
                    openCloseDetailMF(1);
                else
                    openCloseDetailMF(1);
                break;

        }
    }

    /**
     * Starts Login and finishes this activity, so the back button does not return to the drawer
     * screen. overridePendingTransition is called after both so the push-left animations apply to
     * this switch.
     */
    private void gotoLogin() {
        activity.startActivity(new Intent(activity, Login.class));
        activity.finish();
        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * Expands or collapses the My Reports submenu, but only when ivUpDown is 1; any other value
     * skips the toggle and still scrolls to the top. Expanding sets llReportDetailGL2 to VISIBLE
     * with green text and the selected arrow and icon. Collapsing sets it to GONE with dull white
     * text and the plain images. For example, a GONE submenu becomes VISIBLE with divider_green
     * text and arrow_selected.
     */
    private void openCloseDetail(int ivUpDown) {
        if (ivUpDown == 1) {
            int visible = llReportDetailGL2.getVisibility();
            // The header views are looked up again on each call rather than kept in fields.
            TextView tvMyReportsGL = (TextView) activity.findViewById(R.id.tvMyReportsGL);
            ImageView ivExpandMyReportGL = (ImageView) activity.findViewById(R.id.ivExpandReportGL2);
            ImageView ivMyReportsGL = (ImageView) activity.findViewById(R.id.ivMyReportsGL);
            // Only VISIBLE counts as open. A GONE or INVISIBLE submenu takes the expand branch.
            if (visible == View.VISIBLE) {
                llReportDetailGL2.setVisibility(View.GONE);
                tvMyReportsGL.setTextColor(ContextCompat.getColor(activity, R.color.dull_white));
                ivExpandMyReportGL.setImageResource(R.mipmap.arrow);
                ivMyReportsGL.setImageResource(R.mipmap.my_report);
            } else {
                llReportDetailGL2.setVisibility(View.VISIBLE);
                tvMyReportsGL.setTextColor(ContextCompat.getColor(activity, R.color.divider_green));
                ivExpandMyReportGL.setImageResource(R.mipmap.arrow_selected);
                ivMyReportsGL.setImageResource(R.mipmap.my_report_selected);
            }
        }
        // Posting the scroll queues it after the current click handling. fullScroll then runs
        // after the visibility change and brings the drawer list back to its top.
        scrollGL.post(new Runnable() {
            public void run() {
                scrollGL.fullScroll(View.FOCUS_UP);
            }
        });
    }

    /**
     * Expands or collapses the mutual fund submenu llReportDetailMF in the same way, using its own
     * header views. Unlike openCloseDetail, the header icon is mutualfund_new in both states, so
     * only the text colour and the arrow show whether it is open.
     */
    private void openCloseDetailMF(int ivUpDown) {
        if (ivUpDown == 1) {
            int visible = llReportDetailMF.getVisibility();
            TextView tvMutualGL = (TextView) activity.findViewById(R.id.tvMutualGL);
            ImageView ivExpandMyReportGL = (ImageView) activity.findViewById(R.id.ivExpandMutual);
            ImageView ivMutualGL = (ImageView) activity.findViewById(R.id.ivMutualGL);
            // As above, only VISIBLE counts as open, so a GONE or INVISIBLE submenu expands.
            if (visible == View.VISIBLE) {
                llReportDetailMF.setVisibility(View.GONE);
                tvMutualGL.setTextColor(ContextCompat.getColor(activity, R.color.dull_white));
                ivExpandMyReportGL.setImageResource(R.mipmap.arrow);
                ivMutualGL.setImageResource(R.mipmap.mutualfund_new);
            } else {
                llReportDetailMF.setVisibility(View.VISIBLE);
                tvMutualGL.setTextColor(ContextCompat.getColor(activity, R.color.divider_green));
                ivExpandMyReportGL.setImageResource(R.mipmap.arrow_selected);
                ivMutualGL.setImageResource(R.mipmap.mutualfund_new);
            }
        }
        // As in openCloseDetail, the posted scroll runs on every call, whether or not ivUpDown
        // caused a toggle.
        scrollGL.post(new Runnable() {
            public void run() {
                scrollGL.fullScroll(View.FOCUS_UP);
            }
        });
    }
}
