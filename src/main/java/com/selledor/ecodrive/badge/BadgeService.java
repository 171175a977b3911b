package com.selledor.ecodrive.badge;

import android.app.IntentService;
import android.content.Intent;

import com.selledor.ecodrive.R;
import com.selledor.ecodrive.util.Utils;

/**
 * Evaluates all badges for one vehicle per intent and broadcasts a single combined congratulation
 * message for any newly won badges.
 */
public class BadgeService extends IntentService {

    // the float of stars in traveller badge
    private float[] mStarsTravellerBadge;

    // the distance for each val in mStarsTravellerBadge
    private double[] mDistanceTravellerBadge;

    // the eco index of a user
    private int mEcoIndex;

    private String mVehicleId;

    // the store that manage badge table
    private BadgeStore bStore;

    // the number of journey
    private int mJourneyTot;


    private int mHalfJourney;
    private int mTotalJourney;

    // the message will be sent at the end
    private StringBuffer message;


    //*************************************************************************************

    /**
     * A constructor is required, and must call the super IntentService(String)constructor with a name for the worker thread.
     */
    public BadgeService() {
        super(BadgeConstants.SERVICE_NAME);
    }

    /**
     * Override the basic function in order to execute the Badge
     *
     * @param intent the parmaeters
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        Utils.d("BadgeService: onHandleIntent");
        getExtra(intent);
        // Each intent tells only of the badges that it won.
        message = null;

        Intent mIntent = new Intent();
        bStore = new BadgeStore(getApplicationContext());
        // Without a non-blank vehicle id no badge is evaluated and no message is sent.
        if (mVehicleId != null && !mVehicleId.trim().equals("")) {
            // Order sets the order of lines in the message; newbie runs last and also increments
            // its upload counter on every valid intent.
            excuteSocialBadge();
            excuteTravellerBadge();
            executeGreenLoverBadge();
            executeDrivingKingBadge();
            executeNewbieBadge();
        }
        if (message != null &&  message.length() > 0) {
            mIntent.setAction(BadgeConstants.INTENT_BADGE_ACTION);
            mIntent.putExtra(BadgeConstants.MESSAGE, message.toString());
            // Only receivers holding this permission get the broadcast.
            sendBroadcast(mIntent, "com.selledor.ecodrivesa.permission");
        }
    }

    /**
     * Function in order to excute the 'newbie' badge
     */
    private void executeNewbieBadge() {
        Utils.d("newbie badge START");
        // getBadgeValue returns the stored counter; each run adds one and writes it back.
        int val = bStore.getBadgeValue("newbie", mVehicleId) + 1;
        long result = bStore.addItem("newbie", mVehicleId, val);
        if (result > -1) {
            // Equality means the message appears once, on the step from 24 to 25, not on later
            // runs.
            if (val == BadgeConstants.NEWBIE_UPLOAD) {
                Utils.d("newbie badge WON: " + val + " vs " + BadgeConstants.NEWBIE_UPLOAD);
                addText(R.string.ecodrive_newbie_badge_update_message);
            }
        }

        Utils.d("newbie badge END");
    }


    /**
     * Function in order to excute the 'driving king' badge. You win if your total journeys reach the half-journey value
     */
    private void executeDrivingKingBadge() {
        Utils.d("driving king badge START");

        // Did you win it?
        long result;
        // A value of 0 means not yet won; once won, the stored 1 blocks repeating the award.
        if (bStore.getBadgeValue("driving_king", mVehicleId) == 0) {
            // you didn't win it before
            if (mTotalJourney >= mHalfJourney) {
                // you won
                Utils.d("driving king badge WON");
                result = bStore.addItem("driving_king", mVehicleId, 1);
                if (result > -1) {
                    addText(R.string.ecodrive_driving_king_badge_update_message);
                }
            }
        }

        Utils.d("driving king badge END");
    }

