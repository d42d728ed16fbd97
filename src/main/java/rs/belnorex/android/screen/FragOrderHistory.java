/*
 * Only inflates the orderstatus layout without a parent; it sets no listeners, sends no requests
 * and keeps no state.
 */
package rs.belnorex.android.screen;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import rs.belnorex.android.R;

public class FragOrderHistory extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.orderstatus, null);
        return v;
    }
}
