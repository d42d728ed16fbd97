/*
 * Builds a filter dialog for exchange, sector and an optional third choice, and reports the chosen
 * codes to a listener object. The constructor builds the dialog and wires the spinners only when
 * that object implements SpFilterInteface. Tapping the on-screen llSortFilterSF layout then opens
 * the dialog. Spinner callbacks keep exchCode, segCode, sectorCode and reserved up to date, and
 * the submit button passes those four values to onFilter. Changing the exchange rebuilds the
 * sector map and list, so sector codes are looked up in the map of the exchange chosen last.
 */
package rs.belnorex.android.custom;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import rs.belnorex.android.R;
import rs.belnorex.android.screen.MyApplication;
import rs.belnorex.android.utility.ESI_Master;

/**
 * show filter dialog on the tap of LinearLayout associated with click listener
 */

public class FilterDialog
{

    /**
     * Stays null when the constructor rejects its object, and init and initSpin then return early.
     */
    private Activity activity;
    /**
     * Receives the onFilter call on submit; the constructor's instanceof check keeps the later
     * cast to SpFilterInteface valid.
     */
    private Object object;
    private Dialog dialog;

    /**
     * These four values go to onFilter. Each is overwritten by its spinner's selection callback,
     * and the starting values are sent for any that no callback has changed.
     */
    private int exchCode = 1;
    private int segCode = 1;
    /**
     * -1 matches the code stored for the "all" entry in sectorIndexMap.
     */
    private int sectorCode = -1;
    /**
     * Set only by the third spinner, and its meaning depends on extraType.
     */
    private int reserved=-1;
    /**
     * The exchange and sector spinners keep the last position they handled in their tag, so their
     * listeners can skip repeated callbacks.
     */
    private Spinner spExch, spSector,spExtra;
    private LinearLayout llSortFilterSF;

    // map of sector name and its corresponding code
    private HashMap<String, Integer> sectorIndexMap = new HashMap<>();

    private RadioGroup rgSortFD;
    private RadioButton rb1FD, rb2FD, rb3FD;
    /**
     * Read at each third-spinner selection to choose which position-to-code table applies.
     */
    ETypeExtra extraType;


    /**
     * Selects which table in showThirdFilter turns a third-spinner position into the reserved
     * value.
     */
    public enum ETypeExtra
    {
        HL,
        UV,
        SC
    }


    /**
     * Builds nothing unless the object implements SpFilterInteface.
     */
    public  FilterDialog(Activity activity,Object object)
    {
        // On this early return activity, object and dialog all stay null.
        if (!(object instanceof SpFilterInteface))
            return;

        this.activity = activity;
        this.object = object;
        init();
    }


    private void init()
    {
        if (activity == null)
            return;

        dialog = new Dialog(activity);
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.filter_dialog);
        // The transparent window background lets the layout's own shape show, and the layout fills
        // the screen width.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Touching outside the dialog and pressing back both dismiss it. Either way the dismiss
        // listener restores llSortFilterSF.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);

