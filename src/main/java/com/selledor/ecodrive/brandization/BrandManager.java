/*
 * Picks a car brand from a brand code string and restyles the app for it: setBrandFooterUI
 * resolves the code through getEnumFromBrandCode, stores the result in the shared static brand and
 * paints a footer layout with that brand's colour and logo. setBrandLogoForChangeVehicleItem
 * reuses the Activity stored by the last setBrandFooterUI call to pick one drawable from a
 * per-brand resource array, so it depends on that call having happened first. The model helpers
 * look up display names and pictures by numeric model code in BrandValues, falling back to
 * defaults.
 */
package com.selledor.ecodrive.brandization;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selledor.ecodrive.R;
import com.selledor.ecodrive.enums.Brands;
import com.selledor.ecodrive.util.Log;

public class BrandManager {
	/**
	 * Shared across the app and overwritten on every setBrandFooterUI call; until the first such
	 * call it reads FIAT.
	 */
	public static Brands brand = Brands.FIAT;
	/**
	 * Assigned only by setBrandFooterUI and read by setBrandByCode and
	 * setBrandLogoForChangeVehicleItem; it stays null until setBrandFooterUI has run.
	 */
	private static Activity activity;

	/**
	 * Resolves the code with the stored activity as Context, so it must run after activity is
	 * assigned, as setBrandFooterUI does.
	 */
	private static void setBrandByCode(String brandCode) {
		brand = getEnumFromBrandCode(brandCode, activity);
	}

	/**
	 * Maps a brand code to its enum. Null means DEMO; any unrecognized code falls back to FIAT.
	 * The context reads the code strings from resources.
	 */
	public static Brands getEnumFromBrandCode(String brandCode, Context context) {
		Brands brand;
		if (brandCode == null) {
			brand = Brands.DEMO;
		} else if (brandCode.equals(context.getString(R.string.brand_code_fiat))) {
			brand = Brands.FIAT;
		} else if (brandCode.equals(context.getString(R.string.brand_code_abarth))) {
			brand = Brands.ABARTH;
		} else if (brandCode.equals(BrandValues.Brands.LANCIA)) {
			brand = Brands.LANCIA;
		} else if (brandCode.equals(context.getString(R.string.brand_code_alfa))) {
			brand = Brands.ALFA_ROMEO;
		} else if (brandCode.equals(context.getString(R.string.brand_code_jeep))) {
			brand = Brands.JEEP;
		} else if (brandCode.equals(context.getString(R.string.brand_code_chrysler))) {
			brand = Brands.CHRYSLER;
		} else if (brandCode.equals(context.getString(R.string.brand_code_dodge))) {
			brand = Brands.DODGE;
		} else {
			brand = Brands.FIAT;
		}
		return brand;
	}

