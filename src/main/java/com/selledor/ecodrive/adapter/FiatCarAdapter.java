/*
 * Feeds a list widget with car pictures. Either setCollection overload supplies the cars, and
 * getView decodes each car's raw image resource into a Bitmap for the row's ImageView. getCount
 * reports zero until a collection is set, and the position doubles as the item id. The bitmap
 * field holds an image only during one getView call and is reset to null right after.
 */
package com.selledor.ecodrive.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selledor.ecodrive.R;
import com.selledor.ecodrive.ui.model.car.Car;
import com.selledor.ecodrive.util.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class FiatCarAdapter extends BaseAdapter {

    private Context mContext;
    private Car[] cars;
    private Bitmap bitmap;

    public FiatCarAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // Null means no array was ever set, or the last ArrayList given was empty.
        return cars != null ? cars.length : 0;
    }

    @Override
    public Car getItem(int position) {
        // Valid only for positions below getCount().
        return cars[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View layout;

        // A recycled row is reused as is. A new row is inflated against parent for its layout
        // params but not attached, because the list adds it itself.
        if (convertView == null) {
            layout = LayoutInflater.from(mContext).inflate(R.layout.ecodrive_car_item, parent, false);
        } else {
            // The cast assumes recycled rows have a LinearLayout root.
            layout = (LinearLayout) convertView;
        }

        // A null entry leaves the ImageView untouched, so a recycled row keeps the picture it
        // showed before.
        if (cars != null && cars[position] != null) {

            ImageView imageView = (ImageView) layout.findViewById(R.id.car_image);

            InputStream is = mContext.getResources().openRawResource(cars[position].getImgResources().intValue());

            bitmap = bitmap(is);
            imageView.setImageBitmap(bitmap);
            // A close failure is only logged, because the image has already been set.
            try {
                is.close();
            } catch (IOException e) {
                Utils.printError(e);
            }
            bitmap = null;
        }

        return layout;
    }

    private Bitmap bitmap(InputStream is) {
        Bitmap bitmap = BitmapFactory.decodeStream(is);
        return bitmap;
    }

    /**
     * A null array is ignored and the previous collection is kept. Nothing here notifies the list
     * of the change.
     */
    public void setCollection(Car[] collection) {
        if (collection != null) {
            this.cars = collection;
        }
    }

    /**
     * Copies the cars into a new array in iteration order, so three cars give a length-3 array. An
     * empty list clears the collection and getCount drops to 0, while null changes nothing.
     */
    public void setCollection(ArrayList<Car> car) {
        if (car != null && car.size() > 0) {

            int index = 0;
            this.cars = new Car[car.size()];
            for(Car c : car) {
                this.cars[index] = c;
                index++;
            }
        } else if(car != null && car.size() == 0){
            cars = null;
        }
    }
}
