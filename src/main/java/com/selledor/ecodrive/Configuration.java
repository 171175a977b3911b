/*
 * Settings screen for one user: a location checkbox and a Twitter login entry, both backed by the
 * "RuntimePreference" file. The location box starts from the user's stored choice or, if none is
 * stored, from the accepted-location flag in "ecodrive.pref". Ticking the box opens a disclaimer,
 * and its result is saved under a per-user key. The Twitter entry runs a browser-based OAuth flow
 * in two steps. A background thread opens the authentication page; later, the callback URL arrives
 * through onNewIntent and a background task swaps the verifier for an access token, which it
 * stores in ShareStore under the user id.
 */
package com.selledor.ecodrive;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.facebook.android.Facebook;
import com.selledor.ecodrive.share.ShareStore;
import com.selledor.ecodrive.ui.DisclaimerDialog;
import com.selledor.ecodrive.utils.EcoDriveStringBuilder;
import com.selledor.ecodrive.util.Log;
import com.selledor.ecodrive.util.TwitterUtil;
import com.selledor.ecodrive.util.Utils;
import com.selledor.ecodrive.utils.EcodriveKeysHelper;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

public class Configuration extends PreferenceActivity
{
   private static final String[] FACEBOOK_PERMS = new String[] { "publish_stream", "read_stream", "offline_access" };
   private static final int DIALOG_DISCLAIMER = 0;
   private CheckBoxPreference mCheckBoxPreferenceLocalization;
   /**
    * shared and edit both point at "RuntimePreference", the same file the preference screen is
    * bound to in onCreate; localizationKey is the per-user entry in it that saveSettingsCheckbox
    * writes.
    */
   private SharedPreferences shared;
   private SharedPreferences.Editor edit;
   private String localizationKey;
   private ShareStore mShareStore;

   private Preference mPreferenceFacebook;
   private Preference mPreferenceTwitter;
   private Facebook mFacebook;
   /**
    * Comes from the launching intent; both localizationKey and the ShareStore Twitter entries are
    * tied to this id.
    */
   private String mStringUserId;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
      super.onCreate(savedInstanceState);
      mStringUserId = getIntent().getStringExtra("ecodrive.extra.userid");
      shared = getSharedPreferences("RuntimePreference",MODE_PRIVATE);
      edit = shared.edit();
      // Per-user key built from "localization", "_" and the user id, so each user keeps their own
      // location choice.
      localizationKey = EcoDriveStringBuilder.appendStrings("localization", "_", mStringUserId);
      boolean localizationValue= shared.getBoolean(localizationKey, false);
      
      mShareStore = new ShareStore(this);
      
