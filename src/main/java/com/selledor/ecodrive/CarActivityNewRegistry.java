/*
 * Fills the vehicle list through a fixed chain of requests. load asks for the registry's models,
 * the models callback asks for the colours, and the colours callback calls loadVehicles, which
 * starts one spec request per driver. Each spec that comes back is merged with the user's vehicle
 * and appended to the adapter, so rows appear one at a time. The models and colours responses stay
 * in fields that addCar and openDashboard read later. A successful wizard reruns the chain. In
 * super-app mode the host object supplies the token and user id, and a host VIN missing from the
 * user's vehicles opens the wizard by itself.
 */
package com.selledor.ecodrive;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selledor.ecodrive.adapter.MergedVehicle;
import com.selledor.ecodrive.adapter.VehicleAdapter;
import com.selledor.ecodrive.adapter.VehicleAdapterStub;
import com.selledor.ecodrive.constants.Constants;
import com.selledor.ecodrive.constants.IntentExtraTag;
import com.selledor.ecodrive.integration.EcoDriveObjBean;
import com.selledor.ecodrive.model.Driver;
import com.selledor.ecodrive.model.MarketCode;
import com.selledor.ecodrive.model.registry.Model;
import com.selledor.ecodrive.model.registry.Vehicle;
import com.selledor.ecodrive.model.service.journey.GetVehicleImageResponse;
import com.selledor.ecodrive.model.service.registry.GetAllColoursRequest;
import com.selledor.ecodrive.model.service.registry.GetAllColoursResponse;
import com.selledor.ecodrive.model.service.registry.GetAllModelsRequest;
import com.selledor.ecodrive.model.service.registry.GetAllModelsResponse;
import com.selledor.ecodrive.model.service.registry.GetVehicleBySpecIdRequest;
import com.selledor.ecodrive.model.service.registry.GetVehicleBySpecIdResponse;
import com.selledor.ecodrive.model.service.user.GetUserRequest;
import com.selledor.ecodrive.model.service.user.GetUserResponse;
import com.selledor.ecodrive.net.NetworkService;
import com.selledor.ecodrive.util.ApplicationID;
import com.selledor.ecodrive.util.Utils;

import java.util.ArrayList;
import java.util.Locale;

/**
 * My vehicles: the user's vehicles (GetUser, each completed with its registry spec) and the brands
 * a new car can be added for. A brand opens the add-car wizard; a vehicle opens its dashboard.
 */
public class CarActivityNewRegistry extends EcoActivity {

	/**
	 * Request code that ties onActivityResult to the wizard started in addCar.
	 */
	private static final int REQUEST_ADD_CAR = 1;
	/**
	 * Colour id used to prefetch every registry model's picture before any vehicle's own colour is
	 * known.
	 */
	private static final String DEFAULT_COLOUR = "8";

