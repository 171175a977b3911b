/*
 * Shows one vehicle's journeys and ties the upload flow to them. onCreate reads the vehicle from
 * the intent or the host object, registers mMessageReceiver and calls loadJourneys, which requests
 * the journeys and the trend in parallel. showJourneys sorts the journeys by start time, rebuilds
 * the plot and summary list and starts ShareService with the latest journey. The upload button
 * starts UploadBinService, whose broadcasts fill the information panel; one control word sets
 * mUploaded and reloads, so that reload's showJourneys also starts BadgeService. mJourneys is
 * replaced on each load and read by the plot's tap callback and the badge figures.
 */
package com.selledor.ecodrive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selledor.ecodrive.adapter.EcoIndexAdapter;
import com.selledor.ecodrive.adapter.InformationPanelAdapter;
import com.selledor.ecodrive.badge.BadgeConstants;
import com.selledor.ecodrive.badge.BadgeService;
import com.selledor.ecodrive.computation.EcoIndexCalculator;
import com.selledor.ecodrive.constants.Constants;
import com.selledor.ecodrive.constants.IntentExtraTag;
import com.selledor.ecodrive.constants.PanelInformationConstants;
import com.selledor.ecodrive.integration.EcoDriveObjBean;
import com.selledor.ecodrive.model.Journey;
import com.selledor.ecodrive.model.SymbolMap;
import com.selledor.ecodrive.model.service.journey.GetJourneysModifiedSinceRequest;
import com.selledor.ecodrive.model.service.journey.GetJourneysModifiedSinceResponse;
import com.selledor.ecodrive.model.service.journey.GetTrendBaseLineRequest;
import com.selledor.ecodrive.model.service.journey.GetTrendBaselineResponse;
import com.selledor.ecodrive.net.NetworkService;
import com.selledor.ecodrive.share.ShareCostants;
import com.selledor.ecodrive.share.ShareService;
import com.selledor.ecodrive.ui.EcoTipDialog;
import com.selledor.ecodrive.ui.JourneyDetailsDialog;
import com.selledor.ecodrive.ui.LoadDialog;
import com.selledor.ecodrive.ui.listener.TipDialogListener;
import com.selledor.ecodrive.util.Utils;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;

/**
 * The dashboard of one vehicle: the eco index plot of its journeys, their summary and tips, the
 * upload with its information panel, and the way to the load, community, badges and settings.
 */
public class EcoDrive extends EcoActivity implements TipDialogListener {

	/**
	 * Action of the upload broadcasts; it is registered together with the badge action, so both
	 * feed mMessageReceiver.
	 */
	private static final String UPLOAD_ACTION = "com.selledor.ecodrive.upload.message";

	private String mAuthToken;
	private String mUserId;
	private String mVehicleId;
	private String mModelId;
	private String mMarketCode;
	private String mFuelTypeId;
	/**
	 * Per-market symbols read from export_market.csv for mMarketCode, given to the summary list
	 * and the journey dialog.
	 */
	private HashMap<String, String> mSymbols;
	/**
	 * Sorted oldest first by showJourneys; a plot point index is used directly as an index into
	 * this array.
	 */
	private Journey[] mJourneys;
	private InformationPanelAdapter mInformationPanel;
	/** Set when an upload has ended, so that the journeys it brought are handed to the badges. */
	private boolean mUploaded;

	/**
	 * Posted with a delay when the START_TIMER message arrives.
	 */
	private final Runnable mHidePanel = new Runnable() {
		@Override
		public void run() {
			findViewById(R.id.information_panel).setVisibility(View.GONE);
		}
	};

