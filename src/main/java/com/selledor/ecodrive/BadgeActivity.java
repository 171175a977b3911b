/*
 * Shows a grid of badges for one vehicle. In demo mode the badges come from a bundled JSON stub.
 * Otherwise BadgeTask reads the locally stored won badges: if none are won, the server list is
 * fetched directly; if some are won, they are first sent to the server, their local entries are
 * reset, and then the server list is fetched. Tapping a cell opens a BadgeDialog set up with that
 * index and a flag taken from the loaded map. A progress dialog opened in onCreate stays up until
 * the grid adapter is set or the error alert replaces it.
 */
package com.selledor.ecodrive;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selledor.ecodrive.adapter.BadgeAdapter;
import com.selledor.ecodrive.badge.BadgeMapping;
import com.selledor.ecodrive.badge.BadgeStore;
import com.selledor.ecodrive.brandization.BrandManager;
import com.selledor.ecodrive.constants.Constants;
import com.selledor.ecodrive.integration.EcoDriveObjBean;
import com.selledor.ecodrive.model.service.user.GetMobileWonBadgesRequest;
import com.selledor.ecodrive.model.service.user.GetMobileWonBadgesResponse;
import com.selledor.ecodrive.model.service.user.SetMobileWonBadgesRequest;
import com.selledor.ecodrive.net.Fault;
import com.selledor.ecodrive.net.NetworkService;
import com.selledor.ecodrive.net.NetworkServiceListener;
import com.selledor.ecodrive.ui.BadgeDialog;
import com.selledor.ecodrive.util.Utils;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Set;

public class BadgeActivity extends EcoActivity {

	/* DECLARATION OF VARIABLES */

	private static final String EXTRA_INDEX_BADGE = "badge_index";
	/**
	 * This key and EXTRA_INDEX_BADGE name the Bundle values carried from a grid click through
	 * showDialog to onPrepareDialog.
	 */
	private static final String EXTRA_LOCK_BADGE = "badge_lock";
	private static final String EXTRA_BRAND_CODE = "brand_code";
	/**
	 * Dialog id shared by showDialog, onCreateDialog and onPrepareDialog.
	 */
	private static final int DIALOG_BADGE = 1;
	protected BadgeDialog mDialogBadge;
	private GridView mGridViewBadges;
	private BadgeStore mBadgeStore;
	private String mAuthToken;
	private String mStringVehicle;
	/**
	 * Maps each badge name to its won flag. It stays null until loaded, and while it is null
	 * onResume starts BadgeTask.
	 */
	private HashMap<String, Boolean> mHashMapBadges;
	protected String mStringBadgeChoice = null;
	String brandCode;
	/**
	 * Shared session map; the "ECO_DRIVE_OBJ" entry supplies the demo flag, delegate and brand
	 * code.
	 */
	protected HashMap<String, Object> session = SessionBean.getInstance().getSession();
	protected EcoDriveObjBean ecoDriveObj;
	private ProgressDialog dialog;
	/**
	 * Created in onCreate on the main thread; network callbacks post their UI work through it.
	 */
	private Handler handler;

	/* OVERRIDDEN METHODS */

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		this.mStringVehicle = getIntent().getStringExtra("ecodrive.extra.vehicle");
		this.mAuthToken = getIntent().getStringExtra("ecodrive.extra.auth.token");
		this.ecoDriveObj = (EcoDriveObjBean) session.get("ECO_DRIVE_OBJ");
		// Must run after ecoDriveObj is read from the session, because the super-app branch takes
		// the brand from it.
		getBrandCode();

		setContentView(R.layout.ecodrive_badges);

