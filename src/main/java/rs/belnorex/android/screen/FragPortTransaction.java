/*
 * Shows the port transaction list held by the host activity, or a loading message when that list
 * is null or empty. It clears the activity's title text, finds its views through the activity once
 * the activity exists, and then fills them. Child 0 of the view switcher holds the message and
 * child 1 holds the list.
 */
package rs.belnorex.android.screen;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.ArrayList;

import rs.belnorex.android.R;
import rs.belnorex.android.adapter.ILBA_PortTrans;
import rs.belnorex.android.getset.GetSetPortTransaction;

public class FragPortTransaction extends Fragment {

    private ListView lvPortTransaction;
    private ViewSwitcher viewSwitchPTransaction;
    private TextView tvLoadPTransaction;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The layout is inflated with no parent, so the container's layout params are not applied.
        View v = inflater.inflate(R.layout.porttrans, null);
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The title view is part of the activity's layout, not this fragment's, so it is cleared
        // here and not in onCreateView.
        TextView tvTitleMH = (TextView) getActivity().findViewById(R.id.tvTitleMH);
        tvTitleMH.setText("");
        init();
    }

    private void init(){
        // This returns early when the fragment is detached, because every lookup below goes
        // through the activity.
        if (getActivity() == null) {
            return;
        }
        // These lookups search the whole activity hierarchy, so they only work after this
        // fragment's view is attached. That is why init runs from onActivityCreated.
        lvPortTransaction = (ListView) getActivity().findViewById(R.id.lvPortTransaction);
        viewSwitchPTransaction = (ViewSwitcher) getActivity().findViewById(R.id.viewSwitchPTransaction);
        tvLoadPTransaction = (TextView) getActivity().findViewById(R.id.tvLoadPTransaction);
        callTransaction();
    }

    private void callTransaction(){
        //getListObject from main
        ArrayList<GetSetPortTransaction> listTransaction = ((Main)getActivity()).getListTransaction();
        // A null list and an empty list are treated the same way.
        if(listTransaction == null || listTransaction.size() == 0){
            //view switcher to index 0 to show a text on no data
            tvLoadPTransaction.setText(getString(R.string.stdLoad));
            viewSwitchPTransaction.setDisplayedChild(0);
        } else{
            //set arrayList to listview
            ILBA_PortTrans ILBAPortTrans = new ILBA_PortTrans(getActivity(), listTransaction, lvPortTransaction);
            lvPortTransaction.setAdapter(ILBAPortTrans);
            viewSwitchPTransaction.setDisplayedChild(1);
        }
    }

}
