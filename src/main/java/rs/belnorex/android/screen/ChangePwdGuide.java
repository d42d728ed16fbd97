package rs.belnorex.android.screen;

import android.app.Activity;
import android.os.Bundle;

import rs.belnorex.android.R;

/**
 * Password policy page, opened from FragChangePass. It lists the rules that FragChangePass checks
 * before sending a change; Back closes it.
 */
public class ChangePwdGuide extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_pwd_guide);
    }
}
