/*
 * Shows one journey in a dialog as a swipeable gallery of pages with a row of five pagination
 * radio buttons, plus a button that opens EcoMapActivity for that journey. Callers pass the token,
 * vehicle, market code, symbols and journey through setters. setJourney, setSymbols,
 * resetGallerySelection and setOnTipDialogListener use the adapter and views built in onCreate, so
 * the dialog must be created before they are called. When the map button is wanted, setJourney
 * starts a background task that counts stored positions inside the journey's time range and shows
 * the button only if there are some. The map button sends the stored journey, token, vehicle and
 * market code to the map screen as intent extras.
 */
package com.selledor.ecodrive.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.selledor.ecodrive.EcoMapActivity;
import com.selledor.ecodrive.R;
import com.selledor.ecodrive.ServiceHandler.LoginDataInterface;
import com.selledor.ecodrive.SessionBean;
import com.selledor.ecodrive.adapter.JourneyDetailsAdapter;
import com.selledor.ecodrive.constants.Constants;
import com.selledor.ecodrive.integration.EcoDriveObjBean;
import com.selledor.ecodrive.model.Journey;
import com.selledor.ecodrive.securestore.CipherDBHandler;
import com.selledor.ecodrive.ui.listener.TipDialogListener;
import com.selledor.ecodrive.util.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

public class JourneyDetailsDialog extends Dialog {

    public static final String VEHICLE = "vehicle";
    public static final String TOKEN = "token";
    public static final String JOURNEY = "journey";

    private Journey mJourney;
    private String mAuthToken;
    private String mVehicle;
    private String mMarketCode;
    private Gallery mGallery;
    private JourneyDetailsAdapter mAdapter;
    private Button mMapButton;
    /**
     * Maps a gallery position to the id of its pagination radio button. onCreate fills ids[i] = i
     * for the five pages, so page 2 checks the button whose id is 2.
     */
    private int[] ids = new int[5];
    /**
     * Symbols for the adapter. This may be set before onCreate, which then passes it to the
     * adapter it creates.
     */
    private HashMap<String, String> map;

    private boolean displaysMapButton;

    public JourneyDetailsDialog(Context context) {
        super(context);
    }

    public JourneyDetailsDialog(Context context, int theme) {
        super(context, theme);
    }

