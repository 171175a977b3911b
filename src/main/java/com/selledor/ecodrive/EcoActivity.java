/*
 * Base activity for the app's screens: it removes the window title, optionally places each layout
 * under a navigation-bar header, and manages one shared progress dialog and a set of alert
 * dialogs. Subclasses call showProgress or showHorizontalProgress before slow work, then
 * hideProgress (or syncHideProgress from another thread) when it ends. Both hide paths call the
 * empty unlockRotation hook, which pairs with lockRotation in showHorizontalProgress. Error
 * dialogs are shown through showDialog with a Bundle carrying EXTRA_DIALOG_MESSAGE, and
 * ErrorDialogListener routes network failures to that path through the handler.
 */
package com.selledor.ecodrive;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selledor.ecodrive.constants.Constants;
import com.selledor.ecodrive.integration.EcoDriveObjBean;
import com.selledor.ecodrive.net.Fault;
import com.selledor.ecodrive.net.NetworkServiceListener;
import com.selledor.ecodrive.util.Utils;

import java.util.HashMap;

/**
 * this class is the activity from which extends all the other
 * activity 
 */
public abstract class EcoActivity extends Activity 
{
	protected Integer idProgressBarMessage;	
	protected ProgressDialog progressDialog ;
	/**
	 * Created along with the activity on the main thread, so posted work runs there;
	 * syncHideProgress and ErrorDialogListener rely on this for dialog work.
	 */
	protected final Handler handler = new Handler();
	protected static final String PROGRESS_DIALOG_SHOWN = "progress.shown";
	protected boolean progressShown;
	protected static final String PROGRESS_DIALOG_MESSAGE = "progress.message";
	protected static final String EXTRA_DIALOG_MESSAGE = "ecodrive.dialog.message";
	/**
	 * MENU_TUTORIAL shares the value 100 with DIALOG_ERROR, which is harmless because menu ids and
	 * dialog ids are separate spaces. DIALOG_DISCLAIMER is not handled in onCreateDialog here and
	 * reaches the default handling unless a subclass handles it.
	 */
	protected static final int DIALOG_ERROR = 100;
	protected static final int DIALOG_ERROR_WITH_CLOSING = 200;
	protected static final int DIALOG_NO_CONNECTION = 300;
	protected static final int DIALOG_DISCLAIMER = 400;
	protected static final int MENU_TUTORIAL = 100;
	protected boolean mFinishOnErrorDialog = true;
   protected EcoDriveObjBean ecoDriveObj;
   /**
    * Shared map from the SessionBean singleton; onCreateDialog reads its "ECO_DRIVE_OBJ" entry.
    */
   protected HashMap<String, Object> session = SessionBean.getInstance().getSession();

