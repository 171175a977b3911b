/*
 * Lists MergedVehicle entries as rows with a colour-specific model image plus model, engine and
 * colour names. getView resolves both the colour id for the image path and the colour's display
 * name from the table given to setAllColors. setModels, addModel and clean change the row list and
 * notify the view. clean also clears the selected-brand entry in the session map obtained from the
 * SessionBean singleton.
 */
package com.selledor.ecodrive.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selledor.ecodrive.R;
import com.selledor.ecodrive.SessionBean;
import com.selledor.ecodrive.model.registry.Colour;
import com.selledor.ecodrive.model.registry.Vehicle;
import com.selledor.ecodrive.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class VehicleAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<MergedVehicle> models;
	/**
	 * Fetched once in the constructor; only clean writes to it here.
	 */
	private HashMap<String, Object> session;
	private ArrayList<MergedVehicle> modelsStub;
	private ArrayList<String> modelsStubVal;
	private Colour[] colours;
	
    public VehicleAdapter(Context context) {
        this.mContext = context;
        this.models = new ArrayList<>();
        this.modelsStubVal = new ArrayList<>();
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

        // Only a new row is inflated; a recycled row is refilled below.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.ecodrive_car_item_2, parent, false);
        }

        ImageView image = (ImageView) convertView.findViewById(R.id.car_image);

        MergedVehicle obj = models.get(position);
        Utils.d("GETIMAGE getView obj MergedVehicle " + obj.getModelId());
        
        // First tries the image for the vehicle's own colour, after mapping the colour value to an
        // id through the colours table.
        String path = Utils.getImageStoragePath(mContext, obj.getModelId(), Utils.getColorID(colours, obj.getColour()));
        Utils.d("GETIMAGE COLOUR PATH " + path);
        // fall back to the default colour image
        if(path == null){
        	path =  Utils.getImageStoragePath(mContext, obj.getModelId(), "8");
        }
        // createFromPath returns null when the file is missing or can't be decoded, which leaves
        // the ImageView empty.
        Drawable bitmap = (BitmapDrawable)BitmapDrawable.createFromPath(path);
        image.setImageDrawable(bitmap);
        
        TextView textName = (TextView) convertView.findViewById(R.id.car_text_name);
        textName.setText(obj.getModelCommercialName());
        
        TextView textMotorName = (TextView) convertView.findViewById(R.id.car_text_engine_name);
        textMotorName.setText(obj.getEngineCommercialName());
        // Forced visible on every call, so the row shows these texts whatever the layout's default
        // is. VehicleAdapterStub hides these same views.
        textMotorName.setVisibility(View.VISIBLE);
        
        TextView textColorName = (TextView) convertView.findViewById(R.id.car_text_color_name);
        textColorName.setText(Utils.searchColourCommercialName(colours, obj.getColour()));
        textColorName.setVisibility(View.VISIBLE);

        return convertView;
    }

    /**
     * Keeps the caller's list by reference, so addModel and clean later change that same list.
     */
    public void setModels(ArrayList<MergedVehicle> models) {
        this.models = models;
        notifyDataSetChanged();
    }

    public void addModel(MergedVehicle model) {
        models.add(model);
        notifyDataSetChanged();
    }
    
    /**
     * Empties the current list in place, which also empties any list passed to setModels. It then
     * stores null under VEHICLE_BRAND_SELECTED, so readers of the shared session map see no brand
     * selected.
     */
    public void clean() {
    	models.clear();
    	session.put("VEHICLE_BRAND_SELECTED", null);
    	notifyDataSetChanged();
    }
    
    public void setAllColors(Colour[] colours){
    	this.colours = colours;
    }
    
    private void createStubModels(){
    	
    	modelsStub = new ArrayList<MergedVehicle>();
    	
    	Vehicle model = new Vehicle();
    	new Vehicle();
    	new Vehicle();
    	com.selledor.ecodrive.model.Vehicle vh = new com.selledor.ecodrive.model.Vehicle();
    	model.setModelId("FIAT");
    	new MergedVehicle(model, vh);
    	new MergedVehicle(model, vh);
    	new MergedVehicle(model, vh);
    	
    }
}