      // The preferences are stored where their readers look for them.
      getPreferenceManager().setSharedPreferencesName("RuntimePreference");
      addPreferencesFromResource(R.xml.preferences);
      mPreferenceTwitter = findPreference("twitter");
      // Clicking only starts the browser login; the token comes back later through onNewIntent and
      // getToken.
      mPreferenceTwitter.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
      {
         public boolean onPreferenceClick(Preference preference)
         {
            setAuth();
            return true;
         }
      });
      
      // The accepted-location flag lives in a separate preferences file and is used only as a
      // fallback when this user has no stored choice.
      SharedPreferences prefs = getSharedPreferences("ecodrive.pref", MODE_PRIVATE);
      boolean policy =  prefs.getBoolean("ecodrive.pref.location.accepted", false);
      
      mCheckBoxPreferenceLocalization = (CheckBoxPreference) findPreference("localization");
         
      Log.i("TAG","checkbox: "+localizationValue+", policy: "+policy);
         
      // A stored per-user value wins even when it is false. For example, stored false with policy
      // true leaves the box unticked, while no stored value with policy true ticks it.
      if (shared.contains(localizationKey))
         mCheckBoxPreferenceLocalization.setChecked(localizationValue);
      else
      {
         if (policy)
            mCheckBoxPreferenceLocalization.setChecked(true);
         else
            mCheckBoxPreferenceLocalization.setChecked(false);
      }
      

      // Returning true lets the box show the new state at once. Ticking is not saved here but only
      // after the disclaimer reports its result; unticking is saved straight away.
      mCheckBoxPreferenceLocalization.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() 
      {
         public boolean onPreferenceChange(Preference preference, Object newValue) 
         {
            Boolean check = (Boolean)newValue;
            
            if (check)
            {
               showDialog(DIALOG_DISCLAIMER);
            }
            else
            {
               saveSettingsCheckbox(check);
            }
            return true;
         }
      });

	}
	
	/**
	 * Second OAuth step: pairs the request token kept by TwitterUtil with the verifier passed as
	 * params[0] and exchanges them for an access token over the network, which is why it runs off
	 * the main thread.
	 */
	class TwitterGetAccessTokenTask extends AsyncTask<String, String, String>
	{
		
		@Override
		protected void onPostExecute(String result)
		{
			Utils.d("Twitter AUTH COMPLETED!");
		}

		@Override
		protected String doInBackground (String... params)
		{
			Twitter twitter = TwitterUtil.getInstance(Configuration.this).getTwitter();
			RequestToken requestToken = TwitterUtil.getInstance(Configuration.this).getRequestToken(Configuration.this);
			
			AccessToken accessToken;
			try
			{
				accessToken = twitter.getOAuthAccessToken(requestToken, params[0]);
				Utils.d("TWITTER TOKEN received");
		      
		      // Chooses between update and insert by whether ShareStore already holds an entry for
		      // this user id.
		      if (mShareStore.isUserIdSaved(mStringUserId))
		         mShareStore.updateTwitterToken(mStringUserId, accessToken.getToken(), accessToken.getTokenSecret());
		      else
		         mShareStore.saveTwitterToken(mStringUserId, accessToken.getToken(), accessToken.getTokenSecret());
				
			} catch (TwitterException e)
			{
				// On failure nothing is stored, and onPostExecute still logs completion because
				// the result is null in both cases.
				Utils.d(e);
			}
			
			return null;
		}
		
	}
	
	private void setAuth()
	{
      // Fetching the request token needs the network, so it runs on a new thread; startActivity
      // then opens the authentication URL in a browser, and any exception is only logged.
      Thread t=new Thread(new Runnable() 
      {
          public void run() 
          {
            try
            {
               RequestToken requestToken = TwitterUtil.getInstance(Configuration.this).getRequestToken(Configuration.this);
               Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(requestToken.getAuthenticationURL()));
               startActivity(i);        
            }
            catch (Exception e) 
            {
               Utils.d("TWITTER: "+e.getMessage());
               Utils.printError(e);
            }
          }
      });
      t.start();
	}
	
	/**
	 * Acts only on intents whose data URI begins with the configured Twitter callback URL. It
	 * reads the verifier from the query parameter whose name is also configured and hands it to
	 * the access-token task. It returns false whether or not the task started, since the exchange
	 * finishes later.
	 */
	private boolean getToken(Intent intent)
	{
		Uri uri = intent.getData();

		if (uri != null && uri.toString().startsWith(EcodriveKeysHelper.getInstance(this).getSocialParameter("twitterCallbackUrl")))
		{
			String twitterUrlParameterOauthTokenVerifier = EcodriveKeysHelper.getInstance(this).getSocialParameter("twitterUrlParameterOauthVerifier");
			String verifier = uri.getQueryParameter(twitterUrlParameterOauthTokenVerifier);

			// this will now fire-off another task to get an OAuth access token
			new TwitterGetAccessTokenTask().execute(verifier);
		}

		return false;
	}
	
	@Override
	protected void onNewIntent(Intent intent)
	{
		Log.v("HANDLER", "HANDLER");
		Utils.hardLong("TWITTER: on new intent");
		if(this.getToken(intent))
		{
			Utils.hardLong("TWITTER: token saved");
		}
		super.onNewIntent(intent);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) 
	{	        
	  return super.onCreateDialog(id);
	}
		   
				  
	/**
	 * showDialog caches dialogs by id, so the disclaimer is built once per activity instance; any
	 * other id gets the default handling.
	 */
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) 
	{
		Dialog rt = null;

		switch (id) 
		{
			case DIALOG_DISCLAIMER:
				rt = createDisclaimerDialog();
				break;
			default:
				rt = super.onCreateDialog(id, args);
				break;
		}
		
		return rt;
	}

	/**
	 * The box already shows ticked while this dialog is open. Cancelling resets it; finish() sets
	 * it to the dialog's answer and stores that answer under localizationKey.
	 */
	private Dialog createDisclaimerDialog()
   {
      DisclaimerDialog dialog = new DisclaimerDialog(this);
      dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
      {
         public void onCancel(DialogInterface dialog)
         {
            // "Not accept" cancels: the box is unticked again, which stores localization as false.
            mCheckBoxPreferenceLocalization.setChecked(false);
            dialog.dismiss();
         }
      });
      
      dialog.setDialogResult(new DisclaimerDialog.OnMyDialogResult(){
         public void finish(boolean result)
         {
            // The dialog result overrides the checkbox state shown when it opened, so accepting
            // without the location box unchecks it again.
            mCheckBoxPreferenceLocalization.setChecked(result);
            saveSettingsCheckbox(result);
           }
        }
      );
      
      return dialog;
   }
	
   /**
    * commit() writes synchronously, and its success result is ignored.
    */
   private void saveSettingsCheckbox(boolean localizationEnabled)
   {
      edit.putBoolean(localizationKey, localizationEnabled);
      edit.commit();
   }
}
