package com.selledor.ecodrive;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selledor.ecodrive.brandization.BrandManager;
import com.selledor.ecodrive.constants.Constants;
import com.selledor.ecodrive.integration.EcoDriveObjBean;
import com.selledor.ecodrive.model.CommunityInfo;
import com.selledor.ecodrive.model.SymbolMap;
import com.selledor.ecodrive.net.Fault;
import com.selledor.ecodrive.net.NetworkService;
import com.selledor.ecodrive.net.NetworkServiceListener;
import com.selledor.ecodrive.util.Log;
import com.selledor.ecodrive.util.Utils;

import java.io.InputStream;
import java.util.HashMap;

/**
 * Activity of the EcoVille. It is displayed the global
 * CO2 saving achieved by Drivers enrolled in ecoDrive.
 * In addition it is shown the number of subscribed Drivers.
 */
public class EcovilleActivity extends EcoActivity {
	
	/**
	 * Bundle keys for the two counters; onSaveInstanceState writes them and getState reads them
	 * back, so both sides must keep the same strings.
	 */
	private static final String TOTAL_USERS = "totalUsers";
	private static final String CO2_SAVED = "co2saved";
	
	// Resources used for animation
	private Animation mAnimation;
	private	TextView mTextViewPop;
	private TextView mTextViewCO;
	
	// Http resources
	private CommunityInfo mCommunityInfo;

	// CO2 variables
	private int mCO2Saved = -1;
	/**
	 * -1 means "not loaded yet"; onResume shows cached values only when both counters differ from
	 * -1, otherwise it issues a new request.
	 */
	private int mTotalUsers = -1;

	private Handler mHandler;

	private HashMap<String, String> mHasMap;

	private String mMarketCode;

	
	/**
	 * The header, title bar and footer are restyled only when Constants.LAUNCH_SUPER_APP is set;
	 * in that branch the session must already hold "ECO_DRIVE_OBJ", since its brand code is read
	 * without a null check.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		
		setContentView(R.layout.ecodrive_ecoville);

		if (Constants.LAUNCH_SUPER_APP) {
			header.setVisibility(View.GONE);
			LinearLayout titleEcoville = (LinearLayout) findViewById(R.id.ll_title_ecoville);
			titleEcoville.setBackgroundColor(getResources().getColor(R.color.ecodrive_graphic_blue));
			
			EcoDriveObjBean ecoDriveObj = (EcoDriveObjBean) session.get("ECO_DRIVE_OBJ");
			RelativeLayout footer = (RelativeLayout) findViewById(R.id.footer_logo);
			footer.setVisibility(View.VISIBLE);
			
			Log.d(getPackageName(), "ecoDriveObj.getBrandCode(): " + ecoDriveObj.getBrandCode());
			
			BrandManager.setBrandFooterUI(ecoDriveObj.getBrandCode(), footer, this);
		}

		// The Handler is created on the main thread, so the network callbacks post their view
		// updates through it instead of touching views from the listener thread.
		mHandler = new Handler();

		// FadeIn animation setup
		mAnimation = AnimationUtils.loadAnimation(this, R.anim.ecodrive_fadein);
		mAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override public void onAnimationStart(Animation a) {}
			@Override public void onAnimationRepeat(Animation a) {}

			// After the fade-in ends both texts are forced visible, so they stay shown even though
			// they start INVISIBLE in onCreate.
			@Override
			public void onAnimationEnd(Animation animation) {
				// fade in end => the text will be visible
				mTextViewPop.setVisibility(View.VISIBLE);
				mTextViewCO.setVisibility(View.VISIBLE);
			}
		});
		// Change font of title
		TextView title = (TextView) findViewById(R.id.tv_ecoville_title);
		title.setTypeface( Utils.getTypeface(this, "Franks.ttf") );

		// set font and text of subscribed users
		mTextViewPop = (TextView) findViewById (R.id.tv_ecoville_text_pop);
		mTextViewPop.setTypeface( Utils.getTypeface(getApplicationContext(), "BionicComicItalic.ttf") );
		mTextViewPop.setVisibility(View.INVISIBLE);

		// set font for CO2 saving text
		mTextViewCO = (TextView) findViewById (R.id.tv_ecoville_text_co);
		mTextViewCO.setTypeface( Utils.getTypeface(getApplicationContext(), "BionicComicItalic.ttf") );
		mTextViewCO.setVisibility(View.INVISIBLE);

		// retrieve the data
		getState(savedInstanceState);
		
		// Get Market Code
		mMarketCode = getIntent().getStringExtra("ecodrive.extra.market_code");
		// A missing or empty market extra falls back to "UK", so getPropertiesByCode always gets a
		// non-empty code.
		mMarketCode = (null == mMarketCode) || 
						(mMarketCode.equals("")) ? "UK" : mMarketCode;
				
		// Create hastTable
		SymbolMap map = SymbolMap.getInstance(getBaseContext(), "export_market.csv");
		// This map supplies the "MassFormat" unit suffix appended to the CO2 figure in both the
		// demo and the network display paths.
		mHasMap = map.getPropertiesByCode(mMarketCode);
		
	} 

	/**
	 * Restores the two counters and the progress state after recreation; a missing key gives -1,
	 * which keeps the "not loaded" meaning. A stored message of -1 means the progress was shown
	 * with no message id.
	 */
	private void getState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			mTotalUsers = savedInstanceState.getInt(TOTAL_USERS, -1);
			mCO2Saved = savedInstanceState.getInt(CO2_SAVED, -1);