    /**
     * Function in order to excute the 'Green Lover' badge. You win if you had an ecoindex of 90 or more
     */
    private void executeGreenLoverBadge() {
        Utils.d("green lover badge START");

        long result;
        if (bStore.getBadgeValue("drive_greenlover", mVehicleId) == 0) {
            // not won before
            if (mEcoIndex != -1 && mEcoIndex >= BadgeConstants.GREEN_LOVER_ECO) {
                Utils.d("green lover badge WON");
                result = bStore.addItem("drive_greenlover", mVehicleId, 1);
                if (result > -1) {
                    addText(R.string.ecodrive_greenlover_badge_update_message);
                }
            }
        }

        Utils.d("green lover badge END");
    }


    /**
     * Function in order to excute the 'traveller' badge. You win if a journey of 200 km or more had 4.5 stars or more
     */
    private void excuteTravellerBadge() {
        Utils.d("traveller badge START");

        // Stars and distances are paired by index, so both arrays must be non-empty and the same
        // length or nothing is checked.
        if (mStarsTravellerBadge != null && mStarsTravellerBadge.length > 0 && mDistanceTravellerBadge != null && mDistanceTravellerBadge.length > 0 && mDistanceTravellerBadge.length == mStarsTravellerBadge.length) {
            long result;
            for (int i = 0; i < mStarsTravellerBadge.length; i++) {
                if (mDistanceTravellerBadge[i] >= BadgeConstants.TRAVELLER_KM && mStarsTravellerBadge[i] >=
                        BadgeConstants.TRAVELLER_STARS) {
                    // won
                    Utils.d("traveller badge won");
                    if (bStore.getBadgeValue("traveller", mVehicleId) == 0) {
                        result = bStore.addItem("traveller", mVehicleId, 1);
                        if (result > -1) {
                            addText(R.string.ecodrive_traveller_badge_update_message);
                            // Stops after the first award; if the store write fails the loop goes
                            // on to later journeys.
                            return;
                        }
                    }
                }
            }
        }

        Utils.d("traveller badge END");
    }


    /**
     * Function in order to excute the 'social king' badge. You win when you reach 100 shares
     */
    private void excuteSocialBadge() {
        Utils.d("social badge START");
        // first i get the number of shares that you did with this vehicle
        int val = bStore.getBadgeValue("drive_social", mVehicleId);
        Utils.d("social badge: CONDIVISIONI: " + val + ", limit is " + BadgeConstants.SOCIAL_BADGE_SHARE);
        if (val == BadgeConstants.SOCIAL_BADGE_SHARE) {
            Utils.d("social badge WON: " + val + " vs " + BadgeConstants.SOCIAL_BADGE_SHARE);
            // You won!
            addText(R.string.ecodrive_social_king_badge_update_message);
        }

        Utils.d("social badge END");
    }


    /**
     * Starts the message with the congratulation line on first use, then adds one "-" prefixed
     * line per badge won.
     */
    private void addText(int idMessage) {
        if (message == null) {
            message = new StringBuffer();
        }
        if (message.length() == 0) {
            message.append(Utils.getString(getApplicationContext(), R.string.ecodrive_congratulation) + "\n");
        }
        message.append("-" + Utils.getString(getApplicationContext(), idMessage) + "\n");
    }

    /**
     * Reads the extras
     *
     * @param intent the intent
     */
    private void getExtra(Intent intent) {
        // A null intent leaves every field unset, so the vehicle id stays null and no badge runs.
        if (intent != null) {
            mStarsTravellerBadge = intent.getFloatArrayExtra("ecodrive.extra.vehicle.journey.stars");
            mDistanceTravellerBadge = intent.getDoubleArrayExtra("ecodrive.extra.vehicle.journey.distance");
            mEcoIndex = intent.getIntExtra("ecodrive.extra.vehicle.ecoindex", -1);
            mVehicleId = intent.getStringExtra("ecodrive.extra.vehicle");
            mJourneyTot = intent.getIntExtra("ecodrive.extra.vehicle.journey.tot", -1);
            mHalfJourney = intent.getIntExtra("ecodrive.extra.journeys_half", 0);
            mTotalJourney = intent.getIntExtra("ecodrive.extra.journeys_total", 0);

        }
    }

}
