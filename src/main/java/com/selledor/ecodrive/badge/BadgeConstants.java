/*
 * Shared extra keys, badge identifiers and numeric thresholds for the badge feature; BadgeService
 * reads several of them to decide which badges were won and to broadcast the outcome.
 */
package com.selledor.ecodrive.badge;

public interface BadgeConstants {

        String BADGE_TYPE = "BADGE_TYPE";
        String BADGE_DIALOG_ID = "dialog_id";
        String BADGE_NEWBIE = "BADGE NEWBIE";
        String BADGE_SOCIAL = "BADGE SOCIAL";
        String BADGE_TRAVELLER = "BADGE TRAVELLER";
        String BADGE_DRIVING_KING = "BADGE DRIVING_KING";
        String BADGE_GREENLOVER = "BADGE GREENLOVER";

        String GREENLOVER = "GREENLOVER";
        String TRAVELLER = "TRAVELLER";
        String DRIVING_KING = "DRIVING_KING";
        String SOCIAL = "SOCIAL";
        String NEWBIE = "NEWBIE";


        /**
         * Traveller is won when one journey, at the same array index, has at least TRAVELLER_KM
         * distance and at least TRAVELLER_STARS stars.
         */
        float TRAVELLER_STARS = 4.5f;
        int TRAVELLER_KM = 200;
        /**
         * SOCIAL_BADGE_SHARE and NEWBIE_UPLOAD are tested for equality, not with >=, so their
         * messages appear only on the run where the count equals them.
         */
        int SOCIAL_BADGE_SHARE = 100;
        int DRIVING_KING_JOURNEY_TOT = 25;
        float DRIVING_KING_JOURNEY_PERCENT = 0.8f;
        int DRIVING_KING_ECO = 80;
        int DRIVING_KING_STARS = 4;
        int NEWBIE_UPLOAD = 25;
        int GREEN_LOVER_ECO = 90;
        String MESSAGE = "MESSAGE";
        String SERVICE = "SERVICE";

        // constants for checking if badge excuted
        String TRAVELLER_BADGE_EXCUTE = "TRAVELLER_BADGE_EXCUTE";
        String DRIVING_KING_BADGE_EXCUTE = "DRIVING_KING_BADGE_EXCUTE";
        String SOCIAL_BADGE_EXCUTE = "SOCIAL_BADGE_EXCUTE";
        String GREEN_BADGE_EXCUTE = "GREEN_BADGE_EXCUTE";
        String NEWBIE_BADGE_EXCUTE = "NEWBIE_BADGE_EXCUTE";

        /**
         * Passed to the IntentService constructor as the worker-thread name.
         */
        String SERVICE_NAME = "com.selledor.ecodrive.BadgeService";
        String INTENT_BADGE_ACTION = "com.selledor.ecodrive.badge.message";
}
