/*
 * A fragment that inflates the about-us layout. Once its activity exists, it sets the shared title
 * bar text and reports the screen name to FBEvents.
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

/**
 * Static screen that shows the about-us text. FragSettings opens it.
 */
public class FragAboutUs extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated with a null parent, so its root does not get layout params from
        // the container.
        return inflater.inflate(R.layout.about_us, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ((TextView) getActivity().findViewById(R.id.tvTitleMH)).setText(getString(R.string.title_about_us));

        FBEvents.sendScreenName(getActivity(), getString(R.string.title_about_us));
    }
}
