package com.selledor.ecodrive.constants;

/**
 * Intent extra keys. Sender and receiver must use identical strings, so changing a value breaks
 * any intent built with the old one.
 */
public interface IntentExtraTag {

	/**
	 * Internal application extra token
	 */
	static final String EXTRA_AUTH_TOKEN = "ecodrive.extra.auth.token";

	/**
	 * Internal application extra userid
	 */
	static final String EXTRA_USERID = "ecodrive.extra.userid";

	/**
	 * Internal application extra token
	 */
	static final String EXTRA_DEFAULT_LOAD = "ecodrive.extra.load.vehicle";

	/**
	 * Internal application extra token
	 */
	static final String EXTRA_VEHICLE_ID = "ecodrive.extra.vehicle";

	/**
	 * Internal application extra token
	 */
	static final String EXTRA_JOURNEY = "ecodrive.extra.journey";

	/**
	 * Internal application extra token
	 */
	static final String EXTRA_JOURNEYS = "ecodrive.extra.journeys";

	/**
	 * Internal application extra token
	 */
	static final String EXTRA_JOURNEYS_LENGHT = "ecodrive.extra.journeys_lenght";

	/**
	 * Internal application extra token
	 */
	static final String EXTRA_CAR_IS_PROFESSIONAL = "ecodrive.extra.vehicle.isprofessional";
	
	/**
	 * Internal application extra token
	 */
	static final String EXTRA_CAR_MODEL_RESPONSE = "ecodrive.extra.car.model";

	/**
	 * Internal application extra token
	 */
	static final String EXTRA_CAR_COLOURS_RESPONSE = "ecodrive.extra.car.colour";
	
	/**
	 * Internal application extra token
	 */
	static final String EXTRA_CAR_MODEL_ID = "ecodrive.car.model.id";

	/**
	 * Internal application extra token
	 */
	static final String EXTRA_VEHICLE_NAME = "ecodrive.extra.vehicle_name";

	/**
	 * Internal application extra token
	 */
	static final String EXTRA_VEHICLE_NIP = "ecodrive.extra.nip_vehicle";

	/**
	 * Unlike the other keys, this one has no "ecodrive.extra." prefix. It is used as written.
	 */
	static final String EXTRA_VEHICLE_FUEL_TYPE_ID = "EXTRA_VEHICLE_FUEL_TYPE_ID";

	/**
	 * Internal application extra token
	 */
	static final String EXTRA_VEHICLE_JOURNEY_DISTANCE = "ecodrive.extra.vehicle.journey.distance";

	/**
	 * Internal application extra token
	 */
	static final String EXTRA_VEHICLE_JOURNEY_KM = "ecodrive.extra.vehicle.journey.km";

	/**
	 * Internal application extra token
	 */
	static final String EXTRA_VEHICLE_JOURNEY_STARS = "ecodrive.extra.vehicle.journey.stars";

	/**
	 * Internal application extra token
	 */
	static final String EXTRA_VEHICLE_JOURNEY_TOT = "ecodrive.extra.vehicle.journey.tot";

	/**
	 * Internal application extra token
	 */
	static final String EXTRA_VEHICLE_JOURNEY_HALF = "ecodrive.extra.journeys_half";

	/**
	 * Internal application extra token
	 */
	static final String EXTRA_VEHICLE_TOTAL_JOURNEY = "ecodrive.extra.journeys_total";

	/**
	 * Internal application extra token
	 */
	static final String EXTRA_VEHICLE_ECOINDEX = "ecodrive.extra.vehicle.ecoindex";

	/**
	 * Internal application extra token
	 */
	static final String EXTRA_FLEET_ID = "ecodrive.extra.fleet";

	/**
	 * Internal application extra token
	 */
	static final String EXTRA_UCONNECT_CAR_WIZARD = "ecodrive.extra.uconnect_car";

	/**
	 * Internal application extra token
	 */
	static final String EXTRA_MARKET_CODE = "ecodrive.extra.market_code";

	/**
	 * Internal application extra token
	 */
	static final String EXTRA_MAIL = "ecodrive.extra.mail";

	/**
	 * Internal application extra token.
	 */
	static final String EXTRA_BRAND_CODE = "ecodrive.extra.brand_code";

	/**
	 * Internal application extra token
	 */
	static final String JOURNEY_ARRAY_LENGTH = "ecodrvire.extra.journey.array.length";
}