			if (savedInstanceState.getBoolean("progress.shown")) {
				int message = savedInstanceState.getInt("progress.message");
				if (message == -1) {
					showProgress(null);
				} else {
					showProgress(message);
				}
			}
		}
	}

	@Override
	protected void onResume() {
		// Demo mode is checked again on every resume, so each resume re-reads the bundled
		// community file instead of using the cached counters.
		ecoDriveObj = (EcoDriveObjBean) session.get("ECO_DRIVE_OBJ");
		// Demo mode: community data is read from a local file
		if (ecoDriveObj != null && ecoDriveObj.isDemoMode()) {
			NetworkService.getInstance();
			int invokeUrl = R.raw.ecodrive_community;
			try {
				final String jsonString = Utils.loadJSONFromFileToString((Activity) ecoDriveObj.getDelegate(), invokeUrl);

				Utils.hardLong("JSON READ FROM FILE ecodrive_community: " + jsonString);
				InputStream is = NetworkService.convertStringToStream(jsonString);
				 mCommunityInfo = NetworkService.parseXML(is);
		       
		    	// The cast to int drops the fractional part of the CO2 total, e.g. 1234.9 is shown
		    	// as 1234.
		    	mCO2Saved = (int)mCommunityInfo.getTotalCO2Savings();
		        mTotalUsers = mCommunityInfo.getTotalUsers();
		        
		        mTextViewPop.setText (getString(R.string.ecodrive_population) + " " + String.valueOf(mTotalUsers));				
		        mTextViewCO.setText (getString(R.string.ecodrive_co2saving) + " "  + String.valueOf(mCO2Saved) + " " +  mHasMap.get("MassFormat") );

				// show the subscribed users and CO2 saving
				mTextViewPop.setVisibility(View.VISIBLE);
				mTextViewCO.setVisibility(View.VISIBLE);
				// start the fadein animation
				mTextViewPop.startAnimation(mAnimation);
				mTextViewCO.startAnimation(mAnimation);
		        
			} catch (Exception ex) {
				// Any failure while reading or parsing the demo file is only logged, and the texts
				// stay INVISIBLE.
				Utils.hardLong("Exception: " + ex.getMessage());
			}
			
		}
		else{
			// Cached counters from a saved state are shown directly, which avoids a second request
			// after rotation.
			if (mCO2Saved != -1 && mTotalUsers != -1) {
				mTextViewPop.setText (getString(R.string.ecodrive_population) + " " + String.valueOf(mTotalUsers));				
				mTextViewCO.setText (getString(R.string.ecodrive_co2saving) + " "  + String.valueOf(mCO2Saved) + " " +  mHasMap.get("MassFormat") );
	
				// start the fadein animation
				mTextViewPop.startAnimation(mAnimation);
				mTextViewCO.startAnimation(mAnimation);
	
			} else {
				// Request CommunityInfo to HTTP node
				showProgress(null);
				// The progress indicator shown here is hidden by every listener callback on both
				// the success and failure paths.
				makeRequest();
			}
		}

		super.onResume();
	}

	@Override
	protected void onStart (){
		super.onStart();
	}

	/**
	 * It is issued the request for the information about the community
	 * needed for displaying CO2 total savings and number of subscribed users
	 */
	private void makeRequest() {
		final NetworkService service = NetworkService.getInstance();

		service.getEcoVilleValues(
				new NetworkServiceListener<CommunityInfo>() {

					@Override
					public void requestPerformed(final CommunityInfo result) {

						// This runs on the listener's thread; only the field updates happen here,
						// and all view work is posted to mHandler.
						mCommunityInfo = result;
						mCO2Saved = (int)mCommunityInfo.getTotalCO2Savings();
						mTotalUsers = mCommunityInfo.getTotalUsers();

						mHandler.post(new Runnable() {

							@Override
							public void run() {
								mTextViewPop.setText (getString(R.string.ecodrive_population) + " " + String.valueOf(mTotalUsers));				
								mTextViewCO.setText (getString(R.string.ecodrive_co2saving) + " "  + String.valueOf(mCO2Saved) + " " +  mHasMap.get("MassFormat") );

								// show the subscribed users and CO2 saving
								mTextViewPop.setVisibility(View.VISIBLE);
								mTextViewCO.setVisibility(View.VISIBLE);
								// start the fadein animation
								mTextViewPop.startAnimation(mAnimation);
								mTextViewCO.startAnimation(mAnimation);
								hideProgress();

							}
						});
					}

					@Override
					public void requestFault(Fault f) {

						mHandler.post(new Runnable() {

							@Override
							public void run() {
								hideProgress();
								Bundle bundle = new Bundle();
								bundle.putString(EXTRA_DIALOG_MESSAGE, getString(R.string.ecodrive_error_server));
								// A screen destroyed meanwhile (e.g. rotated) has no window for it.
								if (!isDestroyed())
									showDialog(DIALOG_ERROR_WITH_CLOSING, bundle);
							}
						});
					
						// unlockRotation is called outside the posted Runnable, so it can run
						// before the error dialog appears.
						unlockRotation();
					}

					@Override
					public void requestFailed(Throwable t) {
						t.printStackTrace();

						mHandler.post(new Runnable() {

							@Override
							public void run() {
								hideProgress();
								Bundle bundle = new Bundle();
								bundle.putString(EXTRA_DIALOG_MESSAGE, getString(R.string.ecodrive_error_server));
								// A screen destroyed meanwhile (e.g. rotated) has no window for it.
								if (!isDestroyed())
									showDialog(DIALOG_ERROR_WITH_CLOSING, bundle);
							}
						});
						
						unlockRotation();
					}

					@Override
					public void requestFailed(int errorCode) {

						mHandler.post(new Runnable() {

							@Override
							public void run() {
								hideProgress();
								Bundle bundle = new Bundle();
								bundle.putString(EXTRA_DIALOG_MESSAGE, getString(R.string.ecodrive_error_server));
								// A screen destroyed meanwhile (e.g. rotated) has no window for it.
								if (!isDestroyed())
									showDialog(DIALOG_ERROR_WITH_CLOSING, bundle);
							}
						});

						unlockRotation();
					}
				});

	}
	
	@Override
	protected void onSaveInstanceState(final Bundle outState) {

		// The counters are saved only when both are loaded, so a half-filled pair is never
		// restored.
		if (mCO2Saved != -1 && mTotalUsers != -1) {
			outState.putInt(TOTAL_USERS, mTotalUsers);
			outState.putInt(CO2_SAVED, mCO2Saved);
		}
		// Check if progressbar is showing
		outState.putBoolean("progress.shown", this.progressShown);
		// Check if progressbar message was found
		if (idProgressBarMessage == null) {
			// -1 marks "no message id", matching the check in getState.
			outState.putInt("progress.message", -1);
		} else {
			outState.putInt("progress.message", idProgressBarMessage);
		}
		
		super.onSaveInstanceState(outState);
	}
	
	
}