    protected JourneyDetailsDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ecodrive_dialog_journey_detail);

        mGallery = (Gallery) findViewById(R.id.gallery);
        mAdapter = new JourneyDetailsAdapter(getContext());
        // Hands the new adapter any journey and symbols stored before the dialog was created.
        mAdapter.setJourney(mJourney);
        mAdapter.setSymbols(map);
        mGallery.setAdapter(mAdapter);

        final RadioGroup paginationGroup = (RadioGroup) findViewById(R.id.journey_details_pagination_group);
        // Builds exactly five pagination items, which matches the length of ids. Gallery positions
        // used in onItemSelected must therefore stay below 5.
        for (int i = 0; i < 5; i++) {
            LinearLayout radioButtonContainer = (LinearLayout) getLayoutInflater()
                    .inflate(R.layout.ecodrive_ecoindex_pagination_item, null);

            // The super-app styling of the footer and divider sits inside the loop, so it is
            // applied again on each pass with the same colours. Only the selector background
            // differs for each item.
            if (Constants.LAUNCH_SUPER_APP) {
                LinearLayout contentFooter = (LinearLayout) findViewById(R.id.content_footer);
                contentFooter.setBackgroundColor(getContext().getResources().getColor(R.color.ecodrive_graphic_gray));

                LinearLayout line = (LinearLayout) findViewById(R.id.line);
                line.setBackgroundColor(getContext().getResources().getColor(android.R.color.darker_gray));

                radioButtonContainer.getChildAt(0).setBackgroundResource(R.drawable.ecodrive_superapp_highlights_pagination_selector);
            }

            // Gives the radio button inside each inflated container the id i, so
            // paginationGroup.check(i) can find it later.
            radioButtonContainer.getChildAt(0).setId(i);
            ids[i] = i;

            paginationGroup.addView(radioButtonContainer);
        }
        mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Clearing before checking leaves only the indicator for the selected page lit.
                paginationGroup.clearCheck();
                paginationGroup.check(ids[position]);
            }

            @Override public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        mMapButton = (Button) findViewById(R.id.journey_show_map);
        // In the super app the map button gets its own background and white text.
        if(Constants.LAUNCH_SUPER_APP) {
            mMapButton.setBackgroundResource(R.drawable.ecodrive_show_map_normal);
            mMapButton.setTextColor(getContext().getResources().getColor(R.color.ecodrive_white));
        }

        mMapButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), EcoMapActivity.class);
                // Copies the journey, token, vehicle and market code into the intent before the
                // activity starts.
                setExtra(intent);
                getContext().startActivity(intent);
            }
        });
    }

    /**
     * this methode overrides the android.app.Dialog keydown and dismisses the dialog when you press the back/home button on your phone
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both back and home dismiss the dialog, and the event is still passed to the default
        // Dialog handling afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            dismiss();
        }
        return super.onKeyDown(keyCode, event);
    }

    private Intent setExtra(Intent intent) {
        intent.putExtra("ecodrive.extra.journey", mJourney);
        intent.putExtra("ecodrive.extra.auth.token", mAuthToken);
        intent.putExtra("ecodrive.extra.vehicle", mVehicle);
        intent.putExtra("ecodrive.extra.market_code", mMarketCode);

        return intent;
    }

    public void setToken(String token) {
        mAuthToken = token;
    }

    public void setVehicle(String vehicle) {
        mVehicle = vehicle;
    }

    public void setJourney(Journey journey, boolean displaysMapButton) {

        // Reads the start and end times for logging, so the journey and both calendars must be
        // non-null.
        Utils.d("START TIME: " + journey.getStartTime().getTimeInMillis());
        Utils.d("END TIME: " + journey.getEndTime().getTimeInMillis());
        // With the map button wanted, the async task decides whether it is visible. Otherwise the
        // button is hidden at once and takes up the same space.
        if (displaysMapButton) {
            new ShowMapButtonAsyncTask().execute(journey);
        } else {
            mMapButton.setVisibility(View.INVISIBLE);
        }

        // Stored so the map button's intent uses the most recent journey.
        mJourney = journey;
        mAdapter.setJourney(journey);
    }

    public void setMarketCode(String marketCode) {
        mMarketCode = marketCode;
    }

    public void setSymbols(HashMap<String, String> map) {
        this.map = map;
        mAdapter.setSymbols(map);
    }

    /**
     * Returns the gallery to its first page. onItemSelected then moves the pagination indicator
     * back to button 0.
     */
    public void resetGallerySelection() {
        mGallery.setSelection(0);
    }

    public void setOnTipDialogListener(TipDialogListener l) {
        mAdapter.setTipDialogListener(l);
    }

    private class ShowMapButtonAsyncTask extends AsyncTask<Journey, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            // Hides the button while the lookup runs, so a result left over from an earlier
            // journey is not shown.
            mMapButton.setVisibility(View.INVISIBLE);
        }

        @Override
        protected Boolean doInBackground(Journey... params) {

            Utils.d("ShowMapButtonAsyncTask START");

            Journey j = params[0];
            Calendar start = j.getStartTime();
            Calendar end = j.getEndTime();

            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
            Utils.d("DATE START: " + sdf.format(start.getTime()));
            Utils.d("DATE END: " + sdf.format(end.getTime()));
            Utils.d("DATE START MILLIS: " + start.getTimeInMillis());
            Utils.d("DATE END MILLIS: " + end.getTimeInMillis());

            // Takes the default time zone's offset at the start instant and subtracts it from both
            // bounds before the query. For example, an offset of 3,600,000 ms turns a start of
            // 10,000,000 into 6,400,000. The end uses the same offset, even if it falls in a
            // different daylight-saving period.
            int offset = Calendar.getInstance().getTimeZone().getOffset(start.getTimeInMillis());
            Utils.d("offset: " + offset);
            Utils.d("start offset: " + (start.getTimeInMillis() - offset));
            Utils.d("end offset: " + (end.getTimeInMillis() - offset));

            CipherDBHandler dbHandler = CipherDBHandler.getInstance();

            // recupero i path di uno step di un determinato vin
            int pathSize = 0;
            try {
                // The super-app path reads the id and VIN from the session's ECO_DRIVE_OBJ entry.
                // If there is no session, pathSize stays 0 and the button stays hidden.
                if (Constants.LAUNCH_SUPER_APP) {
                    HashMap<String, Object> sessionValues = SessionBean.getInstance().getSession();
                    if(sessionValues != null) {
                        EcoDriveObjBean obj = (EcoDriveObjBean)sessionValues.get("ECO_DRIVE_OBJ");
                        pathSize = dbHandler.getPathSize(obj.getFiatId(), obj.getVin(), start.getTimeInMillis() - offset, end.getTimeInMillis() - offset);
                    }
                } else {
                    // Outside the super app, the query uses the logged-in fiat id and a fixed VIN
                    // string.
                    pathSize = dbHandler.getPathSize(LoginDataInterface.getInstance().getFiatId(), "VIN_0001", start.getTimeInMillis() - offset, end.getTimeInMillis() - offset);
                }

                // A count of zero means there is no route to draw, so the button stays hidden.
                if (pathSize == 0) {
                    Utils.d("no positions found: NOT showing map button");
                    return false;
                } else {
                    Utils.d(pathSize + " positions found: NOT showing map button");
                }

            } catch (SQLiteException sqle) {
                Utils.d("ShowMapButtonAsyncTask EXCEPTION: " + sqle.getMessage());
                return false;
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Runs on the UI thread. True shows an enabled button with white text, and false hides
            // and disables it with grey text.
            if (result) {
                mMapButton.setVisibility(View.VISIBLE);
                mMapButton.setEnabled(true);
                mMapButton.setTextColor(Color.WHITE);
            } else {
                mMapButton.setVisibility(View.INVISIBLE);
                mMapButton.setEnabled(false);
                mMapButton.setTextColor(Color.GRAY);
            }

            super.onPostExecute(result);
        }
    }


}
