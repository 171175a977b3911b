/*
 * Binds one recorded journey to a five-row list: row 0 is a summary card with date, eco index and
 * star rating, distance, fuel use, cost and CO2, and rows 1 to 4 each show one driving category
 * with a coloured logo, stars and a tip. getView sends position 0 to prepareOverviewItem and every
 * other position to prepareVisualItem. Rows are filled from mJourney, which setJourney sets on the
 * Handler's thread, and from mMap, which setSymbols supplies with the unit and currency labels.
 * Constants.LAUNCH_SUPER_APP switches the layout colours and makes the summary show fixed metric
 * units, or imperial units when the session object asks for them, in place of the market
 * conversions.
 */
package com.selledor.ecodrive.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.selledor.ecodrive.R;
import com.selledor.ecodrive.SessionBean;
import com.selledor.ecodrive.computation.MeasureConverter;
import com.selledor.ecodrive.constants.Constants;
import com.selledor.ecodrive.integration.EcoDriveObjBean;
import com.selledor.ecodrive.model.DistanceFormat;
import com.selledor.ecodrive.model.FuelEfficiencyFormat;
import com.selledor.ecodrive.model.Journey;
import com.selledor.ecodrive.model.MassFormat;
import com.selledor.ecodrive.model.VolumeFormat;
import com.selledor.ecodrive.ui.listener.TipDialogListener;
import com.selledor.ecodrive.util.Utils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;

/**
 * Rows are rebuilt on each getView call from the current journey, so changing mJourney or mMap
 * only needs notifyDataSetChanged to refresh the list.
 */
public class JourneyDetailsAdapter extends BaseAdapter {

    private static final int POSITION_GEAR = 0;
    private static final int POSITION_SPEED = 1;
    private static final int POSITION_ACCELERATION = 2;
    private static final int POSITION_DECELERATION = 3;

    /**
     * Each logo array holds five drawables ordered from worst to best, red to dark green; the
     * set*Logo methods pick index 0 to 4 from the star value band.
     */
    private int image_speed[] = { R.drawable.ecodrive_speed_red,
            R.drawable.ecodrive_speed_orange,
            R.drawable.ecodrive_speed_yellow,
            R.drawable.ecodrive_speed_light_green,
            R.drawable.ecodrive_speed_dark_green };

    private int image_acceleration[] = { R.drawable.ecodrive_acceleration_red,
            R.drawable.ecodrive_acceleration_orange,
            R.drawable.ecodrive_acceleration_yellow,
            R.drawable.ecodrive_acceleration_light_green,
            R.drawable.ecodrive_acceleration_dark_green };

    private int image_deceleration[] = { R.drawable.ecodrive_deceleration_red,
            R.drawable.ecodrive_deceleration_orange,
            R.drawable.ecodrive_deceleration_yellow,
            R.drawable.ecodrive_deceleration_light_green,
            R.drawable.ecodrive_deceleration_dark_green };

    private int image_gear[] = { R.drawable.ecodrive_gear_red,
            R.drawable.ecodrive_gear_orange, R.drawable.ecodrive_gear_yellow,
            R.drawable.ecodrive_gear_light_green,
            R.drawable.ecodrive_gear_dark_green };

    /**
     * The *_superapp arrays run parallel to the plain arrays index for index and are chosen in
     * place of them whenever Constants.LAUNCH_SUPER_APP is true.
     */
    private int image_speed_superapp[] = {
            R.drawable.ecodrive_graphics_superapp_ecodrive_speed_red,
            R.drawable.ecodrive_graphics_superapp_ecodrive_speed_orange,
            R.drawable.ecodrive_graphics_superapp_ecodrive_speed_yellow,
            R.drawable.ecodrive_graphics_superapp_ecodrive_speed_light_green,
            R.drawable.ecodrive_graphics_superapp_ecodrive_speed_dark_green };

    private int image_acceleration_superapp[] = {
            R.drawable.ecodrive_graphics_superapp_ecodrive_acceleration_red,
            R.drawable.ecodrive_graphics_superapp_ecodrive_acceleration_orange,
            R.drawable.ecodrive_graphics_superapp_ecodrive_acceleration_yellow,
            R.drawable.ecodrive_graphics_superapp_ecodrive_acceleration_light_green,
            R.drawable.ecodrive_graphics_superapp_ecodrive_acceleration_dark_green };

