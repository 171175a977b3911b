/*
 * Dialog that shows one badge as a title, an image and a message, chosen by a badge index and by
 * whether the badge was won. Images are looked up in BadgeMapping maps under the badge name plus a
 * brand suffix, so a brand picture is used after the brand-code constructor. onCreate sets the
 * layout, binds the views and then fills them. setBadge refills the same views for another badge,
 * so onCreate must have run first. Won badges get a random line from a string array, and locked
 * ones get a fixed string.
 */
package com.selledor.ecodrive.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selledor.ecodrive.R;
import com.selledor.ecodrive.badge.BadgeMapping;
import com.selledor.ecodrive.constants.Constants;
import com.selledor.ecodrive.util.Log;
import com.selledor.ecodrive.util.Utils;

import java.util.Random;

/**
 * Badge Dialog
 */
public class BadgeDialog extends Dialog {

	private Context context;
	private TextView badge;
	private TextView txtBadge;
	private ImageView imgBadge;
	/**
	 * Only indexes 0 to 4 have a case in setupLayoutValues. Any other index leaves the title,
	 * image and text as they were and only sets the font.
	 */
	private int badgeIndex;
	private boolean badgesWon;
	private Typeface mTypeface;
	String brandCode;
	/**
	 * Suffix added to the badge name when building image keys. It stays empty unless getBrandName
	 * sees a JEEP or LANCIA code.
	 */
	String brandName = "";

	public BadgeDialog(Context mContext, String brandCode) {
		super(mContext);
		this.context = mContext;
		mTypeface = Utils.getTypeface(mContext, "Franks.ttf");
		this.brandCode = brandCode;
		// Runs after brandCode is stored, because getBrandName reads it. A null brandCode throws
		// at its equals call.
		getBrandName();
	}

