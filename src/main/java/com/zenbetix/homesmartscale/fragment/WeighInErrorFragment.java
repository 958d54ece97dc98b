/*
 * Shown after a weigh-in goes wrong. Building its view clears the shared scale weight and body
 * fat, so the next attempt does not reuse stale readings. Its next label goes back to
 * WeighInFragment with the bottom menu visible.
 */
package com.zenbetix.homesmartscale.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbetix.homesmartscale.ZenbeTixLauncher;
import com.zenbetix.homesmartscale.R;
import com.zenbetix.homesmartscale.bluetooth.BluetoothController;
import com.zenbetix.homesmartscale.util.CommonUtil;

public class WeighInErrorFragment extends android.support.v4.app.Fragment implements View.OnClickListener {

		
	private android.support.v7.app.AppCompatActivity activity = null;
	private View rootView    = null;
	private TextView nextText   = null;
		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		((TextView) ((android.support.v7.app.AppCompatActivity)getActivity()).getSupportActionBar().getCustomView().findViewById(R.id.title_text))
		.setText(R.string.weight_in_err_complete);
	
		rootView = inflater.inflate(R.layout.fragment_weigh_in_error, container, false);
		
		BluetoothController.weight = "";
		BluetoothController.bodyFat = "";
		
		initViews(rootView);
		// Assigned after initViews has attached the listener, but onClick only runs later, once a
		// tap arrives.
		activity = (android.support.v7.app.AppCompatActivity) getActivity();
	
		return rootView;
    }
	
	private void initViews(View rootView)
	{
		nextText   = (TextView) rootView.findViewById(R.id.lblWeighIndErrCompleteNext);
		nextText.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		
		switch(v.getId()) 
		{
			case R.id.lblWeighIndErrCompleteNext:
				WeighInFragment fragment = new WeighInFragment();
				CommonUtil.showFragment(activity, fragment, R.id.content_frame, "WeighInFragment");
				((ZenbeTixLauncher) activity).setBottomMenuVisible(true);
			    break;
		}
	}
}
