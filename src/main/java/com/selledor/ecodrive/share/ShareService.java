/*
 * Posts a finished journey's eco index to Facebook and Twitter on the service's worker thread,
 * then reports each successful post to the server and raises a per-vehicle share counter.
 * onHandleIntent copies the intent extras into fields and uses the stored eco index timestamp to
 * decide whether the journey is new. Only then does it call share, which tries Facebook before
 * Twitter with tokens read from ShareStore. The per-network flags that the post helpers set are
 * read afterwards by incrementShareCounter, so they are reset for each intent before sharing.
 */
package com.selledor.ecodrive.share;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.facebook.android.Facebook;
import com.selledor.ecodrive.R;
import com.selledor.ecodrive.badge.BadgeStore;
import com.selledor.ecodrive.database.ecoindex.EcoindexStore;
import com.selledor.ecodrive.model.Journey;
import com.selledor.ecodrive.model.SymbolMap;
import com.selledor.ecodrive.model.service.user.RecordSocialNetworkShareRequest;
import com.selledor.ecodrive.net.Fault;
import com.selledor.ecodrive.net.NetworkService;
import com.selledor.ecodrive.net.NetworkServiceListener;
import com.selledor.ecodrive.util.Utils;
import com.selledor.ecodrive.utils.EcodriveKeysHelper;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.text.DecimalFormat;
import java.util.HashMap;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;

/**
 * Shares the eco index of a journey on Facebook and Twitter in the background.
 */
public class ShareService extends IntentService {

	private static final String SERVICE_NAME = "com.selledor.ecodrive.share.ShareService";

	private ShareStore shareStore;
	private Journey journey;
	private String mUserId;
	private String mVehicleId;
	private String mAuthToken;
	private String mVehicleName;
	private String mMarketCode;
	private boolean isSharedBadge;
	private BadgeStore badgeStore;
	private EcoindexStore ecoIndexStore;
	private HashMap<String, String> mHashMapLocale;
	private SymbolMap mSymbolMap;
	/**
	 * Formats distances with two to four significant digits: 5.0 becomes "5.0" and 123456 becomes
	 * "123500".
	 */
	private final DecimalFormat mKmFormat = new DecimalFormat("@@##");
	/**
	 * Set by shareFacebook and shareTwitter and read by incrementShareCounter. They are reset for
	 * each intent so that an earlier journey's success is not reported again.
	 */
	private boolean facebookShared;
	private boolean twitterShared;

	/**
	 * A constructor is required, and must call the super <code>IntentService(String)</code>
	 * constructor with a name for the worker thread.
	 */
	public ShareService() {
		super(SERVICE_NAME);
	}

