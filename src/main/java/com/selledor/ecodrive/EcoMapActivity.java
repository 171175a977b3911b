/*
 * Draws a journey's recorded route. onCreate turns the journey's start and end into a time window
 * and reads the points recorded in it for the user id and VIN from CipherDBHandler. It then either
 * shows a message when there are no points or adds a RouteView. RouteView fits every point into a
 * square on the shorter side of the view at one common scale and joins the points in recorded
 * order.
 */
package com.selledor.ecodrive;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.LatLng;
import com.selledor.ecodrive.ServiceHandler.LoginDataInterface;
import com.selledor.ecodrive.constants.Constants;
import com.selledor.ecodrive.constants.IntentExtraTag;
import com.selledor.ecodrive.integration.EcoDriveObjBean;
import com.selledor.ecodrive.model.Journey;
import com.selledor.ecodrive.securestore.CipherDBHandler;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The route of a journey: the positions recorded between its start and end (with the same user,
 * vehicle and time window as JourneyDetailsDialog's map button), drawn as a line. No map tiles.
 */
public class EcoMapActivity extends EcoActivity {

	private ArrayList<LatLng> mRoute;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ecodrive_activity_map);

		Journey journey = (Journey) getIntent().getSerializableExtra(IntentExtraTag.EXTRA_JOURNEY);
		Calendar start = journey.getStartTime();
		// The zone offset at the journey's start is subtracted from both ends of the window. For
		// example, an offset of +3,600,000 ms moves the window one hour earlier; the end uses the
		// same offset.
		int offset = Calendar.getInstance().getTimeZone().getOffset(start.getTimeInMillis());
		String fiatId = LoginDataInterface.getInstance().getFiatId();
		// Outside super-app mode the VIN is this fixed string and the id comes from the login
		// data; in super-app mode both come from the host object.
		String vin = "VIN_0001";
		if (Constants.LAUNCH_SUPER_APP) {
			ecoDriveObj = (EcoDriveObjBean) session.get("ECO_DRIVE_OBJ");
			fiatId = ecoDriveObj.getFiatId();
			vin = ecoDriveObj.getVin();
		}
		mRoute = CipherDBHandler.getInstance().getPath(fiatId, vin, start.getTimeInMillis() - offset,
				journey.getEndTime().getTimeInMillis() - offset);

		// With no points the message is shown and no view is added, so onDraw never runs on an
		// empty route.
		if (mRoute.isEmpty())
			findViewById(R.id.map_message).setVisibility(View.VISIBLE);
		else
			((FrameLayout) findViewById(R.id.map_container)).addView(new RouteView(this));
	}

	/**
	 * The route scaled to fit the view, north up.
	 */
	private class RouteView extends View {

		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		RouteView(Context context) {
			super(context);
			paint.setColor(Color.rgb(0x1E, 0x88, 0xC8));
			paint.setStrokeWidth(6f);
			paint.setStyle(Paint.Style.STROKE);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			double minLat = Double.MAX_VALUE, maxLat = -Double.MAX_VALUE, minLng = Double.MAX_VALUE, maxLng = -Double.MAX_VALUE;
			for (LatLng point : mRoute) {
				minLat = Math.min(minLat, point.latitude);
				maxLat = Math.max(maxLat, point.latitude);
				minLng = Math.min(minLng, point.longitude);
				maxLng = Math.max(maxLng, point.longitude);
			}
			// The larger of the two ranges sets one scale for both axes, which keeps the route's
			// proportions in degrees. The 1e-6 floor stops a single point or a stationary route
			// from dividing by zero.
			double span = Math.max(Math.max(maxLat - minLat, maxLng - minLng), 1e-6);
			float margin = 20f;
			// Example: a 400 × 600 view gives size 360, so the route fits a 360-pixel square whose
			// top left sits 20 pixels in from each edge.
			float size = Math.min(getWidth(), getHeight()) - 2 * margin;
			Path path = new Path();
			for (int i = 0; i < mRoute.size(); i++) {
				float x = margin + (float) ((mRoute.get(i).longitude - minLng) / span) * size;
				// Latitude is flipped so north is up; the northernmost point gets y = margin.
				float y = margin + (float) ((maxLat - mRoute.get(i).latitude) / span) * size;
				if (i == 0)
					path.moveTo(x, y);
				else
					path.lineTo(x, y);
			}
			canvas.drawPath(path, paint);
		}
	}
}
