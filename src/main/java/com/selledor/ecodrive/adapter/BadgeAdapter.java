/*
 * Supplies the image cells of a badge grid: each position looks up a badge name in
 * BadgeMapping.mBadgesName, and the boolean stored under that name in the badges map chooses
 * between a pressable earned image and a locked one. The constructor works out a brand suffix
 * once. Every drawable lookup appends that suffix to the badge name, so the BadgeMapping image
 * maps are keyed by name plus suffix.
 */
package com.selledor.ecodrive.adapter;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.selledor.ecodrive.badge.BadgeMapping;
import com.selledor.ecodrive.constants.Constants;

import java.util.Map;

public class BadgeAdapter extends BaseAdapter {
	private Context context;

	private Map<String, Boolean> badges;
	String brandCode;
	String brandName;

	public BadgeAdapter(Context context, Map<String, Boolean> badges, String brandCode) {
		this.context = context;
		this.badges = badges;
		this.brandCode = brandCode;
		getBrandName();

	}

	public int getCount() {
		// With an empty map the grid still shows five cells, and getView draws each of them as
		// locked.
		return badges.size() > 0 ? badges.size() : 5;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = null;
		if (convertView == null) {
			imageView = new ImageView(context);
			imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setPadding(8, 8, 8, 8);
			imageView.setBackgroundColor(android.R.color.transparent);
		} else {
			imageView = (ImageView) convertView;
		}

		if (badges != null && badges.size() > 0) {
			// The map value is unboxed into a boolean, so every badge name shown at a position
			// needs an entry in badges.
			boolean won = badges.get(BadgeMapping.mBadgesName[position]);
			if (won) {
				wonBadge(position, imageView);
			} else {
				noWonBadge(position, imageView);
			}
		} else {
			noWonBadge(position, imageView);
		}
		return imageView;
	}

	private void wonBadge(int position, ImageView imageView) {
		StateListDrawable states = new StateListDrawable();

		String BrandName = BadgeMapping.mBadgesName[position] + brandName;
		// StateListDrawable uses the first state set that matches, so the pressed and focused
		// entries must be added before the empty catch-all set that comes last.
		states.addState(new int[] { android.R.attr.state_pressed }, context.getResources().getDrawable(BadgeMapping.bImagePressedMap.get(BrandName)));
		states.addState(new int[] { android.R.attr.state_focused }, context.getResources().getDrawable(BadgeMapping.bImagePressedMap.get(BrandName)));
		states.addState(new int[] {}, context.getResources().getDrawable(BadgeMapping.bImageMap.get(BrandName)));

		imageView.setImageDrawable(states);
		imageView.setBackgroundColor(0);
	}

	private void noWonBadge(int position, ImageView imageView) {
		StateListDrawable states = new StateListDrawable();
		String BrandName = BadgeMapping.mBadgesName[position] + brandName;
		// Super-app mode reads locked images from a separate map. Locked cells are also made
		// non-clickable below.
		if (Constants.LAUNCH_SUPER_APP){
			states.addState(new int[] {}, context.getResources().getDrawable(BadgeMapping.bLockImageMapSuperApp.get(BrandName)));
		}else{
			states.addState(new int[] {}, context.getResources().getDrawable(BadgeMapping.bLockImageMap.get(BrandName)));	
		}		
		imageView.setImageDrawable(states);
		imageView.setBackgroundColor(0);
		imageView.setClickable(false);
	}

	private void getBrandName() {

		// Only "JEEP" and "LANCIA" get a suffix: "JEEP" gives "_JEEP", and any other code gives an
		// empty suffix and the plain images. brandCode must not be null, because equals is called
		// on it.
		if (brandCode.equals("JEEP")) {
			brandName = "_" + brandCode;

		} else if (brandCode.equals("LANCIA")) {
			brandName = "_" + brandCode;

		} else {
			brandName = "";
		}
	}
}
