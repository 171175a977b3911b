/*
 * Lists MergedVehicle entries as brand tiles. Each row shows only a large logo, chosen from the
 * brand code that Constants.checkBrandCode maps the vehicle's model id to. The name, engine and
 * colour texts are hidden. setModels, addModel and clean work as in VehicleAdapter: each notifies
 * the view, and clean also nulls the selected-brand session entry.
 */
package com.selledor.ecodrive.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selledor.ecodrive.R;
import com.selledor.ecodrive.SessionBean;
import com.selledor.ecodrive.constants.Constants;
import com.selledor.ecodrive.model.registry.Colour;

import java.util.ArrayList;
import java.util.HashMap;

public class VehicleAdapterStub extends BaseAdapter {

	private Context mContext;
	private ArrayList<MergedVehicle> models;
	/**
	 * Shared session map, fetched once from the SessionBean singleton; only clean writes to it
	 * here.
	 */
	private HashMap<String, Object> session;
	private ArrayList<MergedVehicle> modelsStub;
	private ArrayList<String> modelsStubVal;
	private Colour[] colours;
	
    public VehicleAdapterStub(Context context) {
        this.mContext = context;
        this.models = new ArrayList<MergedVehicle>();
        this.modelsStubVal = new ArrayList<String>();
        session = SessionBean.getInstance().getSession();
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public MergedVehicle getItem(int position) {
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.ecodrive_car_item_2, parent, false);
        }
        
        ImageView image = (ImageView) convertView.findViewById(R.id.car_image);
        // The cast assumes the image's parent is a LinearLayout. The size is set to 600 by 600
        // pixels on every call, recycled rows included.
        final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) image.getLayoutParams();
        layoutParams.width = 600;
        layoutParams.height = 600;
        image.setLayoutParams(layoutParams);
        
        MergedVehicle obj = models.get(position);

        // show the brand logo for the vehicle's model
        if(Constants.checkBrandCode.get(obj.getModelId()) != null && Constants.checkBrandCode.get(obj.getModelId()).equals("FIAT")){
        	// Each branch repeats the map lookup and null check; a model id mapped to a known code
        	// picks that code's logo drawable.
        	image.setImageResource(R.drawable.ecodrive_fiat_logo);
        }else if(Constants.checkBrandCode.get(obj.getModelId()) != null && Constants.checkBrandCode.get(obj.getModelId()).equals("FIAT_PROFESSIONAL")){
        	image.setImageResource(R.drawable.ecodrive_fiat_professional);
        }else if(Constants.checkBrandCode.get(obj.getModelId()) != null && Constants.checkBrandCode.get(obj.getModelId()).equals("JEEP")){
        	image.setImageResource(R.drawable.ecodrive_jeep_logo);
        }else if(Constants.checkBrandCode.get(obj.getModelId()) != null && Constants.checkBrandCode.get(obj.getModelId()).equals("LANCIA")){
        	image.setImageResource(R.drawable.ecodrive_lancia_logo);
        }else{
        	// A model id with no mapping, or an unrecognised code, clears the image so a recycled
        	// row drops its previous logo.
        	image.setImageDrawable(null);
        }
        
        TextView textName = (TextView) convertView.findViewById(R.id.car_text_name);
        // GONE rather than INVISIBLE, so the hidden texts take no space and the tile is just the
        // logo.
        textName.setVisibility(View.GONE);
        
        TextView textMotorName = (TextView) convertView.findViewById(R.id.car_text_engine_name);
        textMotorName.setVisibility(View.GONE);
        
        TextView textColorName = (TextView) convertView.findViewById(R.id.car_text_color_name);
        textColorName.setVisibility(View.GONE);

        return convertView;
    }

    public void setModels(ArrayList<MergedVehicle> models) {
        // Stored by reference, so later addModel and clean calls change the caller's list too.
        this.models = models;
        notifyDataSetChanged();
    }

    public void addModel(MergedVehicle model) {
        models.add(model);
        notifyDataSetChanged();
    }
    
    public void clean() {
    	// Clears the list in place, then stores null under VEHICLE_BRAND_SELECTED so session
    	// readers see no brand selected.
    	models.clear();
    	session.put("VEHICLE_BRAND_SELECTED", null);
    	notifyDataSetChanged();
    }
    
    public void setAllColors(Colour[] colours){
    	this.colours = colours;
    }
    
    
    
}
