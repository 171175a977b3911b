package com.selledor.ecodrive.refreshAndSetToken;

/**
 * The settings class of the refresh token
 */
public class RefreshTokenSettings {

	/**
	 * Mutable static flag that this code never reads.
	 */
	public static boolean forceExpiring = true;


	/** Number of retries the schedule event refresh does in case of failure */
	public static final int REFRESH_FAILED_ATTEMPTS = 2;

	/**
	 * Times are in seconds, as passed to RefreshTokenAlarmReceiver.setRefreshTokenAlarm.
	 */
	public class Timings {

		/** Flag that indicates if the anticipation to the schedule event request should be the following REFRESH_FAILED_ATTEMPTS * SCHEDULED_EVENTS_REFRESH_INTERVAL_FAILED + SCHEDULED_EVENTS_REFRESH_INTERVAL_RESCHEDULE */
		public static final boolean useFixedTimings = false; 

		/** Anticipation to the scheduled requests. Only needed if service is not available. In seconds */
		public static final long SCHEDULED_REFRESH_ANTICIPATION = 10 * 60; 

		/** Interval to reschedule a failed set access token request */
		public static final long SCHEDULED_EVENTS_REFRESH_INTERVAL_RESCHEDULE = 60;

		/** Interval to reschedule a failed schedule events refresh token call. Only needed if service is not available. In seconds */
		public static final long SCHEDULED_EVENTS_REFRESH_INTERVAL = 60; 

		/** Interval to reschedule a failed set access token request */
		public static final long SCHEDULED_EVENTS_SETACCESSTOKEN_RESCHEDULE = 60;

		/** Interval to reschedule a failed schedule events refresh token call after the failed attempts. Only needed if service is not available. In seconds */
		public static final long SCHEDULED_EVENTS_REFRESH_INTERVAL_FAILED = 5;

		/** Interval to reschedule a failed schedule events call due to unavailable service. In seconds */
		public static final long SCHEDULED_EVENTS_REFRESH_UNAVAILABLE = 10;

	}

}
