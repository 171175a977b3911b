/*
 * Lets the user choose a vehicle's default load on a seek bar that snaps to five steps, then sends
 * the chosen value to the server. The four-argument constructor supplies the context, auth token,
 * vehicle id and starting load in kg. onCreate turns that load into a bar percentage, and each
 * change on the bar turns the snapped percentage back into kg and shows it in the text view.
 * Pressing Done dismisses the dialog and calls configureLoad, which reads the kg value from that
 * text view, sends an UpdateDefaultLoadRequest and, on the main thread, replaces a progress dialog
 * with a success or error alert.
 */
package com.selledor.ecodrive.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selledor.ecodrive.R;
import com.selledor.ecodrive.model.service.user.UpdateDefaultLoadRequest;
import com.selledor.ecodrive.net.Fault;
import com.selledor.ecodrive.net.NetworkService;
import com.selledor.ecodrive.net.NetworkServiceListener;
import com.selledor.ecodrive.ui.custom.component.LoadSeekBar;
import com.selledor.ecodrive.util.Utils;

public class LoadDialog extends Dialog {

    private Typeface mTypeface;
    private Button btnDone ;
    private TextView tvLoad;
    private LoadSeekBar sbLoad;
    private ProgressDialog progress;
    private Context mContext;
    /**
     * Starting load in kg. It is shown as text and turned into the bar's starting percentage.
     */
    private int vehicleLoad;
    private String mAuthToken;
    private String mVehicleId;

    public LoadDialog(Context context) {
        super(context);
        mTypeface = Utils.getTypeface(context, "Franks.ttf");
    }

    private Handler mHandler;
    /**
     * Kg value for the latest bar change, as returned by percentToLoad.
     */
    private int payload = 0;