	/**
	 * Index constructor; brandName stays empty, so the plain badge keys are used.
	 */
	public BadgeDialog(Context mContext, int badgeIndex, boolean badgesWon) {
		super(mContext);
		context = mContext;
		this.badgeIndex = badgeIndex;
		this.badgesWon = badgesWon;
		mTypeface = Utils.getTypeface(mContext, "Franks.ttf");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires window features to be requested before setContentView, or it throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ecodrive_dialog_badge);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		// The views are bound first, because setupLayoutValues writes into them.
		inizializeViewComponent();
		setupLayoutValues();
	}

	/**
	 * Inizialize Components of Badge Dialog
	 */
	private void inizializeViewComponent() {
		txtBadge = (TextView) findViewById(R.id.txt_bagde);
		imgBadge = (ImageView) findViewById(R.id.img_bagde);
		badge = (TextView) findViewById(R.id.badge);
		// The super-app build recolours the panel, the title and the message over the layout
		// defaults.
		if (Constants.LAUNCH_SUPER_APP) {
			LinearLayout contentBadge = (LinearLayout) findViewById(R.id.content_dialog_badge);
			contentBadge.setBackgroundColor(getContext().getResources().getColor(android.R.color.darker_gray));
			txtBadge.setBackgroundColor(getContext().getResources().getColor(R.color.ecodrive_graphic_gray));
			txtBadge.setTextColor(getContext().getResources().getColor(android.R.color.black));
			badge.setTextColor(getContext().getResources().getColor(android.R.color.black));
		}
	}

	private void setupLayoutValues() {
		// This is the key for the image maps. For example, index 1 with brand JEEP gives
		// mBadgesName[1] + "_JEEP". Titles use the bare name, so every brand shares them.
		String currId = BadgeMapping.mBadgesName[badgeIndex] + brandName;
		switch (badgeIndex) {
		case 0: // Newbie
			txtBadge.setText(BadgeMapping.bTitleMap.get(BadgeMapping.mBadgesName[badgeIndex]));
			if (badgesWon) {
				imgBadge.setImageResource(BadgeMapping.bImageMapMiddle.get(currId));
				badge.setText(message(R.array.ecodrive_badge_newbie));

			} else {
				// Locked images come from a separate map in the super-app build, and from the
				// middle-size lock map otherwise.
				if (Constants.LAUNCH_SUPER_APP)
					imgBadge.setImageResource(BadgeMapping.bLockImageMapSuperApp.get(currId));
				else
					imgBadge.setImageResource(BadgeMapping.bLockImageMapMiddle.get(currId));
				badge.setText(getContext().getString(R.string.ecodrive_no_won_newbie_badge));
			}

			break;
		case 1: // Social
			txtBadge.setText(BadgeMapping.bTitleMap.get(BadgeMapping.mBadgesName[badgeIndex]));
			if (badgesWon) {
				imgBadge.setImageResource(BadgeMapping.bImageMapMiddle.get(currId));
				badge.setText(message(R.array.ecodrive_badge_social));
			} else {
				if (Constants.LAUNCH_SUPER_APP)
					imgBadge.setImageResource(BadgeMapping.bLockImageMapSuperApp.get(currId));
				else
					imgBadge.setImageResource(BadgeMapping.bLockImageMapMiddle.get(currId));
				badge.setText(getContext().getString(R.string.ecodrive_no_won_social_badge));
			}
			break;
		case 2: // Traveller
			txtBadge.setText(BadgeMapping.bTitleMap.get(BadgeMapping.mBadgesName[badgeIndex]));
			if (badgesWon) {
				imgBadge.setImageResource(BadgeMapping.bImageMapMiddle.get(currId));
				badge.setText(message(R.array.ecodrive_badge_traveller));

			} else {
				if (Constants.LAUNCH_SUPER_APP)
					imgBadge.setImageResource(BadgeMapping.bLockImageMapSuperApp.get(currId));
				else
					imgBadge.setImageResource(BadgeMapping.bLockImageMapMiddle.get(currId));
				badge.setText(getContext().getString(R.string.ecodrive_no_won_traveller_badge));
			}
			break;
		case 3: // Driving King
			txtBadge.setText(BadgeMapping.bTitleMap.get(BadgeMapping.mBadgesName[badgeIndex]));
			if (badgesWon) {
				imgBadge.setImageResource(BadgeMapping.bImageMapMiddle.get(currId));
				badge.setText(message(R.array.ecodrive_badge_driving_king));
			} else {
				if (Constants.LAUNCH_SUPER_APP)
					imgBadge.setImageResource(BadgeMapping.bLockImageMapSuperApp.get(currId));
				else
					imgBadge.setImageResource(BadgeMapping.bLockImageMapMiddle.get(currId));
				badge.setText(getContext().getString(R.string.ecodrive_no_won_driving_king_badge));
			}
			break;
		case 4: // Green Lover
			txtBadge.setText(BadgeMapping.bTitleMap.get(BadgeMapping.mBadgesName[badgeIndex]));
			if (badgesWon) {
				imgBadge.setImageResource(BadgeMapping.bImageMapMiddle.get(currId));
				badge.setText(message(R.array.ecodrive_badge_green_lover));
			} else {
				if (Constants.LAUNCH_SUPER_APP)
					imgBadge.setImageResource(BadgeMapping.bLockImageMapSuperApp.get(currId));
				else
					imgBadge.setImageResource(BadgeMapping.bLockImageMapMiddle.get(currId));
				badge.setText(getContext().getString(R.string.ecodrive_no_won_green_lover_badge));
			}
			break;

		default:
			break;
		}
		// Applied after the switch, so the title font is set whatever the index.
		txtBadge.setTypeface(mTypeface);
		Log.i("TAG", "setup in dialog complete");
	}

	private CharSequence message(int set) {
		// Seeded with the current time on each call. nextInt picks among all entries, so an array
		// of 4 gives an index from 0 to 3. An empty array makes nextInt throw.
		Random r = new Random(System.currentTimeMillis());
		String[] message = context.getApplicationContext().getResources().getStringArray(set);
		return message[r.nextInt(message.length)];
	}

	// recycle this dialog
	public void setBadge(int index, boolean isWon) {
		// Replaces the state and refills the views already bound, without inflating the layout
		// again.
		badgeIndex = index;
		badgesWon = isWon;
		setupLayoutValues();
	}
	
	
	/**
	 * Only JEEP and LANCIA give a suffix of "_" plus the code. Every other code, FIAT included,
	 * maps to the plain keys.
	 */
	private void getBrandName(){
		if(brandCode.equals("JEEP"))
			brandName = "_" + brandCode;
		else if(brandCode.equals("LANCIA"))
			brandName = "_" + brandCode;	
		else
			brandName = "";	
	}
}