	/**
	 * The IntentService calls this method from the default worker thread with the intent that
	 * started the service.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		this.getExtra(intent);
		// A missing journey or a blank user id ends the intent with nothing shared or stored.
		if ((journey == null) || (mUserId == null) || mUserId.trim().equals("")) {
			return;
		}

		// shareFacebook and shareTwitter read the "DistanceFormat" entry of these market
		// properties as the unit after the distance, so they must be loaded before share runs.
		this.mSymbolMap = SymbolMap.getInstance(getBaseContext(), "export_market.csv");
		this.mHashMapLocale = this.mSymbolMap.getPropertiesByCode(mMarketCode);

		// Created before share so that both post helpers read tokens from the same store.
		shareStore = new ShareStore(getApplicationContext());
		
		badgeStore = new BadgeStore(getApplicationContext());
		
		ecoIndexStore = new EcoindexStore(getApplicationContext());
		// Timestamp of the last shared eco index for this user. -1 is handled as no entry yet and
		// leads to an insert rather than an update.
		long current = ecoIndexStore.getTimestamp(mUserId);
		long shareTimeStamp = journey.getStartTime().getTimeInMillis();

		facebookShared = false;
		twitterShared = false;
		
		// Only a journey that started strictly later than the stored one is shared. With a stored
		// 1000 ms, a journey starting at 2000 ms is shared and updates the row, while one starting
		// at 1000 ms falls to NO UPDATE. The index is saved only when share returns true, so a
		// failed share leaves the timestamp unchanged and a later intent for the same journey can
		// try again.
		if (current == -1) {
			if (this.share(journey)) {
				ecoIndexStore.saveEcoIndex(mUserId, journey.getEcoIndex(), shareTimeStamp);
				Utils.shortLong("Index saved");
				Utils.d("SHARE SUCCESSFUL");
				incrementShareCounter();
			}
		} else if (shareTimeStamp > current) {
			if (this.share(journey)) {
				ecoIndexStore.updateEcoIndex(mUserId, journey.getEcoIndex(), shareTimeStamp);
				Utils.shortLong("Index update");
				Utils.d("SHARE SUCCESSFUL");
				incrementShareCounter();
			}
		} else {
			Utils.shortLong("NO UPDATE");
		}
	}

	/**
	 * This function provide the sharing of the ecodrive info
	 * 
	 */
	private boolean share(final Journey sharedJourney) {

		Utils.shortLong("share START");

		// Looking for the preference in the RuntimePreference to see
		// if the user wants to share or not
		final SharedPreferences runtime = this.getSharedPreferences("RuntimePreference",
				Context.MODE_PRIVATE);
		// Sharing is off unless the "sharing" flag is set in RuntimePreference. With it off, share
		// returns false and nothing is stored.
		final boolean shouldShare = runtime.getBoolean("sharing", false);

		boolean isShared = false;

		if (shouldShare) {
			try {
				// Sharing
				Utils.shortLong("trying to share");

				// Sharing on Facebook and on Twitter returning if at least one of them has
				// published successfully the share; a Facebook post stays shared if Twitter throws
				isShared = this.shareFacebook(shareStore, sharedJourney);
				// The non-short-circuit | makes Twitter run even after a Facebook success. If
				// Facebook throws, Twitter is skipped and the result stays false.
				isShared = this.shareTwitter(shareStore, sharedJourney) | isShared;

				Utils.shortLong("isShared: " + isShared);

			} catch (final FileNotFoundException e) {
				Utils.printError(e);
			} catch (final MalformedURLException e1) {
				Utils.printError(e1);
			} catch (final IOException e2) {
				Utils.printError(e2);
			} catch (final TwitterException e3) {
				Utils.printError(e3);
			} catch (final ClassCastException e4) {
				Utils.printError(e4);
			}
		}

		if (isShared) {
			Utils.d("SHARE TRUE");
			isSharedBadge = true;
		} else {
			Utils.d("SHARE FALSE");
			isSharedBadge = false;
		}
		Utils.d("share END");
		return isShared;
	}

	/**
	 * This function packs the data to share on Facebook
	 * 
	 * 
	 * @return boolean If the sharing is success
	 */
	private boolean shareFacebook(final ShareStore shareStore, final Journey sharedJourney)
			throws FileNotFoundException, MalformedURLException, IOException {

		Utils.d("Share Facebook START");

		boolean isShared = false;

		final Facebook facebook = new Facebook(EcodriveKeysHelper.getInstance(
				this).getSocialParameter("facebookAppId"));

		// Getting the Facebook token from the database
		final String facebookToken = shareStore.getFacebookToken(mUserId);

		// Without a stored token no request is made and the result is false.
		if (facebookToken != null) {
			Utils.d("sharing on FB");

			final Bundle bundle = new Bundle();
			bundle.putString("message", this
					.getString(R.string.ecodrive_sharing)
					.replace("%I", Integer.toString(sharedJourney.getEcoIndex()))
					.replace("%V", mVehicleName)
					.replace("%D", mKmFormat.format(sharedJourney.getDistance()) + " "
									+ this.mHashMapLocale.get("DistanceFormat")));
			bundle.putString("access_token", facebookToken);

			final String FBResponse = facebook.request("me/feed", bundle, "POST");
			Utils.d("FaceBook response: " + FBResponse);

			// Success is judged only from the response text, so any body containing "error" counts
			// as a failure.
			isShared = !FBResponse.contains("error");
		}

		Utils.d("Share Facebook END");
		facebookShared = isShared;
		return isShared;
	}

	/**
	 * This function packs the data to share on Twitter
	 * 
	 * 
	 * @return boolean If the sharing is success
	 * @throws TwitterException
	 */
	private boolean shareTwitter(final ShareStore shareStore, final Journey sharedJourney) throws TwitterException {

		Utils.d("share Twitter START");

		boolean isShared = false;

		// Getting the Twitter token from the database
		final String[] tokens = shareStore.getTwitterToken(mUserId);
		// getTwitterToken fills both slots only when both the token and the secret are stored, so
		// this checks that a complete pair exists.
		if ((tokens[0] != null) && (tokens[1] != null)) {

			final AccessToken token = new AccessToken(tokens[0], tokens[1]);

			final Twitter twitter = new TwitterFactory().getInstance();

			Utils.hardLong("TOKEN loaded");

			twitter.setOAuthConsumer(EcodriveKeysHelper.getInstance(
					this).getSocialParameter("twitterAppConsumerKey"), EcodriveKeysHelper
					.getInstance(this).getSocialParameter("twitterAppSecretKey"));

			twitter.setOAuthAccessToken(token);

			// updateStatus throws TwitterException when the post fails, and the exception
			// propagates to share, so reaching the next line means the status was posted.
			twitter.updateStatus(this
					.getString(R.string.ecodrive_sharing)
					.replace("%I", Integer.toString(sharedJourney.getEcoIndex()))
					.replace("%V", this.mVehicleName)
					.replace("%D", mKmFormat.format(sharedJourney.getDistance()) + " "
									+ this.mHashMapLocale.get("DistanceFormat")));

			isShared = true;
		}

		Utils.d("share Twitter END");
		twitterShared = isShared;
		return isShared;
	}