    public LoadDialog(final Context context, final String authToken, String vehicleId, int load) {
        super(context);
        mTypeface = Utils.getTypeface(context, "Franks.ttf");
        this.mContext = context;
        this.mAuthToken = authToken;
        this.mVehicleId = vehicleId;
        this.vehicleLoad = load;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Resources res = getContext().getResources();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ecodrive_dialog_load);
        // Back or a touch outside the dialog closes it without sending anything, because only Done
        // calls configureLoad.
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        btnDone = (Button) findViewById(R.id.load_done);
        btnDone.setBackgroundColor(res.getColor(R.color.load_blue));
        btnDone.setTextColor(res.getColor(android.R.color.white));
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses the dialog first. configureLoad shows its progress and alert dialogs
                // on mContext, which only the four-argument constructor sets.
                dismiss();
                configureLoad();
            }
        });

        tvLoad = (TextView) findViewById(R.id.settings_load);
        // The text view holds the value configureLoad sends, and it is only ever set from an
        // integer, so it stays parseable.
        tvLoad.setText(String.valueOf(vehicleLoad));

        // load in kg to seekbar percentage (1005 kg = 100%)
        double percent = vehicleLoad / 10.05;

        sbLoad = (LoadSeekBar) findViewById(R.id.seekbar_load);
        // Rounds to the nearest whole percent. For example, 500 kg gives 49.75, which becomes 50,
        // and 1005 kg gives 100.
        sbLoad.setProgress((int) Math.round(percent));

        sbLoad.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onStopTrackingTouch(SeekBar seekBar) {}
            public void onStartTrackingTouch(SeekBar seekBar) {}

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Snaps to the nearest step of 25: 60 becomes 50, 90 becomes 100.
                progress = Math.round(progress / 25f) * 25;
                // Setting the snapped value calls this listener again. That value is already a
                // multiple of 25, so snapping it a second time leaves it unchanged.
                seekBar.setProgress(progress);
                payload = percentToLoad(progress);
                tvLoad.setText(String.valueOf(payload));
            }
        });

    }

    private void configureLoad(){
        // An indeterminate progress dialog with an empty title and message. It stays open until
        // one of the four callbacks dismisses it.
        progress = ProgressDialog.show(mContext, "", "", true);
        // Sends whatever kg value the text view shows: the starting load if the bar was never
        // moved, otherwise the last converted value.
        int mDefaultLoad = Integer.parseInt(tvLoad.getText().toString());
        UpdateDefaultLoadRequest defaultLoadRequest = new UpdateDefaultLoadRequest();
        defaultLoadRequest.setAuthToken(mAuthToken);
        defaultLoadRequest.setVehicleId(mVehicleId);
        defaultLoadRequest.setDefaultLoad(mDefaultLoad);

        defaultLoadRequest.setListener(new NetworkServiceListener<Void>() {
            // Shared by all three failure callbacks: status, throwable and fault.
            private void showError(){
                AlertDialog alertDialog = null;
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext)
                        .setMessage(R.string.ecodrive_load_error)
                        .setPositiveButton(R.string.ecodrive_close, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                alertDialog = alertDialogBuilder.show();
                TextView tv = (TextView)alertDialog.findViewById(android.R.id.message);
                // Finds the alert's standard message view after show() and enlarges its text.
                tv.setTextSize(17);

            }
            private void showSuccess(){
                AlertDialog alertDialog = null;
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext)
                        .setMessage(R.string.ecodrive_load_updated)
                        .setPositiveButton(R.string.ecodrive_close, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                alertDialog = alertDialogBuilder.show();
                TextView tv = (TextView)alertDialog.findViewById(android.R.id.message);
                tv.setTextSize(17);

            }
            @Override
            public void requestFailed(int status) {
                Utils.shortLong("REQUEST UPDATE DEFAULT LOAD status " + status);
                // Each callback posts its UI work to the main looper, so dismissing the progress
                // dialog and showing the alert happen on the UI thread in that order.
                new Handler(Looper.getMainLooper()).post(new Runnable() {

                    @Override
                    public void run() {
                        progress.dismiss();
                        showError();
                    }
                });
            }

            @Override
            public void requestFailed(Throwable t) {
                Utils.shortLong("REQUEST UPDATE DEFAULT LOAD Throwable " + t.getLocalizedMessage());
                new Handler(Looper.getMainLooper()).post(new Runnable() {

                    @Override
                    public void run() {
                        progress.dismiss();
                        showError();
                    }
                });
            }

            @Override
            public void requestFault(Fault f) {
                Utils.shortLong("REQUEST UPDATE DEFAULT LOAD Fault " + f.getAdditionalInfo());
                new Handler(Looper.getMainLooper()).post(new Runnable() {

                    @Override
                    public void run() {
                        progress.dismiss();
                        showError();
                    }
                });
            }

            @Override
            public void requestPerformed(Void result) {
                Utils.shortLong("REQUEST UPDATE DEFAULT LOAD performed");
                new Handler(Looper.getMainLooper()).post(new Runnable() {

                    @Override
                    public void run() {
                        progress.dismiss();
                        showSuccess();
                    }
                });

                // Logs whether the Void result came back null. The alert shown does not depend on
                // it.
                if(result != null)
                    Utils.shortLong("REQUEST UPDATE DEFAULT LOAD - RESULT");
                else
                    Utils.shortLong("REQUEST UPDATE DEFAULT LOAD - NULL RESULT");
            }


        });
        // The request is queued with the listener already set, so every outcome reaches one of the
        // four callbacks.
        NetworkService.getInstance().executeRequest(defaultLoadRequest);
    }

    /**
     * Turns a snapped percentage into kg: 0 gives 1, 25 gives 250, 50 gives 500, 75 gives 750 and
     * 100 gives 1005. Any other value falls through the switch and also returns 1.
     */
    public int percentToLoad(int percent){
        int loadValue = 1;
        switch (percent){
            case 0:
                loadValue = 1;
            break;
            case 25:
                loadValue = 250;
            break;
            case 50:
                loadValue = 500;
            break;
            case 75:
                loadValue = 750;
            break;
            case 100:
                loadValue = 1005;
            break;

        }
        return loadValue;
    }
}
