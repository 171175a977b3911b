/*
 * Runs a screen where the user picks a car model from a gallery, narrows it down through chained
 * spinners for body (doors), fuel, engine and gearbox, and then registers the vehicle with the
 * back end. Intent extras supply the auth token, the model and colour lists and the brand code,
 * and onCreate reads them, binds the views, fills the gallery and wires the submit button in that
 * order. Clicking a model flips to the configuration page and calls getVehicle with every id
 * empty. Each answer fills one map of commercial name to id, and the spinner choice built from
 * that map calls getVehicle again with one more id set, until all four ids are set and one Vehicle
 * is kept in mVehicleChoice. Submitting turns that Vehicle into a CreateVehicleRequest, and every
 * network callback posts its UI work back through a Handler. Back moves the flipper one page back,
 * and on reaching the gallery it resets every choice.
 */
package com.selledor.ecodrive;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.selledor.ecodrive.adapter.ModelAdapter;
import com.selledor.ecodrive.constants.Constants;
import com.selledor.ecodrive.integration.EcoDriveObjBean;
import com.selledor.ecodrive.model.ConversionDetails;
import com.selledor.ecodrive.model.MarketCode;
import com.selledor.ecodrive.model.registry.Colour;
import com.selledor.ecodrive.model.registry.Model;
import com.selledor.ecodrive.model.registry.Vehicle;
import com.selledor.ecodrive.model.service.journey.GetVehicleImageResponse;
import com.selledor.ecodrive.model.service.registry.GetAllColoursResponse;
import com.selledor.ecodrive.model.service.registry.GetAllModelsResponse;
import com.selledor.ecodrive.model.service.registry.GetAllNoOfDoorsResponse;
import com.selledor.ecodrive.model.service.registry.GetVehiclesRequest;
import com.selledor.ecodrive.model.service.registry.GetVehiclesResponse;
import com.selledor.ecodrive.model.service.user.CreateVehicleRequest;
import com.selledor.ecodrive.model.service.user.CreateVehicleResponse;
import com.selledor.ecodrive.net.Fault;
import com.selledor.ecodrive.net.NetworkService;
import com.selledor.ecodrive.net.NetworkServiceListener;
import com.selledor.ecodrive.ui.custom.component.EcoDriveViewFlipper;
import com.selledor.ecodrive.util.Log;
import com.selledor.ecodrive.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Uses session, handler, ecoDriveObj, backRelative, backButton, showProgress, hideProgress,
 * EXTRA_DIALOG_MESSAGE and the DIALOG_ERROR ids from EcoActivity alongside its own fields.
 */
public class AddCarActivityNewRegistry extends EcoActivity {



    /**
     * One ModelAdapter serves every list the gallery shows; loadCars and the two list buttons swap
     * its models and set it on the gallery again.
     */
    private ModelAdapter adapter;
    private EcoDriveViewFlipper mEcoDriveViewFlipper;
    private Gallery mGalleryFiat;
    private ImageView mImageViewBack;
    private ImageView mImageViewForward;
    private Button mButtonFiatNoProfessional;
    private Button mButtonFiatProfessional;
    private ImageView mImageViewCar;
    private TextView mTextViewCarTitle;
    private TextView mTextViewCarLabel;
    private TextView mTextViewScocca;
    private Spinner mSpinnerChassis;
    private Spinner mSpinnerMotor;
    private Spinner mSpinnerFuel;
    private Spinner mSpinnerTransmission;
    private CheckBox mCheckBoxStartAndStop;
    private LinearLayout mLayoutStartAndStop;
    private EditText mEditTextPlate;
    private Spinner mSpinnerColor;
    private ArrayAdapter<String> mArrayAdapterChassis;
    private ArrayAdapter<String> mArrayAdapterFuel;
    private ArrayAdapter<String> mArrayAdapterMotor;
    private ArrayAdapter<String> mArrayAdapterTransmission;
    /**
     * Model lists from the intent extra; every gallery list and the size counters below are read
     * from it.
     */
    private GetAllModelsResponse mGetAllModelResponse;
    /**
     * True while the professional list is in use; it decides whether submit first checks for a
     * vehicle and a load value, and whether addVehicleRequest adds a default load.
     */
    private boolean mIsProfessional = false;
    /**
     * Count of flipper pages moved forward from the gallery: a model click adds one, back removes
     * one, and reaching 0 clears every spinner choice.
     */
    private int mViewSlide = 0;
    private String mAuthToken;
    /**
     * Rows of the colour spinner: a leading "-" when there are several colours, then each colour's
     * commercial name in response order, so row n above 0 matches colour n-1.
     */
    private ArrayList<String> color;
    private GetAllColoursResponse mGetAllColoursResponse;
    /**
     * Model last clicked in the gallery; every getVehicle call made from the spinners uses it.
     */
    private Model mCarChoice;
    private Button mButtonAddCar;
    private List<String> mChassisItemsList;
    private List<String> mFuelItemsList;
    private ArrayList<String> mMotorsItemsList;
    private ArrayList<String> mGearItemsList;
    /**
     * Ids chosen so far at each level, found from the maps by commercial name; they are passed
     * back into getVehicle to request the next level.
     */
    private String mChassisChoice;
    private String mFuelChoice;
    private String mMotorChoice;
    private String mTransmissionChoice;
    private GetVehiclesResponse getVehicleResponse;
    /**
     * Vehicle resolved once all four ids are set; any new spinner choice sets it back to null, and
     * submit refuses to send while it is null.
     */
    private Vehicle mVehicleChoice;
    /**
     * Sizes of the retail and professional lists, read once in onCreate and used as bounds by the
     * arrows and by the restore of a saved gallery position.
     */
    private int mFiatCarNoProfessionalSize;
    private int mFiatCarProfessionalSize;
    /**
     * One map per level from trimmed commercial name to id; its keys become spinner rows and
     * searchIdInMap turns the picked row back into an id.
     */
    private HashMap<String, String> mChassisMap;
    private HashMap<String, String> mFuelMap;
    private HashMap<String, String> mMotorMap;
    private HashMap<String, String> mGearMap;
    /**
     * Dialog id built by onCreateDialog itself; the other ids go to the superclass.
     */
    private final int DIALOG_CAR_ADDED = 1;
    /**
     * Chooses the model list shown in the gallery and which index and size counters the arrows
     * use; set in getExtra.
     */
    private String brandCode;
    private GetAllNoOfDoorsResponse getAllNoOfDoors;
    /**
     * Last gallery position per list, so switching between the retail and professional lists can
     * return to the car that was on screen.
     */
    private int mIndexCarNoProfessionalFiat;
    private int mIndexCarFiatProfessional;
    private int mIndexCarJeep;
    private int mIndexCarLancia;
    /**
     * Sizes of the lists from getAllJeepModels and getAllLanciaModels; these are the arrow bounds
     * for those two brand codes.
     */
    private int mJeepCarSize;
    private int mLanciaCarSize;
    /**
     * Intent flag; in super-app mode the activity then clicks the host's model itself, and back
     * from the configuration page cancels the screen instead of showing the gallery.
     */
    private boolean mUConnectCarWizard;
    /**
     * Text of the selected load row, read when submit is pressed and parsed later by
     * addVehicleRequest.
     */
    private String loadValue;
    private Spinner mSpinnerLoad;
    private TextView mTextViewLoad;
    private TranslateAnimation mTranslateAnimationInFromRight;
    private TranslateAnimation mTranslateAnimationOutToLeft;
    /**
     * Sizes of getJeepModels and getLanciaModels, set to 0 when those lists are null.
     */
    private int mJeepSize;
    private int mLanciaSize;