    private int image_deceleration_superapp[] = {
            R.drawable.ecodrive_graphics_superapp_ecodrive_deceleration_red,
            R.drawable.ecodrive_graphics_superapp_ecodrive_deceleration_orange,
            R.drawable.ecodrive_graphics_superapp_ecodrive_deceleration_yellow,
            R.drawable.ecodrive_graphics_superapp_ecodrive_deceleration_light_green,
            R.drawable.ecodrive_graphics_superapp_ecodrive_deceleration_dark_green };

    private int image_gear_superapp[] = {
            R.drawable.ecodrive_graphics_superapp_ecodrive_gear_red,
            R.drawable.ecodrive_graphics_superapp_ecodrive_gear_orange,
            R.drawable.ecodrive_graphics_superapp_ecodrive_gear_yellow,
            R.drawable.ecodrive_graphics_superapp_ecodrive_gear_light_green,
            R.drawable.ecodrive_graphics_superapp_ecodrive_gear_dark_green };

    /**
     * Null until the posted Runnable in setJourney runs; while it is null getCount returns 0, so
     * no row is built and the journey getters are not reached.
     */
    private Journey mJourney;
    private Typeface mFrankTypeface;
    private final Handler handler = new Handler();
    private TipDialogListener mListener;
    private Context mContext;
    /**
     * mKmFormat gives one decimal, for example 12.34 becomes "12.3"; mKgFormat gives two, for
     * example 0.7925 becomes "0.79". Both keep at least one integer digit, so 0.5 shows as "0.5"
     * and not ".5".
     */
    private DecimalFormat mKmFormat = new DecimalFormat("#0.0");
    private DecimalFormat mKgFormat = new DecimalFormat("#0.00");
    /**
     * Read with the keys "marketCode", "DistanceFormat", "FuelEfficiencyFormat", "VolumeFormat"
     * and "CurrencySymbol"; it is set only through setSymbols.
     */
    private HashMap<String, String> mMap;
    protected EcoDriveObjBean ecoDriveObj;
    protected HashMap<String, Object> session = SessionBean.getInstance()
            .getSession();
    /**
     * Read once from the session in the constructor, so a later change to the session value is not
     * seen by this adapter; the overview compares it with "4" to hide the fuel rows.
     */
    private String fuelTypeId;

    /**
     * The Handler field is created while this constructor runs, so the thread that builds the
     * adapter is the one on which setJourney later applies its update.
     */
    public JourneyDetailsAdapter(Context context) {
        mContext = context;
        fuelTypeId = (String) session.get("EXTRA_VEHICLE_FUEL_TYPE_ID");
    }

    @Override
    public int getCount() {
        // One summary row plus four category rows once a journey is set, matching the four entries
        // prepareVisualItem reads from the index-params array.
        return (mJourney != null) ? 5 : 0;
    }

    @Override
    public Object getItem(int position) {
        // Rows carry no item objects or ids; getView reads everything from mJourney by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if (position == 0) {
            view = prepareOverviewItem(convertView);
        } else {
            view = prepareVisualItem(position, convertView);
        }

