/*
 * Keeps badge progress for each vehicle in the "badge" table, one row per vehicle_id with an
 * integer column for each of the five badges, and turns it into maps of badge name to won flag.
 * addItem and getBadgeValue each write or read a single column. The first getRow turns the stored
 * counters into flags using thresholds. The second getRow builds the same kind of map from a
 * server response instead of the database. Every method gets its own connection from dbHelper and
 * closes it before returning, so no connection is held between calls.
 */
package com.selledor.ecodrive.badge;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selledor.ecodrive.database.DatabaseHelper;
import com.selledor.ecodrive.model.service.user.GetMobileWonBadgesResponse;

import java.util.HashMap;

public class BadgeStore {

    private DatabaseHelper dbHelper ;

    public BadgeStore (Context context){
        dbHelper = new DatabaseHelper(context);
    }

    /**
     * Returns the integer in the column named by badge for the vehicle. It returns 0 when either
     * argument is null or blank, or when no row exists. badge goes straight into the projection as
     * a column name, so it must be one of the table's columns.
     */
    public int getBadgeValue(String badge, String vehicle_id) {

        int value = 0;
        SQLiteDatabase db = null;
        Cursor cursor = null;

        if(badge != null && !badge.trim().equals("") && vehicle_id != null && !vehicle_id.trim().equals("")) {
            try {

                db = dbHelper.getWritableDatabase();

                cursor = db.query(
                        "badge",
                        new String[]{ badge },
                        "vehicle_id = ?",
                        new String[]{vehicle_id},
                        null,
                        null,
                        null
                );

                // Only the first matching row is read, so a stored newbie value of 7 comes back as
                // 7.
                if(cursor != null && cursor.getCount() > 0){
                    cursor.moveToFirst();
                    value = cursor.getInt(cursor.getColumnIndex(badge));
                }
            } finally {

                if(cursor != null) {
                    cursor.close();
                }

                if(db != null) {
                    db.close();
                }
            }
        }

        return value;
    }


    /**
     * Creates the vehicle's row when none exists, setting only this badge's column and vehicle_id;
     * otherwise it updates that column on the existing row. Returns the new row id from insert (-1
     * if the insert fails) or the count of updated rows from updateBadgeStatus.
     */
    public long addItem( String badge, String vehicle_id, int status) {

        SQLiteDatabase db = null;
        Cursor cursor = null;
        long value = 0;

        try {
            db = dbHelper.getWritableDatabase();

            String badgeColumn;

            // Names other than the four listed fall back to the newbie column, both for the
            // existence check and for the insert.
            if (badge.equals("drive_greenlover")) {
                badgeColumn = "drive_greenlover";

            } else if (badge.equals("drive_social")) {
                badgeColumn = "drive_social";

            } else if (badge.equals("driving_king")) {
                badgeColumn = "driving_king";

            } else if (badge.equals("traveller")) {
                badgeColumn = "traveller";

            } else {
                badgeColumn = "newbie";
            }

            cursor = db.query(
                    "badge",
                    new String[]{ badgeColumn },
                    "vehicle_id = ?",
                    new String[]{ vehicle_id },
                    null,
                    null,
                    null
            );

            // The count only tells whether the vehicle has a row at all; the selected column's
            // value is not read.
            if (cursor.getCount() == 0) {
                ContentValues values = new ContentValues();

                if (badge.equals("drive_greenlover")) {
                    values.put("drive_greenlover", status);

                } else if (badge.equals("drive_social")) {
                    values.put("drive_social", status);

                } else if (badge.equals("driving_king")) {
                    values.put("driving_king", status);

                } else if (badge.equals("traveller")) {
                    values.put("traveller", status);

                } else {
                    values.put("newbie", status);
                }

                // Columns not put here take the table's defaults, so a new row records just this
                // one badge.
                values.put("vehicle_id", vehicle_id);

                value = db.insert("badge", null, values);

            } else {

                // The cursor and connection are released before updateBadgeStatus opens a
                // connection of its own.
                if(cursor != null) {
                    cursor.close();
                }

                if(db != null) {
                    db.close();
                }
                value = updateBadgeStatus(badge, vehicle_id, status);
            }
        } finally {

            if(cursor != null) {
                cursor.close();
            }

            if(db != null) {
                db.close();
            }
        }

        return value;
    }

