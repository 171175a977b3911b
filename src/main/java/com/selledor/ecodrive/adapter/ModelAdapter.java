/*
 * Lists registry models as rows that show a stored image and the commercial name. setModels
 * replaces the list and addModel appends to it, and both tell the view to redraw.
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
import com.selledor.ecodrive.model.registry.Model;
import com.selledor.ecodrive.util.Utils;

import java.util.ArrayList;

public class ModelAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Starts empty, so getCount is 0 before any set call. setModels keeps the caller's list
     * itself, so addModel then appends to that same list.
     */
    private ArrayList<Model> models;

    public ModelAdapter(Context context) {
        mContext = context;
        models = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public Model getItem(int position) {
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Model obj = models.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.ecodrive_car_item_2, parent, false);
        }

        ImageView image = (ImageView) convertView.findViewById(R.id.car_image);
        // The path combines the model id with the fixed colour id "8". createFromPath yields null
        // for a missing or undecodable file, which clears the image.
        String path = Utils.getImageStoragePath(mContext, obj.getId(), "8");
        Drawable bitmap = (BitmapDrawable)BitmapDrawable.createFromPath(path);
        image.setImageDrawable(bitmap);

        TextView textName = (TextView) convertView.findViewById(R.id.car_text_name);
        textName.setText(obj.getCommercialName());

        return convertView;
    }

    public void setModels(ArrayList<Model> models) {
        this.models = models;
        notifyDataSetChanged();
    }

    public void addModel(Model model) {
        models.add(model);
        notifyDataSetChanged();
    }
}