		if (Constants.LAUNCH_SUPER_APP) {

			header.setVisibility(View.GONE);
			LinearLayout titleEcoville = (LinearLayout) findViewById(R.id.ll_title_ecoville);
			titleEcoville.setBackgroundColor(getResources().getColor(R.color.ecodrive_graphic_blue));
			TextView titleBadge = (TextView) findViewById(R.id.tv_ecobadge_textView);
			titleBadge.setTextColor(getResources().getColor(R.color.ecodrive_green));
			LinearLayout contentBadges = (LinearLayout) findViewById(R.id.content_badges);
			contentBadges.setBackgroundColor(getResources().getColor(R.color.ecodrive_white));
		} 

		this.mBadgeStore = new BadgeStore(this);
		this.mGridViewBadges = (GridView) findViewById(R.id.gv_ecobadge_gridView);
		this.mGridViewBadges.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {

				Bundle bundle = new Bundle();
				bundle.putInt(EXTRA_INDEX_BADGE, position);
				if (mHashMapBadges != null && mHashMapBadges.size() > 0){
					// The grid position indexes BadgeMapping.mBadgesName, and the dialog flag is
					// that badge's value in the map. When the map is null or empty the flag is
					// false.
					if(mHashMapBadges.get(BadgeMapping.mBadgesName[position])){
						bundle.putBoolean(EXTRA_LOCK_BADGE, true);
						showDialog(DIALOG_BADGE, bundle);
					} else {
						bundle.putBoolean(EXTRA_LOCK_BADGE, false);
						showDialog(DIALOG_BADGE, bundle);
					}
				} else {
					bundle.putBoolean(EXTRA_LOCK_BADGE, false);
					showDialog(DIALOG_BADGE, bundle);
				}
				

			}

		});

		Utils.getTypeface(getApplicationContext(),
				"Franks.ttf");
		TextView tv = (TextView) findViewById(R.id.tv_badge_title);
		TextView tvLbl = (TextView) findViewById(R.id.tv_ecobadge_textView);
		handler = new Handler();
		// Stays visible until a load path dismisses it or showErrorMessage runs.
		dialog = ProgressDialog.show(this, "", getResources().getString(R.string.ecodrive_loading), true);

	}

	@Override
	protected void onResume() {

		// Re-read on every resume so that a change to the session's demo state takes effect.
		this.ecoDriveObj = (EcoDriveObjBean) session.get("ECO_DRIVE_OBJ");

		// If we are in demo mode we load badges from stub
		if (this.ecoDriveObj != null && this.ecoDriveObj.isDemoMode()) {

			// Demo path: parses a raw JSON resource through the same NetworkService reader used
			// for live responses, then fills the grid directly.
			NetworkService network = NetworkService.getInstance();
			int invokeURL = R.raw.ecodrive_getmobilewonbadges;
			try {
				String json = Utils.loadJSONFromFileToString(
						(Activity) this.ecoDriveObj.getDelegate(), invokeURL);
				Utils.hardLong("JSON READ FROM FILE ecodrive_getmobilewonbadges: "
						+ json);
				Class<GetMobileWonBadgesResponse> dest = GetMobileWonBadgesResponse.class;
				InputStream input = network.convertStringToStream(json);
				GetMobileWonBadgesResponse response = network
						.readFromInputStream(dest, input);

				mHashMapBadges = mBadgeStore.getRow(response);

				mGridViewBadges.setAdapter(new BadgeAdapter(this, mHashMapBadges, brandCode));
				dialog.dismiss();
			} catch (Exception e) {
				// A failure here is only logged, and the progress dialog remains shown.
				Utils.hardLong("Exception: " + e.getMessage());
			}
		}
		else if ( mHashMapBadges == null ) {
			// Runs only while nothing is loaded, so resuming after a dialog does not reload the
			// badges.
			new BadgeTask(this)
			.execute(new String[] { mStringVehicle });	
		}

		super.onResume();
	}

	/**
	 * The Activity caches the dialog this creates. onPrepareDialog then sets the badge before each
	 * showing.
	 */
	protected Dialog onCreateDialog(int id, final Bundle bundle) {
		Dialog dialog;
		switch(id) {

		case DIALOG_BADGE:
			dialog = new BadgeDialog(this, brandCode);
			break;

		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
		switch(id) {

		case DIALOG_BADGE: {
			// The index and flag come from the Bundle passed to showDialog by the grid click.
			int mBadgeIndex = args.getInt(EXTRA_INDEX_BADGE);
			boolean mLockBadge = args.getBoolean(EXTRA_LOCK_BADGE);
			((BadgeDialog) dialog).setBadge(mBadgeIndex, mLockBadge);
		}
		break;

		default:
			super.onPrepareDialog(id, dialog, args);
		break;
		}
	}

	/* MY METHODS */

	private void performGetMobileBadges(String authToken, String vehicleId) {

		// Fetches the vehicle's badges from the server in the device language. Success rebuilds
		// the grid on the main thread, and any failure shows the error alert.
		Utils.d("EcoDrive performGetMobileBadges");
		GetMobileWonBadgesRequest request = new GetMobileWonBadgesRequest();
		request.setAuthToken(authToken);
		request.setVehicleId(vehicleId);
		request.setLanguage(Utils.getLanguageCode());
		request.setListener(new NetworkServiceListener<GetMobileWonBadgesResponse>() {

			public void requestPerformed(final GetMobileWonBadgesResponse result) {

				Utils.d("EcoDrive GetMobileWonBadgesRequest performed");
				handler.post(new Runnable() {
					@Override
					public void run() {
						// getRow converts the server response into the name-to-won map used by
						// both the grid and the click handler.
						mHashMapBadges = mBadgeStore.getRow(result);
						mGridViewBadges.setAdapter(new BadgeAdapter(BadgeActivity.this, mHashMapBadges, brandCode));
						dialog.dismiss();
					}
				});
				
			}

			public void requestFailed(int statusCode) {
				Utils.d("EcoDrive GetMobileWonBadgesRequest failed " + statusCode);
				showErrorMessage();
			}

			public void requestFailed(Throwable exception) {
				Utils.d("EcoDrive " + exception);
				showErrorMessage();
			}

			public void requestFault(Fault fault) {
				Utils.d("EcoDrive GetMobileWonBadgesRequest failed " + fault.getFault());
				showErrorMessage();
			}

		});

		NetworkService networkService = NetworkService.getInstance();
		networkService.executeRequest(request);
	}
	
	/**
	 * Reads locally stored badges in the background and then decides whether to upload them or
	 * just fetch from the server.
	 */
	private class BadgeTask extends AsyncTask<String, Void, HashMap<String, Boolean>> {
		private Context context;
		
		public BadgeTask(Context context) {
			this.context = context;
		}

		@Override
		protected HashMap<String, Boolean> doInBackground(String... vehicleID) {

			// The lookup uses the mStringVehicle field.
			return mBadgeStore.getRow(mStringVehicle);
		}

		protected void onPostExecute(HashMap<String, Boolean> wonBadgesMap) {

			// Counts the badges marked true; this count sizes the array below.
			Set<String> badgeKey = wonBadgesMap.keySet();
			int numWonBadges = 0;
			for(String key : badgeKey) {
				if ( wonBadgesMap.get(key) ) {
					numWonBadges++;
				}
			}

			// With nothing won locally there is nothing to upload, so the server list is fetched
			// straight away.
			if (numWonBadges == 0) {
				performGetMobileBadges(mAuthToken, mStringVehicle);
			}
			else {

				// Fills the array in a fixed order using fixed ids: newbie 0, driving_king 1,
				// traveller 2, drive_greenlover 3, drive_social 4. For example, if only traveller
				// and drive_social are won, the count is 2 and the array is [2, 4].
				int i = 0;
				int[] wonBadges = new int[numWonBadges];

				if ( wonBadgesMap.get("newbie") ) {
					wonBadges[i] = 0; i++;
				}
				if ( wonBadgesMap.get("driving_king") ) {
					wonBadges[i] = 1; i++; 
				}
				if ( wonBadgesMap.get("traveller") ) {
					wonBadges[i] = 2; i++; 
				}
				if ( wonBadgesMap.get("drive_greenlover") ) {
					wonBadges[i] = 3; i++; 
				}
				if ( wonBadgesMap.get("drive_social") ) {
					wonBadges[i] = 4; 
				}
				
				performSetMobileBadges(mAuthToken, mStringVehicle, wonBadges);
			}
		}

	}
	
	/**
	 * Sends the won badge ids for the vehicle to the server. On success it resets the local
	 * entries and then fetches the server list, so the grid shows server data.
	 */
	private void performSetMobileBadges(String authToken, String vehicleId, int[] wonBadge) {

		Utils.d("EcoDrive performSetMobileBadges");
		SetMobileWonBadgesRequest request = new SetMobileWonBadgesRequest();
		request.setAuthToken(authToken);
		request.setVehicleId(vehicleId);
		request.setBadges(wonBadge);
		request.setLanguage(Utils.getLanguageCode());
		request.setListener(new NetworkServiceListener<Void>() {

			public void requestPerformed(Void result) {
				
				Utils.d("EcoDrive SetMobileWonBadgesRequest performed");
				// Resetting all five names to 0 makes the next BadgeTask count zero won badges, so
				// it fetches instead of uploading again.
				mBadgeStore.addItem("newbie", mStringVehicle, 0);
				mBadgeStore.addItem("drive_social", mStringVehicle, 0);
				mBadgeStore.addItem("traveller", mStringVehicle, 0);
				mBadgeStore.addItem("driving_king", mStringVehicle, 0);
				mBadgeStore.addItem("drive_greenlover", mStringVehicle, 0);
				performGetMobileBadges(mAuthToken, mStringVehicle);
			}

			public void requestFailed(int statusCode) {
				Utils.d("EcoDrive SetMobileWonBadgesRequest failed " + statusCode);
				showErrorMessage();
			}

			public void requestFailed(Throwable exception) {
				Utils.d("EcoDrive " + exception);
				showErrorMessage();
			}

			public void requestFault(Fault fault) {
				Utils.d("EcoDrive SetMobileWonBadgesRequest failed " + fault.getFault());
				showErrorMessage();
			}

		});

		NetworkService networkService = NetworkService.getInstance();
		networkService.executeRequest(request);
	}
	
	private void showErrorMessage() {
		// Posted through the handler so the dialog work runs on the main thread even when called
		// from a network callback.
		handler.post(new Runnable() {

			@Override
			public void run() {
				dialog.dismiss();
				AlertDialog.Builder builder = new AlertDialog.Builder(BadgeActivity.this);
				builder.setMessage(R.string.ecodrive_alert_server_error)
				.setCancelable(false)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// The alert cannot be cancelled, and its only button closes the activity.
						finish();
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
			}
		});
	}

	/**
	 * Retrieve Brand code.
	 */
	private void getBrandCode() {

		// In super-app mode the brand comes from the session object through BrandManager, and
		// brandCode stays null if that object is missing.
		if (Constants.LAUNCH_SUPER_APP) {
			if(this.ecoDriveObj != null) {
				brandCode = BrandManager.getEnumFromBrandCode(this.ecoDriveObj.getBrandCode(), this).toString();
			}

		} else {
			// Otherwise the intent's brand extra is mapped through Constants.checkBrandCode,
			// falling back to "FIAT" when there is no mapping.
			String modelid = this.getIntent().getStringExtra("ecodrive.extra.brand_code");

			if (Constants.checkBrandCode.get(modelid) != null) {
				brandCode = String.valueOf(Constants.checkBrandCode
						.get(modelid)) ;
			} else {
				brandCode = "FIAT";
			}
		}
	}

}