        return view;
    }

    /**
     * Needs setSymbols to have been called first, because mMap is read at once for the market code
     * and later for unit labels.
     */
    private View prepareOverviewItem(View convertView) {
        // Create view
        String marketCode = mMap.get("marketCode");
        LinearLayout view;
        // The grey backgrounds are applied only on fresh inflation; a recycled view passed in as
        // convertView already has them from when it was inflated.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            view = (LinearLayout) inflater.inflate(
                    R.layout.ecodrive_journey_details_overview_item, null);

            if (Constants.LAUNCH_SUPER_APP) {
                LinearLayout contentTitle = (LinearLayout) view
                        .findViewById(R.id.content_title);
                contentTitle.setBackgroundColor(mContext.getResources()
                        .getColor(R.color.ecodrive_graphic_gray));
                LinearLayout contentDialog = (LinearLayout) view
                        .findViewById(R.id.content_dialog);
                contentDialog.setBackgroundColor(mContext.getResources()
                        .getColor(R.color.ecodrive_graphic_gray));
            }

        } else {
            view = (LinearLayout) convertView;
        }

        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText(Utils.getString(mContext, R.string.ecodrive_journey_details));
        title.setTypeface(mFrankTypeface);

        TextView date = (TextView) view.findViewById(R.id.journey_date);
        date.setTypeface(mFrankTypeface);
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "dd/MM/yyyy HH:mm:ss");
        // Formatting in the start time's own time zone shows the journey's local clock time rather
        // than the device's default zone.
        dateFormat.setTimeZone(mJourney.getStartTime().getTimeZone());
        date.setText(dateFormat.format(mJourney.getStartTime().getTime()));

        TextView ecoindexLabel = (TextView) view
                .findViewById(R.id.ecoindex_label);
        TextView ecoindex = (TextView) view.findViewById(R.id.journey_ecoindex);
        ecoindex.setTypeface(mFrankTypeface);
        ecoindex.setText(Integer.toString(mJourney.getEcoIndex()));

        // Maps the 0 to 100 eco index onto five stars; for example an index of 72 gives 72 / 100 *
        // 5 = 3.6 stars.
        float stars = mJourney.getEcoIndex() / 100f * 5f;
        RatingBar ecostars = (RatingBar) view.findViewById(R.id.ecostars);
        if (Constants.LAUNCH_SUPER_APP) {
            ecostars.setVisibility(View.GONE);
            // In this mode the first rating bar is hidden and the second one in the same layout is
            // shown and filled instead.
            ecostars = (RatingBar) view.findViewById(R.id.ecostars2);
            ecostars.setVisibility(View.VISIBLE);
        }

        ecostars.setRating(stars);

        // Index 0 is the weighted fuel consumed and index 1 the weighted efficiency; both feed the
        // fuel rows below.
        double[] fuelDetails = getFuelDetailsValue(mJourney);

        TextView totalDistanceLabel = (TextView) view
                .findViewById(R.id.journey_total_distance_label);
        totalDistanceLabel.setTypeface(mFrankTypeface);
        TextView totalDistance = (TextView) view
                .findViewById(R.id.journey_total_distance);
        totalDistance.setTypeface(mFrankTypeface);
        // In this mode the distance is shown unconverted with the kilometre symbol; otherwise
        // MeasureConverter converts it for the market code and mMap supplies the unit label.
        if (Constants.LAUNCH_SUPER_APP) {
            totalDistance.setText(mKmFormat.format(mJourney.getDistance()) + " "
                    + DistanceFormat.Kilometers.getSymbol(mContext));
        } else {
            totalDistance
                    .setText(mKmFormat.format(MeasureConverter.convert(
                            marketCode, mJourney.getDistance(),
                            MeasureConverter.DISTANCE))
                            + " " + mMap.get("DistanceFormat"));
        }

        TextView avgFuelLabel = (TextView) view
                .findViewById(R.id.journey_avg_fuel_label);
        avgFuelLabel.setTypeface(mFrankTypeface);
        TextView fuelUsedLabel = (TextView) view
                .findViewById(R.id.journey_used_fuel_label);
        fuelUsedLabel.setTypeface(mFrankTypeface);

        TextView avgFuel = (TextView) view.findViewById(R.id.journey_avg_fuel);
        avgFuel.setTypeface(mFrankTypeface);

        // The same split applies to efficiency and volume: fixed litre-based units in this mode,
        // market-converted values with labels from mMap otherwise.
        if (Constants.LAUNCH_SUPER_APP) {
            avgFuel.setText(mKmFormat.format(fuelDetails[1])
                    + " "
                    + FuelEfficiencyFormat.LitresPerHundredKm
                            .getSymbol(mContext));
        } else {
            avgFuel.setText(mKmFormat.format(MeasureConverter.convert(
                    marketCode, fuelDetails[1], MeasureConverter.EFFICIENCY))
                    + " " + mMap.get("FuelEfficiencyFormat"));
        }

        TextView fuelConsumed = (TextView) view
                .findViewById(R.id.journey_used_fuel);
        fuelConsumed.setTypeface(mFrankTypeface);

        if (Constants.LAUNCH_SUPER_APP) {
            fuelConsumed.setText(mKgFormat.format(fuelDetails[0]) + " "
                    + VolumeFormat.Litres.getSymbol(mContext));
        } else {
            fuelConsumed.setText(mKgFormat.format(MeasureConverter.convert(
                    marketCode, fuelDetails[0], MeasureConverter.VOLUME))
                    + " " + mMap.get("VolumeFormat"));
        }

        TextView fuelCostLabel = (TextView) view
                .findViewById(R.id.journey_fuel_cost_label);
        fuelCostLabel.setTypeface(mFrankTypeface);
        TextView fuelCost = (TextView) view.findViewById(R.id.journey_fuel_cost);
        fuelCost.setTypeface(mFrankTypeface);
        // Cost itself is never converted; only the currency prefix differs, a fixed euro string
        // here or the mMap symbol with a space otherwise.
        if (Constants.LAUNCH_SUPER_APP) {
            fuelCost.setText(mContext.getString(R.string.ecodrive_euro)
                    + mKmFormat.format(mJourney.getCost()));
        } else {
            fuelCost.setText(mMap.get("CurrencySymbol") + " "
                    + mKmFormat.format(mJourney.getCost()));
        }

        TextView co2emettedLabel = (TextView) view
                .findViewById(R.id.co2_emetted_label);
        co2emettedLabel.setTypeface(mFrankTypeface);
        TextView co2emetted = (TextView) view.findViewById(R.id.co2_emetted_cost);
        co2emetted.setTypeface(mFrankTypeface);
        // The " Kg" suffix here is a literal string, not taken from mMap, so it stays the same in
        // every market.
        co2emetted.setText(mKgFormat.format(mJourney.getCo2Emitted()) + " Kg");

        // This block restyles the already filled text views for this mode and, if the session asks
        // for it, overwrites the metric texts set above with imperial ones.
        if (Constants.LAUNCH_SUPER_APP) {
            title.setText(title.getText().toString().toUpperCase());
            title.setTextColor(mContext.getResources().getColor(
                    android.R.color.black));

            ecoindex.setTextColor(mContext.getResources().getColor(
                    android.R.color.black));

            date.setTextColor(mContext.getResources().getColor(
                    android.R.color.black));
            ecoindexLabel.setTextColor(mContext.getResources().getColor(
                    android.R.color.black));
            ecoindexLabel.setTypeface(null, Typeface.NORMAL);

            totalDistanceLabel.setTextSize(14f);
            totalDistanceLabel.setTypeface(null, Typeface.BOLD);
            totalDistanceLabel.setTextColor(mContext.getResources().getColor(
                    android.R.color.black));
            totalDistance.setTextSize(14f);
            totalDistance.setTextColor(mContext.getResources().getColor(
                    android.R.color.black));

            avgFuelLabel.setTextSize(14f);
            avgFuelLabel.setTypeface(null, Typeface.BOLD);
            avgFuelLabel.setTextColor(mContext.getResources().getColor(
                    android.R.color.black));
            avgFuel.setTextSize(14f);
            avgFuel.setTextColor(mContext.getResources().getColor(
                    android.R.color.black));

            fuelUsedLabel.setTextSize(14f);
            fuelUsedLabel.setTypeface(null, Typeface.BOLD);
            fuelUsedLabel.setTextColor(mContext.getResources().getColor(
                    android.R.color.black));
            fuelConsumed.setTextSize(14f);
            fuelConsumed.setTextColor(mContext.getResources().getColor(
                    android.R.color.black));

            fuelCostLabel.setTextSize(14f);
            fuelCostLabel.setTypeface(null, Typeface.BOLD);
            fuelCostLabel.setTextColor(mContext.getResources().getColor(
                    android.R.color.black));
            fuelCost.setTextSize(14f);
            fuelCost.setTextColor(mContext.getResources().getColor(
                    android.R.color.black));

            co2emettedLabel.setTextSize(14f);
            co2emettedLabel.setTypeface(null, Typeface.BOLD);
            co2emettedLabel.setTextColor(mContext.getResources().getColor(
                    android.R.color.black));
            co2emetted.setTextSize(14f);
            co2emetted.setTextColor(mContext.getResources().getColor(
                    android.R.color.black));

            // The object is read from the session on every bind, so a unit setting changed
            // elsewhere takes effect the next time the summary row is drawn.
            ecoDriveObj = (EcoDriveObjBean) session
                    .get("ECO_DRIVE_OBJ");
            // A zero general unit measurement, or no session object at all, keeps the metric texts
            // written earlier.
            if (ecoDriveObj != null
                    && ecoDriveObj.getGeneralUnitMeasurement() != 0) {
                // Imperial units: km -> miles, efficiency as for the US market, litres -> US
                // gallons, kg -> pounds
                double valTotalDistance = mJourney.getDistance() * 0.621;
                // For example 12.5 km times 0.621 gives 7.7625, shown as "7.8" followed by the
                // miles symbol.
                totalDistance.setText(mKmFormat.format(valTotalDistance) + " "
                        + DistanceFormat.Miles.getSymbol(mContext));

                // The market code is fixed to "US" here, whatever mMap holds, so the converted
                // value matches the US gallon symbol used in the label.
                double valAvgFuel = MeasureConverter.convert("US", fuelDetails[1], MeasureConverter.EFFICIENCY);
                avgFuel.setText(mKmFormat.format(valAvgFuel) + " "
                        + FuelEfficiencyFormat.MilesPerGallonUS
                                .getSymbol(mContext));

                // For example 3.0 litres times 0.264 gives 0.792, shown as "0.79" followed by the
                // US gallon symbol.
                double valFuelConsumed = fuelDetails[0]
                        * 0.264;
                fuelConsumed.setText(mKgFormat.format(valFuelConsumed) + " "
                        + VolumeFormat.GallonsUS.getSymbol(mContext));
                double valCo2emetted;
                // For fuel type "4" both fuel rows are hidden and the CO2 label is changed to the
                // saving text; the pound value is worked out the same way in both branches.
                if (null != fuelTypeId && fuelTypeId.equals("4")) {
                    avgFuelLabel.setVisibility(View.GONE);
                    avgFuel.setVisibility(View.GONE);
                    fuelUsedLabel.setVisibility(View.GONE);
                    fuelConsumed.setVisibility(View.GONE);

                    co2emettedLabel.setText(R.string.ecodrive_co2saving);
                    valCo2emetted = mJourney.getCo2Emitted()
                            * 2.2046;

                } else {
                    valCo2emetted = mJourney.getCo2Emitted()
                            * 2.2046;
                }

                // For example 1.5 kg times 2.2046 gives 3.3069, shown as "3.31" followed by the
                // pounds symbol.
                co2emetted.setText(mKgFormat.format(valCo2emetted) + " "
                        + MassFormat.Pounds.getSymbol(mContext));
            }

        } else {
            // With a conventional fuel summary the fuel rows are written again with the market
            // conversion, and the cost is rewritten with two decimals instead of the one used
            // above.
            if (mJourney.getConventionalFuelSummary() != null) {
                avgFuel.setText(mKmFormat
                        .format(MeasureConverter.convert(marketCode,
                                fuelDetails[1], MeasureConverter.EFFICIENCY))
                        + " " + mMap.get("FuelEfficiencyFormat"));

                fuelConsumed
                        .setText(mKgFormat.format(MeasureConverter.convert(
                                marketCode, fuelDetails[0],
                                MeasureConverter.VOLUME))
                                + " " + mMap.get("VolumeFormat"));

                fuelCost.setText(mMap.get("CurrencySymbol") + " "
                        + mKgFormat.format(mJourney.getCost()));
            }
            // The same fuel type "4" handling as in the imperial branch, but the CO2 value stays
            // in kilograms.
            if (null != fuelTypeId && fuelTypeId.equals("4")) {
                avgFuelLabel.setVisibility(View.GONE);
                avgFuel.setVisibility(View.GONE);
                fuelUsedLabel.setVisibility(View.GONE);
                fuelConsumed.setVisibility(View.GONE);
                co2emettedLabel.setText(R.string.ecodrive_co2saving);
                co2emetted.setText(mKgFormat.format(mJourney.getCo2Emitted())
                        + " Kg");
            }
        }

        return view;
    }

    /**
     * Position is final because the click listener below captures it; it runs from 1 to 4, and
     * position - 1 selects the title, score and tip.
     */
    private View prepareVisualItem(final int position, View convertView) {
        // Create view
        LinearLayout view;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            view = (LinearLayout) inflater.inflate(
                    R.layout.ecodrive_journey_details_visual_item, null);

        } else {

            view = (LinearLayout) convertView;
        }
        // Unlike the summary row, the background here is set on every bind, fresh or recycled.
        if (Constants.LAUNCH_SUPER_APP) {
            view.setBackgroundColor(mContext.getResources().getColor(
                    R.color.ecodrive_graphic_gray));
            LinearLayout contentTitle = (LinearLayout) view
                    .findViewById(R.id.content_title);
            contentTitle.setBackgroundColor(mContext.getResources().getColor(
                    R.color.ecodrive_graphic_gray));
        }

        TextView title = (TextView) view.findViewById(R.id.title);

        // The array must have at least four entries, since position - 1 reaches 3 for the last
        // row.
        String[] params = mContext.getResources().getStringArray(
                R.array.ecodrive_index_params);
        title.setText(params[position - 1]);
        title.setTypeface(mFrankTypeface);
        if (Constants.LAUNCH_SUPER_APP) {
            title.setTextColor(mContext.getResources().getColor(
                    android.R.color.black));
        }

        ImageView logo = (ImageView) view.findViewById(R.id.item_logo);
        // A new listener is attached on every bind so that a recycled view always reports its
        // current position; mListener must be set through setTipDialogListener before the logo is
        // tapped.
        logo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mListener.showTipDialog(position);
            }
        });

        // Same rating-bar switch as in the summary row: the second bar replaces the first in this
        // mode.
        RatingBar ecostars = (RatingBar) view.findViewById(R.id.ecostars);
        if (Constants.LAUNCH_SUPER_APP) {
            ecostars.setVisibility(View.GONE);
            ecostars = (RatingBar) view.findViewById(R.id.ecostars2);
            ecostars.setVisibility(View.VISIBLE);
        }

        ecostars.setMax(1);
        ecostars.setStepSize(0.1f);
        float numberStars;
        // The row order does not follow the score array order: row 1 reads score index 2, row 2
        // reads index 3, row 3 reads index 0 and row 4 reads index 1. Utils.getStars turns each
        // score into the star value used for the bar, the logo and the tip.
        switch (position - 1) {
        case 0:
            // Acceleration
            numberStars = Utils.getStars((float) mJourney
                    .getDrivingCategoryScores()[2].getScore());
            setAccelerationLogo(logo, numberStars);
            break;
        case 1:
            // Deceleration
            numberStars = Utils.getStars((float) mJourney
                    .getDrivingCategoryScores()[3].getScore());
            setDecelerationLogo(logo, numberStars);
            break;
        case 2:
            // Gear
            numberStars = Utils.getStars((float) mJourney
                    .getDrivingCategoryScores()[0].getScore());
            setGearLogo(logo, numberStars);
            break;
        default:
            // Speed
            numberStars = Utils.getStars((float) mJourney
                    .getDrivingCategoryScores()[1].getScore());
            setSpeedLogo(logo, numberStars);
            break;
        }

        // The bar's maximum is set to 1 with a 0.1 step before the rating is applied, so the star
        // value goes through those settings.
        ecostars.setRating(numberStars);

        Utils.hardLong("Stars " + numberStars);
        TextView info = (TextView) view.findViewById(R.id.label_ecostars);
        if (Constants.LAUNCH_SUPER_APP) {
            info.setTextColor(mContext.getResources().getColor(
                    android.R.color.black));
        }
        // Passes the zero-based category index, the same value the switch above used, so setText
        // picks the tip array that matches the row.
        setText(info, position - 1, numberStars);

        return view;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Must agree with getView, which also treats only position 0 as the summary row.
        return (position == 0) ? 0 : 1;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false tells the list to ask isEnabled for each row, which lets the summary row
        // be excluded.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // The summary row cannot be selected; the four category rows can.
        return (position == 0) ? false : true;
    }

    public void setJourney(final Journey journey) {
        // The journey is set and the list notified on the Handler's looper. The Handler is bound
        // to the thread that built the adapter, so setJourney may be called from another thread.
        handler.post(new Runnable() {

            @Override
            public void run() {
                mJourney = journey;
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Unlike setJourney this assigns and notifies at once on the caller's thread, with no Handler
     * post.
     */
    public void setSymbols(HashMap<String, String> mMap) {
        this.mMap = mMap;
        notifyDataSetChanged();
    }

    /**
     * Returns {fuel consumed, efficiency, cost}; all stay 0.0 when the journey has neither
     * summary.
     */
    private double[] getFuelDetailsValue(Journey journey) {
        // fuel consumed=0, efficiency=1, cost=2
        double[] fuelDetails = { 0.0, 0.0, 0.0 };
        // Consumption and efficiency are scaled by each summary's ratio and then summed, which
        // gives a weighted mix; for example ratio 0.7 with 6.0 plus ratio 0.3 with 8.0 gives
        // efficiency 4.2 + 2.4 = 6.6.
        if (journey.getConventionalFuelSummary() != null) {
            double ratio = journey.getConventionalFuelSummary().getRatio();

            fuelDetails[0] = journey.getConventionalFuelSummary()
                    .getFuelConsumed() * ratio;

            fuelDetails[1] = journey.getConventionalFuelSummary()
                    .getEfficiency() * ratio;

            fuelDetails[2] = journey.getConventionalFuelSummary().getCost();
        }

        if (journey.getAlternateFuelSummary() != null) {
            double ratio = journey.getAlternateFuelSummary().getRatio();

            fuelDetails[0] += journey.getAlternateFuelSummary()
                    .getFuelConsumed() * ratio;

            fuelDetails[1] += journey.getAlternateFuelSummary().getEfficiency()
                    * ratio;
            // Cost is added without the ratio, so index 2 is the plain total of both summaries.
            fuelDetails[2] += journey.getAlternateFuelSummary().getCost();
        }

        return fuelDetails;
    }

    /**
     * Here position is the zero-based category index (0 to 3), not the list position.
     */
    private void setText(TextView info, int position, float stars) {
        info.setTypeface(mFrankTypeface);
        int indexTip = -1;
        // Picks one of three tips by star band: 0 to 2 gives the first, above 2 up to 3 the
        // second, above 3 up to 5 the third. For example 2.5 stars gives tip index 1.
        if (stars >= 0 && stars <= 2) {
            indexTip = 0;
        } else if (stars > 2 && stars <= 3) {
            indexTip = 1;
        } else if (stars > 3 && stars <= 5) {
            indexTip = 2;
        }

        // The case order (acceleration, deceleration, gear, speed) matches the order used in
        // prepareVisualItem.
        switch (position) {
        case 0:
            info.setText(mContext.getApplicationContext().getResources()
                    .getStringArray(R.array.ecodrive_acceleration_tip)[indexTip]);
            break;
        case 1:
            info.setText(mContext.getApplicationContext().getResources()
                    .getStringArray(R.array.ecodrive_deceleration_tip)[indexTip]);
            break;
        case 2:
            info.setText(mContext.getApplicationContext().getResources()
                    .getStringArray(R.array.ecodrive_gear_tip)[indexTip]);
            break;
        case 3:
            info.setText(mContext.getApplicationContext().getResources()
                    .getStringArray(R.array.ecodrive_speed_tip)[indexTip]);
            break;

        default:
            break;
        }
    }

    /**
     * Used by the logo click handlers in prepareVisualItem when a category logo is tapped.
     */
    public void setTipDialogListener(TipDialogListener l) {
        this.mListener = l;
    }

    /**
     * Picks one of five logos with 1.5-wide bands centred on whole stars: below 1.5 gives index 0,
     * then 1.5, 2.5 and 3.5 start the next bands, and 4.5 or more gives index 4. For example 3.6
     * stars gives index 3.
     */
    private void setDecelerationLogo(ImageView logoImage, float value) {
        if (value < 1.5) {
            logoImage
                    .setImageResource(Constants.LAUNCH_SUPER_APP ? image_deceleration_superapp[0]
                            : image_deceleration[0]);
        }
        else if ((value >= 1.5) && (value < 2.5)) {
            logoImage
                    .setImageResource(Constants.LAUNCH_SUPER_APP ? image_deceleration_superapp[1]
                            : image_deceleration[1]);
        }
        else if ((value >= 2.5) && (value < 3.5)) {
            logoImage
                    .setImageResource(Constants.LAUNCH_SUPER_APP ? image_deceleration_superapp[2]
                            : image_deceleration[2]);
        }
        else if ((value >= 3.5) && (value < 4.5)) {
            logoImage
                    .setImageResource(Constants.LAUNCH_SUPER_APP ? image_deceleration_superapp[3]
                            : image_deceleration[3]);
        }
        else if (value >= 4.5) {
            logoImage
                    .setImageResource(Constants.LAUNCH_SUPER_APP ? image_deceleration_superapp[4]
                            : image_deceleration[4]);
        }
    }

    /**
     * Same banding as setDecelerationLogo, applied to the speed drawables; for example 1.5 stars
     * falls in the second band and gives index 1.
     */
    private void setSpeedLogo(ImageView logoImage, float value) {
        if (value < 1.5) {
            logoImage
                    .setImageResource(Constants.LAUNCH_SUPER_APP ? image_speed_superapp[0]
                            : image_speed[0]);
        }
        else if ((value >= 1.5) && (value < 2.5)) {
            logoImage
                    .setImageResource(Constants.LAUNCH_SUPER_APP ? image_speed_superapp[1]
                            : image_speed[1]);
        }
        else if ((value >= 2.5) && (value < 3.5)) {
            logoImage
                    .setImageResource(Constants.LAUNCH_SUPER_APP ? image_speed_superapp[2]
                            : image_speed[2]);
        }
        else if ((value >= 3.5) && (value < 4.5)) {
            logoImage
                    .setImageResource(Constants.LAUNCH_SUPER_APP ? image_speed_superapp[3]
                            : image_speed[3]);
        }
        else if (value >= 4.5) {
            logoImage
                    .setImageResource(Constants.LAUNCH_SUPER_APP ? image_speed_superapp[4]
                            : image_speed[4]);
        }
    }

    /**
     * Same banding for the gear drawables; for example 4.5 stars reaches the top band and gives
     * index 4.
     */
    private void setGearLogo(ImageView logoImage, float value) {
        if (value < 1.5) {
            logoImage
                    .setImageResource(Constants.LAUNCH_SUPER_APP ? image_gear_superapp[0]
                            : image_gear[0]);
        }
        else if ((value >= 1.5) && (value < 2.5)) {
            logoImage
                    .setImageResource(Constants.LAUNCH_SUPER_APP ? image_gear_superapp[1]
                            : image_gear[1]);
        }
        else if ((value >= 2.5) && (value < 3.5)) {
            logoImage
                    .setImageResource(Constants.LAUNCH_SUPER_APP ? image_gear_superapp[2]
                            : image_gear[2]);
        }
        else if ((value >= 3.5) && (value < 4.5)) {
            logoImage
                    .setImageResource(Constants.LAUNCH_SUPER_APP ? image_gear_superapp[3]
                            : image_gear[3]);
        }
        else if (value >= 4.5) {
            logoImage
                    .setImageResource(Constants.LAUNCH_SUPER_APP ? image_gear_superapp[4]
                            : image_gear[4]);
        }
    }

    /**
     * Same banding for the acceleration drawables; for example 1.4 stars stays below 1.5 and gives
     * the red logo at index 0.
     */
    private void setAccelerationLogo(ImageView logoImage, float value) {
        if (value < 1.5) {
            logoImage
                    .setImageResource(Constants.LAUNCH_SUPER_APP ? image_acceleration_superapp[0]
                            : image_acceleration[0]);
        }
        else if ((value >= 1.5) && (value < 2.5)) {
            logoImage
                    .setImageResource(Constants.LAUNCH_SUPER_APP ? image_acceleration_superapp[1]
                            : image_acceleration[1]);
        }
        else if ((value >= 2.5) && (value < 3.5)) {
            logoImage
                    .setImageResource(Constants.LAUNCH_SUPER_APP ? image_acceleration_superapp[2]
                            : image_acceleration[2]);
        }
        else if ((value >= 3.5) && (value < 4.5)) {
            logoImage
                    .setImageResource(Constants.LAUNCH_SUPER_APP ? image_acceleration_superapp[3]
                            : image_acceleration[3]);
        }
        else if (value >= 4.5) {
            logoImage
                    .setImageResource(Constants.LAUNCH_SUPER_APP ? image_acceleration_superapp[4]
                            : image_acceleration[4]);
        }
    }
}