	private String mAuthToken;
	private String mUserId;
	private String mFleet;
	private String mMarketCode;
	/**
	 * Set by the models callback before any vehicle row can exist; addCar hands it to the wizard
	 * and openDashboard reads isProfessional from it.
	 */
	private GetAllModelsResponse mModels;
	private GetAllColoursResponse mColours;
	/**
	 * Never null once the user response has arrived, since a missing driver list becomes an empty
	 * array; openDashboard scans it for the default load.
	 */
	private Driver[] mDrivers;
	private VehicleAdapter mVehicleAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ecodrive_activity_car);

		mAuthToken = getIntent().getStringExtra(IntentExtraTag.EXTRA_AUTH_TOKEN);
		mUserId = getIntent().getStringExtra(IntentExtraTag.EXTRA_USERID);
		mFleet = getIntent().getStringExtra(IntentExtraTag.EXTRA_FLEET_ID);
		// In super-app mode the host's session object replaces the token and user id read from the
		// intent; the fleet id still comes from the intent.
		if (Constants.LAUNCH_SUPER_APP) {
			ecoDriveObj = (EcoDriveObjBean) session.get("ECO_DRIVE_OBJ");
			mAuthToken = ecoDriveObj.getEcoDriveToken();
			mUserId = ecoDriveObj.getUserId();
		}
		// The market comes from the device locale: its country is upper-cased and looked up in
		// Constants.checkMarketCode, and a country with no entry falls back to Constants.UK.
		String country = Locale.getDefault().getCountry().toUpperCase();
		mMarketCode = Constants.checkMarketCode.get(country) != null ? Constants.checkMarketCode.get(country) : Constants.UK;

		ListView vehicles = (ListView) findViewById(R.id.car_list);
		mVehicleAdapter = new VehicleAdapter(this);
		vehicles.setAdapter(mVehicleAdapter);
		vehicles.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows are only added by loadSpec, so every clicked item is a MergedVehicle built
				// from a spec response.
				openDashboard(mVehicleAdapter.getItem(position));
			}
		});

		ListView brands = (ListView) findViewById(R.id.brand_list);
		final VehicleAdapterStub brandAdapter = new VehicleAdapterStub(this);
		// Each brand row is a bare Vehicle that carries only a model id, with no user vehicle
		// behind it (the null second argument).
		for (String modelId : new String[] { Constants.FIAT1, Constants.FIAT_PROFESSIONAL1, Constants.JEEP1, Constants.LANCIA1 }) {
			Vehicle brand = new Vehicle();
			brand.setModelId(modelId);
			brandAdapter.addModel(new MergedVehicle(brand, null));
		}
		brands.setAdapter(brandAdapter);
		brands.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row's model id is mapped through Constants.checkBrandCode to a brand code.
				// That code is stored in the session under VEHICLE_BRAND_SELECTED and passed to
				// the wizard as a normal, non-connected add.
				String brandCode = Constants.checkBrandCode.get(brandAdapter.getItem(position).getModelId());
				session.put("VEHICLE_BRAND_SELECTED", brandCode);
				addCar(brandCode, false);
			}
		});

		load();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_ADD_CAR)
			return;
		// Only a successful wizard reloads. In super-app mode any other result calls the host
		// delegate's ecoDriveDidFinish with this activity.
		if (resultCode == RESULT_OK)
			load();
		else if (Constants.LAUNCH_SUPER_APP)
			ecoDriveObj.getDelegate().ecoDriveDidFinish(this);
	}

	/**
	 * Loads the registry's models and colours, then the user's vehicles.
	 */
	private void load() {
		showProgress(null);
		// Emptying the list first stops a reload after adding a car from showing the old rows
		// twice, because loadSpec only appends.
		mVehicleAdapter.setModels(new ArrayList<MergedVehicle>());

		GetAllModelsRequest modelsRequest = new GetAllModelsRequest();
		modelsRequest.setApplicationId(ApplicationID.applicationID);
		modelsRequest.setAuthToken(mAuthToken);
		modelsRequest.setMarketCode(marketCode());
		modelsRequest.setListener(new ErrorDialogListener<GetAllModelsResponse>() {
			@Override
			public void requestPerformed(GetAllModelsResponse response) {
				mModels = response;
				// Prefetches every model's picture in DEFAULT_COLOUR without waiting for the
				// images.
				for (Model model : response.getModels())
					fetchImage(model.getId(), DEFAULT_COLOUR);
				// The colours request starts only inside the models callback, and loadVehicles
				// runs only inside the colours callback. As a result, mModels and mColours are
				// both set before any spec request runs.
				GetAllColoursRequest coloursRequest = new GetAllColoursRequest();
				coloursRequest.setApplicationId(ApplicationID.applicationID);
				coloursRequest.setAuthToken(mAuthToken);
				coloursRequest.setMarketCode(marketCode());
				coloursRequest.setListener(new ErrorDialogListener<GetAllColoursResponse>() {
					@Override
					public void requestPerformed(GetAllColoursResponse response) {
						mColours = response;
						mVehicleAdapter.setAllColors(response.getColours());
						loadVehicles();
					}
				});
				NetworkService.getInstance().executeRequest(coloursRequest);
			}
		});
		NetworkService.getInstance().executeRequest(modelsRequest);
	}

	private void loadVehicles() {
		GetUserRequest userRequest = new GetUserRequest();
		userRequest.setAuthToken(mAuthToken);
		userRequest.setListener(new ErrorDialogListener<GetUserResponse>() {
			@Override
			public void requestPerformed(GetUserResponse response) {
				// A user with no drivers gets an empty array, so the loop, the empty message and
				// openDashboard need no null checks.
				mDrivers = response.getUser().getDrivers() != null ? response.getUser().getDrivers() : new Driver[0];
				// An id from the intent or the host wins; the user record fills it only when none
				// was given.
				if (mUserId == null)
					mUserId = response.getUser().getUserId();
				boolean vinFound = false;
				// One spec request per driver; the rows arrive later, in whatever order the
				// responses come.
				for (Driver driver : mDrivers) {
					loadSpec(driver.getVehicle());
					// In super-app mode the host's VIN counts as found when it equals either the
					// NIP or the vehicle id of any driver's vehicle.
					if (Constants.LAUNCH_SUPER_APP && (ecoDriveObj.getVin().equals(driver.getVehicle().getNip())
							|| ecoDriveObj.getVin().equals(driver.getVehicle().getVehicleId())))
						vinFound = true;
				}
				final boolean addConnectedCar = Constants.LAUNCH_SUPER_APP && !vinFound;
				handler.post(new Runnable() {
					@Override
					public void run() {
						// The progress hides once the user is known, not when the specs are done.
						// The empty message follows the driver count, so a driver whose spec comes
						// back empty leaves no row and still hides the message.
						hideProgress();
						findViewById(R.id.car_list_empty).setVisibility(mDrivers.length == 0 ? View.VISIBLE : View.GONE);
						// A host VIN that matches none of the user's vehicles opens the wizard in
						// connected-car mode with no brand.
						if (addConnectedCar)
							addCar(null, true);
					}
				});
			}
		});
		NetworkService.getInstance().executeRequest(userRequest);
	}

	private void loadSpec(final com.selledor.ecodrive.model.Vehicle vehicle) {
		GetVehicleBySpecIdRequest specRequest = new GetVehicleBySpecIdRequest();
		specRequest.setApplicationId(ApplicationID.applicationID);
		specRequest.setAuthToken(mAuthToken);
		specRequest.setMarketCode(marketCode());
		specRequest.setEcoIndexSpecId(vehicle.getEcoIndexSpecId());
		specRequest.setListener(new ErrorDialogListener<GetVehicleBySpecIdResponse>() {
			@Override
			public void requestPerformed(GetVehicleBySpecIdResponse response) {
				// A missing or empty spec drops this vehicle; otherwise only the first spec
				// returned is merged with the user's vehicle.
				if (response.getVehicle() == null || response.getVehicle().length == 0)
					return;
				final MergedVehicle merged = new MergedVehicle(response.getVehicle()[0], vehicle);
				// The vehicle's colour is turned into a colour id through the colours loaded
				// earlier, and its picture in that colour is then fetched.
				fetchImage(merged.getModelId(), Utils.getColorID(mColours.getColours(), merged.getColour()));
				handler.post(new Runnable() {
					@Override
					public void run() {
						mVehicleAdapter.addModel(merged);
					}
				});
			}
		});
		NetworkService.getInstance().executeRequest(specRequest);
	}

	/**
	 * Makes sure the model's picture in that colour is on disk, where the car lists read it.
	 */
	private void fetchImage(String modelId, String colourId) {
		// An image already on disk needs neither a request nor a redraw.
		if (Utils.imageSaved(this, modelId, colourId))
			return;
		NetworkService.getInstance().getVehicleImage(mAuthToken, modelId, colourId, new ErrorDialogListener<GetVehicleImageResponse>() {
			@Override
			public void requestPerformed(GetVehicleImageResponse response) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Redrawing the list lets rows whose picture was missing read the newly
						// stored file.
						mVehicleAdapter.notifyDataSetChanged();
					}
				});
			}
		});
	}

	/**
	 * The host-VIN case calls this with a null brandCode and uconnectCar true; the brand list
	 * passes a code and false. Either way the result returns to onActivityResult under
	 * REQUEST_ADD_CAR.
	 */
	private void addCar(String brandCode, boolean uconnectCar) {
		Intent intent = new Intent(this, AddCarActivityNewRegistry.class);
		intent.putExtra(IntentExtraTag.EXTRA_AUTH_TOKEN, mAuthToken);
		intent.putExtra(IntentExtraTag.EXTRA_CAR_MODEL_RESPONSE, mModels);
		intent.putExtra(IntentExtraTag.EXTRA_CAR_COLOURS_RESPONSE, mColours);
		intent.putExtra(IntentExtraTag.EXTRA_UCONNECT_CAR_WIZARD, uconnectCar);
		intent.putExtra(IntentExtraTag.EXTRA_BRAND_CODE, brandCode);
		startActivityForResult(intent, REQUEST_ADD_CAR);
	}

	private void openDashboard(MergedVehicle vehicle) {
		// The default load comes from the driver whose vehicle id equals this vehicle's. With no
		// match or a null id it stays 0, and a later matching driver overrides an earlier one.
		int defaultLoad = 0;
		for (Driver driver : mDrivers) {
			if (vehicle.getVehicleId() != null && vehicle.getVehicleId().equals(driver.getVehicle().getVehicleId()))
				defaultLoad = driver.getDefaultLoad();
		}
		Intent intent = new Intent(this, EcoDrive.class);
		intent.putExtra(IntentExtraTag.EXTRA_AUTH_TOKEN, mAuthToken);
		intent.putExtra(IntentExtraTag.EXTRA_USERID, mUserId);
		intent.putExtra(IntentExtraTag.EXTRA_FLEET_ID, mFleet);
		intent.putExtra(IntentExtraTag.EXTRA_VEHICLE_ID, vehicle.getVehicleId());
		intent.putExtra(IntentExtraTag.EXTRA_VEHICLE_NIP, vehicle.getNip());
		intent.putExtra(IntentExtraTag.EXTRA_VEHICLE_NAME, vehicle.getModelCommercialName());
		intent.putExtra(IntentExtraTag.EXTRA_VEHICLE_FUEL_TYPE_ID, vehicle.getFuelTypeId());
		intent.putExtra(IntentExtraTag.EXTRA_CAR_MODEL_ID, vehicle.getModelId());
		// The professional flag is looked up in the models response by the vehicle's model id.
		intent.putExtra(IntentExtraTag.EXTRA_CAR_IS_PROFESSIONAL, mModels.isProfessional(vehicle.getModelId()));
		intent.putExtra(IntentExtraTag.EXTRA_DEFAULT_LOAD, defaultLoad);
		intent.putExtra(IntentExtraTag.EXTRA_MARKET_CODE, mMarketCode);
		startActivity(intent);
	}

	/**
	 * Builds a new MarketCode for each request, wrapping the market string chosen in onCreate.
	 */
	private MarketCode marketCode() {
		MarketCode marketCode = new MarketCode();
		marketCode.setMarket(mMarketCode);
		return marketCode;
	}
}
