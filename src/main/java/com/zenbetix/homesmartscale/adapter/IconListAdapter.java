/*
 * Builds one row per labeled item, showing its code as an image resource and its label as text.
 * For one company id, it also marks certain rows as premium. getView inflates a fresh row on every
 * call without reusing convertView, and reads the logged-in user's company id from AppPreferences
 * each time. Because each row is new, a premium label that isn't made visible keeps whatever
 * visibility the layout gives it.
 */
package com.zenbetix.homesmartscale.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbetix.homesmartscale.LabeledCode;
import com.zenbetix.homesmartscale.R;
import com.zenbetix.homesmartscale.prefs.AppPreferences;

import java.util.ArrayList;

public class IconListAdapter extends ArrayAdapter<LabeledCode> {
	/**
	 * This layout is inflated for each row. It must contain imageViewIcon and textViewName, and
	 * may contain lblPremium.
	 */
	int layoutResId;
    AppPreferences prefs = null;
    /**
     * Overwritten on each getView with the parsed preference, so it holds the id read for the last
     * row built.
     */
    private int companyId = 0;
    ArrayList<LabeledCode> items = null;
    protected Context context;

	public IconListAdapter(Context context, int layoutResourceId,
			ArrayList<LabeledCode> items) {
		super(context, layoutResourceId, items);
		this.layoutResId = layoutResourceId;
		this.context = context;
        this.items = items;
        prefs = new AppPreferences(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The context must be an Activity, as this cast requires.
		Activity activity = (Activity) context;
		LayoutInflater inflater = activity.getLayoutInflater();
		// Passing parent with attachToRoot false applies the parent's layout params without adding
		// the row to it.
		View rowView = inflater.inflate(layoutResId, parent, false);

		ImageView imageView = (ImageView) rowView
				.findViewById(R.id.imageViewIcon);
		TextView textView = (TextView) rowView.findViewById(R.id.textViewName);
		LabeledCode icon = items.get(position);
		imageView.setImageResource(icon.code);
		textView.setText(icon.label);


        /** For users of company 121, options 3 to 7 are marked as premium **/
        if(prefs != null){
            String companyIdString = prefs.getString("LOGGED_USERS_COMPANY_ID", "");

            // An absent id reads as the default "", which skips the premium check entirely.
            if( companyIdString != null && !companyIdString.isEmpty()){
                companyId = Integer.parseInt(companyIdString);

                if(companyId == 121){
                    TextView lblPremiumTextView = (TextView) rowView
                            .findViewById(R.id.lblPremium);

                    // A row layout without lblPremium gets no premium marking.
                    if(lblPremiumTextView != null){
                        if(position == 3 || position == 4 || position == 5 || position == 6 || position == 7){
                            lblPremiumTextView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }

		return rowView;
	}
}
