/*
 * Shows a scan result list: the GetSetHighLow rows passed in the fragment arguments under "list"
 * are bound to a ListView through ILBA_ScanDetail. onCreateView inflates the layout, then
 * onActivityCreated reads the arguments and calls init, which finds the ListView through the
 * activity.
 */
package rs.belnorex.android.screen;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;

import rs.belnorex.android.R;
import rs.belnorex.android.adapter.ILBA_ScanDetail;
import rs.belnorex.android.getset.GetSetHighLow;

public class FragScanDetail extends Fragment
{
    private ListView lvScanDetailSD;
    private ArrayList<GetSetHighLow> list;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.scan_detail, null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = this.getArguments();

        //Initialization
        if(bundle!=null)
        {
            // The cast is unchecked; with no "list" entry the field stays null and init sets no
            // adapter.
            list = (ArrayList<GetSetHighLow>) bundle.getSerializable("list");
        }
        init();
    }

    private void init()
    {
        if (getActivity() == null) {
            return;
        }
        //Defining properties
        lvScanDetailSD = (ListView) getActivity().findViewById(R.id.lvScanDetailSD);
        // A null or empty list leaves the ListView without an adapter, so nothing is shown.
        if(list != null) {
            if (list.size() != 0) {
                ILBA_ScanDetail adapter = new ILBA_ScanDetail(getActivity(), list);
                lvScanDetailSD.setAdapter(adapter);
            }
        }
    }
}
