/*
 * Fills a five-row list from one array of trip figures. Row 0 sums up distance, fuel, cost and
 * CO2, and rows 1 to 4 each show an icon and a star rating for acceleration, deceleration, gear
 * use and speed. getView picks the builder by position, and two view types keep recycled summary
 * rows and rating rows apart. Constants.LAUNCH_SUPER_APP switches the adapter between two unit
 * schemes: fixed metric symbols with an optional imperial conversion driven by a session bean, or
 * market-based conversion using symbols from the map given to setSymbols. setSymbols must be
 * called before the summary row is first drawn, because that row reads the map on every bind.
 */
package com.selledor.ecodrive.adapter;

import android.content.Context;
import android.graphics.Typeface;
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
import com.selledor.ecodrive.model.MassFormat;
import com.selledor.ecodrive.model.VolumeFormat;
import com.selledor.ecodrive.util.Log;
import com.selledor.ecodrive.util.Utils;

import java.text.DecimalFormat;
import java.util.HashMap;

public class EcoIndexAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Indexed as the block comment in the constructor lists: the summary row reads slots 0 to 3
	 * and 8 to 9, and the rating rows read slots 4 to 7.
	 */
	private float[] avg;

	private Typeface mFrankTypeface;

	/**
	 * Each icon array holds five drawables ordered from the worst band to the best, and the
	 * set*Logo methods index it from the star value. The superapp arrays run parallel and are
	 * chosen by the launch flag.
	 */
	private int[] image_speed = { R.drawable.ecodrive_speed_red, R.drawable.ecodrive_speed_orange, R.drawable.ecodrive_speed_yellow, R.drawable.ecodrive_speed_light_green, R.drawable.ecodrive_speed_dark_green };
	private int[] image_acceleration = { R.drawable.ecodrive_acceleration_red, R.drawable.ecodrive_acceleration_orange, R.drawable.ecodrive_acceleration_yellow, R.drawable.ecodrive_acceleration_light_green, R.drawable.ecodrive_acceleration_dark_green };
	private int[] image_deceleration = { R.drawable.ecodrive_deceleration_red, R.drawable.ecodrive_deceleration_orange, R.drawable.ecodrive_deceleration_yellow, R.drawable.ecodrive_deceleration_light_green, R.drawable.ecodrive_deceleration_dark_green };
	private int[] image_gear = { R.drawable.ecodrive_gear_red, R.drawable.ecodrive_gear_orange, R.drawable.ecodrive_gear_yellow, R.drawable.ecodrive_gear_light_green, R.drawable.ecodrive_gear_dark_green };
	
	private int[] image_speed_superapp = { R.drawable.ecodrive_graphics_superapp_ecodrive_speed_red, R.drawable.ecodrive_graphics_superapp_ecodrive_speed_orange, R.drawable.ecodrive_graphics_superapp_ecodrive_speed_yellow, R.drawable.ecodrive_graphics_superapp_ecodrive_speed_light_green, R.drawable.ecodrive_graphics_superapp_ecodrive_speed_dark_green };
	private int[] image_acceleration_superapp = { R.drawable.ecodrive_graphics_superapp_ecodrive_acceleration_red, R.drawable.ecodrive_graphics_superapp_ecodrive_acceleration_orange, R.drawable.ecodrive_graphics_superapp_ecodrive_acceleration_yellow, R.drawable.ecodrive_graphics_superapp_ecodrive_acceleration_light_green, R.drawable.ecodrive_graphics_superapp_ecodrive_acceleration_dark_green };
	private int[] image_deceleration_superapp = { R.drawable.ecodrive_graphics_superapp_ecodrive_deceleration_red, R.drawable.ecodrive_graphics_superapp_ecodrive_deceleration_orange, R.drawable.ecodrive_graphics_superapp_ecodrive_deceleration_yellow, R.drawable.ecodrive_graphics_superapp_ecodrive_deceleration_light_green, R.drawable.ecodrive_graphics_superapp_ecodrive_deceleration_dark_green };
	private int[] image_gear_superapp = { R.drawable.ecodrive_graphics_superapp_ecodrive_gear_red, R.drawable.ecodrive_graphics_superapp_ecodrive_gear_orange, R.drawable.ecodrive_graphics_superapp_ecodrive_gear_yellow, R.drawable.ecodrive_graphics_superapp_ecodrive_gear_light_green, R.drawable.ecodrive_graphics_superapp_ecodrive_gear_dark_green };
	
	/**
	 * "#0.0" gives one decimal with a leading zero, so 12.345 becomes "12.3" and 0.5 stays "0.5".
	 * "#0.00" gives two decimals, so 3.14159 becomes "3.14".
	 */
	private DecimalFormat mKmFormat, mKgFormat;

	/**
	 * Compared with "4" to choose between a layout with fuel rows and CO2 emitted and a CO2-saving
	 * layout without fuel rows; null counts as not "4".
	 */
	private String fuelTypeId;
	
	//session
	protected EcoDriveObjBean ecoDriveObj;
	/**
	 * Taken from the singleton when the adapter is built. The summary row reads its
	 * "ECO_DRIVE_OBJ" entry on each bind, so later changes to that entry are picked up.
	 */
	protected HashMap<String, Object> session = SessionBean.getInstance().getSession();

	public EcoIndexAdapter(Context context, float[] avg, String fuelTypeId) {
		this.mContext = context;
		this.avg = avg;
		this.fuelTypeId = fuelTypeId;
		mKmFormat = new DecimalFormat("#0.0");
		mKgFormat = new DecimalFormat("#0.00");

		Utils.hardLong("EcoIndexAdapter fuelTypeId: " + fuelTypeId);
		
		if (!Constants.LAUNCH_SUPER_APP){
			// In super-app mode this field stays null, so the setTypeface calls in the summary row
			// receive null.
			mFrankTypeface = Utils.getTypeface(context, "Franks.ttf");
		}

		/*
		 * avg[0] = total_km; avg[1] = avg_combfuel; avg[2] = fuel_used; avg[3] =
		 * fuel_cost; avg[4] = accel_value; avg[5] = decel_value; avg[6] =
		 * gear_value; avg[7] = speed_value; avg[8] = co2_emetted; avg[9] =
		 * co2_saving;
		 */
	}

	@Override
	public int getCount() {
		// One summary row plus four rating rows, matching the cases handled in prepareVisualItem.
		return 5;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		// The list recycles a view only into a row of the same type. prepareOverviewItem therefore
		// always gets back a summary layout and prepareVisualItem a rating layout, so their casts
		// and findViewById lookups hold.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		if (position == 0) {
			return 0;
		} else {
			return 1;
		}
	}

	/**
	 * Position 0 builds the summary and every other position a rating row.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// overview
		View view;
		if (position == 0) {
			view = prepareOverviewItem(convertView);
		} else {
			view = prepareVisualItem(position, convertView);
		}

		return view;
	}

	public void setSymbols(HashMap<String, String> map) {
		this.map = map;
	}

	/**
	 * Keys read are "marketCode", "DistanceFormat", "FuelEfficiencyFormat", "VolumeFormat",
	 * "CurrencySymbol" and "MassFormat"; in super-app mode only "marketCode" is read.
	 */
	private HashMap<String, String> map;

	private View prepareOverviewItem(View convertView) {
		LinearLayout view;

		// Read on every bind, whatever the mode, and passed to MeasureConverter in the market
		// branches below.
		String marketCode = map.get("marketCode");

		if (convertView == null) {
			LayoutInflater li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			view = (LinearLayout) li.inflate(R.layout.ecodrive_ecoindex_overview_item, null);
			
			// The background is set only when the layout is first inflated; a recycled summary
			// view keeps it.
			if (Constants.LAUNCH_SUPER_APP){
				view.setBackgroundColor(mContext.getResources().getColor(R.color.ecodrive_graphic_blue));
			}
			
		} else {
			view = (LinearLayout) convertView;
		}

		
		TextView total_distance_label = (TextView) view.findViewById(R.id.total_distance_label);
		total_distance_label.setTypeface(mFrankTypeface);
	
		TextView total_distance = (TextView) view.findViewById(R.id.total_distance);
		total_distance.setTypeface(mFrankTypeface);
		if (Constants.LAUNCH_SUPER_APP) {			
			// Super-app mode prints the stored value with a fixed kilometre symbol. Further down,
			// this text is replaced when imperial units are selected.
			total_distance.setText(mKmFormat.format(avg[0]) + " " + DistanceFormat.Kilometers.getSymbol(mContext));
		} else {
			// Other builds convert the stored value for the market and append the symbol from the
			// map, so both the number and the unit depend on setSymbols.
			total_distance.setText(mKmFormat.format(MeasureConverter.convert(marketCode, avg[0], MeasureConverter.DISTANCE)) + " " + map.get("DistanceFormat"));
		}		
		

		TextView avg_fuel_label = (TextView) view.findViewById(R.id.avg_fuel_label);
		avg_fuel_label.setTypeface(mFrankTypeface);
		TextView avg_fuel = (TextView) view.findViewById(R.id.avg_fuel);
		avg_fuel.setTypeface(mFrankTypeface);
		
		if (Constants.LAUNCH_SUPER_APP) {
			avg_fuel.setText(mKmFormat.format(avg[1]) + " " + FuelEfficiencyFormat.LitresPerHundredKm.getSymbol(mContext));
		} else {
			avg_fuel.setText(mKmFormat.format(MeasureConverter.convert(marketCode, avg[1], MeasureConverter.EFFICIENCY)) + " " + map.get("FuelEfficiencyFormat"));
		}

		TextView used_fuel_label = (TextView) view.findViewById(R.id.used_fuel_label);
		used_fuel_label.setTypeface(mFrankTypeface);
		TextView used_fuel = (TextView) view.findViewById(R.id.used_fuel);
		used_fuel.setTypeface(mFrankTypeface);
		if (Constants.LAUNCH_SUPER_APP) {			
			used_fuel.setText(mKgFormat.format(avg[2]) + " " + VolumeFormat.Litres.getSymbol(mContext));
		} else {
			used_fuel.setText(mKgFormat.format(MeasureConverter.convert(marketCode, avg[2], MeasureConverter.VOLUME)) + " " + map.get("VolumeFormat"));
		}
				
		TextView fuel_cost_label = (TextView) view.findViewById(R.id.fuel_cost_label);
		fuel_cost_label.setTypeface(mFrankTypeface);
		TextView fuel_cost = (TextView) view.findViewById(R.id.fuel_cost);
		fuel_cost.setTypeface(mFrankTypeface);
		if (Constants.LAUNCH_SUPER_APP) {			
			// Cost is never converted. Super-app mode puts the ecodrive_euro string resource
			// directly in front of the number; the other mode uses the map's currency symbol
			// followed by a space.
			fuel_cost.setText(mContext.getString(R.string.ecodrive_euro) + mKgFormat.format(avg[3]));
		} else {
			fuel_cost.setText(map.get("CurrencySymbol") + " " + mKgFormat.format(avg[3]));
		}

		TextView co2_emetted_label = (TextView) view.findViewById(R.id.co2_emetted_label);
		co2_emetted_label.setTypeface(mFrankTypeface);
		TextView co2_emetted = (TextView) view.findViewById(R.id.co2_emetted_cost);
		co2_emetted.setTypeface(mFrankTypeface);
		
		// Fuel type "4" hides both fuel rows, relabels the last row as CO2 saving and shows avg[9]
		// instead of avg[8].
		if (fuelTypeId != null && fuelTypeId.equals("4")) {
			avg_fuel_label.setVisibility(View.GONE);
			avg_fuel.setVisibility(View.GONE);
			used_fuel_label.setVisibility(View.GONE);
			used_fuel.setVisibility(View.GONE);
			
			co2_emetted_label.setText(R.string.ecodrive_co2saving);
			if (Constants.LAUNCH_SUPER_APP) {
				co2_emetted.setText(mKgFormat.format(avg[9]) + " Kg");	
			} else {
				co2_emetted.setText(mKgFormat.format(avg[9]) + " " + map.get("MassFormat"));	
			}
					
		} else {
			if (Constants.LAUNCH_SUPER_APP) {
				co2_emetted.setText(mKgFormat.format(avg[8]) + " Kg");	
			} else {
				co2_emetted.setText(mKgFormat.format(avg[8]) + " " + map.get("MassFormat"));
			}
					
		}
		
		// Super-app styling sets every label and value to size 14 with bold labels, replacing the
		// typeface applied above.
		if (Constants.LAUNCH_SUPER_APP){
			
			total_distance_label.setTextSize(14);
			total_distance_label.setTypeface(null, Typeface.BOLD);
			total_distance.setTextSize(14);
			
			avg_fuel_label.setTextSize(14);
			avg_fuel_label.setTypeface(null, Typeface.BOLD);
			avg_fuel.setTextSize(14);
			
			used_fuel_label.setTextSize(14);
			used_fuel_label.setTypeface(null, Typeface.BOLD);
			used_fuel.setTextSize(14);
			
			fuel_cost_label.setTextSize(14);
			fuel_cost_label.setTypeface(null, Typeface.BOLD);
			fuel_cost.setTextSize(14);
			
			co2_emetted_label.setTextSize(14);
			co2_emetted_label.setTypeface(null, Typeface.BOLD);
			co2_emetted.setTextSize(14);
			
			//Get Current general unit measurement
			
			ecoDriveObj = (EcoDriveObjBean)session.get("ECO_DRIVE_OBJ");
			if (ecoDriveObj != null){
			    Log.d("EcoIndexAdapter", ""+ecoDriveObj.getGeneralUnitMeasurement());
			}else{
				Log.d("EcoIndexAdapter", " ecoDriveObj null");
			}
			
			// non-zero unit measurement: show imperial / US units
			if (ecoDriveObj != null && ecoDriveObj.getGeneralUnitMeasurement() != 0) {
				
				double total_distanceM = avg[0];
				// Kilometres to miles: 100 km becomes 62.1 and prints as "62.1" with the miles
				// symbol.
				total_distanceM = total_distanceM*0.621;
				total_distance.setText(mKmFormat.format(total_distanceM) + " " + DistanceFormat.Miles.getSymbol(mContext));
				
				// Efficiency is converted as for the US market, not by the distance factor.
				double avg_fuelM = avg[1];
				avg_fuelM = MeasureConverter.convert("US", avg_fuelM, MeasureConverter.EFFICIENCY);
				avg_fuel.setText(mKmFormat.format(avg_fuelM) + " " + FuelEfficiencyFormat.MilesPerGallonUS.getSymbol(mContext));
				
				double used_fuelM = avg[2];
				// Litres to US gallons: 10 litres becomes 2.64.
				used_fuelM = used_fuelM*0.264;
				used_fuel.setText(mKgFormat.format(used_fuelM) + " " + VolumeFormat.GallonsUS.getSymbol(mContext));
				
				// Repeats the fuel-type "4" choice so the converted CO2 figure comes from the same
				// slot as above.
				if (fuelTypeId != null && fuelTypeId.equals("4")) {					
					avg_fuel_label.setVisibility(View.GONE);
					avg_fuel.setVisibility(View.GONE);
					used_fuel_label.setVisibility(View.GONE);
					used_fuel.setVisibility(View.GONE);					
					co2_emetted_label.setText(R.string.ecodrive_co2saving);
					double co2_emettedM = avg[9];
					// Kilograms to pounds: 5 kg becomes 11.023 and prints as "11.02".
					co2_emettedM = co2_emettedM*2.2046;
					co2_emetted.setText(mKgFormat.format(co2_emettedM) + " " + MassFormat.Pounds.getSymbol(mContext));
					
				} else {
					
					double co2_emettedM = avg[8];
					co2_emettedM = co2_emettedM*2.2046;
					co2_emetted.setText(mKgFormat.format(co2_emettedM) + " " + MassFormat.Pounds.getSymbol(mContext));
				}
			}
			
		}else{
		
			// Non-super-app builds apply the fuel-type "4" layout once more. The CO2 value is
			// formatted without market conversion and labelled with the map's mass symbol.
			if (fuelTypeId != null && fuelTypeId.equals("4")) {
				avg_fuel_label.setVisibility(View.GONE);
				avg_fuel.setVisibility(View.GONE);
				used_fuel_label.setVisibility(View.GONE);
				used_fuel.setVisibility(View.GONE);
				
				co2_emetted_label.setText(R.string.ecodrive_co2saving);
				co2_emetted.setText(mKgFormat.format(avg[9]) + " " + map.get("MassFormat"));		
			} else {
				co2_emetted.setText(mKgFormat.format(avg[8]) + " " + map.get("MassFormat"));
			}
		}
		

		return view;
	}

	private View prepareVisualItem(int position, View convertView) {
		LinearLayout view;

		if (convertView == null) {
			LayoutInflater li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = (LinearLayout) li.inflate(R.layout.ecodrive_ecoindex_visual_item, null);

		} else {
			view = (LinearLayout) convertView;
		}
		
		// Unlike in the summary row, this background is applied on every bind.
		if (Constants.LAUNCH_SUPER_APP){
			view.setBackgroundColor(mContext.getResources().getColor(R.color.ecodrive_graphic_blue));
		}

		ImageView logoImage = (ImageView) view.findViewById(R.id.item_logo);
		float numberStars = 0;
		RatingBar rating = (RatingBar) view.findViewById(R.id.rating);
		
		
		// Super-app mode hides the default rating bar and writes to the second one in the same
		// layout. The swap is redone on each bind.
		if (Constants.LAUNCH_SUPER_APP){
			rating.setVisibility(View.GONE);
			rating = (RatingBar) view.findViewById(R.id.rating2);
			rating.setVisibility(View.VISIBLE);
		}
		
		// The bar's maximum and step are reset on every bind before the rating is applied.
		rating.setMax(1);
		rating.setStepSize(0.1f);

		// Positions 1 to 3 map to acceleration, deceleration and gear, and the remaining position
		// routed here, 4, falls through to speed.
		switch (position) {
		// accel
		case 1:
			numberStars = Utils.getStars(avg[4]);
			setAccelerationLogo(logoImage, numberStars);
			break;

		// decel
		case 2:
			numberStars = Utils.getStars(avg[5]);
			setDecelerationLogo(logoImage, numberStars);
			break;

		// gear
		case 3:
			numberStars = Utils.getStars(avg[6]);
			setGearLogo(logoImage, numberStars);
			break;

		// speed
		default:
			numberStars = Utils.getStars(avg[7]);
			setSpeedLogo(logoImage, numberStars);
			break;
		}
		
		Utils.hardLong("Stars " + numberStars);

		rating.setRating(numberStars);
		return view;
	}

	/**
	 * Sorts the star value into five icon bands: below 1.5 picks index 0, 1.5 up to 2.5 index 1,
	 * and so on up to 4.5 and above for index 4, so 3.7 picks index 3. A NaN value matches no
	 * branch and leaves a recycled view's earlier image in place.
	 */
	private void setDecelerationLogo(ImageView logoImage, float value) {
		if (value < 1.5) {
			logoImage.setImageResource(Constants.LAUNCH_SUPER_APP?image_deceleration_superapp[0]:image_deceleration[0]);
		} else if (value >= 1.5 && value < 2.5) {
			logoImage.setImageResource(Constants.LAUNCH_SUPER_APP?image_deceleration_superapp[1]:image_deceleration[1]);
		} else if (value >= 2.5 && value < 3.5) {
			logoImage.setImageResource(Constants.LAUNCH_SUPER_APP?image_deceleration_superapp[2]:image_deceleration[2]);
		} else if (value >= 3.5 && value < 4.5) {
			logoImage.setImageResource(Constants.LAUNCH_SUPER_APP?image_deceleration_superapp[3]:image_deceleration[3]);
		} else if (value >= 4.5) {
			logoImage.setImageResource(Constants.LAUNCH_SUPER_APP?image_deceleration_superapp[4]:image_deceleration[4]);
		}
	}

	/**
	 * Uses the same bands as setDecelerationLogo, over the speed icons, so 1.5 exactly picks index
	 * 1.
	 */
	private void setSpeedLogo(ImageView logoImage, float value) {
		if (value < 1.5) {
			logoImage.setImageResource(Constants.LAUNCH_SUPER_APP?image_speed_superapp[0]: image_speed[0]);
		} else if (value >= 1.5 && value < 2.5) {
			logoImage.setImageResource(Constants.LAUNCH_SUPER_APP?image_speed_superapp[1]: image_speed[1]);
		} else if (value >= 2.5 && value < 3.5) {
			logoImage.setImageResource(Constants.LAUNCH_SUPER_APP?image_speed_superapp[2]:image_speed[2]);
		} else if (value >= 3.5 && value < 4.5) {
			logoImage.setImageResource(Constants.LAUNCH_SUPER_APP?image_speed_superapp[3]:image_speed[3]);
		} else if (value >= 4.5) {
			logoImage.setImageResource(Constants.LAUNCH_SUPER_APP?image_speed_superapp[4]: image_speed[4]);
		}
	}

	/**
	 * Uses the same bands over the gear icons, so 4.49 still picks index 3 and 4.5 picks index 4.
	 */
	private void setGearLogo(ImageView logoImage, float value) {
		if (value < 1.5) {
			logoImage.setImageResource(Constants.LAUNCH_SUPER_APP?image_gear_superapp[0]:image_gear[0]);
		} else if (value >= 1.5 && value < 2.5) {
			logoImage.setImageResource(Constants.LAUNCH_SUPER_APP?image_gear_superapp[1]:image_gear[1]);
		} else if (value >= 2.5 && value < 3.5) {
			logoImage.setImageResource(Constants.LAUNCH_SUPER_APP?image_gear_superapp[2]:image_gear[2]);
		} else if (value >= 3.5 && value < 4.5) {
			logoImage.setImageResource(Constants.LAUNCH_SUPER_APP?image_gear_superapp[3]:image_gear[3]);
		} else if (value >= 4.5) {
			logoImage.setImageResource(Constants.LAUNCH_SUPER_APP?image_gear_superapp[4]:image_gear[4]);
		}
	}

	/**
	 * Uses the same bands over the acceleration icons, so 0 and any negative value pick index 0.
	 */
	private void setAccelerationLogo(ImageView logoImage, float value) {
		if (value < 1.5) {
			logoImage.setImageResource(Constants.LAUNCH_SUPER_APP?image_acceleration_superapp[0]:image_acceleration[0]);
		} else if (value >= 1.5 && value < 2.5) {
			logoImage.setImageResource(Constants.LAUNCH_SUPER_APP?image_acceleration_superapp[1]:image_acceleration[1]);
		} else if (value >= 2.5 && value < 3.5) {
			logoImage.setImageResource(Constants.LAUNCH_SUPER_APP?image_acceleration_superapp[2]:image_acceleration[2]);
		} else if (value >= 3.5 && value < 4.5) {
			logoImage.setImageResource(Constants.LAUNCH_SUPER_APP?image_acceleration_superapp[3]:image_acceleration[3]);
		} else if (value >= 4.5) {
			logoImage.setImageResource(Constants.LAUNCH_SUPER_APP?image_acceleration_superapp[4]:image_acceleration[4]);
		}
	}
}
