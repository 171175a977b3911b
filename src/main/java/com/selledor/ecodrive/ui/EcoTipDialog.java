/*
 * Dialog that shows one eco-driving tip: a title, a "why" text and a "what" text from three string
 * arrays with matching positions, plus an image from a brand-specific typed array. onCreate loads
 * the layout, the arrays and the drawables, so setTextFromIndex must come after the dialog is
 * created. Its index must be valid in every array. In the super-app build the brand and demo mode
 * come from the ECO_DRIVE_OBJ session entry. Otherwise the brand comes from the model id given to
 * the constructor.
 */
package com.selledor.ecodrive.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selledor.ecodrive.R;
import com.selledor.ecodrive.SessionBean;
import com.selledor.ecodrive.brandization.BrandManager;
import com.selledor.ecodrive.constants.Constants;
import com.selledor.ecodrive.integration.EcoDriveObjBean;
import com.selledor.ecodrive.util.Log;
import com.selledor.ecodrive.util.Utils;

import java.util.HashMap;
import java.util.Random;

public class EcoTipDialog extends Dialog {

	private TextView tipTitle;
	private TextView messageWhy;
	private TextView messageWhat;
	private ImageView image;

	private String[] titles;
	private String[] messagesWhy;
	private String[] messagesWhat;

	private TypedArray drawables;
	private Typeface mTypeface;
	protected HashMap<String, Object> session = SessionBean.getInstance().getSession();
	protected EcoDriveObjBean ecoDriveObj;
	private String modelId;

	public EcoTipDialog(Context mContext) {
		super(mContext);
		mTypeface = Utils.getTypeface(mContext, "Franks.ttf");
	}

	public EcoTipDialog(Context mContext, String id) {
		super(mContext);
		this.mTypeface = Utils.getTypeface(mContext, "Franks.ttf");
		// The model id is kept only outside the super-app build, where getBrandCode maps it to a
		// brand.
		if (!Constants.LAUNCH_SUPER_APP)
			this.modelId = id;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Resources res = getContext().getResources();

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ecodrive_dialog_ecotip);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		if (Constants.LAUNCH_SUPER_APP) {
			LinearLayout content = (LinearLayout) findViewById(R.id.dialog_tip);
			content.setBackgroundColor(res.getColor(R.color.ecodrive_graphic_blue));

			TextView title = (TextView) findViewById(R.id.ecotip);
			title.setBackgroundColor(res.getColor(R.color.ecodrive_header));
			title.setTextColor(res.getColor(R.color.ecodrive_white));
			title.setTypeface(null, Typeface.NORMAL);
		} else
			((TextView) findViewById(R.id.ecotip)).setTypeface(mTypeface);
		tipTitle = (TextView) findViewById(R.id.tip_title);
		messageWhy = (TextView) findViewById(R.id.tip_message_why);
		messageWhat = (TextView) findViewById(R.id.tip_message_what);
		image = (ImageView) findViewById(R.id.item_logo);

		titles = res.getStringArray(R.array.ecodrive_tip_titles);
		messagesWhy = res.getStringArray(R.array.ecodrive_tip_messages_why);
		messagesWhat = res.getStringArray(R.array.ecodrive_tip_messages_what);
		getBrandCode();
	}

	private void getBrandCode() {
		Resources res = getContext().getResources();
		String brandCode = "";
		// In the super-app build brandCode stays empty, so the generic drawable array is used.
		// Otherwise a model missing from checkBrandCode falls back to FIAT and gets the Fiat
		// images.
		if (!Constants.LAUNCH_SUPER_APP) {
			if (Constants.checkBrandCode.get(modelId) != null)
				brandCode = String.valueOf(Constants.checkBrandCode.get(modelId));
			else
				brandCode = "FIAT";
		}

		if (brandCode.equals("FIAT"))
			drawables = res.obtainTypedArray(R.array.ecodrive_tip_drawable_fiat);
		else if (brandCode.equals("JEEP"))
			drawables = res.obtainTypedArray(R.array.ecodrive_tip_drawable_jeep);
		else if (brandCode.equals("LANCIA"))
			drawables = res.obtainTypedArray(R.array.ecodrive_tip_drawable_lancia);
		else
			drawables = res.obtainTypedArray(R.array.ecodrive_tip_drawable);
	}

	/**
	 * The range comes from messagesWhy, so the index fits the other arrays only when they are the
	 * same length. For example, 10 tips give 0 to 9.
	 */
	private int getRandomIndex() {
		int index;
		Random randInt = new Random();
		randInt.setSeed(System.currentTimeMillis());
        index = randInt.nextInt(messagesWhy.length);
		return index;
	}

	public void setTextFromIndex(int index) {
		String tipString;
		tipTitle.setText(titles[index]);
		tipString = messagesWhy[index];
		messageWhy.setText(tipString);
		messageWhat.setText(messagesWhat[index]);

		// The session must hold ECO_DRIVE_OBJ by now, because its methods are called directly.
		// Outside demo mode, BrandManager sets the image from the session brand code. In demo mode
		// the drawables array supplies it.
		if (Constants.LAUNCH_SUPER_APP) {
            ecoDriveObj = (EcoDriveObjBean) session.get("ECO_DRIVE_OBJ");
			Log.d(EcoTipDialog.class.getPackage().getName(), "EcoTipDialog: " + drawables.getString(index) + " - ecoDriveObj.getBrandCode(): "
					+ ecoDriveObj.getBrandCode());
			if (!ecoDriveObj.isDemoMode())
                BrandManager.setBrandLogoForChangeVehicleItem(ecoDriveObj.getBrandCode(), image, index);
			else
				image.setImageDrawable(drawables.getDrawable(index));
		} else
			image.setImageDrawable(drawables.getDrawable(index));
	}

	@Override
	public void onStart() {
		// Scrolls back to the top on every showing, so a reused dialog does not keep the previous
		// position.
		ScrollView sv = (ScrollView) findViewById(R.id.scrollView);
		sv.scrollTo(0, 0);

		super.onStart();
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	public void onBackPressed() {
		// Dismisses and cancels before the default handling, which itself cancels a cancelable
		// dialog.
		dismiss();
		cancel();
		super.onBackPressed();
	}

}
