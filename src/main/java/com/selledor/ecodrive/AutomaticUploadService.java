/*
 * Reads saved login details from preferences and, when automatic upload is enabled, starts one
 * upload service per qualifying vehicle. It does this through a chain of asynchronous requests:
 * authenticate, then fetch the user, then optionally authenticate as a fleet user.
 * setupAutomaticUpload ends the chain by building the intents. The token and fleet code are kept
 * in fields so that the later callbacks can read them. A failed authenticate or get-user request
 * simply stops the chain, and no upload is started.
 */
package com.selledor.ecodrive;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;

import com.selledor.ecodrive.database.car.CarConfigurationStore;
import com.selledor.ecodrive.database.car.bean.CarConfiguration;
import com.selledor.ecodrive.model.Driver;
import com.selledor.ecodrive.model.User;
import com.selledor.ecodrive.model.Vehicle;
import com.selledor.ecodrive.model.service.authenticate.AuthenticateRequest;
import com.selledor.ecodrive.model.service.authenticate.AuthenticateResponse;
import com.selledor.ecodrive.model.service.fleet.AuthenticateFleetUserRequest;
import com.selledor.ecodrive.model.service.fleet.AuthenticateFleetUserResponse;
import com.selledor.ecodrive.model.service.user.GetUserRequest;
import com.selledor.ecodrive.model.service.user.GetUserResponse;
import com.selledor.ecodrive.net.Fault;
import com.selledor.ecodrive.net.NetworkService;
import com.selledor.ecodrive.net.NetworkServiceListener;
import com.selledor.ecodrive.util.Utils;

/**
 * Simple service that shall launch the {@link com.selledor.ecodrive.UploadBinService} based on set parameters (amongst
 * which it of course also checks in the preferences if the automatic upload should be launched or not).
 */
public class AutomaticUploadService extends IntentService {
    /**
     * Set only in the authenticate callback and read in setupAutomaticUpload, so every upload
     * intent carries the token from the most recent successful login.
     */
    private String mAuthToken;
	/**
	 * Reloaded from preferences for every intent. Null selects the plain-user path, and any value
	 * selects the fleet path in performGetUser.
	 */
	private String mFleetCode = null;

    public AutomaticUploadService() {
        // Name given to the IntentService worker thread.
        super("com.selledor.automaticuploadservice");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
    	// We retrieve your email and password string. If you want to use the automatic upload but are not logged in,
    	// the launch will be aborted.
        SharedPreferences pref = getSharedPreferences("RuntimePreference", MODE_PRIVATE);
        String rememberedEmail = pref.getString("email_remember_me", null);
        String rememberedPassword = pref.getString("password_remember_me", null);
        mFleetCode = pref.getString("fleet_remember_me", null);
        // Automatic upload defaults to on when the preference has never been written.
        boolean automaticUpload = pref.getBoolean("automatic_upload", true);
        
        // Both remembered credentials must be present. If either is missing, the intent ends
        // without any network call.
        if (automaticUpload && rememberedEmail != null && rememberedPassword != null) {
        	performNormalUserLogin(rememberedEmail, rememberedPassword);
		}
    }
        
    private void performNormalUserLogin(String string, String password) {
    	
    	NetworkService networkService = NetworkService.getInstance();
    	AuthenticateRequest request = new AuthenticateRequest();
		request.setApplicationId("com.selledor.ecoDrive.mobile");
		request.setEmailAddress(string);
		request.setPassword(password);
		request.setListener(new NetworkServiceListener<AuthenticateResponse>() {
			
			@Override
			public void requestPerformed(AuthenticateResponse result) {
				
				// The token is kept in the field for the upload intents and also passed on to
				// fetch the user.
				mAuthToken = result.getAuthenticateResult();
				performGetUser(mAuthToken);
			}
			
			// This and the other two failure handlers are empty, so a failed login ends the chain
			// silently.
			@Override
			public void requestFailed(int statusCode) {
				
			}
			
			@Override
			public void requestFailed(Throwable exception) {
			}
			
			@Override
			public void requestFault(Fault fault) {
				
			}
		});
		networkService.executeRequest(request);
		
	}
    
