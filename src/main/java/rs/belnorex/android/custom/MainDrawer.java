/*
 * Wires the activity's navigation drawer. The constructor looks up each menu row in the activity's
 * layout and registers this object as their click listener, while a separate toggle icon opens or
 * closes the drawer through menuSlide. Most clicks close the drawer and replace the fragment in
 * flFrameMain. They pass either a "which" number (sometimes with "subWhich") to FragMarkets, or a
 * URL and a title to FragLinksWebView. The Markets row instead expands or collapses its submenu
 * through openCloseDetail, and menuSlide collapses that submenu when it closes the drawer. User
 * type and ID come from StatVar globals, which are read at construction and again on each click.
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
import rs.belnorex.android.screen.FragFiiDii;
import rs.belnorex.android.screen.FragLinksWebView;
import rs.belnorex.android.screen.FragLiveCharts;
import rs.belnorex.android.screen.FragMarkets;
import rs.belnorex.android.screen.FragNewsEvents;
import rs.belnorex.android.screen.FragOptionCalculator;
import rs.belnorex.android.screen.FragRiskProf;

/**
 * Implements OnClickListener itself so that one onClick switch on view ID serves every drawer row;
 * only the toggle icon gets a listener of its own.
 */
public class MainDrawer implements View.OnClickListener{

    /**
     * Host activity; every view lookup and fragment transaction goes through it.
     */
    private FragmentActivity activity;
    /**
     * The drawer panel llGlobalMenu is what isDrawerOpen and openDrawer are given, while closing
     * is done by Gravity.START on the DrawerLayout.
     */
    private DrawerLayout drawerLayout;
    private LinearLayout llGlobalMenu;
    private ImageView toggleDrawer;

    private static final int CAMERA_REQUEST = 1888;
    private ImageView  ivSettingGL2, imgImageDrawer;
    /**
     * Rows found by ID in init; most are kept only to attach the listener, and llMarketDetailGL is
     * the Markets submenu whose visibility openCloseDetail and closeDetail toggle.
     */
    private LinearLayout
            llFeedbackGL, llNewsGL, llReferFL,llLiveChartGL,
            llRiskProGL, llFinancialCal, llMoversIndicesGL, llReferWinGL,
            llMoversStocksGl, llIndicesGl, llOptionCalGL,
            llInsuranceGL, llMBS, llBlogFL, llTopVolGL, llCommCurrGL,llBulkBlockGL,
            llFundFlowGL, llIpoMonitorGl, llMktStatusGl, llFiiDiiGl, llCorpActionGl,
            llMarketDetailGL, llMarketGL, llIpoGl, llOptionCalGL2, llOverviewGL;

    /**
     * Copy of StatVar.userType taken in init for the greeting; onClick reads the global afresh
     * into a local of the same name.
     */
    private String userType;
    /**
     * Scroll container of the menu, scrolled back to the top after each submenu toggle.
     */
    private ScrollView scrollGL;

    /**
     * Must be built after the activity has set a layout holding every ID used in init, because
     * each lookup result is dereferenced at once to attach a listener, and a missing view would
     * throw NullPointerException.
     */
    public MainDrawer(FragmentActivity activity){
        this.activity = activity;
        init();
    }


