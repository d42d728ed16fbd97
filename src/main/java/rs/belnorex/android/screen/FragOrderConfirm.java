/*
 * Shows the order confirmation screen with three actions: a back row and links to the position
 * screen and the order status screen. onActivityCreated binds the views from the activity and
 * routes their clicks to onClick. onViewCreated makes the root view focusable and gives it focus,
 * so the hardware back key reaches its key listener, which calls Main.backPress just as the back
 * row does.
 */
package rs.belnorex.android.screen;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import rs.belnorex.android.R;

public class FragOrderConfirm extends Fragment implements View.OnClickListener {

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.order_confirm, null);
		return v;
	}

	private LinearLayout llBackOC;
	private TextView tvPositionOC,tvOrderStatusOC;

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
	}

	private void init(){
		// With no activity there is nothing to bind, so the click listeners stay unset.
		if (getActivity() == null) {
			return;
		}
		llBackOC = (LinearLayout) getActivity().findViewById(R.id.llBackOC);
		tvPositionOC = (TextView) getActivity().findViewById(R.id.tvPositionOC);
		tvOrderStatusOC = (TextView) getActivity().findViewById(R.id.tvOrderStatusOC);

		llBackOC.setOnClickListener(this);
		tvPositionOC.setOnClickListener(this);
		tvOrderStatusOC.setOnClickListener(this);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// On a touch screen a view must be focusable in touch mode to hold focus, and without
		// focus its OnKeyListener receives no key events.
		getView().setFocusableInTouchMode(true);
		getView().requestFocus();
		getView().setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					switch (keyCode) {
						case KeyEvent.KEYCODE_BACK:
							((Main) getActivity()).backPress();
							// Returning true consumes only the ACTION_DOWN event of the back key;
							// the matching up event falls through and returns false.
							return true;
						default:
							break;
					}
				}
				return false;
			}
		});
	}


	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.llBackOC:
				((Main) getActivity()).backPress();
				break;
			case R.id.tvPositionOC:
				// Named back stack entries let these screens be popped by name, and
				// executePendingTransactions applies each replacement immediately.
				getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.flFrameMain, new FragPosition()).addToBackStack("FragPosition").commit();
				getActivity().getSupportFragmentManager().executePendingTransactions();
				break;
			case R.id.tvOrderStatusOC:
				getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.flFrameMain, new FragOrderStatus()).addToBackStack("FragOrderStatus").commit();
				getActivity().getSupportFragmentManager().executePendingTransactions();
				break;
		}
	}
}