    /**
     * Writes status into the column named by badgeId on every row of the vehicle. Returns how many
     * rows changed, which is 0 when the vehicle has none.
     */
    private int updateBadgeStatus(String badgeId, String vId, int status) {

        SQLiteDatabase db = null;
        int response = 0;

        try {
            db = dbHelper.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put(badgeId, status);
            String strFilter = "vehicle_id = ?";

            response = db.update("badge", values, strFilter, new String[]{ vId });

        } finally {
            if(db != null) {
                db.close();
            }
        }

        return response;
    }


    /**
     * Returns an empty map when the vehicle has no row, and otherwise a map holding all five badge
     * names, so callers cannot count on the keys being present.
     */
    public HashMap<String, Boolean> getRow( String vehicle_id ) {

        SQLiteDatabase db = null;

        Cursor cursor = null;

        HashMap<String, Boolean> badges = new HashMap<String, Boolean>();

        try {
            db = dbHelper.getWritableDatabase();

            // The limit "0,1" (offset 0, count 1) reads at most one row even if a vehicle has
            // several.
            cursor = db.query(
                    "badge",
                    new String[] {"newbie", "driving_king",
                            "traveller", "drive_social",
                            "drive_greenlover"},
                    "vehicle_id = ?",
                    new String[]{vehicle_id},
                    null,
                    null,
                    null,
                    "0,1"
            );

            if(cursor != null && cursor.getCount() > 0) {

                badges = new HashMap<String, Boolean>();

                cursor.moveToFirst();

                // Thresholds differ per badge: newbie counts as won from 25, drive_social from
                // 100, the others only at exactly 1. The two counters go on past their threshold.
                if (cursor.getInt(cursor.getColumnIndex("newbie")) >= BadgeConstants.NEWBIE_UPLOAD) {
                    badges.put("newbie", true);
                } else {
                    badges.put("newbie", false);
                }

                if (cursor.getInt(cursor.getColumnIndex("drive_social")) >= BadgeConstants.SOCIAL_BADGE_SHARE) {
                    badges.put("drive_social", true);
                } else {
                    badges.put("drive_social", false);
                }

                if (cursor.getInt(cursor.getColumnIndex("traveller")) == 1) {
                    badges.put("traveller", true);
                } else {
                    badges.put("traveller", false);
                }

                if (cursor.getInt(cursor.getColumnIndex("driving_king")) == 1) {
                    badges.put("driving_king", true);
                } else {
                    badges.put("driving_king", false);
                }

                if (cursor.getInt(cursor.getColumnIndex("drive_greenlover")) == 1) {
                    badges.put("drive_greenlover", true);
                } else {
                    badges.put("drive_greenlover", false);
                }
            }

        } finally {
            if(cursor != null) {
                cursor.close();
            }

            if(db != null) {
                db.close();
            }
        }

        return badges;

    }


    /**
     * All five names start false, and each number from 0 to 4 marks one badge won, in the order
     * newbie, driving_king, traveller, drive_greenlover, drive_social. For example, badges {0, 3}
     * give newbie and drive_greenlover true and the rest false. Numbers outside 0 to 4 are
     * ignored, and repeats change nothing.
     */
    public HashMap<String, Boolean> getRow( final GetMobileWonBadgesResponse result) {

        HashMap<String, Boolean> badges = new HashMap<String, Boolean>();

        badges.put("newbie", false);

        badges.put("driving_king", false);

        badges.put("traveller", false);

        badges.put("drive_greenlover", false);

        badges.put("drive_social", false);

        // Unlike the database overload, this map always has all five keys, even when the array is
        // empty.
        int badge[] = result.getBadges();

        for (int i = 0; i < badge.length; i++) {

            if (badge[i] == 0) {
                badges.put("newbie", true);

            } else if (badge[i] == 1) {
                badges.put("driving_king", true);

            } else if (badge[i] == 2) {
                badges.put("traveller", true);

            } else if (badge[i] == 3) {
                badges.put("drive_greenlover", true);

            } else if (badge[i] == 4) {
                badges.put("drive_social", true);

            }
        }

        return badges;
    }
}
