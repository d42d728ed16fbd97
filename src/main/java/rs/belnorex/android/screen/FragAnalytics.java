/*
 * A menu screen with four tiles. After the activity is created, it sets the title bar and wires
 * each tile to this fragment's onClick. The tiles are found through the activity's view tree.
 * onClick swaps the flFrameMain content for FragBullish, FragBearish, FragNeutral or FragDelta,
 * matching the tile's id.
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

/**
 * Menu of the option-strategy screens, in the way FragScanners is the scanners' menu. Each tile
 * replaces the content of flFrameMain with its screen.
 */
public class FragAnalytics extends Fragment implements View.OnClickListener
{
    /**
     * TAG is assigned here, and nothing in this class reads it.
     */
    private String TAG = "screen.FragAnalytics";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // Inflated with no parent. The fragment manager attaches this view to its container.
        View view = inflater.inflate(R.layout.analytics, null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // tvTitleMH belongs to the host activity's layout, not this fragment's, so the host must
        // provide it.
        final TextView tvTitle = (TextView) this.getActivity().findViewById(R.id.tvTitleMH);
        tvTitle.setText(getString(R.string.title_analytics));
        init();
    }

    private void init()
    {
        // Without an activity there is no view tree to search, so a detached fragment stops here.
        if(getActivity() == null)
            return;

        Activity activity = getActivity();
        // The tiles are looked up through the activity. That works because the fragment's view is
        // attached by the time onActivityCreated runs.
        View rlBullishA = activity.findViewById(R.id.rlBullishA);
        View rlBearishA = activity.findViewById(R.id.rlBearishA);
        View rlNeutralA = activity.findViewById(R.id.rlNeutralA);
        View rlIvScannerA = activity.findViewById(R.id.rlIvScannerA);

        // All four tiles share one listener, and onClick tells them apart by view id.
        rlBullishA.setOnClickListener(this);
        rlBearishA.setOnClickListener(this);
        rlNeutralA.setOnClickListener(this);
        rlIvScannerA.setOnClickListener(this);
    }

    @Override
    public void onClick(View view)
    {
        // Every case adds its replace to the back stack, so Back returns to this menu.
        switch (view.getId())
        {
            // A view whose id matches no case falls through the switch with no change.
            case R.id.rlBullishA:
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.flFrameMain, new FragBullish()).addToBackStack(null).commit();
                // executePendingTransactions runs the commit now rather than on a later
                // main-thread pass, so the new screen is in place when onClick returns.
                getActivity().getSupportFragmentManager().executePendingTransactions();
                break;
            case R.id.rlBearishA:
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.flFrameMain, new FragBearish()).addToBackStack(null).commit();
                getActivity().getSupportFragmentManager().executePendingTransactions();
                break;
            case R.id.rlNeutralA:
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.flFrameMain, new FragNeutral()).addToBackStack(null).commit();
                getActivity().getSupportFragmentManager().executePendingTransactions();
                break;
            case R.id.rlIvScannerA:
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.flFrameMain, new FragDelta()).addToBackStack(null).commit();
                getActivity().getSupportFragmentManager().executePendingTransactions();
                break;
        }
    }
}