	@Override
	protected void onCreate(Bundle savedInstanceState) 
  	{
		super.onCreate(savedInstanceState);
			// requestWindowFeature must run before any content is set, so subclasses need to call
			// super.onCreate before setContentView.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
	
	 @SuppressLint("ResourceType")
	@Override
	public void setContentView(int layoutResID) 
	{
		// In super-app mode the screen becomes a RelativeLayout: the navigation bar sits on top,
		// and the inflated layout is placed below it through the fixed id 1234, filling the
		// remaining height.
		if(Constants.LAUNCH_SUPER_APP)
		{
			LayoutInflater inflater = getLayoutInflater();
			baseLayout =  new RelativeLayout(this);
			header = (RelativeLayout) inflater.inflate(R.layout.ecodrive_navigation_bar, null);
			header.setId(1234);
			View child = inflater.inflate(layoutResID, null);
			baseLayout.addView(header);
			baseLayout.addView(child);

			RelativeLayout.LayoutParams param =  new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			param.addRule(RelativeLayout.BELOW, 1234);
			child.setLayoutParams(param);
			
			// This is the View overload, so it does not re-enter this method.
			setContentView(baseLayout);
			initHeaderBar();	
			
		}
		else
		{
			// Without super-app mode the layout goes straight to the window, and the header fields
			// stay null.
			getWindow().setContentView(layoutResID) ;
		}
	}

	 /* Header Bar section */
	
	 protected RelativeLayout baseLayout;
	 protected RelativeLayout header;
	 protected RelativeLayout backRelative ;
	 protected ImageView backButton ;
	 protected RelativeLayout refreshRelative ;
	 protected Button refreshButton ;
	 protected TextView title ;
	 
	 /**
	  * Only backRelative, backButton and title are looked up; refreshRelative and refreshButton
	  * are not set here.
	  */
	 private void initHeaderBar() 
	 {
		 backRelative = (RelativeLayout) header.findViewById(R.id.relative_back);
		 backButton = (ImageView) header.findViewById(R.id.back) ;
		 title = (TextView) header.findViewById(R.id.title);
	 }


	/**
	 * Show the progress bar 
	 */
	protected void showProgress(Integer idMessage)
	{
	    // Only one progress dialog exists at a time: a call while one is showing does nothing, and
	    // none is shown once the activity is finishing. A null id shows the default loading text.
	    if(progressDialog == null && !this.isFinishing())
	    {
	    	idProgressBarMessage = idMessage;
	    	if (idMessage == null)
	    		progressDialog =  ProgressDialog.show(this,"",getResources().getString(R.string.ecodrive_loading) ,false);
			else
	    		progressDialog =  ProgressDialog.show(EcoActivity.this,"",getResources().getString(idMessage) ,false);	
	    	progressDialog.setCanceledOnTouchOutside(false);
	    	progressDialog.setCancelable(false);
	    	progressShown = true;
	    }
	}
	/**
	 * Hide the progress bar
	 */
	protected void hideProgress()
	{
		// Clearing the field lets the next showProgress create a fresh dialog; unlockRotation runs
		// even when no dialog was showing.
		if (progressDialog != null) 
		{
			progressDialog.dismiss();
			progressDialog = null;
			progressShown = false;
		}
		unlockRotation();
	}
	
	protected void showHorizontalProgress(Integer idMessage, int max)
    {
		lockRotation();
		if(progressDialog == null)
		{
			idProgressBarMessage = idMessage;
			progressDialog = new ProgressDialog(this);			
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			// max is the scale for later progress updates made through getProgressDialog; for
			// example, max 50 with progress 25 shows the bar half full.
			progressDialog.setMax(max);
			if (idMessage == null)
				progressDialog.setMessage(getResources().getString(R.string.ecodrive_loading));
			else
				progressDialog.setMessage(getResources().getString(idMessage));
			progressDialog.setCanceledOnTouchOutside(false);
	    	progressDialog.setCancelable(false);
	    	progressDialog.show();
	    	progressShown = true;
		}
   }
	
	/**
	 * Hide the progress bar
	 * Use this method when showProgress and hideProgress methods are called from diffrent Thread
	 */
	protected void syncHideProgress()
	{
        // The hide is posted so the dialog is touched on the main thread. unlockRotation below
        // runs at once on the caller's thread, and runs again when the posted hide executes.
        handler.post(new Runnable() {
            public void run() {
                hideProgress();
            }
        });
        
        unlockRotation();
	}
	

    /**
     * Empty hooks for subclasses to override; showHorizontalProgress locks, and every hide path
     * unlocks.
     */
    public void lockRotation(){}
    public void unlockRotation(){}
		
	@Override
	protected void onDestroy() 
	{
		// A dialog that is still showing is dismissed before the window goes away.
		if((progressDialog != null) && (progressDialog.isShowing()))
		{
			progressDialog.dismiss();
		}
		super.onDestroy();
	}
	
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) 
	{		
		Dialog rt = null;
		
		switch(id)
		{
			case DIALOG_ERROR:
			{
				rt = createErrorDialog(args);				
				break;
			}
			case DIALOG_ERROR_WITH_CLOSING:
			{
				// If building this dialog throws, rt stays null. In super-app mode the host is
				// then told through the session object's delegate, or the activity finishes when
				// no such object is stored.
				try
				{
					rt = createErrorDialogWithClosing(args);
				}
				catch(Exception ex)
				{
	               if(Constants.LAUNCH_SUPER_APP)
	               {	
	            	   ecoDriveObj = (EcoDriveObjBean)session.get("ECO_DRIVE_OBJ");
	            	   if( ecoDriveObj != null)
	            	   {
	            		   ecoDriveObj.getDelegate().ecoDriveDidFinish(this);
	            	   }else
	            		   this.finish();
	               }	
				}
				break;
			}
			case DIALOG_NO_CONNECTION:
			{
				rt = createNoConnectionDialog();
				break;
			}
			default:
			{
				rt = super.onCreateDialog(id, args);
				break;
			}
		}
		
		return rt;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog, Bundle args) 
	{
		// Because dialogs are cached by id, the message is refreshed from args on every
		// showDialog. Callers must pass a Bundle for these ids; a null one would throw here.
		switch(id)
		{	
			case DIALOG_ERROR:
			{
				((AlertDialog)dialog).setMessage(args.getString(EXTRA_DIALOG_MESSAGE));
				break;
			}
			case DIALOG_ERROR_WITH_CLOSING:
			{
				((AlertDialog)dialog).setMessage(args.getString(EXTRA_DIALOG_MESSAGE));
				break;
			}
			default:
			{
				super.onPrepareDialog(id, dialog, args);
				break;
			}
		}
	}
		
