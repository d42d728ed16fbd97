/*
 * Lists external links. Tapping an entry replaces the content of flFrameMain with a new fragment
 * and adds the change to the back stack, so Back returns to this list. Four entries open
 * FragLinksWebView with an address from a string resource under "url" and a label under "text".
 * The registration entry opens FragSebiRegistration instead.
 */
package rs.belnorex.android.screen;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import rs.belnorex.android.R;

public class FragLinks extends Fragment implements View.OnClickListener {
    /**
     * Kept as fields only to attach click listeners in init. The PL India entry is looked up
     * without being stored.
     */
    private TextView sebiRegisterL, nseL, mcxL, bseL, sebiL;

    /**
     * Public no-argument constructor so the framework can recreate the fragment.
     */
    public FragLinks() { }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Clears the host activity's title. That view is reachable here because the fragment is
        // already attached to its activity.
        View view = inflater.inflate(R.layout.links, null);
        ((TextView) getActivity().findViewById(R.id.tvTitleMH)).setText("");
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are found through the activity, so lookup has to wait until this fragment's view
        // is in the activity's hierarchy.
        init();
    }

    private void init() {
        if (getActivity() == null)
            return;
        Activity activity = getActivity();
        sebiRegisterL = (TextView) activity.findViewById(R.id.sebiRegisterL);
        nseL = (TextView) activity.findViewById(R.id.nseL);
        bseL = (TextView) activity.findViewById(R.id.bseL);
        mcxL = (TextView) activity.findViewById(R.id.mcxL);
        sebiL = (TextView) activity.findViewById(R.id.sebiL);
        activity.findViewById(R.id.tvPlIndiaL).setOnClickListener(this);
        sebiRegisterL.setOnClickListener(this);
        nseL.setOnClickListener(this);
        mcxL.setOnClickListener(this);
        bseL.setOnClickListener(this);
        sebiL.setOnClickListener(this);
    }

    /**
     * linkUrl is set only by the web-view cases; the registration case ignores it. An id not
     * listed does nothing.
     */
    @Override
    public void onClick(View v) {
        String linkUrl = null;
        switch (v.getId()) {
            case R.id.tvPlIndiaL:
                linkUrl = getString(R.string.plUrl);
                // The address and the on-screen label go into the new fragment's arguments before
                // the transaction, so they are available once it is created.
                FragLinksWebView fragHelpWebViewPl = new FragLinksWebView();
                Bundle args7 = new Bundle();
                args7.putString("url", linkUrl);
                args7.putString("text", "PL India");
                fragHelpWebViewPl.setArguments(args7);
                // Adding the transaction to the back stack lets Back restore this list. Calling
                // executePendingTransactions runs the replacement immediately instead of waiting
                // for the next main-loop pass.
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.flFrameMain, fragHelpWebViewPl).addToBackStack(null).commit();
                getActivity().getSupportFragmentManager().executePendingTransactions();
                break;
            case R.id.sebiRegisterL:
                // Opens the registration screen directly, with no arguments.
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.flFrameMain, new FragSebiRegistration()).addToBackStack(null).commit();
                getActivity().getSupportFragmentManager().executePendingTransactions();
                break;
            case R.id.nseL:
                linkUrl = getString(R.string.nseUrl);

                FragLinksWebView fragHelpWebView = new FragLinksWebView();
                Bundle args = new Bundle();
                args.putString("url", linkUrl);
                args.putString("text", "NSE");
                fragHelpWebView.setArguments(args);
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.flFrameMain, fragHelpWebView).addToBackStack(null).commit();
                getActivity().getSupportFragmentManager().executePendingTransactions();
                break;
            case R.id.mcxL:
                linkUrl = getString(R.string.mcxUrl);

                FragLinksWebView fragHelpWebView3 = new FragLinksWebView();
                Bundle args3 = new Bundle();
                args3.putString("url", linkUrl);
                args3.putString("text", "MCX");
                fragHelpWebView3.setArguments(args3);
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.flFrameMain, fragHelpWebView3).addToBackStack(null).commit();
                getActivity().getSupportFragmentManager().executePendingTransactions();
                break;
            case R.id.bseL:
                linkUrl = getString(R.string.bseUrl);

                FragLinksWebView fragHelpWebView2 = new FragLinksWebView();
                Bundle args2 = new Bundle();
                args2.putString("url", linkUrl);
                args2.putString("text", "BSE");
                fragHelpWebView2.setArguments(args2);
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.flFrameMain, fragHelpWebView2).addToBackStack(null).commit();
                getActivity().getSupportFragmentManager().executePendingTransactions();
                break;
            case R.id.sebiL:
                linkUrl = getString(R.string.sebiUrl);

                FragLinksWebView fragHelpWebView4 = new FragLinksWebView();
                Bundle args4 = new Bundle();
                args4.putString("url", linkUrl);
                args4.putString("text", "SEBI");
                fragHelpWebView4.setArguments(args4);
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.flFrameMain, fragHelpWebView4).addToBackStack(null).commit();
                getActivity().getSupportFragmentManager().executePendingTransactions();

                break;

        }
    }
}