    /**
     * Runs in a fixed order: row lookups, then user-type visibility, then listeners, then the
     * greeting, and last the drawer views and the toggle hook that menuSlide depends on.
     */
    private void init(){

        TextView tvUserName = (TextView) activity.findViewById(R.id.tvUserName);
        imgImageDrawer = (ImageView) activity.findViewById(R.id.imgImageDrawer);
        llMarketDetailGL = (LinearLayout) activity.findViewById(R.id.llMarketDetailGL);
        llMarketGL = (LinearLayout) activity.findViewById(R.id.llMarketGL);
        llOverviewGL = (LinearLayout) activity.findViewById(R.id.llOverviewGL);
        llIndicesGl = (LinearLayout) activity.findViewById(R.id.llIndicesGl);
        llCommCurrGL = (LinearLayout) activity.findViewById(R.id.llCommCurrGL);
        llMoversIndicesGL = (LinearLayout) activity.findViewById(R.id.llMoversIndicesGL);
        llMoversStocksGl = (LinearLayout) activity.findViewById(R.id.llMoversStocksGl);
        llTopVolGL = (LinearLayout) activity.findViewById(R.id.llTopVolGL);
        llCorpActionGl = (LinearLayout) activity.findViewById(R.id.llCorpActionGl);
        llFiiDiiGl = (LinearLayout) activity.findViewById(R.id.llFiiDiiGl);
        llIpoGl = (LinearLayout) activity.findViewById(R.id.llIpoGl);
        llOptionCalGL2 = (LinearLayout) activity.findViewById(R.id.llOptionCalGL2);
        llBulkBlockGL = (LinearLayout) activity.findViewById(R.id.llBulkBlockGL);
        llInsuranceGL = (LinearLayout) activity.findViewById(R.id.llInsuranceGL);
        llMktStatusGl = (LinearLayout) activity.findViewById(R.id.llMktStatusGl);
        llFundFlowGL = (LinearLayout) activity.findViewById(R.id.llFundFlowGL);
        llIpoMonitorGl = (LinearLayout) activity.findViewById(R.id.llIpoMonitorGl);
        llNewsGL = (LinearLayout) activity.findViewById(R.id.llNewsGL);
        llLiveChartGL = (LinearLayout) activity.findViewById(R.id.llLiveChartGL);
        llRiskProGL = (LinearLayout) activity.findViewById(R.id.llRiskProGL);
        llFinancialCal = (LinearLayout) activity.findViewById(R.id.llFinancialCal);
        llFeedbackGL = (LinearLayout) activity.findViewById(R.id.llFeedbackGL);
        llReferFL = (LinearLayout) activity.findViewById(R.id.llReferFL);
        llReferWinGL = (LinearLayout) activity.findViewById(R.id.llReferWinGL);
        llOptionCalGL = (LinearLayout) activity.findViewById(R.id.llOptionCalGL);
        llMBS = (LinearLayout) activity.findViewById(R.id.llMBS);
        llBlogFL = (LinearLayout) activity.findViewById(R.id.llBlogFL);

        // The MBS row is shown only when the user type equals "C" exactly, which is
        // case-sensitive; for any other type it is set to GONE so it takes no space in the menu.
        if (StatVar.userType.equals("C")) {
            llMBS.setVisibility(View.VISIBLE);
        } else {
            llMBS.setVisibility(View.GONE);
        }

        // Every row below shares this object as listener, and onClick tells the rows apart by view
        // ID.
        llMarketGL.setOnClickListener(MainDrawer.this);
        imgImageDrawer.setOnClickListener(MainDrawer.this);

        llOverviewGL.setOnClickListener(MainDrawer.this);
        llIndicesGl.setOnClickListener(MainDrawer.this);
        llCommCurrGL.setOnClickListener(MainDrawer.this);
        llMoversIndicesGL.setOnClickListener(MainDrawer.this);
        llMoversStocksGl.setOnClickListener(MainDrawer.this);
        llTopVolGL.setOnClickListener(MainDrawer.this);
        llCorpActionGl.setOnClickListener(MainDrawer.this);
        llFiiDiiGl.setOnClickListener(MainDrawer.this);

        llIpoGl.setOnClickListener(MainDrawer.this);
        llBulkBlockGL.setOnClickListener(MainDrawer.this);
        llInsuranceGL.setOnClickListener(MainDrawer.this);
        llMktStatusGl.setOnClickListener(MainDrawer.this);
        llFundFlowGL.setOnClickListener(MainDrawer.this);
        llIpoMonitorGl.setOnClickListener(MainDrawer.this);
        llNewsGL.setOnClickListener(MainDrawer.this);

        llLiveChartGL.setOnClickListener(MainDrawer.this);
        llRiskProGL.setOnClickListener(MainDrawer.this);
        llFinancialCal.setOnClickListener(MainDrawer.this);
        llFeedbackGL.setOnClickListener(MainDrawer.this);

        llReferFL.setOnClickListener(MainDrawer.this);
        llReferWinGL.setOnClickListener(MainDrawer.this);
        llOptionCalGL.setOnClickListener(MainDrawer.this);
        llOptionCalGL2.setOnClickListener(MainDrawer.this);
        llBlogFL.setOnClickListener(MainDrawer.this);

        // These two rows are not kept in fields; they are looked up only to attach the listener
        // and are routed in onClick by ID.
        activity.findViewById(R.id.llExchMsgGL).setOnClickListener(MainDrawer.this);
        activity.findViewById(R.id.llBrokerMsgGL).setOnClickListener(MainDrawer.this);


        String clientCode = StatVar.userID;
        StatMethod.getStrPref(activity, clientCode, clientCode);
        // The name shown is a stored preference read through StatMethod.getStrPref, with the user
        // ID passed for both string arguments.
        String userName = StatMethod.getStrPref(activity, clientCode, clientCode);
        userType = StatVar.userType;
        // Guests, type "G" in either letter case, get a fixed greeting instead of a stored name.
        if (userType.equalsIgnoreCase("G")) {
            tvUserName.setText("Welcome Guest User!");
        } else {
            tvUserName.setText(userName);
        }

        llGlobalMenu = (LinearLayout) activity.findViewById(R.id.llGlobalMenu);
        drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_global);
        toggleDrawer = (ImageView) activity.findViewById(R.id.ivToggleDrawerMH);

