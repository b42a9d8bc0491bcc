/*
 * Shows a dialog listing the activities that can handle a share intent, each with its label and
 * icon, leaving out entries from the com.adobe.revel package. Picking a row sets the chosen
 * activity as the explicit target of the intent passed to the constructor. The pick is then
 * reported as email if the package also handles an rfc822 send, as Facebook if the package name
 * contains "facebook", or otherwise as other. This class never starts an activity itself; it only
 * rewrites the intent and calls the callback.
 */
package com.adobe.revel.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.adobe.revel.R;
import com.adobe.revel.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog to select an app for sharing an item
 */
public class ShareIntentAppChooser {
	public interface AppSelectedCallback {
		void shareViaEmail();

		void shareViaFacebook();

		void shareViaOthers();
	}

	private Intent mShareIntent;
	private Activity mContext;
	private AppSelectedCallback mCallback;

	public ShareIntentAppChooser(Activity context, Intent shareIntent, AppSelectedCallback shareCallback) {
		this.mContext = context;
		this.mShareIntent = shareIntent;
		this.mCallback = shareCallback;
	}

	public void showShareAppChooser() {
		PackageManager pm = mContext.getPackageManager();
		// The query runs on a copy with no component, so all matching activities are found even if
		// the stored intent already names a target, and the stored intent is not changed before a
		// pick.
		Intent queryIntent = new Intent(mShareIntent);
		queryIntent.setComponent(null);
		List<ResolveInfo> activityList = pm.queryIntentActivities(queryIntent, PackageManager.MATCH_DEFAULT_ONLY);

		List<ResolveInfo> activityListToshow = new ArrayList<>();
		int activitySize = activityList.size();
		for (int i = 0 ; i < activitySize; i++) {
			ResolveInfo ri = activityList.get(i);
			// Matching is case-insensitive, so any casing of that package name is dropped.
			if (!ri.activityInfo.packageName.equalsIgnoreCase("com.adobe.revel")) {
				activityListToshow.add(ri);
			}
		}

		// Any exception while building or showing the dialog is only logged, so the caller gets no
		// dialog and no callback.
		try {
			final ShareIntentListAdapter adapter = new ShareIntentListAdapter(activityListToshow.toArray(new ResolveInfo[activityListToshow.size()]));

			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setTitle(R.string.share_via);

			builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int item) {

					ResolveInfo info = adapter.getItem(item);
					// This changes the intent object passed to the constructor, which afterwards
					// targets the chosen activity explicitly.
					mShareIntent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
					// Email clients are looked up again on each click and checked first. A package
					// that handles rfc822 sends and also has "facebook" in its name is reported as
					// email.
					List<ResolveInfo> emailAppPackages = getEmailClientsList();
					boolean flag = false;
					for (ResolveInfo emailAppInfo : emailAppPackages) {
						if (emailAppInfo.activityInfo.packageName.equalsIgnoreCase(info.activityInfo.packageName)) {
							mCallback.shareViaEmail();
							flag = true;
							break;
						}
					}
					if (!flag) {
						// This check is case-sensitive, unlike the package comparisons above.
						if (info.activityInfo.packageName.contains("facebook")) {
							mCallback.shareViaFacebook();
						} else {
							mCallback.shareViaOthers();
						}
					}
				}
			});

			AlertDialog alert = builder.create();
			alert.show();
		} catch (Exception e) {
			Logger.getInstance().logE("ShareIntentAppChooser",
					"Exception occured while creating share intent dialog: " + e.getMessage());
		}
	}

	private class ShareIntentListAdapter
			extends ArrayAdapter<ResolveInfo> {
		ResolveInfo[] items;

		public ShareIntentListAdapter(ResolveInfo[] items) {
			super(mContext, R.layout.share_list_item_layout, items);
			// The array is kept so getView can reach each ResolveInfo by position and load its
			// label and icon.
			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View rowView = convertView;
			// Recycled rows are reused. New rows are inflated without a parent, so the layout
			// parameters from the layout root are not applied.
			if (rowView == null) {
				LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				rowView = inflater.inflate(R.layout.share_list_item_layout, null, true);
			}

			TextView shareName = (TextView) rowView.findViewById(R.id.shareName);
			ImageView imageShare = (ImageView) rowView.findViewById(R.id.shareImage);

			shareName.setText(items[position].loadLabel(mContext.getPackageManager()).toString());
			imageShare.setImageDrawable(items[position].loadIcon(mContext.getPackageManager()));

			return rowView;
		}
	}

	public List<ResolveInfo> getEmailClientsList() {
		// The email-client list holds every activity that resolves an ACTION_SEND of type
		// message/rfc822 with an EXTRA_EMAIL extra.
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"dummy@mail.example"});
		emailIntent.setType("message/rfc822");
		PackageManager packageManager = mContext.getPackageManager();
		return packageManager.queryIntentActivities(emailIntent, 0);
	}

}
