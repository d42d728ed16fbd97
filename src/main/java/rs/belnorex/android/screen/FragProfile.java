/*
 * Shows a read-only profile screen once the host activity exists. It logs the screen name, looks
 * up its views through the activity, and fills them from stored preferences plus two fixed
 * strings. Values are read once per onActivityCreated, so the screen shows whatever was stored at
 * that moment. The back button pops this fragment off the back stack.
 */
package rs.belnorex.android.screen;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import rs.belnorex.android.R;
import rs.belnorex.android.global.StatMethod;
import rs.belnorex.android.global.StatVar;
import rs.belnorex.android.utility.FBEvents;

public class FragProfile extends Fragment {

    private TextView tvLoginIdP, tvLoginAcIdP, tvAccNameP, tvBrokerP, tvMemberIdP, tvLastLoginP;
    private ImageView ivBackP;
    private String userId, groupId, userName, lastLogin, userCode;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates with a null parent, so the container's layout params are not applied. The views
        // are later found through the activity rather than through this returned view.
        return inflater.inflate(R.layout.profile, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FBEvents.sendScreenName(getActivity(), getString(R.string.profile));
        // init finds views through the activity, which can only locate them once this fragment's
        // layout is attached, so it runs here and not earlier.
        init();
    }

    private void init() {

        // Returns without wiring anything when detached, and the view fields then stay null.
        if(getActivity() == null) return;

        tvLoginIdP = (TextView) getActivity().findViewById(R.id.tvLoginIdP);
        tvLoginAcIdP = (TextView) getActivity().findViewById(R.id.tvLoginAcIdP);
        tvAccNameP = (TextView) getActivity().findViewById(R.id.tvAccNameP);
        tvBrokerP = (TextView) getActivity().findViewById(R.id.tvBrokerP);
        tvMemberIdP = (TextView) getActivity().findViewById(R.id.tvMemberIdP);
        tvLastLoginP = (TextView) getActivity().findViewById(R.id.tvLastLoginP);
        ivBackP = (ImageView) getActivity().findViewById(R.id.ivBackP);


        // Each preference read passes the same StatVar constant as both the key and the third
        // argument.
        userId = StatMethod.getStrPref(getContext(), StatVar.userID, StatVar.userID);
        groupId = StatMethod.getStrPref(getContext(), StatVar.groupId, StatVar.groupId);
        lastLogin = StatMethod.getStrPref(getContext(), StatVar.logintime, StatVar.logintime);
        userCode = StatMethod.getStrPref(getContext(), StatVar.userCode, StatVar.userCode);
        userName = StatMethod.getStrPref(getContext(), StatVar.userName, StatVar.userName);


        ivBackP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Pops the back stack to return to the previous screen.
                // executePendingTransactions applies it at once, not on a later main-loop pass.
                getActivity().getSupportFragmentManager().popBackStack();
                getActivity().getSupportFragmentManager().executePendingTransactions();
            }
        });

        tvLoginIdP.setText(userId);
        // Login ID shows the stored user ID; account ID shows the stored user code.
        tvLoginAcIdP.setText(userCode);
        tvLastLoginP.setText(lastLogin);
        tvAccNameP.setText(userName);
        // Broker and member ID text are fixed here and not read from preferences. The newlines put
        // the three member IDs on separate lines of the TextView.
        tvBrokerP.setText("Example Brokerage Company");
        tvMemberIdP.setText("NSE 00000\nBSE 0000\nMCX 00000");
    }
}