	/**
	 * Shows the upload and badge texts in the information panel; the upload's control words stop
	 * its progress, hide the panel after TIMER_TIME and reload the journeys.
	 */
	private final BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any text that is not one of the three control words becomes a panel line and makes
			// the panel visible.
			String message = intent.getStringExtra(BadgeConstants.MESSAGE);
			if (PanelInformationConstants.STOP_PROGRESS.equals(message)) {
				findViewById(R.id.upload_progress).setVisibility(View.GONE);
			} else if (PanelInformationConstants.START_TIMER.equals(message)) {
				handler.postDelayed(mHidePanel, PanelInformationConstants.TIMER_TIME);
			} else if (PanelInformationConstants.START_UPDATE_GRAPHIC.equals(message)) {
				// Set before the reload so that showJourneys, once the new journeys arrive, also
				// starts the badge service.
				mUploaded = true;
				loadJourneys();
			} else {
				mInformationPanel.add(message);
				findViewById(R.id.information_panel).setVisibility(View.VISIBLE);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ecodrive_activity_ecodrive);

		mAuthToken = getIntent().getStringExtra(IntentExtraTag.EXTRA_AUTH_TOKEN);
		mUserId = getIntent().getStringExtra(IntentExtraTag.EXTRA_USERID);
		mVehicleId = getIntent().getStringExtra(IntentExtraTag.EXTRA_VEHICLE_ID);
		mModelId = getIntent().getStringExtra(IntentExtraTag.EXTRA_CAR_MODEL_ID);
		mFuelTypeId = getIntent().getStringExtra(IntentExtraTag.EXTRA_VEHICLE_FUEL_TYPE_ID);
		mMarketCode = getIntent().getStringExtra(IntentExtraTag.EXTRA_MARKET_CODE);
		// In super-app mode the host supplies the token, user id and model code; its VIN is used
		// only when the intent carried no vehicle id.
		if (Constants.LAUNCH_SUPER_APP) {
			ecoDriveObj = (EcoDriveObjBean) session.get("ECO_DRIVE_OBJ");
			mAuthToken = ecoDriveObj.getEcoDriveToken();
			mUserId = ecoDriveObj.getUserId();
			// A car of the host's matched by NIP keeps its own vehicle id.
			if (mVehicleId == null)
				mVehicleId = ecoDriveObj.getVin();
			mModelId = ecoDriveObj.getModelCode();
		}
		// A missing market defaults to UK, which also selects the symbols read just below.
		if (mMarketCode == null)
			mMarketCode = Constants.UK;
		// The fuel type id is also put into the shared session under its extra tag.
		session.put(IntentExtraTag.EXTRA_VEHICLE_FUEL_TYPE_ID, mFuelTypeId);
		mSymbols = SymbolMap.getInstance(this, "export_market.csv").getPropertiesByCode(mMarketCode);

		mInformationPanel = new InformationPanelAdapter(this, R.layout.ecodrive_information_panel_layout);
		((ListView) findViewById(R.id.information_panel)).setAdapter(mInformationPanel);
		IntentFilter filter = new IntentFilter(UPLOAD_ACTION);
		filter.addAction(BadgeConstants.INTENT_BADGE_ACTION);
		// Registered with a broadcaster permission, so Android delivers only broadcasts from
		// senders that hold it; onDestroy unregisters the receiver.
		registerReceiver(mMessageReceiver, filter, Manifest.permission.permission, null);

