/*
 * Shows the scanner menu and opens the chosen scanner screen. onActivityCreated sets the shared
 * header title, then init finds nine row views in the activity and makes this fragment the click
 * listener for each. onClick picks a fragment by the tapped view's id and swaps it into
 * flFrameMain, adding the swap to the back stack so Back returns to this menu.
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

public class FragScanners extends Fragment implements View.OnClickListener
{
    private String TAG = "screen.FragScanners";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.scanners, null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // tvTitleMH belongs to the activity layout, so it is reached through getActivity; by
        // onActivityCreated that layout exists and can be written to.
        final TextView tvTitle = (TextView) this.getActivity().findViewById(R.id.tvTitleMH);
        tvTitle.setText(getString(R.string.scanners));
        init();
    }

    private void init()
    {
        // A detached fragment has no activity to search, so init does nothing.
        if(getActivity() == null)
            return;

        Activity activity = getActivity();
        // The lookups go through the activity's whole view tree, which holds this fragment's
        // inflated scanners layout; each of the nine ids must be found there, since a null result
        // would throw on the matching setOnClickListener call below.
        View rlRiseFallSc = activity.findViewById(R.id.rlRiseFallSc);
        View rlLongShortSc = activity.findViewById(R.id.rlLongShortSc);
        View rlHighLowSc = activity.findViewById(R.id.rlHighLowSc);
        View RandSSc = activity.findViewById(R.id.RandSSc);
        View rlUnusualVolume = activity.findViewById(R.id.rlUnusualVolume);
        View rlCircuitBSC = activity.findViewById(R.id.rlCircuitBSC);
        View rlSpreadChangeS = activity.findViewById(R.id.rlSpreadChangeS);
        View rlOpenVsHighLow = activity.findViewById(R.id.rlOpenVsHighLow);
        View rlTechnicalScannerS = activity.findViewById(R.id.rlTechnicalScannerS);

        rlRiseFallSc.setOnClickListener(this);
        rlLongShortSc.setOnClickListener(this);
        rlHighLowSc.setOnClickListener(this);
        RandSSc.setOnClickListener(this);
        rlUnusualVolume.setOnClickListener(this);
        rlCircuitBSC.setOnClickListener(this);
        rlSpreadChangeS.setOnClickListener(this);
        rlOpenVsHighLow.setOnClickListener(this);
        rlTechnicalScannerS.setOnClickListener(this);
    }

    @Override
    public void onClick(View view)
    {
        // Ids other than the nine listed fall through the switch, and the tap does nothing.
        switch (view.getId())
        {
            // For example, tapping rlRiseFallSc replaces whatever fragment sits in flFrameMain
            // with a new FragRiseFall, and the unnamed back stack entry lets Back pop it and bring
            // this menu back. Every case follows this pattern with its own fragment, created fresh
            // on each tap.
            case R.id.rlRiseFallSc:
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.flFrameMain, new FragRiseFall()).addToBackStack(null).commit();
                // commit only schedules the swap; executePendingTransactions runs it at once, so
                // the new screen is in place before onClick returns.
                getActivity().getSupportFragmentManager().executePendingTransactions();
                break;
            case R.id.rlLongShortSc:
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.flFrameMain, new FragLongShortBuiltUp()).addToBackStack(null).commit();
                getActivity().getSupportFragmentManager().executePendingTransactions();
                break;
            case R.id.rlHighLowSc:
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.flFrameMain, new FragHighLow()).addToBackStack(null).commit();
                getActivity().getSupportFragmentManager().executePendingTransactions();
                break;
            // RandSSc is wired the same way as the rl rows and opens FragResistanceSupport.
            case R.id.RandSSc:
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.flFrameMain, new FragResistanceSupport()).addToBackStack(null).commit();
                getActivity().getSupportFragmentManager().executePendingTransactions();
                break;
            case R.id.rlUnusualVolume:
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.flFrameMain, new FragUnusualPotential()).addToBackStack(null).commit();
                getActivity().getSupportFragmentManager().executePendingTransactions();
                break;
            case R.id.rlCircuitBSC:
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.flFrameMain, new FragCircuitBreakers()).addToBackStack(null).commit();
                getActivity().getSupportFragmentManager().executePendingTransactions();
                break;
            case R.id.rlSpreadChangeS:
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.flFrameMain, new FragSpreadChanges()).addToBackStack(null).commit();
                getActivity().getSupportFragmentManager().executePendingTransactions();
                break;
            case R.id.rlOpenVsHighLow:
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.flFrameMain, new FragOpenVsHighLow()).addToBackStack(null).commit();
                getActivity().getSupportFragmentManager().executePendingTransactions();
                break;
            case R.id.rlTechnicalScannerS:
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.flFrameMain, new FragTechnicalScanner()).addToBackStack(null).commit();
                getActivity().getSupportFragmentManager().executePendingTransactions();
                break;
        }
    }
}