	/**
	 * Get serialized data
	 * 
	 */
	private void getExtra(final Intent intent) {
		// All six extras are overwritten for every intent, but onHandleIntent checks only the
		// journey and the user id.
		journey = (Journey) intent.getSerializableExtra(ShareCostants.INTENT_JOURNEY);
		mUserId = intent.getStringExtra("ecodrive.extra.userid");
		mVehicleName = intent.getStringExtra("ecodrive.extra.vehicle_name");
		mAuthToken = intent.getStringExtra("ecodrive.extra.auth.token");
		mMarketCode = intent.getStringExtra("ecodrive.extra.market_code");
		mVehicleId = intent.getStringExtra("ecodrive.extra.vehicle");
	}
	
	private void incrementShareCounter() {
		// The counter is the stored badge value plus one, computed once. Both network callbacks
		// store this same value, so sharing on both networks raises it by one, not two: a stored 4
		// sends 5 in both requests and the badge becomes 5.
		final int socialCount = this.badgeStore.getBadgeValue("drive_social", mVehicleId) + 1;
		
		if (facebookShared) {
			RecordSocialNetworkShareRequest request = new RecordSocialNetworkShareRequest();
			request.setAuthToken(mAuthToken);
			request.setSocialNetworkType(0); //0 facebook 1 twitter
			request.setNumInfoShared(socialCount);
			request.setListener(new NetworkServiceListener<Void>()
			{
				@Override
				public void requestPerformed(final Void result)
				{
					Utils.d("RecordSocialNetworkShareRequest facebook - PERFORMED ");
			    	// The count is stored only when the server confirms the request. Faults and
			    	// failures are only logged and leave the previous value.
			    	ShareService.this.badgeStore.addItem("drive_social",ShareService.this.mVehicleId, socialCount);
				}

				@Override
				public void requestFault(final Fault f)
				{
					Utils.d("RecordSocialNetworkShareRequest facebook - requestFault "
							+ f.getFault());
				}

				@Override
				public void requestFailed(final Throwable t)
				{
					Utils.d("RecordSocialNetworkShareRequest facebook - requestFailed "
							+ t);
				}

				@Override
				public void requestFailed(final int status)
				{		
					Utils.d("RecordSocialNetworkShareRequest facebook - requestFailed "
							+ status);
				}
			});
			// Each network gets its own request, sent only if that network's post succeeded in
			// this run.
			NetworkService.getInstance().executeRequest(request);
		}
		if (twitterShared) {
			RecordSocialNetworkShareRequest request = new RecordSocialNetworkShareRequest();
			request.setAuthToken(mAuthToken);
			request.setSocialNetworkType(1); //0 facebook 1 twitter
			request.setNumInfoShared(socialCount);
			request.setListener(new NetworkServiceListener<Void>()
			{
				@Override
				public void requestPerformed(final Void result)
				{
					Utils.d("RecordSocialNetworkShareRequest twitter - PERFORMED ");
			    	ShareService.this.badgeStore.addItem("drive_social",ShareService.this.mVehicleId, socialCount);
				}

				@Override
				public void requestFault(final Fault f)
				{
					Utils.d("RecordSocialNetworkShareRequest twitter - requestFault "
							+ f.getFault());
				}

				@Override
				public void requestFailed(final Throwable t)
				{
					Utils.d("RecordSocialNetworkShareRequest twitter - requestFailed "
							+ t);
				}

				@Override
				public void requestFailed(final int status)
				{		
					Utils.d("RecordSocialNetworkShareRequest twitter - requestFailed "
							+ status);
				}
			});
			NetworkService.getInstance().executeRequest(request);
		}
		Utils.d("share counter new value: "+socialCount+", saved under "+mVehicleId);
	}
}