	public static void setBrandFooterUI(String brandCode, View footerLayout, Activity activityRefer) {
		// Must be stored before setBrandByCode, which passes it as the Context for resource
		// lookups.
		activity = activityRefer;
		setBrandByCode(brandCode);
		RelativeLayout contentFooter = (RelativeLayout) footerLayout.findViewById(R.id.content_footer);
		ImageView brandLogo = (ImageView) footerLayout.findViewById(R.id.image_logo);
		TextView demoText = (TextView) footerLayout.findViewById(R.id.brand_text);

		Log.d(activity.getPackageName(), "demoText: " + demoText + " brand: " + brand);

		// Returns with the brand already updated but the footer untouched when no logo view is
		// found.
		if (brandLogo == null || footerLayout == null) {
			return;
		}

		// Each non-DEMO branch sets the footer colour and logo and makes the logo visible, but
		// leaves the demo text view's visibility as it was.
		switch (brand) {
		// DEMO comes from a null brand code; the logo is hidden without giving up its space and
		// the demo text is shown instead.
		case DEMO:
			contentFooter.setBackgroundColor(activity.getResources().getColor(R.color.brand_color_demo));
			brandLogo.setVisibility(View.INVISIBLE);
			demoText.setVisibility(View.VISIBLE);
			break;
		case FIAT:
			contentFooter.setBackgroundColor(activity.getResources().getColor(R.color.brand_color_fiat_red));
			brandLogo.setImageDrawable(activity.getResources().getDrawable(R.drawable.ecodrive_fiat_logo_small));
			brandLogo.setVisibility(View.VISIBLE);
			break;
		case FIAT_PROFESSIONAL:
			contentFooter.setBackgroundColor(activity.getResources().getColor(R.color.brand_color_fiat_professional));
			brandLogo.setImageDrawable(activity.getResources().getDrawable(R.drawable.ecodrive_fiat_logo_small));
			brandLogo.setVisibility(View.VISIBLE);
			break;
		case ALFA_ROMEO:
			contentFooter.setBackgroundColor(activity.getResources().getColor(R.color.brand_color_alpha_red));
			brandLogo.setImageDrawable(activity.getResources().getDrawable(R.drawable.ecodrive_alfa_logo_small));
			brandLogo.setVisibility(View.VISIBLE);
			break;
		case LANCIA:
			contentFooter.setBackgroundColor(activity.getResources().getColor(R.color.brand_color_lancia));
			brandLogo.setImageDrawable(activity.getResources().getDrawable(R.drawable.ecodrive_lancia_logo_small));
			brandLogo.setVisibility(View.VISIBLE);
			break;
		case ABARTH:
			contentFooter.setBackgroundColor(activity.getResources().getColor(R.color.brand_color_abarth_red));
			brandLogo.setImageDrawable(activity.getResources().getDrawable(R.drawable.ecodrive_abath_logo_small));
			brandLogo.setVisibility(View.VISIBLE);
			break;
		case JEEP:
			contentFooter.setBackgroundColor(activity.getResources().getColor(R.color.brand_color_jeep_red));
			brandLogo.setImageDrawable(activity.getResources().getDrawable(R.drawable.ecodrive_jeep_logo_small));
			brandLogo.setVisibility(View.VISIBLE);
			break;
		case CHRYSLER:
			contentFooter.setBackgroundColor(activity.getResources().getColor(R.color.brand_color_chrysler_red));
			brandLogo.setImageDrawable(activity.getResources().getDrawable(R.drawable.ecodrive_chrysler_logo_small));
			brandLogo.setVisibility(View.VISIBLE);
			break;
		case DODGE:
			contentFooter.setBackgroundColor(activity.getResources().getColor(R.color.brand_color_dodge_red));
			brandLogo.setImageDrawable(activity.getResources().getDrawable(R.drawable.ecodrive_dodge_logo_small));
			brandLogo.setVisibility(View.VISIBLE);
			break;
		// Reached for any enum value without its own case; it styles the footer like FIAT.
		default:
			contentFooter.setBackgroundColor(activity.getResources().getColor(R.color.brand_color_fiat_red));
			brandLogo.setImageDrawable(activity.getResources().getDrawable(R.drawable.ecodrive_fiat_logo_small));
			brandLogo.setVisibility(View.VISIBLE);
			break;
		}
	}
	/**
	 * Uses the activity saved by setBrandFooterUI, so that call must come first; a null code hides
	 * the view and leaves its image as it was. Otherwise the brand picks a resource array of
	 * drawables and index selects the entry, for example a Jeep code with index 2 shows the third
	 * drawable of the Jeep array.
	 */
	public static void setBrandLogoForChangeVehicleItem(String brandCode, ImageView logoImageView, int index) {
		if (brandCode == null) {
			logoImageView.setVisibility(View.INVISIBLE);
		} else {
			Brands brand = getEnumFromBrandCode(brandCode, activity);
			// Generic array, used only by the default branch for brands without their own array.
			TypedArray drawables = activity.getResources().obtainTypedArray(R.array.ecodrive_tip_drawable);
			switch (brand) {
			case DEMO:
				logoImageView.setImageDrawable(activity.getResources()
						.obtainTypedArray(R.array.ecodrive_tip_drawable_demo).getDrawable(index));
				break;
			case FIAT:
				logoImageView.setImageDrawable(activity.getResources()
						.obtainTypedArray(R.array.ecodrive_tip_drawable_fiat).getDrawable(index));
				break;
			case FIAT_PROFESSIONAL:
				logoImageView.setImageDrawable(activity.getResources()
						.obtainTypedArray(R.array.ecodrive_tip_drawable_fiat_professional).getDrawable(index));
				break;
			case ALFA_ROMEO:
				logoImageView.setImageDrawable(activity.getResources()
						.obtainTypedArray(R.array.ecodrive_tip_drawable_alfa_romeo).getDrawable(index));
				break;
			case LANCIA:
				logoImageView.setImageDrawable(activity.getResources()
						.obtainTypedArray(R.array.ecodrive_tip_drawable_lancia).getDrawable(index));
				break;
			case ABARTH:
				logoImageView.setImageDrawable(activity.getResources()
						.obtainTypedArray(R.array.ecodrive_tip_drawable_abarth).getDrawable(index));
				break;
			case JEEP:
				logoImageView.setImageDrawable(activity.getResources()
						.obtainTypedArray(R.array.ecodrive_tip_drawable_jeep).getDrawable(index));
				break;
			case CHRYSLER:
				logoImageView.setImageDrawable(activity.getResources()
						.obtainTypedArray(R.array.ecodrive_tip_drawable_chrysler).getDrawable(index));
				break;
			case DODGE:
				logoImageView.setImageDrawable(activity.getResources()
						.obtainTypedArray(R.array.ecodrive_tip_drawable_dodge).getDrawable(index));
				break;
			default:
				logoImageView.setImageDrawable(drawables.getDrawable(index));
				break;
			}
		}
	}
	/**
	 * Example: 609 gives JEEP RENEGADE, while a code absent from the map, such as 1, gives
	 * DEFAULT_MODEL.
	 */
	public static String getVehicleModelName(int modelCode) {

		return BrandValues.Models.MODELS.containsKey(modelCode)
				? BrandValues.Models.MODELS.get(modelCode) : BrandValues.Models.DEFAULT_MODEL;
	}

	/**
	 * Ignores any model and always returns the default picture resource.
	 */
	public static int getVehicleModelPicture() {
		return BrandValues.Models.DEFAULT_MODEL_PICTURE;
	}

	/**
	 * Same lookup as getVehicleModelName but against the picture map, falling back to
	 * DEFAULT_MODEL_PICTURE for unknown codes.
	 */
	public static int getVehicleModelPicturebyCode(int modelCode) {
		return BrandValues.Models.MODELS_PICTURES.containsKey(modelCode)
				? BrandValues.Models.MODELS_PICTURES.get(modelCode) : BrandValues.Models.DEFAULT_MODEL_PICTURE;
	}

}