        initSpin();
    }

    private void initSpin()
    {
        if (activity == null)
            return;

        spExch = (Spinner) dialog.findViewById(R.id.spin1FD);
        spSector = (Spinner) dialog.findViewById(R.id.spin2FD);

        // Looked up in the activity, not the dialog, because it is the on-screen trigger that
        // opens the dialog.
        llSortFilterSF = (LinearLayout) activity.findViewById(R.id.llSortFilterSF);

        ArrayList<String> siNameList = new ArrayList<>();
        // "all" is first in the list with code -1, so the list and the map agree on position 0.
        siNameList.add(activity.getString(R.string.all));
        sectorIndexMap.put(activity.getString(R.string.all), -1);

        ArrayList<String> exchNameList = ((MyApplication) activity.getApplication()).getExchList();
        // With no exchanges the method returns before any listener is set, so tapping
        // llSortFilterSF does nothing.
        if (exchNameList == null || exchNameList.size() == 0)
            return;

        // Removes MCX from the exchange list so it is never offered.
        if(exchNameList.contains("MCX"))
            exchNameList.remove("MCX");


        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, R.layout.spinnertv_list, exchNameList);
        adapter.setDropDownViewResource(R.layout.splist);
        spExch.setAdapter(adapter);
        // A tag of 0 matches the initial selection, so the first callback for position 0 is
        // ignored.
        spExch.setTag(0);

        // The first exchange's sector names and codes are merged in after "all".
        HashMap<String, Integer> map = ((MyApplication) activity.getApplication()).getHashMap(exchNameList.get(0));
        sectorIndexMap.putAll(map);

        siNameList.addAll(((MyApplication) activity.getApplication()).getSINameList(exchNameList.get(0)));

        // Position 0 is the "all" entry, so this looks up "all" and sets sectorCode to -1.
        sectorCode = sectorIndexMap.get(siNameList.get(0));

        ArrayAdapter<String> adapter1 = new ArrayAdapter<>(activity, R.layout.spinnertv_list, siNameList);
        adapter1.setDropDownViewResource(R.layout.splist);
        spSector.setAdapter(adapter1);
        spSector.setTag(0);

        spSector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // Ignores a callback for the position already handled, such as the first one fired
                // after the adapter is set.
                if (((Integer)parent.getTag()) ==  position)
                    return;

                String sectorName = parent.getSelectedItem().toString();
                // Turns the shown sector name into its code, using the map built for the current
                // exchange.
                sectorCode = sectorIndexMap.get(sectorName);
                parent.setTag(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });

        spExch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                if (((Integer)parent.getTag()) ==  position)
                    return;

                String exchName = parent.getSelectedItem().toString();
                ESI_Master master = new ESI_Master();
                exchCode = master.getExchID(exchName);
                // The segment is looked up for the chosen exchange name with "E" as the second
                // argument.
                segCode = master.getSegID(exchName, "E");

                // Clearing the map keeps sector codes from the previous exchange out of later
                // lookups. "all" is added back with code -1.
                sectorIndexMap.clear();
                sectorIndexMap.put(activity.getString(R.string.all), -1);

                HashMap<String, Integer> map = ((MyApplication) activity.getApplication()).getHashMap(exchName);
                sectorIndexMap.putAll(map);

                ArrayList<String> siNameList = new ArrayList<>();
                siNameList.add(activity.getString(R.string.all));
                siNameList.addAll(((MyApplication) activity.getApplication()).getSINameList(exchName));

                ArrayAdapter<String> adapter1 = new ArrayAdapter<>(activity, R.layout.spinnertv_list, siNameList);
                adapter1.setDropDownViewResource(R.layout.splist);
                spSector.setAdapter(adapter1);
                // A tag of -1 matches no position, so the sector callback that follows the new
                // adapter is handled. For example, position 0 ("all") resets sectorCode to -1 for
                // the new exchange.
                spSector.setTag(-1);
                parent.setTag(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });

        // Only this click listener opens the dialog.
        llSortFilterSF.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                showSortFilterDialog();
            }
        });
    }

    /**
     * Finds the sort radio group and its three buttons, and gives the buttons their text from
     * resources.
     */
    private void initRadioBtn()
    {
        rgSortFD = (RadioGroup) dialog.findViewById(R.id.rgSortFD);
        rb1FD = (RadioButton) dialog.findViewById(R.id.rb1FD);
        rb2FD = (RadioButton) dialog.findViewById(R.id.rb2FD);
        rb3FD = (RadioButton) dialog.findViewById(R.id.rb3FD);

        rb1FD.setText(R.string.symbol);
        rb2FD.setText(R.string.threeDvol_caps);
        rb3FD.setText(R.string.last);

        int selectedId = rgSortFD.getCheckedRadioButtonId();
        View viewOfChild = rgSortFD.findViewById(selectedId);
        int index = rgSortFD.indexOfChild(viewOfChild);



    }


    private void showSortFilterDialog()
    {
        // Hides the trigger while the dialog is open; the dismiss listener shows it again.
        llSortFilterSF.setVisibility(View.GONE);

        // Set again each time the dialog opens, replacing the previous listener.
        dialog.findViewById(R.id.tvSubmitFD).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Dismisses first, which runs the dismiss listener and restores the trigger, and
                // then sends the current values to the listener.
                dialog.dismiss();
                ((SpFilterInteface)object).onFilter(exchCode, segCode, sectorCode,reserved);
            }
        });


        dialog.show();
        // Attached after show, but it still runs for every later dismissal: submit, back or an
        // outside tap.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialogInterface)
            {
                llSortFilterSF.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Needs a dialog that is already built. It shows the third spinner row and fills it from the
     * string-array resource arrayId, and type picks how positions become reserved values.
     */
    public void showThirdFilter(ETypeExtra type, boolean isSetVisibilityGoneFirstFilter, String lblHeader, int arrayId)
    {
        extraType = type;
        dialog.findViewById(R.id.llSpin3FD).setVisibility(View.VISIBLE);
        // When asked, hides the whole first filter row, so only the third filter is offered.
        if(isSetVisibilityGoneFirstFilter)
            dialog.findViewById(R.id.llMainFilterFD).setVisibility(View.GONE);
        // Only a non-empty header replaces the third label's text.
        if(!lblHeader.equals(""))
            setFilterLabel(3, lblHeader);

        spExtra = (Spinner)dialog.findViewById(R.id.spin3FD);

        // The order of the array must match the position tables in the listener, because reserved
        // is chosen by position alone.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(activity, arrayId, R.layout.spinnertv_list);
        adapter.setDropDownViewResource(R.layout.splist);
        spExtra.setAdapter(adapter);
        spExtra.setTag(0);

        // This listener ignores the tag, so every selection is mapped, including the first one
        // fired after the adapter is set.
        spExtra.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // HL maps positions 0 to 5 to -1, 52, 2, 1, 4 and 0; for example, position 1 sets
                // reserved to 52. Any other position leaves reserved unchanged.
                if(extraType == ETypeExtra.HL)
                {
                    switch (position)
                    {
                        case 0:
                            reserved=-1;
                            break;

                        case 1:
                            reserved=52;
                            break;

                        case 2:
                            reserved=2;
                            break;

                        case 3:
                            reserved=1;
                            break;

                        case 4:
                            reserved=4;
                            break;

                        case 5:
                            reserved=0;
                            break;
                    }
                }
                else if(extraType == ETypeExtra.UV)
                {
                    // UV maps position 0 to 5 and position 1 to 22. Other positions keep the
                    // previous value.
                    switch (position)
                    {
                        case 0:
                            reserved=5;
                            break;

                        case 1:
                            reserved=22;
                            break;
                    }
                }
                else if(extraType == ETypeExtra.SC)
                {
                    // SC maps positions 0, 1 and 2 to 1, 2 and 3.
                    switch (position)
                    {
                        case 0:
                            reserved=1;
                            break;

                        case 1:
                            reserved=2;
                            break;

                        case 2:
                            reserved=3;
                            break;

                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });


    }

    /**
     * Shows or hides only the third spinner row; its adapter and the reserved value stay as they
     * are.
     */
    public void toggleThirdFilter(boolean isVisible)
    {
        int visibility;

        if(isVisible)
            visibility = View.VISIBLE;
        else
            visibility = View.GONE;


        dialog.findViewById(R.id.llSpin3FD).setVisibility(visibility);
    }

    /**
     * A pos outside 1 to 3 keeps the default and writes to the first label.
     */
    private void setFilterLabel(int pos, String text)
    {
        TextView tvLabel = (TextView)dialog.findViewById(R.id.tvLbl1FD);
        switch (pos)
        {
            case 1 : tvLabel = (TextView)dialog.findViewById(R.id.tvLbl1FD);
                break;
            case 2 :tvLabel = (TextView)dialog.findViewById(R.id.tvLbl2FD);
                break;
            case 3 :tvLabel = (TextView)dialog.findViewById(R.id.tvLbl3FD);
                break;
        }

        tvLabel.setSelected(true);
        tvLabel.setText(text);
    }


}