    /**
     * Reached only when a fleet code is set. On success it uploads for the drivers of the user
     * fetched earlier, not for anything in the fleet response.
     */
    private void performFleetUserLogin(final User user, String emailAddress, final String authToken, String fleetCode) {
    	
    	NetworkService networkService = NetworkService.getInstance();
    	AuthenticateFleetUserRequest request = new AuthenticateFleetUserRequest();
    	request.setApplicationId("com.selledor.ecoDrive.mobile");
		request.setEmailAddress(emailAddress);
		request.setAuthToken(authToken);
		request.setFleetCode(fleetCode);
		request.setFleetURL("");
		request.setListener(new NetworkServiceListener<AuthenticateFleetUserResponse>() {
			
			@Override
			public void requestPerformed(AuthenticateFleetUserResponse result) {

				// Unlike the plain path, this path does not check verification or the driver count
				// before setting up uploads.
				setupAutomaticUpload(user.getDrivers());
			}
			
			@Override
			public void requestFailed(int statusCode) {

				// Fleet failures are only logged through Utils.shortLong, and no upload is
				// started.
				Utils.shortLong(" ERROR AUTHENTICATION FLEET USER code status "+statusCode);
			}
			
			@Override
			public void requestFailed(Throwable exception) {

				Utils.shortLong(" ERROR AUTHENTICATION FLEET USER "+exception.getLocalizedMessage());
			}
			
			@Override
			public void requestFault(Fault fault) {

				Utils.shortLong(" ERROR AUTHENTICATION FLEET USER "+fault.getFault());
			}
		});
		networkService.executeRequest(request);
    }
    
    private void performGetUser(final String authToken) {
    	GetUserRequest request = new GetUserRequest();
		request.setAuthToken(authToken);
		request.setListener(new NetworkServiceListener<GetUserResponse>() {
			
			@Override
			public void requestPerformed(GetUserResponse result) {

				// With a fleet code we first authenticate the fleet user and only set up the upload
				// once that authentication succeeded
				if (mFleetCode != null) {
					// When a fleet code is set, upload setup is deferred until fleet
					// authentication succeeds.
					performFleetUserLogin(result.getUser(), result.getUser().getEmailAddress(), authToken, mFleetCode);
				}
				else if (result.getUser().isVerified() && result.getUser().getDrivers().length > 0) {

					// Plain users need a verified account and at least one driver; otherwise
					// nothing is started.
					setupAutomaticUpload(result.getUser().getDrivers());
				}
			}
			
			@Override
			public void requestFailed(int statusCode) {

			}
			
			@Override
			public void requestFailed(Throwable exception) {
			}
			
			@Override
			public void requestFault(Fault fault) {
			}
		});
		
		NetworkService networkService = NetworkService.getInstance();
		networkService.executeRequest(request);
    	
    }

    /**
     * Starts UploadBinService once for each driver whose vehicle has a non-null nip. For example,
     * three drivers where one vehicle's nip is null produce two startService calls.
     */
    private void setupAutomaticUpload(Driver[] drivers) {
    	
    	// The local car configuration store supplies the professional flag for each vehicle.
    	CarConfigurationStore cStore = new CarConfigurationStore(getApplicationContext());

    	for(Driver d : drivers) {
    		
    		Vehicle v = d.getVehicle();
    		
			if (v.getNip() != null) {

				Intent intent = new Intent(this, UploadBinService.class);
			    intent.putExtra("ecodrive.extra.auth.token", mAuthToken);
			    intent.putExtra("ecodrive.extra.vehicle", v.getVehicleId());
			    intent.putExtra("ecodrive.extra.nip_vehicle", v.getNip());
			    intent.putExtra("ecodrive.extra.load.vehicle", d.getDefaultLoad());

                    try {

                        // The eco index spec id is trimmed and parsed as an int. Non-numeric text
                        // throws and lands in the catch below.
                        int idEco = Integer.parseInt(v.getEcoIndexSpecId().trim());

                        CarConfiguration c = cStore.searchCarsByEcoIndexSpecId(idEco);

                        if ( c != null ) {

                            // Professional is true only when the stored value, trimmed, equals
                            // "VERO". Any other value, a missing configuration or an exception all
                            // give false.
                            if(c.getProfessional().trim().equals("VERO") ) {
                                //This kind of car is professional
                                Utils.shortLong("AutomaticUploadService car is professional TRUE");
                                intent.putExtra("ecodrive.extra.vehicle.isprofessional", true);
                            } else {
                                Utils.shortLong("AutomaticUploadService car is professional FALSE");
                                intent.putExtra("ecodrive.extra.vehicle.isprofessional", false);
                            }
                        } else {
                            Utils.shortLong("AutomaticUploadService car NULL is professional FALSE");
                            intent.putExtra("ecodrive.extra.vehicle.isprofessional", false);
                        }

                    } catch (Exception e) {
                        // Any exception, including a failed parse, still sends the intent with
                        // professional set to false.
                        Utils.shortLong("AutomaticUploadService exeception car is professional FALSE");
                        intent.putExtra("ecodrive.extra.vehicle.isprofessional", false);
                    }

				// If logged in for fleet, we shall inform the upload bin service
				if (mFleetCode != null) {
				    // The fleet extra is added only on the fleet path, which lets the upload
				    // service tell fleet logins apart.
				    intent.putExtra("ecodrive.extra.fleet", mFleetCode);
				}

			    // One start request per qualifying vehicle. The service instances receive them as
			    // separate intents.
			    startService(intent);
			}
    	}
    	
    }
}