        // Needed by openCloseDetail and closeDetail, which scroll it after toggling the submenu.
        scrollGL = (ScrollView) activity.findViewById(R.id.scrollGL);

        // The toggle icon has its own listener instead of going through onClick; its ID has no
        // case in the switch.
        toggleDrawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuSlide();
            }
        });
    }

    /**
     * Toggles the drawer: when the panel is open it closes the start-side drawer, otherwise it
     * opens the panel.
     */
    public void menuSlide() {
        if (drawerLayout.isDrawerOpen(llGlobalMenu)) {
            drawerLayout.closeDrawer(Gravity.START);
            // Closing also collapses an open Markets submenu.
            if (llMarketDetailGL.getVisibility() == View.VISIBLE) closeDetail(1);
        } else {
            drawerLayout.openDrawer(llGlobalMenu);
        }
    }

    /**
     * Reports the same open check that menuSlide uses, for callers outside this class.
     */
    public boolean isDrawerOpen(){
        return drawerLayout.isDrawerOpen(llGlobalMenu);
    }


    /**
     * Dispatches on the clicked view's ID. Navigating rows close the drawer first, then replace
     * the fragment in flFrameMain and add the transaction to the back stack, so Back returns to
     * the previous screen. IDs with no case fall to default and do nothing.
     */
    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();

        String userType = StatVar.userType;
        // Fragment in the main container before any transaction; used to skip reopening a screen
        // that is already showing.
        Fragment currentFragment = activity.getSupportFragmentManager().findFragmentById(R.id.flFrameMain);
        // A FragMarkets is built on every click; the Markets cases differ only in the numbers put
        // in its arguments: llOverviewGL 0, llIndicesGl 1, llCommCurrGL 2, the three movers rows
        // 3, llBulkBlockGL 4, llIpoGl 5, llCorpActionGl 6, llMktStatusGl 7, llExchMsgGL 8,
        // llBrokerMsgGL 9.
        FragMarkets fragMarkets = new FragMarkets();

        switch (v.getId()) {

            case R.id.llFeedbackGL:
                drawerLayout.closeDrawer(Gravity.START);
                FragLinksWebView fragWH2 = new FragLinksWebView();
                String url = activity.getString(R.string.feedback);
                // The keys "url" and "text" are used the same way by every FragLinksWebView entry
                // here (feedback, financial, blogs, refer), with the URL taken from a string
                // resource.
                bundle.putString("url", url);
                bundle.putString("text", "Feedback");
                fragWH2.setArguments(bundle);
                activity.getSupportFragmentManager().beginTransaction().replace(R.id.flFrameMain, fragWH2).addToBackStack(null).commit();
                // executePendingTransactions runs the commit at once, so the fragment manager,
                // including the next click's findFragmentById, already sees the new fragment.
                activity.getSupportFragmentManager().executePendingTransactions();
                break;

            case R.id.llNewsGL:
                drawerLayout.closeDrawer(Gravity.START);
                // Returns without a transaction when this fragment is already showing, so repeated
                // taps don't stack duplicates on the back stack; the drawer was already closed
                // above.
                if (currentFragment instanceof FragNewsEvents) {
                    return;
                } else {
                    activity.getSupportFragmentManager().beginTransaction().replace(R.id.flFrameMain, new FragNewsEvents()).addToBackStack(null).commit();
                    activity.getSupportFragmentManager().executePendingTransactions();
                }
                break;

            case R.id.llLiveChartGL:
                drawerLayout.closeDrawer(Gravity.START);
                // Same duplicate check as the news row, for the live charts screen.
                if (currentFragment instanceof FragLiveCharts) {
                    return;
                } else {
                    activity.getSupportFragmentManager().beginTransaction().replace(R.id.flFrameMain, new FragLiveCharts()).addToBackStack(null).commit();
                    activity.getSupportFragmentManager().executePendingTransactions();
                }
                break;

            case R.id.llRiskProGL:
                drawerLayout.closeDrawer(Gravity.START);
                // Same duplicate check as the news row, for the risk profile screen.
                if (currentFragment instanceof FragRiskProf) {
                    return;
                } else {
                    activity.getSupportFragmentManager().beginTransaction().replace(R.id.flFrameMain, new FragRiskProf()).addToBackStack(null).commit();
                    activity.getSupportFragmentManager().executePendingTransactions();
                }
                break;

            case R.id.llFinancialCal:
                drawerLayout.closeDrawer(Gravity.START);
                FragLinksWebView fragWH = new FragLinksWebView();
                url = activity.getString(R.string.financial_cal);
                bundle.putString("url", url);
                bundle.putString("text", "Financial");
                fragWH.setArguments(bundle);
                activity.getSupportFragmentManager().beginTransaction().replace(R.id.flFrameMain, fragWH).addToBackStack(null).commit();
                activity.getSupportFragmentManager().executePendingTransactions();
                break;

            case R.id.llIpoGl:
                drawerLayout.closeDrawer(Gravity.START);
                // Unlike the news row, the Markets rows never check currentFragment, so tapping
                // one while FragMarkets is showing still pushes a new instance.
                bundle.putInt("which", 5);
                fragMarkets.setArguments(bundle);
                activity.getSupportFragmentManager().beginTransaction().replace(R.id.flFrameMain, fragMarkets).addToBackStack(null).commit();
                activity.getSupportFragmentManager().executePendingTransactions();
                break;

            case R.id.llIpoMonitorGl:
                // This row, llOptionCalGL and llFundFlowGL only show a one-button dialog, and the
                // drawer stays open behind it.
                showDialog("Coming Soon!");
                break;

            case R.id.llOptionCalGL:
                showDialog("Coming Soon!");
                break;

            case R.id.llBulkBlockGL:
                drawerLayout.closeDrawer(Gravity.START);
                bundle.putInt("which", 4);
                fragMarkets.setArguments(bundle);
                activity.getSupportFragmentManager().beginTransaction().replace(R.id.flFrameMain, fragMarkets).addToBackStack(null).commit();
                activity.getSupportFragmentManager().executePendingTransactions();
                break;

            case R.id.llCommCurrGL:
                drawerLayout.closeDrawer(Gravity.START);
                bundle.putInt("which", 2);
                fragMarkets.setArguments(bundle);
                activity.getSupportFragmentManager().beginTransaction().replace(R.id.flFrameMain, fragMarkets).addToBackStack(null).commit();
                activity.getSupportFragmentManager().executePendingTransactions();
                break;

            case R.id.llCorpActionGl:
                drawerLayout.closeDrawer(Gravity.START);
                bundle.putInt("which", 6);
                fragMarkets.setArguments(bundle);
                activity.getSupportFragmentManager().beginTransaction().replace(R.id.flFrameMain, fragMarkets).addToBackStack(null).commit();
                activity.getSupportFragmentManager().executePendingTransactions();
                break;

            case R.id.llOptionCalGL2:
                drawerLayout.closeDrawer(Gravity.START);
                // Same duplicate check as the news row, for the option calculator.
                if (currentFragment instanceof FragOptionCalculator) {
                    return;
                } else {
                    activity.getSupportFragmentManager().beginTransaction().replace(R.id.flFrameMain, new FragOptionCalculator()).addToBackStack(null).commit();
                    activity.getSupportFragmentManager().executePendingTransactions();
                }
                break;

            case R.id.llFundFlowGL:
                showDialog("Coming Soon!");
                break;



            case R.id.llFiiDiiGl:
                drawerLayout.closeDrawer(Gravity.START);
                // This is the only transaction given a back-stack name, "FragFiiDii", so it can be
                // popped by that name; afterwards the end-side drawer is closed as well.
                activity.getSupportFragmentManager().beginTransaction().replace(R.id.flFrameMain, new FragFiiDii()).addToBackStack("FragFiiDii").commit();
                activity.getSupportFragmentManager().executePendingTransactions();
                drawerLayout.closeDrawer(Gravity.END);
                break;


            case R.id.llMarketGL:
                // The Markets row does not navigate; it expands or collapses its submenu and
                // leaves the drawer open.
                openCloseDetail(1);
                break;

            case R.id.llOverviewGL:
                drawerLayout.closeDrawer(Gravity.START);
                bundle.putInt("which", 0);
                fragMarkets.setArguments(bundle);
                activity.getSupportFragmentManager().beginTransaction().replace(R.id.flFrameMain, fragMarkets).addToBackStack(null).commit();
                activity.getSupportFragmentManager().executePendingTransactions();
                break;

            case R.id.llIndicesGl:
                drawerLayout.closeDrawer(Gravity.START);
                bundle.putInt("which", 1);
                fragMarkets.setArguments(bundle);
                activity.getSupportFragmentManager().beginTransaction().replace(R.id.flFrameMain, fragMarkets).addToBackStack(null).commit();
                activity.getSupportFragmentManager().executePendingTransactions();
                break;

            case R.id.llMoversIndicesGL:
                drawerLayout.closeDrawer(Gravity.START);
                bundle.putInt("which", 3);
                fragMarkets.setArguments(bundle);
                activity.getSupportFragmentManager().beginTransaction().replace(R.id.flFrameMain, fragMarkets).addToBackStack(null).commit();
                activity.getSupportFragmentManager().executePendingTransactions();
                break;

            case R.id.llMoversStocksGl:
                drawerLayout.closeDrawer(Gravity.START);
                // This row and llTopVolGL share which=3 with llMoversIndicesGL and differ only by
                // subWhich 1 and 2; llMoversIndicesGL sets no subWhich at all.
                bundle.putInt("which", 3);
                bundle.putInt("subWhich", 1);
                fragMarkets.setArguments(bundle);
                activity.getSupportFragmentManager().beginTransaction().replace(R.id.flFrameMain, fragMarkets).addToBackStack(null).commit();
                activity.getSupportFragmentManager().executePendingTransactions();
                break;

            case R.id.llTopVolGL:
                drawerLayout.closeDrawer(Gravity.START);
                bundle.putInt("which", 3);
                bundle.putInt("subWhich", 2);
                fragMarkets.setArguments(bundle);
                activity.getSupportFragmentManager().beginTransaction().replace(R.id.flFrameMain, fragMarkets).addToBackStack(null).commit();
                activity.getSupportFragmentManager().executePendingTransactions();
                break;

            case R.id.llBlogFL:
                drawerLayout.closeDrawer(Gravity.START);
                FragLinksWebView fragLinksWebView = new FragLinksWebView();
                String url2 = activity.getString(R.string.blogs);
                bundle.putString("url", url2);
                bundle.putString("text", "Blogs");
                fragLinksWebView.setArguments(bundle);
                activity.getSupportFragmentManager().beginTransaction().replace(R.id.flFrameMain, fragLinksWebView).addToBackStack(null).commit();
                activity.getSupportFragmentManager().executePendingTransactions();
                break;

            case R.id.llMktStatusGl:
                drawerLayout.closeDrawer(Gravity.START);
                bundle.putInt("which", 7);
                fragMarkets.setArguments(bundle);
                activity.getSupportFragmentManager().beginTransaction().replace(R.id.flFrameMain, fragMarkets).addToBackStack(null).commit();
                activity.getSupportFragmentManager().executePendingTransactions();
                break;

            case R.id.llExchMsgGL:
                drawerLayout.closeDrawer(Gravity.START);
                bundle.putInt("which", 8);
                fragMarkets.setArguments(bundle);
                activity.getSupportFragmentManager().beginTransaction().replace(R.id.flFrameMain, fragMarkets).addToBackStack(null).commit();
                activity.getSupportFragmentManager().executePendingTransactions();
                break;

            case R.id.llBrokerMsgGL:
                drawerLayout.closeDrawer(Gravity.START);
                bundle.putInt("which", 9);
                fragMarkets.setArguments(bundle);
                activity.getSupportFragmentManager().beginTransaction().replace(R.id.flFrameMain, fragMarkets).addToBackStack(null).commit();
                activity.getSupportFragmentManager().executePendingTransactions();
                break;

            case R.id.llReferFL:
                drawerLayout.closeDrawer(Gravity.START);
                FragLinksWebView fragWH3 = new FragLinksWebView();
                url = activity.getString(R.string.referf);
                bundle.putString("url", url);
                bundle.putString("text", "Refer a Friend");
                fragWH3.setArguments(bundle);
                activity.getSupportFragmentManager().beginTransaction().replace(R.id.flFrameMain, fragWH3).addToBackStack(null).commit();
                activity.getSupportFragmentManager().executePendingTransactions();
                break;

            case R.id.llReferWinGL:
                drawerLayout.closeDrawer(Gravity.START);
                // Any exception while starting the chooser is caught, so a failed share leaves the
                // drawer closed and nothing else changed.
                try {
                    // Share a referral message through any app that accepts plain text
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "My application name");
                    String shareBody = "I am using Acme Invest App and it’s a great app for all financial investments. You can even open new account with Acme through this app. " +
                            "Click on http://share.example/investapp to download the app on your device.";
                    sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                    // createChooser makes the app picker appear on each share, titled "Refer the
                    // app", instead of using a default app.
                    activity.startActivity(Intent.createChooser(sharingIntent, "Refer the app"));
                } catch (Exception e) {
                    // just ignore
                }
                break;

            default:
                break;
        }
    }


    /**
     * Toggles the submenu only for which == 1, the only value handled. When the submenu is visible
     * it becomes GONE with dull_white text and the plain arrow and market icons; otherwise it
     * becomes VISIBLE with divider_green text and the selected icons. Other values skip the toggle
     * but still scroll.
     */
    private void openCloseDetail(int which) {

        if (which == 1) {
            int vb = llMarketDetailGL.getVisibility();
            TextView tvMarkets = (TextView) activity.findViewById(R.id.tvMarketsGL);
            ImageView ivExpand = (ImageView) activity.findViewById(R.id.ivExpand2GL);
            ImageView ivMarket = (ImageView) activity.findViewById(R.id.ivMarketsGL);

            if (vb == View.VISIBLE) {
                llMarketDetailGL.setVisibility(View.GONE);

                tvMarkets.setTextColor(ContextCompat.getColor(activity, R.color.dull_white));
                ivExpand.setImageResource(R.mipmap.arrow);
                ivMarket.setImageResource(R.mipmap.market);
            } else {
                llMarketDetailGL.setVisibility(View.VISIBLE);

                tvMarkets.setTextColor(ContextCompat.getColor(activity, R.color.divider_green));
                ivExpand.setImageResource(R.mipmap.arrow_selected);
                ivMarket.setImageResource(R.mipmap.markets_selected);
            }
        }

        // Posted so that the scroll runs after the visibility change has been laid out; scrolling
        // right away would measure the old content height.
        scrollGL.post(new Runnable() {
            @Override
            public void run() {
                scrollGL.fullScroll(View.FOCUS_UP);
            }
        });
    }

    /**
     * Same toggle as openCloseDetail. Its only caller, menuSlide, calls it while the submenu is
     * VISIBLE, so from there it takes the collapse branch and restores the dull_white and plain
     * icons.
     */
    private void closeDetail(int which) {

        if (which == 1) {
            int vb = llMarketDetailGL.getVisibility();
            TextView tvMarkets = (TextView) activity.findViewById(R.id.tvMarketsGL);
            ImageView ivExpand = (ImageView) activity.findViewById(R.id.ivExpand2GL);
            ImageView ivMarket = (ImageView) activity.findViewById(R.id.ivMarketsGL);

            if (vb == View.VISIBLE) {
                llMarketDetailGL.setVisibility(View.GONE);

                tvMarkets.setTextColor(ContextCompat.getColor(activity, R.color.dull_white));
                ivExpand.setImageResource(R.mipmap.arrow);
                ivMarket.setImageResource(R.mipmap.market);
            } else {
                llMarketDetailGL.setVisibility(View.VISIBLE);

                tvMarkets.setTextColor(ContextCompat.getColor(activity, R.color.divider_green));
                ivExpand.setImageResource(R.mipmap.arrow_selected);
                ivMarket.setImageResource(R.mipmap.markets_selected);
            }
        }

        // Posted for the same reason as in openCloseDetail: the scroll must see the collapsed
        // layout.
        scrollGL.post(new Runnable() {
            @Override
            public void run() {
                scrollGL.fullScroll(View.FOCUS_UP);
            }
        });
    }

    private void takePicture(){
        Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        activity.startActivityForResult(cameraIntent, CAMERA_REQUEST);
    }

    /**
     * Shows StatUI's one-button dialog with the given message; it is used by the rows that do not
     * navigate yet.
     */
    private void showDialog(String msg) {
        new StatUI(activity).createOneBtnDialog(true, msg).show();
    }
}