	protected Dialog createErrorDialog(Bundle args) 
	{		
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(args.getString(EXTRA_DIALOG_MESSAGE));
			builder.setCancelable(false)
				   .setPositiveButton(Utils.getString(this,R.string.ecodrive_alert_close), new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int id) 
				{					
					dialog.dismiss();			
				}
			});
			AlertDialog alert = builder.create();
			return alert;
	}
	
	/**
	 * Same as createErrorDialog, except that Close also finishes the activity.
	 */
	protected Dialog createErrorDialogWithClosing(Bundle args) 
	{		
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(args.getString(EXTRA_DIALOG_MESSAGE));
			builder.setCancelable(false)
				   .setPositiveButton(Utils.getString(this,R.string.ecodrive_alert_close), new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int id) 
				{					
					dialog.dismiss();		
					finish();
				}
			});
			AlertDialog alert = builder.create();
			return alert;
	}
	
	private Dialog createNoConnectionDialog() 
	{		
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// The message is fixed, and the button only dismisses the dialog.
			builder.setMessage(Utils.getString(this, R.string.ecodrive_alert_no_network))		      
				   .setCancelable(false)
				   .setPositiveButton(Utils.getString(this, R.string.ecodrive_alert_close_application), new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int id) 
				{									
					dialog.dismiss();
				}
			});
			AlertDialog alert = builder.create();
			return alert;
	}

	public ProgressDialog getProgressDialog() {
		return progressDialog;
	}

	/**
	 * A service listener whose failures end the progress and show the server error dialog.
	 */
	protected abstract class ErrorDialogListener<T> extends NetworkServiceListener<T> {

		@Override
		public void requestFailed(Throwable t) {
			showServerError();
		}

		@Override
		public void requestFailed(int responseCode) {
			showServerError();
		}

		@Override
		public void requestFault(Fault f) {
			showServerError();
		}

		/**
		 * All three failure callbacks end here. The work is posted to the handler so it runs on
		 * the main thread whichever thread reports the failure; it then hides the progress and
		 * shows DIALOG_ERROR with the server error text.
		 */
		private void showServerError() {
			handler.post(new Runnable() {
				@Override
				public void run() {
					hideProgress();
					Bundle bundle = new Bundle();
					bundle.putString(EXTRA_DIALOG_MESSAGE, getString(R.string.ecodrive_alert_server_error));
					showDialog(DIALOG_ERROR, bundle);
				}
			});
		}
	}
}