		setButtons();
		loadJourneys();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mMessageReceiver);
		super.onDestroy();
	}

	private void setButtons() {
		findViewById(R.id.button_upload).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The progress shows at once; the receiver hides it on STOP_PROGRESS.
				findViewById(R.id.upload_progress).setVisibility(View.VISIBLE);
				Intent intent = new Intent(EcoDrive.this, UploadBinService.class);
				intent.putExtra(IntentExtraTag.EXTRA_VEHICLE_ID, mVehicleId);
				intent.putExtra(IntentExtraTag.EXTRA_AUTH_TOKEN, mAuthToken);
				intent.putExtra(IntentExtraTag.EXTRA_VEHICLE_NIP, getIntent().getStringExtra(IntentExtraTag.EXTRA_VEHICLE_NIP));
				intent.putExtra(IntentExtraTag.EXTRA_FLEET_ID, getIntent().getStringExtra(IntentExtraTag.EXTRA_FLEET_ID));
				intent.putExtra(IntentExtraTag.EXTRA_CAR_IS_PROFESSIONAL, getIntent().getBooleanExtra(IntentExtraTag.EXTRA_CAR_IS_PROFESSIONAL, false));
				// The service gets -1 when no default load was passed, while the load dialog below
				// falls back to 0.
				intent.putExtra(IntentExtraTag.EXTRA_DEFAULT_LOAD, getIntent().getIntExtra(IntentExtraTag.EXTRA_DEFAULT_LOAD, -1));
				startService(intent);
			}
		});
		findViewById(R.id.button_load).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new LoadDialog(EcoDrive.this, mAuthToken, mVehicleId, getIntent().getIntExtra(IntentExtraTag.EXTRA_DEFAULT_LOAD, 0)).show();
			}
		});
		findViewById(R.id.button_ecoville).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(EcoDrive.this, EcovilleActivity.class).putExtra(IntentExtraTag.EXTRA_MARKET_CODE, mMarketCode));
			}
		});
		findViewById(R.id.button_badges).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(EcoDrive.this, BadgeActivity.class);
				intent.putExtra(IntentExtraTag.EXTRA_VEHICLE_ID, mVehicleId);
				intent.putExtra(IntentExtraTag.EXTRA_AUTH_TOKEN, mAuthToken);
				// The model id is sent under the brand-code tag.
				intent.putExtra(IntentExtraTag.EXTRA_BRAND_CODE, mModelId);
				startActivity(intent);
			}
		});
		findViewById(R.id.button_settings).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(EcoDrive.this, Configuration.class).putExtra(IntentExtraTag.EXTRA_USERID, mUserId));
			}
		});
		((ListView) findViewById(R.id.ecoindex_list)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 opens nothing; any later row passes its position to showTipDialog as
				// the tip index.
				if (position > 0)
					showTipDialog(position);
			}
		});
	}

	/**
	 * Loads the vehicle's journeys and trend; demo mode reads its raw file instead.
	 */
	private void loadJourneys() {
		// Demo mode parses the bundled raw JSON with the same reader used for network responses
		// and shows it at once, with no progress and no trend request. A parse failure is logged
		// and leaves the previous plot in place.
		if (Constants.LAUNCH_SUPER_APP && ecoDriveObj.isDemoMode()) {
			try {
				String json = Utils.loadJSONFromFileToString(this, R.raw.ecodrive_getjourneymodifiedsince);
				showJourneys(NetworkService.getInstance().readFromInputStream(GetJourneysModifiedSinceResponse.class,
						NetworkService.convertStringToStream(json)).getJourneys());
			} catch (Exception e) {
				Utils.printError(e);
			}
			return;
		}
		showProgress(null);
		GetJourneysModifiedSinceRequest request = new GetJourneysModifiedSinceRequest();
		request.setAuthToken(mAuthToken);
		request.setVehicleId(mVehicleId);
		request.setListener(new ErrorDialogListener<GetJourneysModifiedSinceResponse>() {
			@Override
			public void requestPerformed(final GetJourneysModifiedSinceResponse response) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						hideProgress();
						// A null response is shown as no journeys.
						showJourneys(response == null ? null : response.getJourneys());
					}
				});
			}
		});
		// The journeys and trend requests run in parallel, so either may finish first.
		NetworkService.getInstance().executeRequest(request);

		GetTrendBaseLineRequest trendRequest = new GetTrendBaseLineRequest();
		trendRequest.setAuthToken(mAuthToken);
		trendRequest.setVehicleId(mVehicleId);
		trendRequest.setListener(new ErrorDialogListener<GetTrendBaselineResponse>() {
			@Override
			public void requestPerformed(final GetTrendBaselineResponse response) {
				// The trend text is the trend label, a space, then the response's eco index.
				handler.post(new Runnable() {
					@Override
					public void run() {
						((TextView) findViewById(R.id.eco_trend)).setText(getString(R.string.ecodrive_trend) + " " + response.getEcoIndex());
					}
				});
			}
		});
		NetworkService.getInstance().executeRequest(trendRequest);
	}

	/**
	 * Shows the journeys, oldest first, in the plot and the summary, and hands them to the sharing
	 * service, and after an upload to the badge service.
	 */
	private void showJourneys(Journey[] journeys) {
		// Null becomes an empty array, so the sort, plot and summary all handle the no-journey
		// case.
		mJourneys = journeys != null ? journeys : new Journey[0];
		// Sorting oldest first makes the last element the most recent journey and plot point i the
		// journey at index i.
		Arrays.sort(mJourneys, new Comparator<Journey>() {
			@Override
			public int compare(Journey a, Journey b) {
				return a.getStartTime().compareTo(b.getStartTime());
			}
		});

		Plot plot = new Plot(mJourneys, this);
		plot.setPlotListener(new Plot.PlotListener() {
			@Override
			public void tapOnPoint(int pointIndex) {
				showJourneyDetails(mJourneys[pointIndex]);
			}
		});
		FrameLayout container = (FrameLayout) findViewById(R.id.plot_container);
		// Clearing the container lets each reload replace the plot instead of stacking another
		// one.
		container.removeAllViews();
		container.addView(plot, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		EcoIndexAdapter summary = new EcoIndexAdapter(this, summary(mJourneys), mFuelTypeId);
		summary.setSymbols(mSymbols);
		((ListView) findViewById(R.id.ecoindex_list)).setAdapter(summary);

		// With no journeys, neither sharing nor badges start.
		if (mJourneys.length > 0) {
			if (mUploaded)
				startBadgeService();
			Intent share = new Intent(this, ShareService.class);
			// The most recent journey after sorting.
			share.putExtra(ShareCostants.INTENT_JOURNEY, mJourneys[mJourneys.length - 1]);
			share.putExtra(IntentExtraTag.EXTRA_USERID, mUserId);
			share.putExtra(IntentExtraTag.EXTRA_VEHICLE_NAME, getIntent().getStringExtra(IntentExtraTag.EXTRA_VEHICLE_NAME));
			share.putExtra(IntentExtraTag.EXTRA_AUTH_TOKEN, mAuthToken);
			share.putExtra(IntentExtraTag.EXTRA_MARKET_CODE, mMarketCode);
			share.putExtra(IntentExtraTag.EXTRA_VEHICLE_ID, mVehicleId);
			startService(share);
		}
	}

	/**
	 * The figures of EcoIndexAdapter: total km, mean efficiency, fuel used, cost, the mean score of
	 * acceleration, deceleration, gear and speed, CO2 emitted and CO2 saving.
	 */
	static float[] summary(Journey[] journeys) {
		// Ten slots, one per figure the summary list shows.
		float[] avg = new float[10];
		int scored = 0;
		for (Journey journey : journeys) {
			// Distance, cost and CO2 emitted are plain totals over all journeys.
			avg[0] += journey.getDistance();
			avg[3] += journey.getCost();
			avg[8] += journey.getCo2Emitted();
			if (journey.getConventionalFuelSummary() != null) {
				// Efficiency is summed only for journeys that have a fuel summary, then divided
				// below by the count of all journeys; fuel consumed stays a total.
				avg[1] += journey.getConventionalFuelSummary().getEfficiency();
				avg[2] += journey.getConventionalFuelSummary().getFuelConsumed();
			}
			// Only journeys with exactly four category scores count toward slots 4 to 7 and toward
			// scored. The score positions map as 2 to slot 4, 3 to 5, 0 to 6 and 1 to 7.
			if (journey.getDrivingCategoryScores() != null && journey.getDrivingCategoryScores().length == 4) {
				avg[4] += journey.getDrivingCategoryScores()[2].getScore();
				avg[5] += journey.getDrivingCategoryScores()[3].getScore();
				avg[6] += journey.getDrivingCategoryScores()[0].getScore();
				avg[7] += journey.getDrivingCategoryScores()[1].getScore();
				scored++;
			}
		}
		if (journeys.length > 0)
			avg[1] /= journeys.length;
		// Example: journey A with scores {60, 70, 80, 90} and journey B with none give slot 4 =
		// 80, 5 = 90, 6 = 60 and 7 = 70, each divided by scored = 1 rather than by 2. With scored
		// at 0 the loop doesn't run, so there is no division by zero.
		for (int i = 4; i < 8 && scored > 0; i++)
			avg[i] /= scored;
		return avg;
	}

	private void startBadgeService() {
		float[] stars = new float[mJourneys.length];
		double[] distances = new double[mJourneys.length];
		int good = 0;
		for (int i = 0; i < mJourneys.length; i++) {
			// The eco index is divided by 20 to give stars, so 80 becomes 4.0.
			stars[i] = mJourneys[i].getEcoIndex() / 20f;
			distances[i] = mJourneys[i].getDistance();
			// good counts the journeys whose eco index reaches DRIVING_KING_ECO.
			if (mJourneys[i].getEcoIndex() >= BadgeConstants.DRIVING_KING_ECO)
				good++;
		}
		Intent intent = new Intent(this, BadgeService.class);
		intent.putExtra(IntentExtraTag.EXTRA_VEHICLE_ID, mVehicleId);
		intent.putExtra(IntentExtraTag.EXTRA_VEHICLE_JOURNEY_STARS, stars);
		intent.putExtra(IntentExtraTag.EXTRA_VEHICLE_JOURNEY_DISTANCE, distances);
		intent.putExtra(IntentExtraTag.EXTRA_VEHICLE_ECOINDEX, EcoIndexCalculator.computeEcoIndex(mJourneys));
		intent.putExtra(IntentExtraTag.EXTRA_VEHICLE_JOURNEY_TOT, mJourneys.length);
		// The journey count is first raised to at least DRIVING_KING_JOURNEY_TOT, then multiplied
		// by DRIVING_KING_JOURNEY_PERCENT and rounded up. A vehicle with only a few journeys
		// therefore still gets the share of that floor count.
		intent.putExtra(IntentExtraTag.EXTRA_VEHICLE_JOURNEY_HALF,
				(int) Math.ceil(Math.max(mJourneys.length, BadgeConstants.DRIVING_KING_JOURNEY_TOT) * BadgeConstants.DRIVING_KING_JOURNEY_PERCENT));
		intent.putExtra(IntentExtraTag.EXTRA_VEHICLE_TOTAL_JOURNEY, good);
		startService(intent);
	}

	private void showJourneyDetails(Journey journey) {
		JourneyDetailsDialog dialog = new JourneyDetailsDialog(this);
		// show() runs before the setters, so the Dialog has already built its content by the time
		// they are called.
		dialog.show();
		dialog.setSymbols(mSymbols);
		dialog.setMarketCode(mMarketCode);
		dialog.setToken(mAuthToken);
		dialog.setVehicle(mVehicleId);
		// Registers this activity as the dialog's tip listener, through which it can call
		// showTipDialog.
		dialog.setOnTipDialogListener(this);
		dialog.setJourney(journey, true);
		dialog.resetGallerySelection();
	}

	@Override
	public void showTipDialog(int index) {
		EcoTipDialog tip = new EcoTipDialog(this, mModelId);
		tip.show();
		// Same order as the journey dialog: the tip dialog is shown first, then filled with the
		// text for the index.
		tip.setTextFromIndex(index);
	}
}