    /**
     * Created in onCreate on the UI thread, so runnables posted to it from network callbacks run
     * on that thread.
     */
    private Handler mHandler;
    private int mGalleryIndexCarChoice;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getExtra must run first: the list sizes below and the brandCode used by loadCars both
        // come from the intent.
        getExtra();
        mHandler = new Handler();
        // With no model response in the intent every size counter stays 0.
        if (mGetAllModelResponse != null) {
            mFiatCarNoProfessionalSize = mGetAllModelResponse.getRetailModels().size();
            mFiatCarProfessionalSize = mGetAllModelResponse.getProfessionalModels().size();
            mJeepCarSize = mGetAllModelResponse.getAllJeepModels().size();
            mLanciaCarSize = mGetAllModelResponse.getAllLanciaModels().size();
            // These two read getJeepModels and getLanciaModels with a null guard, while the arrow
            // bounds above come from getAllJeepModels and getAllLanciaModels.
            mJeepSize = mGetAllModelResponse.getJeepModels()!= null ? mGetAllModelResponse.getJeepModels().size() : 0;
            mLanciaSize = mGetAllModelResponse.getLanciaModels()!= null ? mGetAllModelResponse.getLanciaModels().size() : 0;
        }
        setContentView(R.layout.ecodrive_add_car_main);
        // In super-app mode both back controls hand the finish to the host's delegate rather than
        // calling finish(), and both logo bars are recoloured.
        if (Constants.LAUNCH_SUPER_APP) {
            ecoDriveObj = (EcoDriveObjBean) session.get("ECO_DRIVE_OBJ");

            backRelative.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ecoDriveObj.getDelegate().ecoDriveDidFinish(AddCarActivityNewRegistry.this);
                }
            });
            backButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ecoDriveObj.getDelegate().ecoDriveDidFinish(AddCarActivityNewRegistry.this);
                }
            });
            LinearLayout linearLayoutLogo = (LinearLayout) findViewById(R.id.logo1);
            Log.d(getPackageName(),"logo1" + linearLayoutLogo);
            linearLayoutLogo.setBackgroundColor(getResources().getColor(R.color.ecodrive_new_graphics_blue));
            LinearLayout linearLayoutLogo2 = (LinearLayout) findViewById(R.id.logo2);
            linearLayoutLogo2.setBackgroundColor(getResources().getColor(R.color.ecodrive_new_graphics_blue));
        }

        // Views must be bound before loadCars and loadConfiguration attach listeners to them; in
        // the wizard case loadCars may also click a model at once.
        findUIComponent();
        loadCars();
        loadConfiguration();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the model response under the same key the intent extra uses.
        outState.putSerializable("ecodrive.extra.car.model", mGetAllModelResponse);
        super.onSaveInstanceState(outState);
    }

    /**
     * Back walks the pages in reverse: it cancels the wizard from the configuration page, steps
     * the flipper back while a page is open, and on the gallery itself ends the screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean state = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // In the wizard the model was clicked automatically, so back from child 1 cancels the
            // whole screen rather than showing a gallery the user never used.
            if (mEcoDriveViewFlipper.getDisplayedChild() == 1 && mUConnectCarWizard) {
                setResult(RESULT_CANCELED);
                finish();
                return super.onKeyDown(keyCode, event);
            } else if (mViewSlide > 0) {
                // Only when no flip is running does back animate one page to the left-to-right and
                // lower the page count.
                if (!mEcoDriveViewFlipper.isFlipping()) {
                    mEcoDriveViewFlipper.setInAnimation(inFromLeftAnimation());
                    mEcoDriveViewFlipper.setOutAnimation(outToRightAnimation());
                    mEcoDriveViewFlipper.showPrevious();
                    mViewSlide--;

                    // Back on the gallery: every choice is dropped, the spinners are disabled and
                    // their lists and maps are emptied, so the next model starts a clean cascade;
                    // addChassis and the other add methods skip names already present, so old
                    // entries would otherwise stay.
                    if(mViewSlide == 0) {
                        mChassisChoice = null;
                        mFuelChoice = null;
                        mMotorChoice = null;
                        mTransmissionChoice = null;
                        mVehicleChoice = null;
                        mSpinnerChassis.setEnabled(false);
                        mSpinnerFuel.setEnabled(false);
                        mSpinnerMotor.setEnabled(false);
                        mSpinnerTransmission.setEnabled(false);
                        if(mChassisItemsList != null && !mChassisItemsList.isEmpty()) {
                            mChassisItemsList.clear();
                            mArrayAdapterChassis.notifyDataSetChanged();
                        }
                        if(mChassisMap != null) {
                            mChassisMap.clear();
                        }

                        if(mFuelItemsList != null && !mFuelItemsList.isEmpty()) {
                            mFuelItemsList.clear();
                            mArrayAdapterFuel.notifyDataSetChanged();
                        }
                        if(mFuelMap != null) {
                            mFuelMap.clear();
                        }

                        if(mMotorsItemsList != null && !mMotorsItemsList.isEmpty()) {
                            mMotorsItemsList.clear();
                            mArrayAdapterMotor.notifyDataSetChanged();
                        }

                        if(mMotorMap != null) {
                            mMotorMap.clear();
                        }

                        if(mGearItemsList != null && !mGearItemsList.isEmpty()) {
                            mGearItemsList.clear();
                            mArrayAdapterTransmission.notifyDataSetChanged();
                        }
                        if(mGearMap != null) {
                            mGearMap.clear();
                        }
                    }
                    return state;
                } else {
                    // If the flipper is still animating, the back press opens
                    // CarActivityNewRegistry with the same token and closes this screen.
                    Intent intent = new Intent(this, CarActivityNewRegistry.class);
                    intent.putExtra("ecodrive.extra.auth.token", mAuthToken);
                    this.startActivity(intent);
                    this.finish();
                    return super.onKeyDown(keyCode, event);
                }
            }
        }
        // Back on the first page ends the screen with RESULT_CANCELED; other keys go to the platform.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_CANCELED);
            finish();
        }
        state = super.onKeyDown(keyCode, event);
        return state;
    }

    /**
     * Binds views and sets the starting state: fuel, engine and gearbox spinners and the
     * start-stop box disabled until the cascade fills them, load controls hidden, and the colour
     * spinner filled.
     */
    private void findUIComponent() {
        mEcoDriveViewFlipper = (EcoDriveViewFlipper) findViewById(R.id.flipper);
        mGalleryFiat = (Gallery) findViewById(R.id.gallery_fiat);
        mImageViewBack = (ImageView) findViewById(R.id.arrow_left);
        mImageViewForward = (ImageView) findViewById(R.id.arrow_right);
        mButtonFiatNoProfessional = (Button) findViewById(R.id.fiat);
        mButtonFiatProfessional = (Button) findViewById(R.id.fiat_professional);
        mImageViewCar = (ImageView) findViewById(R.id.car_image);
        mTextViewCarLabel = (TextView) findViewById(R.id.car_label);
        mTextViewScocca = (TextView) findViewById(R.id.scocca);
        mSpinnerChassis = (Spinner) findViewById(R.id.scocca_items);
        mSpinnerMotor = (Spinner) findViewById(R.id.motor_items);
        mSpinnerMotor.setEnabled(false);
        mSpinnerFuel = (Spinner) findViewById(R.id.petrol_items);
        mSpinnerFuel.setEnabled(false);
        mSpinnerTransmission = (Spinner) findViewById(R.id.transmission_items);
        mSpinnerTransmission.setEnabled(false);
        mCheckBoxStartAndStop = (CheckBox) findViewById(R.id.check_start_stop);
        // Unchecked and disabled until a vehicle is resolved; getVehicle then sets both from the
        // vehicle's start-stop flag.
        mCheckBoxStartAndStop.setChecked(false);
        mCheckBoxStartAndStop.setEnabled(false);
        mLayoutStartAndStop = (LinearLayout) findViewById(R.id.start_stop_layout);
        mEditTextPlate = (EditText) findViewById(R.id.edit_plate);
        mSpinnerLoad = (Spinner) findViewById(R.id.spinner_load);
        mTextViewLoad = (TextView) findViewById(R.id.load);
        mTextViewLoad.setVisibility(View.GONE);
        mSpinnerLoad.setVisibility(View.GONE);

        mSpinnerColor = (Spinner) findViewById(R.id.color_items);
        // Without a colour response the spinner gets no adapter, so its count is 0 and
        // createVehicleFromCarConfiguration falls back to its default colour.
        if (mGetAllColoursResponse != null) {

            color = new ArrayList<String>();
            // Example: three colours give rows "-", A, B, C, while one colour gives just A with no
            // placeholder row.
            if (mGetAllColoursResponse.getColours().length > 1) {
                color.add("-");
            }
            for (Colour c : mGetAllColoursResponse.getColours()) {
                color.add(c.getCommercialName());
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, color);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mSpinnerColor.setAdapter(adapter);
            // With a single colour, row 0 is selected and clicked so it needs no choice from the
            // user.
            if (mGetAllColoursResponse.getColours().length == 1) {
                mSpinnerColor.setSelection(0);
                final int item_postion = 0;
                mSpinnerColor.setSelection(item_postion, true);
                View item_view = mSpinnerColor.getChildAt(item_postion);
                long item_id = mSpinnerColor.getAdapter().getItemId(item_postion);
                mSpinnerColor.performItemClick(item_view, item_postion, item_id);
            }
        }
    }

    /**
     * Reads the auth token, the model and colour lists and the wizard flag, which defaults to
     * false when the extra is missing.
     */
    private void getExtra() {
        mAuthToken = getIntent().getStringExtra("ecodrive.extra.auth.token");
        mGetAllModelResponse = (GetAllModelsResponse) getIntent().getSerializableExtra("ecodrive.extra.car.model");
        mGetAllColoursResponse = (GetAllColoursResponse) getIntent().getSerializableExtra("ecodrive.extra.car.colour");
        mUConnectCarWizard = getIntent().getBooleanExtra("ecodrive.extra.uconnect_car", false);
        // Outside super-app mode the brand code is an extra; inside, it follows the host's model code.
        if(!Constants.LAUNCH_SUPER_APP) {
            brandCode = getIntent().getStringExtra("ecodrive.extra.brand_code");
        } else {
            brandCode = String.valueOf(Constants.checkBrandCode.get(((EcoDriveObjBean) session.get("ECO_DRIVE_OBJ")).getModelCode()));
        }
    }

    /**
     * Fills the gallery for brandCode and wires the gallery, the two list buttons and the arrows;
     * in the wizard case it also finds and clicks the host's model.
     */
    private void loadCars() {
        adapter = new ModelAdapter(this);
        // Outside super-app mode the brand code also sets the starting value of mIsProfessional.
        if(!Constants.LAUNCH_SUPER_APP) {
            if(brandCode != null) {
                if(brandCode.equals("FIAT")) {
                    // FIAT list no professional
                    mIsProfessional = false;
                } else if(brandCode.equals("FIAT_PROFESSIONAL")) {
                    // FIAT list professional
                    mIsProfessional = true;
                }

            }
        }
        // Each brand code picks its own list from the model response for the shared adapter.
        if(brandCode.equals("FIAT")) {
            //noProfessional
            adapter.setModels(mGetAllModelResponse.getRetailModels());
        } else if(brandCode.equals("FIAT_PROFESSIONAL")) {
            //Professional
            adapter.setModels(mGetAllModelResponse.getProfessionalModels());
        } else if(brandCode.equals("JEEP")) {
            //Jeep
            adapter.setModels(mGetAllModelResponse.getAllJeepModels());
        } else if(brandCode.equals("LANCIA")) {
            //Lancia
            adapter.setModels(mGetAllModelResponse.getAllLanciaModels());
        }

        mGalleryFiat.setAdapter(adapter);

        mGalleryFiat.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> av, View v, int index, long arg) {

                // Taken from the adapter's current list, so the index matches whichever list was
                // set last.
                mCarChoice = ((ModelAdapter) mGalleryFiat.getAdapter()).getItem(index);

                // Variant "8" of this model's image is looked up in local storage; only a saved
                // image lets the click go straight to the configuration page.
                if (Utils.imageSaved(getApplicationContext(), mCarChoice.getId(), "8")) {
                    mImageViewCar.setImageBitmap(BitmapFactory.decodeFile(Utils.getImageStoragePath(getApplicationContext(), mCarChoice.getId(), "8")));
                    mTextViewCarLabel.setText(mCarChoice.getCommercialName());

                    // The start-stop row shows only for models flagged for it; INVISIBLE keeps its
                    // space in the layout.
                    if(mCarChoice.getShowStartStop()) {
                        mLayoutStartAndStop.setVisibility(View.VISIBLE);
                    } else {
                        mLayoutStartAndStop.setVisibility(View.INVISIBLE);
                    }
                    // Load controls appear only for professional models with id "20" or "21"; the
                    // same ids gate the default load in addVehicleRequest.
                    if ((mCarChoice.getIsProfessional() && (mCarChoice.getId().equals("20") || mCarChoice.getId().equals("21")))) {
                        mTextViewLoad.setVisibility(View.VISIBLE);
                        mSpinnerLoad.setVisibility(View.VISIBLE);
                    } else {
                        mTextViewLoad.setVisibility(View.INVISIBLE);
                        mSpinnerLoad.setVisibility(View.INVISIBLE);
                    }

                    // The flip is posted so it runs after the click handler returns; mViewSlide
                    // becomes 1 to mark the configuration page.
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            mEcoDriveViewFlipper.setInAnimation(inFromRightAnimation());
                            mEcoDriveViewFlipper.setOutAnimation(outToLeftAnimation());
                            mEcoDriveViewFlipper.showNext();
                            mViewSlide++;

                        }
                    });
                    // Empty ids at all four levels ask the back end for the body list first.
                    getVehicle(mCarChoice, "", "", "", "");
                } else {

                    // When the image is not cached it is downloaded first. Once it is saved the
                    // click is handled again as for a cached image; otherwise only the chassis
                    // request is made.
                    NetworkService.getInstance().getVehicleImage(mAuthToken, mCarChoice.getId(), "8",
                            new NetworkServiceListener<GetVehicleImageResponse>() {
                                @Override
                                public void requestFault(Fault fault) {

                                }

                                @Override
                                public void requestPerformed(GetVehicleImageResponse result) {

                                    // Posted back through mHandler; once the image is saved,
                                    // performItemClick replays the same click with the captured
                                    // view, index and id so the cached branch above runs.
                                    mHandler.post(new Runnable() {

                                        @Override
                                        public void run() {
                                            hideProgress();
                                            if (Utils.imageSaved(getApplicationContext(), mCarChoice.getId(), "8")) {
                                                mGalleryFiat.performItemClick(v, index, arg);
                                            } else {
                                                getVehicle(mCarChoice, "", "", "", "");
                                            }
                                        }
                                    });
                                }

                                @Override
                                public void requestFailed(int httpStatus) {

                                }

                                @Override
                                public void requestFailed(Throwable exception) {

                                }
                            }

                    );
                }
            }
        });

        // Every selection, swipes included, stores the current position in the counter for the
        // active brand code and refreshes the arrows.
        mGalleryFiat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                Log.i("TAG","onItemSelected mGalleryFiat");
                if(brandCode.equals("FIAT")) {
                    //noProfessional

                    mIndexCarNoProfessionalFiat = mGalleryFiat.getSelectedItemPosition();

                } else if(brandCode.equals("FIAT_PROFESSIONAL")) {
                    //Professional

                    mIndexCarFiatProfessional = mGalleryFiat.getSelectedItemPosition();

                } else if(brandCode.equals("JEEP")) {
                    //Jeep

                    mIndexCarJeep = mGalleryFiat.getSelectedItemPosition();

                } else if(brandCode.equals("LANCIA")) {
                    //Lancia
                    mIndexCarLancia = mGalleryFiat.getSelectedItemPosition();
                }
                setUpArrows();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        // Switches the gallery to the retail list, restores its saved position if still in range,
        // hides the load controls and refreshes arrows and button colours.
        mButtonFiatNoProfessional.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mButtonFiatProfessional != null) {
                    mButtonFiatProfessional
                            .setBackgroundResource(R.drawable.ecodrive_add_car_bt_fiat_professional_normal);
                }
                mButtonFiatNoProfessional.setBackgroundResource(R.drawable.ecodrive_add_car_bt_fiat_selected);
                adapter.setModels(mGetAllModelResponse.getRetailModels());
                adapter.notifyDataSetChanged();
                mGalleryFiat.setAdapter(adapter);
                // Example: with 6 retail models a saved index of 5 is restored, while an index of
                // 6 is out of range and left alone.
                if (mIndexCarNoProfessionalFiat >= 0 && mIndexCarNoProfessionalFiat < mFiatCarNoProfessionalSize) {
                    mGalleryFiat.setSelection(mIndexCarNoProfessionalFiat );
                }
                mIsProfessional = false;
                if(mTextViewLoad != null &&  mTextViewLoad.getVisibility() == View.VISIBLE) {
                    mTextViewLoad.setVisibility(View.GONE);
                }
                if(mSpinnerLoad != null &&  mSpinnerLoad.getVisibility() == View.VISIBLE) {
                    mSpinnerLoad.setVisibility(View.GONE);
                }
                setUpArrows();
                changeButtonDesign();
            }
        });

        // Switches the gallery to the professional list; here the load controls become visible for
        // the whole list, not only for models "20" and "21".
        mButtonFiatProfessional.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mButtonFiatProfessional != null) {
                    mButtonFiatNoProfessional.setBackgroundResource(R.drawable.ecodrive_add_car_bt_fiat_normal);
                }
                mButtonFiatProfessional.setBackgroundResource(R.drawable.ecodrive_add_car_bt_fiat_professional_selected);
                adapter.setModels(mGetAllModelResponse.getProfessionalModels());
                adapter.notifyDataSetChanged();
                mGalleryFiat.setAdapter(adapter);
                // Same range check as the retail button, against the professional list size.
                if (mIndexCarFiatProfessional >= 0 && mIndexCarFiatProfessional < mFiatCarProfessionalSize) {
                    mGalleryFiat.setSelection(mIndexCarFiatProfessional);
                }
                mIsProfessional = true;
                if(mTextViewLoad != null && (mTextViewLoad.getVisibility() == View.GONE || mTextViewLoad.getVisibility() == View.INVISIBLE)) {
                    mTextViewLoad.setVisibility(View.VISIBLE);
                }
                if(mSpinnerLoad != null && (mSpinnerLoad.getVisibility() == View.GONE || mSpinnerLoad.getVisibility() == View.INVISIBLE)) {
                    mSpinnerLoad.setVisibility(View.VISIBLE);
                }
                // setUpArrows picks its counters by brandCode, not by mIsProfessional, so the
                // arrows follow the brand code set at start.
                setUpArrows();
                changeButtonDesign();

            }
        });

        // Forward arrow: reads the gallery position and moves one step on unless it is the last.
        // Example: with 4 models, position 2 moves to 3 and position 3 stays.
        mImageViewForward.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(brandCode.equals("FIAT")) {
                    mIndexCarNoProfessionalFiat = mGalleryFiat.getSelectedItemPosition();
                    if (mIndexCarNoProfessionalFiat >= 0 && mIndexCarNoProfessionalFiat < mFiatCarNoProfessionalSize - 1) {
                        mGalleryFiat.setSelection(++mIndexCarNoProfessionalFiat);
                    }
                    setUpArrows();
                } else if(brandCode.equals("FIAT_PROFESSIONAL")) {
                    mIndexCarFiatProfessional = mGalleryFiat.getSelectedItemPosition();
                    if (mIndexCarFiatProfessional >= 0 && mIndexCarFiatProfessional < mFiatCarProfessionalSize - 1) {
                        mGalleryFiat.setSelection(++mIndexCarFiatProfessional);
                    }
                    setUpArrows();

                } else if(brandCode.equals("JEEP")) {
                    mIndexCarJeep = mGalleryFiat.getSelectedItemPosition();
                    if(mIndexCarJeep >= 0 && mIndexCarJeep < mJeepCarSize - 1) {
                        mGalleryFiat.setSelection(++mIndexCarJeep);
                    }
                    setUpArrows();
                } else if(brandCode.equals("LANCIA")) {
                    mIndexCarLancia = mGalleryFiat.getSelectedItemPosition();
                    if(mIndexCarLancia >= 0 && mIndexCarLancia < mLanciaCarSize - 1) {
                        mGalleryFiat.setSelection(++mIndexCarLancia);
                    }
                    setUpArrows();
                }
            }
        });

        // Back arrow: reads the gallery position and moves one step back unless it is 0. Example:
        // with 4 models, position 3 moves to 2 and position 0 stays.
        mImageViewBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(brandCode.equals("FIAT")) {
                    mIndexCarNoProfessionalFiat = mGalleryFiat.getSelectedItemPosition();
                    if (mIndexCarNoProfessionalFiat >= 1 && mIndexCarNoProfessionalFiat < mFiatCarNoProfessionalSize) {
                        mGalleryFiat.setSelection(--mIndexCarNoProfessionalFiat);
                    }
                    setUpArrows();
                } else if(brandCode.equals("FIAT_PROFESSIONAL")) {
                    mIndexCarFiatProfessional = mGalleryFiat.getSelectedItemPosition();
                    if (mIndexCarFiatProfessional >= 1 && mIndexCarFiatProfessional < mFiatCarProfessionalSize) {
                        mGalleryFiat.setSelection(--mIndexCarFiatProfessional);
                    }
                    setUpArrows();
                } else if(brandCode.equals("JEEP")) {
                    mIndexCarJeep = mGalleryFiat.getSelectedItemPosition();
                    if(mIndexCarJeep >= 1 && mIndexCarJeep < mJeepCarSize) {
                        mGalleryFiat.setSelection(--mIndexCarJeep);
                    }
                    setUpArrows();
                } else if(brandCode.equals("LANCIA")) {
                    mIndexCarLancia = mGalleryFiat.getSelectedItemPosition();
                    if(mIndexCarLancia >= 1 && mIndexCarLancia < mLanciaCarSize) {
                        mGalleryFiat.setSelection(--mIndexCarLancia);
                    }
                    setUpArrows();
                }
            }
        });

        // Wizard in super-app mode: the gallery shows every model, the host's model code is
        // searched among them, and a match is clicked at once so the user lands on the
        // configuration page.
        if(mUConnectCarWizard) {
            if(Constants.LAUNCH_SUPER_APP) {
                EcoDriveObjBean ecoDriveObj = (EcoDriveObjBean) SessionBean.getInstance().getSession().get("ECO_DRIVE_OBJ");
                int index = findPosition(ecoDriveObj, mGetAllModelResponse.getAllModels());
                adapter.setModels(mGetAllModelResponse.getAllModels());
                adapter.notifyDataSetChanged();
                mGalleryFiat.setAdapter(adapter);
                // Load controls are shown when the response marks the host's model code as
                // professional and the code is "20" or "21".
                if(mGetAllModelResponse.isProfessional(ecoDriveObj.getModelCode())
                        && (ecoDriveObj.getModelCode().equals("20") || ecoDriveObj.getModelCode().equals("21"))) {

                    if(mTextViewLoad != null &&  (mTextViewLoad.getVisibility() == View.GONE || mTextViewLoad.getVisibility() == View.INVISIBLE)) {
                        mTextViewLoad.setVisibility(View.VISIBLE);
                    }
                    if(mSpinnerLoad != null &&  (mSpinnerLoad.getVisibility() == View.GONE || mSpinnerLoad.getVisibility() == View.INVISIBLE)) {
                        mSpinnerLoad.setVisibility(View.VISIBLE);
                    }
                }
                // performItemClick with a null view and id -1 runs the gallery's click listener
                // for that index, the same path as a user click.
                if(index >= 0) {
                    mGalleryFiat.performItemClick(null, index, -1);
                } else {
                    // No matching model: an error dialog that closes the screen when a host
                    // delegate exists, otherwise the activity just finishes.
                    if(ecoDriveObj != null && (ecoDriveObj.getDelegate() != null)) {

                        Bundle bundle = new Bundle();
                        bundle.putString(EXTRA_DIALOG_MESSAGE, getString(R.string.ecodrive_generic_error_message));
                        showDialog(DIALOG_ERROR_WITH_CLOSING, bundle);
                    } else {
                        finish();
                    }
                }

            }
        }
    }

    /**
     * Returns the index of the first model whose id equals the bean's model code, or -1 when the
     * bean is null or nothing matches; the search stops at the first match.
     */
    private int findPosition(EcoDriveObjBean bean, ArrayList<Model> model) {
        int index = -1;
        Model m;
        for(int i = 0, size = model.size(); i < size; i++) {
            m = model.get(i);
            if (bean != null) {
                String userModel = bean.getModelCode();
                if(checkUserModel(userModel, m.getId())) {
                    index = i;
                    return index;
                }
            }
        }
        return index ;
    }

    private boolean checkUserModel(String userModel, String commercialName) {
        // TextUtils.equals is null-safe and treats two nulls as equal; the second argument
        // receives a model id.
        return TextUtils.equals(userModel, commercialName);
    }

    /**
     * Labels the submit button and sets the checks made before addVehicleRequest is called.
     */
    private void loadConfiguration() {

        mButtonAddCar = (Button) findViewById(R.id.button_next_step_3);
        if(mButtonAddCar != null) {
            mButtonAddCar.setText(R.string.ecodrive_submit);
        }
        mButtonAddCar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The retail flow submits at once; addVehicleRequest itself shows the not-chosen
                // dialog when no vehicle is resolved yet.
                if (!mIsProfessional) {
                    addVehicleRequest();
                } else {
                    if (mVehicleChoice == null) {
                        Bundle bundle = new Bundle();
                        bundle.putString(EXTRA_DIALOG_MESSAGE, getString(R.string.ecodrive_car_not_choice));
                        showDialog(DIALOG_ERROR, bundle);

                    }
                    else {
                        // The selected row's text is kept in loadValue for addVehicleRequest; an
                        // empty text while the load spinner is on screen blocks submission and
                        // focuses the spinner.
                        loadValue = mSpinnerLoad.getSelectedItem().toString();
                        if(mSpinnerLoad.isShown() && TextUtils.isEmpty(loadValue)) {
                            Bundle bundle = new Bundle();
                            bundle.putString(EXTRA_DIALOG_MESSAGE, getString(R.string.ecodrive_load_not_insert));
                            showDialog(DIALOG_ERROR, bundle);
                            mSpinnerLoad.requestFocus();
                        } else {
                            addVehicleRequest();
                        }
                    }
                }
            }
        });
    }
    /**
     * Sends the resolved vehicle to the back end and shows the outcome in a dialog; with no
     * vehicle it only shows the not-chosen error.
     */
    private void addVehicleRequest() {
        if (mVehicleChoice != null) {
            CreateVehicleRequest cvRequest;
            cvRequest = new CreateVehicleRequest();
            cvRequest.setAuthToken(mAuthToken);
            cvRequest.setVehicle(createVehicleFromCarConfiguration(mVehicleChoice));
            // A default load is added only for professional models "20" and "21" with the load
            // spinner on screen and a value picked. Example: "75%" becomes "75", and percentToLoad
            // gives 750; text that is not a number sends load 1 and logs the error.
            if (mIsProfessional && (mVehicleChoice.getModelId().equals("20") || mVehicleChoice.getModelId().equals("21"))) {
                if(mSpinnerLoad.isShown() && !TextUtils.isEmpty(loadValue)) {
                    try {
                        String percent = loadValue.replace("%", "");
                        int load = percentToLoad(Integer.parseInt(percent));
                        cvRequest.setDefaultLoad(load);
                    } catch (NumberFormatException e) {
                        cvRequest.setDefaultLoad(1);
                        Utils.printError(e);
                    }
                }
            }
            // The progress shown here is hidden again by whichever callback answers.
            showProgress(null);

            // Every callback posts through mHandler, so progress and dialogs change on the thread
            // the handler was made on.
            cvRequest.setListener(new NetworkServiceListener<CreateVehicleResponse>() {

                @Override
                public void requestFailed(int arg0) {

                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            hideProgress();
                            Bundle bundle = new Bundle();
                            bundle.putString(EXTRA_DIALOG_MESSAGE, getString(R.string.ecodrive_add_car_failed));
                            showDialog(DIALOG_ERROR, bundle);
                        }
                    });
                }

                @Override
                public void requestFailed(Throwable arg0) {

                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            hideProgress();
                            Bundle bundle = new Bundle();
                            bundle.putString(EXTRA_DIALOG_MESSAGE, getString(R.string.ecodrive_add_car_failed));
                            showDialog(DIALOG_ERROR, bundle);
                        }
                    });
                }

                @Override
                public void requestFault(Fault fault) {
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            hideProgress();
                            Bundle bundle = new Bundle();
                            // Only a fault named BadRequestFault gets its own message; any other
                            // fault uses the generic add-failed text.
                            if(fault.getFault().equals("BadRequestFault")) {
                                bundle.putString(EXTRA_DIALOG_MESSAGE, getString(R.string.ecodrive_add_vehicle_bad_request_fault));
                            } else {
                                bundle.putString(EXTRA_DIALOG_MESSAGE, getString(R.string.ecodrive_add_car_failed));
                            }

                            showDialog(DIALOG_ERROR, bundle);
                        }
                    });
                }

                @Override
                public void requestPerformed(CreateVehicleResponse result) {

                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            hideProgress();
                            Bundle bundle = new Bundle();
                            bundle.putString(EXTRA_DIALOG_MESSAGE, getString(R.string.ecodrive_add_car_occurred));
                            // DIALOG_CAR_ADDED is built by createAddedCarDialog, whose close
                            // button sets RESULT_OK and finishes the screen.
                            showDialog(DIALOG_CAR_ADDED, bundle);
                            Log.d(getPackageName(),"CreateVehicleResponse" + result.getVehicleId());
                        }
                    });

                }
            });
            NetworkService.getInstance().executeRequest(cvRequest);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString(EXTRA_DIALOG_MESSAGE, getString(R.string.ecodrive_car_not_choice));
            showDialog(DIALOG_ERROR, bundle);

        }
    }

    /**
     * Copies the resolved registry Vehicle's spec id into the model Vehicle sent by the create
     * request and adds colour, conversion details and, in super-app mode, the host's ids.
     */
    private com.selledor.ecodrive.model.Vehicle createVehicleFromCarConfiguration(Vehicle vehicleChoice) {
        com.selledor.ecodrive.model.Vehicle v = new com.selledor.ecodrive.model.Vehicle();
        v.setEcoIndexSpecId(vehicleChoice.getEcoIndexSpecId());
        // With several colours position 0 is the "-" row, so row n maps to colour n-1. Example:
        // rows "-", A, B, C with C picked (position 3) sends the name of colours[2]. No pick, or
        // no colour rows at all, sends "white".
        if (mSpinnerColor != null && mSpinnerColor.getCount() > 0 && mSpinnerColor.getSelectedItemPosition() > 0) {
            v.setColour(mGetAllColoursResponse.getColours()[mSpinnerColor.getSelectedItemPosition() - 1].getName());
        } else {
            v.setColour("white");
        }

        v.setVehicleId(null);

        // Conversion details are filled with fixed numbers, not with anything the user entered.
        ConversionDetails cd = new ConversionDetails();
        cd.setBaseLength(104);
        cd.setGrossWeight(100);
        cd.setLength(101);
        cd.setRoofHeight(102);
        cd.setUnladenWeight(103);
        cd.setWidth(105);
        v.setConversionDetails(cd);

        v.setApplication(null);
        // In super-app mode the vehicle id is the host's VIN and nip is left null.
        if(Constants.LAUNCH_SUPER_APP) {
            EcoDriveObjBean ecoDriveObj = (EcoDriveObjBean) session.get("ECO_DRIVE_OBJ");
            v.setNip(null);
            v.setVehicleId(ecoDriveObj.getVin());
        }
        return v;
    }

    // Each level of the request fills the next spinner: chassis, fuel, engine, gearbox, then the vehicle itself.
    private void getVehicle(Model model, String noOfDoorId, String fuelTypeId, String engineId, String gearboxId ) {
        // The level requested is the first id still equal to "", in the order doors, fuel, engine,
        // gearbox; a null id never counts as empty, and when none is empty the request asks for
        // the final vehicle.
        Utils.d("AddCarTask: model " + model.getCommercialName() + " "+ model.getId() + " " + model.getName() + " " + model.getOrd() + " ");
        // Shows the progress text for that level; the final request, with every id set, shows
        // none.
        displayedProgress(noOfDoorId, fuelTypeId, engineId, gearboxId);
        GetVehiclesRequest vehicleRequest = new GetVehiclesRequest();
        vehicleRequest.setApplicationId("com.selledor.ecoDrive.mobile");
        vehicleRequest.setAuthToken(mAuthToken);
        // Market code: the default locale's country, uppercased and mapped through
        // Constants.checkMarketCode; a country missing from the map falls back to "UK".
        String countryPref = Locale.getDefault().getCountry().toUpperCase();
        if(Constants.checkMarketCode.get(countryPref) == null) {
            countryPref = "UK";
        } else {
            countryPref = Constants.checkMarketCode.get(countryPref);
        }
        MarketCode marketCode = new MarketCode();
        marketCode.setMarket(countryPref);
        vehicleRequest.setMarketCode(marketCode);
        vehicleRequest.setModelId(model.getId());
        vehicleRequest.setNoOfDoorsId(noOfDoorId);
        vehicleRequest.setFuelTypeId(fuelTypeId);
        vehicleRequest.setEngineId(engineId);
        vehicleRequest.setGearboxId(gearboxId);

        vehicleRequest.setListener(new NetworkServiceListener<GetVehiclesResponse>() {

            @Override
            public void requestPerformed(GetVehiclesResponse result) {
                // The reset of the downstream spinners is posted before the maps are filled; the
                // setUp post further down is queued after it, so old rows are gone before the new
                // adapter is built.
                Utils.d("AddCarTask: vehicle request result "+ result.getVehicles().length);

                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        hideProgress();
                        resetSpinner(noOfDoorId,fuelTypeId,engineId,gearboxId);
                    }
                });
                getVehicleResponse = result;
                if (getVehicleResponse != null) {
                    // An empty vehicle array posts no setUp call, so the spinners stay as
                    // resetSpinner left them.
                    if(getVehicleResponse.getVehicles().length > 0) {
                        // Each vehicle adds its name and id for the level requested; the add
                        // methods keep the first id seen for a name, so many vehicles sharing a
                        // body style give one row.
                        for (Vehicle v : getVehicleResponse.getVehicles()) {
                            if(noOfDoorId != null && noOfDoorId.equals("")) {
                                addChassis(v.getNoOfDoorsCommercialName(), v.getNoOfDoorsId());
                            } else if(fuelTypeId != null && fuelTypeId.equals("")) {
                                if(noOfDoorId != null && !noOfDoorId.equals("")) {
                                    addFuel(v.getFuelTypeCommercialName(), v.getFuelTypeId());
                                }
                            }  else if(engineId != null && engineId.equals("")) {
                                if(fuelTypeId != null && !fuelTypeId.equals("")) {
                                    if(noOfDoorId != null && !noOfDoorId.equals("")) {
                                        addMotor(v.getEngineCommercialName(), v.getEngineId());
                                    }
                                }
                            } else if(gearboxId != null && gearboxId.equals("")) {
                                if(engineId != null && !engineId.equals("")) {
                                    if(fuelTypeId != null && !fuelTypeId.equals("")) {
                                        if(noOfDoorId != null && !noOfDoorId.equals("")) {
                                            addGear(v.getGearboxCommercialName(), v.getGearBoxId());
                                        }
                                    }
                                }
                            } else if(gearboxId != null && !gearboxId.equals("")) {
                                if(engineId != null && !engineId.equals("")) {
                                    if(fuelTypeId != null && !fuelTypeId.equals("")) {
                                        if(noOfDoorId != null && !noOfDoorId.equals("")) {
                                            // With every id set, each returned vehicle is stored
                                            // in turn, so the last one in the array becomes the
                                            // choice.
                                            mVehicleChoice = v;
                                            Utils.hardLong("mVehicleChoice: " + String.valueOf(mVehicleChoice));

                                            // A vehicle with start-stop fixes the box as checked
                                            // and disabled; without it the box is cleared and
                                            // enabled so the user can tick it.
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if(mVehicleChoice != null && mVehicleChoice.getIsStartStop()) {
                                                        mCheckBoxStartAndStop.setChecked(true);
                                                        mCheckBoxStartAndStop.setEnabled(false);
                                                    } else {
                                                        mCheckBoxStartAndStop.setChecked(false);
                                                        mCheckBoxStartAndStop.setEnabled(true);
                                                    }

                                                }
                                            });
                                        }
                                    }
                                }
                            }
                        }

                        // Builds the spinner for the level just requested, with the same level
                        // test as above, after the maps have been filled.
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                if(noOfDoorId != null && noOfDoorId.equals("")) {
                                    setUpChassis();
                                }
                                if(fuelTypeId != null && fuelTypeId.equals("")) {
                                    if(noOfDoorId != null && !noOfDoorId.equals("")) {
                                        setUpFuel();
                                    }
                                }
                                if(engineId != null && engineId.equals("")) {
                                    if(fuelTypeId != null && !fuelTypeId.equals("")) {
                                        if(noOfDoorId != null && !noOfDoorId.equals("")) {
                                            setUpMotor();
                                        }
                                    }
                                }
                                if(gearboxId != null && gearboxId.equals("")) {
                                    if(engineId != null && !engineId.equals("")) {
                                        if(fuelTypeId != null && !fuelTypeId.equals("")) {
                                            if(noOfDoorId != null && !noOfDoorId.equals("")) {
                                                setUpTrasmission();
                                            }
                                        }

                                    }
                                }

                            }
                        });
                    }
                }
            }

            @Override
            public void requestFault(Fault fault) {
                Utils.d("AddCarTask: vehicle request result f");

                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        hideProgress();

                        Bundle bundle = new Bundle();
                        // Authentication and authorisation faults get their own messages; every
                        // fault, failure and HTTP error status ends in a dialog that closes the
                        // screen.
                        if (fault.getFault().equals("AuthenticationFault")) {
                            bundle.putString(EXTRA_DIALOG_MESSAGE, getString(R.string.ecodrive_token_authentication_fault));
                        } else if (fault.getFault().equals("AuthorisationFault")) {
                            bundle.putString(EXTRA_DIALOG_MESSAGE, getString(R.string.ecodrive_authorisation_fault));
                        } else {
                            bundle.putString(EXTRA_DIALOG_MESSAGE, getString(R.string.ecodrive_alert_server_error));
                        }

                        showDialog(DIALOG_ERROR_WITH_CLOSING, bundle);
                    }
                });
            }

            @Override
            public void requestFailed(final Throwable throwable) {
                Utils.d("AddCarTask: vehicle request result t");

                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        hideProgress();

                        Bundle bundle = new Bundle();
                        bundle.putString(EXTRA_DIALOG_MESSAGE, getString(R.string.ecodrive_alert_server_error));
                        showDialog(DIALOG_ERROR_WITH_CLOSING, bundle);
                    }
                });
            }

            @Override
            public void requestFailed(int responseCode) {
                Utils.d("AddCarTask: vehicle request result status "+ responseCode);

                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        hideProgress();

                        Bundle bundle = new Bundle();
                        bundle.putString(EXTRA_DIALOG_MESSAGE, getString(R.string.ecodrive_alert_server_error));
                        showDialog(DIALOG_ERROR_WITH_CLOSING, bundle);
                    }
                });
            }
        });
        NetworkService.getInstance().executeRequest(vehicleRequest);
    }

    /**
     * Same level test as getVehicle, the first empty id wins; with no empty id no progress is
     * shown, though the callbacks still call hideProgress.
     */
    private void displayedProgress(String noOfDoorId, String fuelTypeId,
                                   String engineId, String gearboxId) {
        if(noOfDoorId != null && noOfDoorId.equals("")) {
            showProgress(R.string.ecodrive_download_chassis);
        } else if(fuelTypeId != null && fuelTypeId.equals("")) {
            showProgress(R.string.ecodrive_download_fuel);
        }  else if(engineId != null && engineId.equals("")) {
            showProgress(R.string.ecodrive_download_engine);
        } else if(gearboxId != null && gearboxId.equals("")) {
            showProgress(R.string.ecodrive_download_gearbox);
        }
    }

    /**
     * Builds the body spinner from mChassisMap, which is non-null here because this runs only
     * after at least one vehicle went through addChassis.
     */
    protected void setUpChassis() {
        mChassisItemsList = new ArrayList<String>();
        // An empty map gives one "no item" row, a disabled spinner and a server-error dialog.
        if(mChassisMap.size() == 0) {
            mChassisItemsList.add(getString(R.string.ecodrive_no_item));
            mArrayAdapterChassis = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, mChassisItemsList);
            mSpinnerChassis.setAdapter(mArrayAdapterChassis);
            mSpinnerChassis.setEnabled(false);
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    Bundle bundle = new Bundle();
                    bundle.putString(EXTRA_DIALOG_MESSAGE, getString(R.string.ecodrive_alert_server_error));
                    showDialog(DIALOG_ERROR, bundle);
                }
            });

        } else {
            // Several entries get a leading "-" row so nothing is chosen until the user picks; a
            // single entry gets no placeholder.
            if(mChassisMap.size() > 1) {
                mChassisItemsList.add("-");

            }
            // Rows follow the map's key order, which a HashMap does not fix; keys A and B may show
            // as "-", A, B or as "-", B, A.
            for(int i =0 ; i < mChassisMap.size();i++) {
                mChassisItemsList.add((String)mChassisMap.keySet().toArray()[i]);
            }
            mArrayAdapterChassis = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, mChassisItemsList);
            mArrayAdapterChassis.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mSpinnerChassis.setAdapter(mArrayAdapterChassis);
            mSpinnerChassis.setEnabled(true);
            mSpinnerChassis.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1, final int position, long arg3) {
                    // Any new body choice drops the vehicle resolved for the old one.
                    mVehicleChoice = null;
                    // Changing the chassis empties the fuel map, so no fuel of the previous chassis
                    // can still be chosen; the answer fills it again.
                    if(mFuelMap != null) {
                        mFuelMap.clear();
                    }
                    // Position 0 is the "-" row when there are several entries and is ignored;
                    // with one entry it is the real row. Example: rows "-", A, B with position 2
                    // picked looks up B and requests fuels for that body id.
                    if(mChassisMap.size() == 1 || position > 0) {
                        String doors = ((ArrayAdapter<String>)mSpinnerChassis.getAdapter()).getItem(position);
                        mChassisChoice = searchIdInMap(doors.trim(), mChassisMap);
                        getVehicle(mCarChoice, mChassisChoice, "", "", "");
                    }
                }
                @Override
                public void onNothingSelected(AdapterView<?> arg0) {

                }
            });

            // A single entry is selected and clicked at once so the cascade goes on without user
            // input.
            if(mChassisMap.size() == 1) {
                mSpinnerChassis.setSelection(0);
                final int item_postion = 0;
                mSpinnerChassis.setSelection(item_postion, true);
                View item_view = mSpinnerChassis.getChildAt(item_postion);
                long item_id = mSpinnerChassis.getAdapter().getItemId(item_postion);
                mSpinnerChassis.performItemClick(item_view, item_postion, item_id);
            }
        }
    }

    /**
     * Same pattern as setUpChassis for fuels, except that an empty map only disables the spinner
     * and shows no dialog.
     */
    private void setUpFuel() {
        mFuelItemsList = new ArrayList<String>();
        if(mFuelMap.size() == 0) {
            mFuelItemsList.add(getString(R.string.ecodrive_no_item));
            mArrayAdapterFuel = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, mFuelItemsList);
            mSpinnerFuel.setAdapter(mArrayAdapterFuel);
            mSpinnerFuel.setEnabled(false);
        } else {
            if(mFuelMap.size() > 1) {
                mFuelItemsList.add("-");

            }
            for(int i =0 ; i < mFuelMap.size();i++) {
                mFuelItemsList.add((String)mFuelMap.keySet().toArray()[i]);
            }
            mArrayAdapterFuel = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, mFuelItemsList);
            mArrayAdapterFuel.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mSpinnerFuel.setAdapter(mArrayAdapterFuel);
            mSpinnerFuel.setEnabled(true);
            mSpinnerFuel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1, final int position, long arg3) {
                    // The same rule as the chassis spinner: position 0 counts only when there is
                    // no "-" row.
                    // Changing the fuel empties the engine list and map and the vehicle chosen,
                    // so no engine or car from the previous fuel can still be chosen. This is
                    // done before the request, whose answer fills the engine list again.
                    mVehicleChoice = null;
                    if(((ArrayAdapter)mSpinnerMotor.getAdapter()) != null) {
                        ((ArrayAdapter)mSpinnerMotor.getAdapter()).clear();
                    }
                    if(mMotorsItemsList != null && !mMotorsItemsList.isEmpty()) {
                        mMotorsItemsList.clear();
                        mArrayAdapterMotor.notifyDataSetChanged();
                    }

                    if(mMotorMap != null) {
                        mMotorMap.clear();
                    }
                    // Requests engines with the chosen body and fuel ids.
                    if(mFuelMap.size() == 1 || position > 0) {
                        String fuel = ((ArrayAdapter<String>)mSpinnerFuel.getAdapter()).getItem(position);
                        mFuelChoice = searchIdInMap(fuel.trim(), mFuelMap);
                        getVehicle(mCarChoice, mChassisChoice, mFuelChoice, "", "");
                    }
                }
                @Override
                public void onNothingSelected(AdapterView<?> arg0) {

                }
            });

            if(mFuelMap.size() == 1) {
                mSpinnerFuel.setSelection(0);
                final int item_postion = 0;
                mSpinnerFuel.setSelection(item_postion, true);
                View item_view = mSpinnerFuel.getChildAt(item_postion);
                long item_id = mSpinnerFuel.getAdapter().getItemId(item_postion);
                mSpinnerFuel.performItemClick(item_view, item_postion, item_id);
            }
        }
    }

    /**
     * Same pattern as setUpChassis for engines; the chosen engine requests the gearbox list.
     */
    private void setUpMotor() {
        mMotorsItemsList = new ArrayList<String>();
        // An empty engine map leaves the engine spinner disabled.
        if(mMotorMap.size() == 0) {
            mMotorsItemsList.add(getString(R.string.ecodrive_no_item));
            mArrayAdapterMotor = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, mMotorsItemsList);
            mSpinnerMotor.setAdapter(mArrayAdapterMotor);
            mSpinnerMotor.setEnabled(false);
        } else {
            if(mMotorMap.size() > 1) {
                mMotorsItemsList.add("-");

            }
            for(int i =0 ; i < mMotorMap.size();i++) {
                mMotorsItemsList.add((String)mMotorMap.keySet().toArray()[i]);
            }
            mArrayAdapterMotor = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, mMotorsItemsList);
            mArrayAdapterMotor.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mSpinnerMotor.setAdapter(mArrayAdapterMotor);
            mSpinnerMotor.setEnabled(true);
            mSpinnerMotor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1, final int position, long arg3) {
                    // The same rule as the chassis spinner: position 0 counts only when there is
                    // no "-" row.
                    // Changing the engine empties the gearbox list and map and the vehicle chosen,
                    // so the gearbox has to be fetched again. This is done before the request,
                    // whose answer fills the gearbox list again.
                    mVehicleChoice = null;
                    if(((ArrayAdapter)mSpinnerTransmission.getAdapter()) != null) {
                        ((ArrayAdapter)mSpinnerTransmission.getAdapter()).clear();
                    }
                    if(mGearItemsList != null && !mGearItemsList.isEmpty()) {
                        mGearItemsList.clear();
                        mArrayAdapterTransmission.notifyDataSetChanged();
                    }
                    if(mGearMap != null) {
                        mGearMap.clear();
                    }
                    // Example: rows "-", A, B with B picked looks B up in mMotorMap and calls
                    // getVehicle with the body, fuel and that engine id.
                    if(mMotorMap.size() == 1 || position > 0) {
                        String fuel = ((ArrayAdapter<String>)mSpinnerMotor.getAdapter()).getItem(position);
                        mMotorChoice = searchIdInMap(fuel.trim(), mMotorMap);
                        getVehicle(mCarChoice, mChassisChoice, mFuelChoice, mMotorChoice, "");
                    }
                }
                @Override
                public void onNothingSelected(AdapterView<?> arg0) {

                }
            });

            if(mMotorMap.size() == 1) {
                mSpinnerMotor.setSelection(0);
                final int item_postion = 0;
                mSpinnerMotor.setSelection(item_postion, true);
                View item_view = mSpinnerMotor.getChildAt(item_postion);
                long item_id = mSpinnerMotor.getAdapter().getItemId(item_postion);
                mSpinnerMotor.performItemClick(item_view, item_postion, item_id);
            }
        }
    }

    /**
     * Same pattern for gearboxes; the chosen gearbox sends the final request with all four ids,
     * whose answer sets mVehicleChoice.
     */
    private void setUpTrasmission() {
        mGearItemsList = new ArrayList<String>();
        if(mGearMap.size() == 0) {
            mGearItemsList.add(getString(R.string.ecodrive_no_item));
            mArrayAdapterTransmission = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, mGearItemsList);
            mSpinnerTransmission.setAdapter(mArrayAdapterTransmission);
            mSpinnerTransmission.setEnabled(false);
        } else {
            if(mGearMap.size() > 1) {
                mGearItemsList.add("-");

            }
            for(int i =0 ; i < mGearMap.size();i++) {
                mGearItemsList.add((String)mGearMap.keySet().toArray()[i]);
            }
            mArrayAdapterTransmission = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, mGearItemsList);
            mArrayAdapterTransmission.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mSpinnerTransmission.setAdapter(mArrayAdapterTransmission);
            mSpinnerTransmission.setEnabled(true);
            mSpinnerTransmission.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1, final int position, long arg3) {
                    // Cleared first so submit is refused until the final answer arrives.
                    mVehicleChoice = null;
                    if(mGearMap.size() == 1 || position > 0) {
                        String gear = ((ArrayAdapter<String>)mSpinnerTransmission.getAdapter()).getItem(position);
                        mTransmissionChoice = searchIdInMap(gear.trim(), mGearMap);
                        getVehicle(mCarChoice, mChassisChoice, mFuelChoice, mMotorChoice, mTransmissionChoice);
                    }
                }
                @Override
                public void onNothingSelected(AdapterView<?> arg0) {

                }
            });

            if(mGearMap.size() == 1) {
                mSpinnerTransmission.setSelection(0);
                final int item_postion = 0;
                mSpinnerTransmission.setSelection(item_postion, true);
                View item_view = mSpinnerTransmission.getChildAt(item_postion);
                long item_id = mSpinnerTransmission.getAdapter().getItemId(item_postion);
                mSpinnerTransmission.performItemClick(item_view, item_postion, item_id);
            }
        }
    }

    /**
     * Runs before the matching setUp call and empties and disables spinners by level: a body
     * request clears body, fuel and engine, a fuel request clears fuel and engine, an engine
     * request clears the engine; gearbox and final requests clear nothing here.
     */
    private void resetSpinner(String noOfDoorId,
                              String fuelTypeId, String engineId, String gearboxId) {

        if(noOfDoorId != null && noOfDoorId.equals("")) {
            // Cleared only when an adapter is already set, which is not the case on the very first
            // request.
            if(((ArrayAdapter)mSpinnerChassis.getAdapter()) != null) {
                ((ArrayAdapter)mSpinnerChassis.getAdapter()).clear();
                mSpinnerChassis.setEnabled(false);
            }
            if(((ArrayAdapter)mSpinnerFuel.getAdapter()) != null) {
                ((ArrayAdapter)mSpinnerFuel.getAdapter()).clear();
                mSpinnerFuel.setEnabled(false);
            }
            if(((ArrayAdapter)mSpinnerMotor.getAdapter()) != null) {
                ((ArrayAdapter)mSpinnerMotor.getAdapter()).clear();
                mSpinnerMotor.setEnabled(false);
            }
        } else if(fuelTypeId != null && fuelTypeId.equals("")) {
            if(((ArrayAdapter)mSpinnerFuel.getAdapter()) != null) {
                ((ArrayAdapter)mSpinnerFuel.getAdapter()).clear();
                mSpinnerFuel.setEnabled(false);
            }
            if(((ArrayAdapter)mSpinnerMotor.getAdapter()) != null) {
                ((ArrayAdapter)mSpinnerMotor.getAdapter()).clear();
                mSpinnerMotor.setEnabled(false);
            }
        } else if(engineId != null && engineId.equals("")) {
            if(((ArrayAdapter)mSpinnerMotor.getAdapter()) != null) {
                ((ArrayAdapter)mSpinnerMotor.getAdapter()).clear();
                mSpinnerMotor.setEnabled(false);
            }
        }
    }

    /**
     * Returns the id stored under the first key that equals word after trimming, or null when none
     * matches; keys are already trimmed by the add methods and callers trim the row text.
     */
    private String searchIdInMap(String word, HashMap<String, String> maps) {
        String s = null;
        for (String d : maps.keySet()) {
            if (d.trim().equals(word)) {
                s = maps.get(d);
                return s;
            }
        }
        return s;
    }

    /**
     * Creates the map on first use and keeps the first id per trimmed name; later vehicles with
     * the same name are skipped, so each name yields one row.
     */
    private void addChassis(String noOfDoorsCommercialName, String numberOfDoors) {
        if(mChassisMap == null) {
            mChassisMap = new HashMap<String, String>();
        }
        if(!mChassisMap.containsKey(noOfDoorsCommercialName.trim())) {
            mChassisMap.put(noOfDoorsCommercialName.trim(), numberOfDoors.trim());
        }
    }

    /**
     * Same rule as addChassis, for fuel names and ids.
     */
    private void addFuel(String fuelTypeCommercialName, String fuelType) {
        if(mFuelMap == null) {
            mFuelMap = new HashMap<String, String>();
        }
        if(!mFuelMap.containsKey(fuelTypeCommercialName.trim())) {
            mFuelMap.put(fuelTypeCommercialName.trim(), fuelType.trim());
        }
    }

    /**
     * Same rule as addChassis, for engine names and ids.
     */
    private void addMotor(String engineCommercialName, String engineId) {
        if(mMotorMap == null) {
            mMotorMap = new HashMap<String, String>();
        }
        if(!mMotorMap.containsKey(engineCommercialName.trim())) {
            mMotorMap.put(engineCommercialName.trim(), engineId.trim());

        }

    }

    /**
     * Same rule as addChassis, for gearbox names and ids.
     */
    private void addGear(String gearboxCommercialName, String getGearBoxId) {
        if(mGearMap == null) {
            mGearMap = new HashMap<String, String>();
        }
        if(!mGearMap.containsKey(gearboxCommercialName.trim())) {
            mGearMap.put(gearboxCommercialName.trim(), getGearBoxId.trim());

        }

    }

    /**
     * Shows or hides both arrows from the counter and size of the active brand code: sizes 0 or 1
     * hide both, position 0 hides back, the last position hides forward, anything else shows both.
     * Example: size 4 with index 0 shows forward only, index 3 back only, index 1 both.
     */
    private void setUpArrows() {

        if(brandCode.equals("FIAT")) {
            if(mFiatCarNoProfessionalSize == 0 || mFiatCarNoProfessionalSize == 1) {
                mImageViewBack.setClickable(false);
                mImageViewBack.setVisibility(View.INVISIBLE);
                mImageViewForward.setClickable(false);
                mImageViewForward.setVisibility(View.INVISIBLE);
            } else if(mIndexCarNoProfessionalFiat == 0 && mFiatCarNoProfessionalSize > 0 ) {
                mImageViewBack.setClickable(false);
                mImageViewBack.setVisibility(View.INVISIBLE);
                mImageViewForward.setClickable(true);
                mImageViewForward.setVisibility(View.VISIBLE);
            } else if (mIndexCarNoProfessionalFiat == mFiatCarNoProfessionalSize - 1){
                mImageViewForward.setClickable(false);
                mImageViewForward.setVisibility(View.INVISIBLE);
                mImageViewBack.setClickable(true);
                mImageViewBack.setVisibility(View.VISIBLE);
            } else {
                mImageViewBack.setClickable(true);
                mImageViewBack.setVisibility(View.VISIBLE);
                mImageViewForward.setClickable(true);
                mImageViewForward.setVisibility(View.VISIBLE);
            }
        } else if(brandCode.equals("FIAT_PROFESSIONAL")) {
            if(mFiatCarProfessionalSize == 0 || mFiatCarProfessionalSize == 1) {
                mImageViewBack.setClickable(false);
                mImageViewBack.setVisibility(View.INVISIBLE);
                mImageViewForward.setClickable(false);
                mImageViewForward.setVisibility(View.INVISIBLE);
            } else if(mIndexCarFiatProfessional == 0 && mFiatCarProfessionalSize > 0 ) {
                mImageViewBack.setClickable(false);
                mImageViewBack.setVisibility(View.INVISIBLE);
                mImageViewForward.setClickable(true);
                mImageViewForward.setVisibility(View.VISIBLE);
            } else if(mIndexCarFiatProfessional ==  mFiatCarProfessionalSize - 1){
                mImageViewForward.setClickable(false);
                mImageViewForward.setVisibility(View.INVISIBLE);
                mImageViewBack.setClickable(true);
                mImageViewBack.setVisibility(View.VISIBLE);
            } else {
                mImageViewBack.setClickable(true);
                mImageViewBack.setVisibility(View.VISIBLE);
                mImageViewForward.setClickable(true);
                mImageViewForward.setVisibility(View.VISIBLE);
            }
        } else if(brandCode.equals("JEEP")) {
            if(mJeepCarSize == 0 || mJeepCarSize == 1) {
                mImageViewBack.setClickable(false);
                mImageViewBack.setVisibility(View.INVISIBLE);
                mImageViewForward.setClickable(false);
                mImageViewForward.setVisibility(View.INVISIBLE);
            } else if(mIndexCarJeep == 0 && mJeepCarSize > 0) {
                mImageViewBack.setClickable(false);
                mImageViewBack.setVisibility(View.INVISIBLE);
                mImageViewForward.setClickable(true);
                mImageViewForward.setVisibility(View.VISIBLE);
            } else if(mIndexCarJeep == mJeepCarSize - 1) {
                mImageViewForward.setClickable(false);
                mImageViewForward.setVisibility(View.INVISIBLE);
                mImageViewBack.setClickable(true);
                mImageViewBack.setVisibility(View.VISIBLE);
            } else {
                mImageViewBack.setClickable(true);
                mImageViewBack.setVisibility(View.VISIBLE);
                mImageViewForward.setClickable(true);
                mImageViewForward.setVisibility(View.VISIBLE);
            }
        } else if(brandCode.equals("LANCIA")) {
            if(mLanciaCarSize == 0 || mLanciaCarSize == 1) {
                mImageViewBack.setClickable(false);
                mImageViewBack.setVisibility(View.INVISIBLE);
                mImageViewForward.setClickable(false);
                mImageViewForward.setVisibility(View.INVISIBLE);
            } else  if(mIndexCarLancia == 0 && mLanciaCarSize > 0 ) {
                mImageViewBack.setClickable(false);
                mImageViewBack.setVisibility(View.INVISIBLE);
                mImageViewForward.setClickable(true);
                mImageViewForward.setVisibility(View.VISIBLE);
            } else if(mIndexCarLancia == mLanciaCarSize - 1){
                mImageViewForward.setClickable(false);
                mImageViewForward.setVisibility(View.INVISIBLE);
                mImageViewBack.setClickable(true);
                mImageViewBack.setVisibility(View.VISIBLE);
            } else {
                mImageViewBack.setClickable(true);
                mImageViewBack.setVisibility(View.VISIBLE);
                mImageViewForward.setClickable(true);
                mImageViewForward.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Gives the active list's button cyan text and the other button grey text.
     */
    private void changeButtonDesign() {
        if(!mIsProfessional) {
            mButtonFiatNoProfessional.setTextColor(getApplicationContext().getResources().getColor(R.color.ecodrive_cyan));
            mButtonFiatProfessional.setTextColor(Color.GRAY);
        } else {
            mButtonFiatProfessional.setTextColor(getApplicationContext().getResources().getColor(R.color.ecodrive_cyan));
            mButtonFiatNoProfessional.setTextColor(Color.GRAY);
        }
    }

    /**
     * Slides in from one parent width to the left over 500 ms, speeding up; paired with
     * outToRightAnimation when going back.
     */
    private Animation inFromLeftAnimation() {
        Animation inFromLeft = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT,
                0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        inFromLeft.setDuration(500);
        inFromLeft.setInterpolator(new AccelerateInterpolator());
        return inFromLeft;
    }

    /**
     * Slides out by one parent width to the right over 500 ms; paired with inFromLeftAnimation for
     * back.
     */
    private Animation outToRightAnimation() {
        Animation outtoRight = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
                1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        outtoRight.setDuration(500);
        outtoRight.setInterpolator(new AccelerateInterpolator());
        return outtoRight;
    }

    /**
     * Slides in from one parent width to the right for forward moves; a new animation is made on
     * each call and also kept in a field.
     */
    private Animation inFromRightAnimation() {
        mTranslateAnimationInFromRight = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,
                1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
                0.0f);
        mTranslateAnimationInFromRight.setDuration(500);
        mTranslateAnimationInFromRight.setInterpolator(new AccelerateInterpolator());
        return mTranslateAnimationInFromRight;
    }

    /**
     * Slides out by one parent width to the left, paired with inFromRightAnimation; like it, a new
     * instance is made on each call and kept in a field.
     */
    private Animation outToLeftAnimation() {
        mTranslateAnimationOutToLeft = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
                0.0f);
        mTranslateAnimationOutToLeft.setDuration(500);
        mTranslateAnimationOutToLeft.setInterpolator(new AccelerateInterpolator());
        return mTranslateAnimationOutToLeft;
    }

    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        Dialog dialog;
        // Only DIALOG_CAR_ADDED is built here. Ids such as DIALOG_ERROR and
        // DIALOG_ERROR_WITH_CLOSING go to the superclass with their message bundle.
        switch (id) {
            case DIALOG_CAR_ADDED:
                dialog = createAddedCarDialog();
                break;
            default:
                dialog = super.onCreateDialog(id, args);
        }
        return dialog;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
        super.onPrepareDialog(id, dialog, args);
    }

    /**
     * Not cancellable, so the only way out is the close button, which sets RESULT_OK and finishes;
     * its message is fixed here rather than read from the bundle.
     */
    private AlertDialog createAddedCarDialog() {
        AlertDialog alert = new AlertDialog.Builder(this).create();
        alert.setCancelable(false);
        alert.setMessage(getString(R.string.ecodrive_add_car_occurred));
        alert.setButton(getString(R.string.ecodrive_close), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                setResult(RESULT_OK);
                finish();
            }
        });
        return alert;
    }
    /**
     * Only the exact values 0, 25, 50, 75 and 100 are mapped; anything else, such as 30 or a
     * negative number, gives 1, the same as 0. Example: addVehicleRequest passes 50 for "50%" and
     * sends 500.
     */
    public int percentToLoad(int percent) {
        int loadValue = 0;
        switch (percent) {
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
            default:
                loadValue = 1;
                break;
        }
        return loadValue;
    }
    /**
     * Background task given three numeric strings: an operation code, an index into a model list
     * and a professional flag; it looks up the model and logs it.
     */
    private class AddCarTask extends AsyncTask<String, Void, Integer> {

        private static final int GET_STATE_OPERATION = 0;

        private static final int LOAD_CARS_OPERATION = 1;

        private static final int PANDA_INDEX = 3;

        private Context context;

        public AddCarTask(Context context) {
            this.context = context;
        }

        @Override
        protected Integer doInBackground(String... params) {
            Utils.d("parte un thread con opcode " + params[0]);
            // Example: params "1", "2", "0" give operation 1 and index 2; the third value goes
            // through Utils.intToBool to pick the list.
            int operationType = Integer.parseInt(params[0]);
            int carChoice = Integer.parseInt(params[1]);
            boolean isProfessional = Utils.intToBool(Integer.parseInt(params[2]));

            Utils.d("AddCarTask: carChoice " + carChoice);
            Utils.d("AddCarTask: isProfessional " + isProfessional);
            Model model = null;
            // The flag picks the retail or professional list; the index must lie within that list
            // or ArrayList.get throws.
            if (!isProfessional) {

                model = mGetAllModelResponse.getRetailModels().get(carChoice);
            } else {

                model = mGetAllModelResponse.getProfessionalModels().get(carChoice);
            }

            Utils.d("AddCarTask: model " + model.getCommercialName() + " "+ model.getId() + " " + model.getName() + " " + model.getOrd() + " ");



            // The operation code is handed to onPostExecute, which only logs it.
            return operationType;
        }

        @Override
        protected void onPostExecute(Integer operationType) {
            switch (operationType) {
                default:
                    Utils.d("muore un thread con opcode " + operationType);
                    break;
            }
        }

    }
}
