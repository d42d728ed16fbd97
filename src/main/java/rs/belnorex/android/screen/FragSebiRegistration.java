/*
 * Shows the registration information screen from the sebiregister layout, blanks the activity's
 * header title, and reports the screen name through FBEvents once the activity exists.
 */
package rs.belnorex.android.screen;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import rs.belnorex.android.R;
import rs.belnorex.android.utility.FBEvents;

public class FragSebiRegistration extends Fragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sebiregister, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ((TextView)(getActivity().findViewById(R.id.tvTitleMH))).setText("");

        FBEvents.sendScreenName(getActivity(), getString(R.string.sebi_registration));
    }
}
