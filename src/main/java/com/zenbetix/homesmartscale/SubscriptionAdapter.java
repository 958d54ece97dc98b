/*
 * Binds each subscription in a list to a row with three text fields: type, price and description.
 * getView inflates a row only when no recycled view is passed in. It caches the row's three
 * TextViews in a ViewHolder stored as the view's tag. On every call it reads the item at that
 * position from the same list handed to the superclass.
 */
package com.zenbetix.homesmartscale;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class SubscriptionAdapter extends ArrayAdapter<SubscriptionListActivity.Subscription> {
	private final Activity activity;
	/**
	 * This is the same list instance given to super, so positions here match the adapter's count.
	 */
	private final List<SubscriptionListActivity.Subscription> subscriptions;

	public SubscriptionAdapter(Activity activity, List<SubscriptionListActivity.Subscription> subscriptions) {
		super(activity, R.layout.subscription_list, subscriptions);
		this.activity = activity;
		this.subscriptions = subscriptions;
	}

	static class ViewHolder {
		protected TextView subTypeView;
		protected TextView subPriceView;
        protected TextView subDescView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		// A null convertView means there is no row to recycle. A recycled row already carries its
		// ViewHolder, so the findViewById lookups run once per inflated row.
		if (convertView == null) {
			LayoutInflater inflater = activity.getLayoutInflater();
			view = inflater.inflate(R.layout.subscription_list, null);
			final ViewHolder viewHolder = new ViewHolder();
			viewHolder.subTypeView = (TextView) view.findViewById(R.id.lblSubType);
            viewHolder.subPriceView = (TextView) view.findViewById(R.id.lblSubPrice);
			viewHolder.subDescView = (TextView) view.findViewById(R.id.lblSubDesc);
			view.setTag(viewHolder);
		} else {
			view = convertView;
		}

		// This works for both branches, because every row this method creates has its holder set
		// as the tag before reaching here.
		ViewHolder holder = (ViewHolder) view.getTag();
		holder.subTypeView.setText(subscriptions.get(position).getType());
		holder.subPriceView.setText(subscriptions.get(position).getPrice());
		holder.subDescView.setText(subscriptions.get(position).getDescription());

		return view;
	}
}
