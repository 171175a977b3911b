/*
 * Alert dialog that holds a Vehicle and builds its message from a string resource by replacing the
 * %V placeholder with a vehicle name. No message is shown until setVehicleName is called.
 */
package com.selledor.ecodrive.ui;

import android.app.AlertDialog;
import android.content.Context;

import com.selledor.ecodrive.R;
import com.selledor.ecodrive.model.Vehicle;

public class AddDriverDialog extends AlertDialog{
		private Vehicle vehicle;
		private String addCarString;
		private String vehicleName;
		public AddDriverDialog(Context mContext,Vehicle mVehicle,String name) {
			super(mContext);
			vehicle=mVehicle;
			vehicleName=name;
			addCarString=mContext.getString(R.string.ecodrive_add_car_from_nip);
		}
		/**
		 * @return the vehicle
		 */
		public Vehicle getVehicle() {
			return vehicle;
		}
		/**
		 * @param vehicle the vehicle to set
		 */
		public void setVehicle(Vehicle vehicle) {
			this.vehicle = vehicle;
		}
		
		public void setVehicleName(String vehicleName) {
			// The result is stored back in addCarString, so a later call finds no %V left and
			// leaves the text unchanged.
			this.addCarString = this.addCarString.replace("%V", vehicleName);
			setMessage(addCarString);
		}
}
