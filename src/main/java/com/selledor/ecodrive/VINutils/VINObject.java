/*
 * Holds the data of one vehicle entry, all in public mutable fields, as filled from the server
 * response or created from just a VIN. Integer flags use 0 for false. printVINdetails writes every
 * field to the debug log.
 */
package com.selledor.ecodrive.VINutils;

import com.selledor.ecodrive.utils.MessageUtility;

public class VINObject
{
    public String vin;
    public int hasActiveTrial;
    public int hasActiveSubsription;
    public int trialAvailable;
    public String brandCode;
    public String brandDescription;
    public int modelType;
    public String modelDescription;
    public int modelYear;
    public String nickName;
    /**
     * Not set by either constructor or by the server parsing; only setBluetoothDetected turns it
     * on.
     */
    public boolean bluetoothDetected = false;

    /**
     * Creates an entry that knows only its VIN: flags and numbers are 0, texts and nickName are
     * null.
     */
    public VINObject(String aVin)
    {
        this.vin = aVin;
        this.hasActiveTrial = 0;
        this.hasActiveSubsription = 0;
        this.trialAvailable = 0;
        this.brandCode = null;
        this.brandDescription = null;
        this.modelType = 0;
        this.modelDescription = null;
        this.modelYear = 0;
    }

    /**
     * The nickname is not a parameter, so callers set it afterwards through setNickname.
     */
    public VINObject(String aVin, int hasActiveTrial, int hasActiveSubsription, int trialAvailable, String brandCode, String brandDescription, int modelType, String modelDescription, int modelYear)
    {
        this.vin = aVin;
        this.hasActiveTrial = hasActiveTrial;
        this.hasActiveSubsription = hasActiveSubsription;
        this.trialAvailable = trialAvailable;
        this.brandCode = brandCode;
        this.brandDescription = brandDescription;
        this.modelType = modelType;
        this.modelDescription = modelDescription;
        this.modelYear = modelYear;
    }

    /**
     * Returns this so the call can be chained right after a constructor.
     */
    public VINObject setBluetoothDetected()
    {
        this.bluetoothDetected = true;
        return this;
    }

    /**
     * Logs every field again on each call, so an entry built and then named is printed twice.
     */
    public void setNickname(String nick)
    {
        this.nickName = nick;
        this.printVINdetails();
    }

    public void printVINdetails()
    {
        MessageUtility.inlineDebug("VIN_ASSOCIATION", "#### VINOBJECT DETAILS: "+vin);
        MessageUtility.inlineDebug("VIN_ASSOCIATION", "hasActiveTrial "+hasActiveTrial);
        MessageUtility.inlineDebug("VIN_ASSOCIATION", "hasActiveSubscription "+hasActiveSubsription);
        MessageUtility.inlineDebug("VIN_ASSOCIATION", "trialAvailable "+trialAvailable);
        MessageUtility.inlineDebug("VIN_ASSOCIATION", "brandCode "+brandCode);
        MessageUtility.inlineDebug("VIN_ASSOCIATION", "brandDescription "+brandDescription);
        MessageUtility.inlineDebug("VIN_ASSOCIATION", "modelType "+modelType);
        MessageUtility.inlineDebug("VIN_ASSOCIATION", "modelDescription "+modelDescription);
        MessageUtility.inlineDebug("VIN_ASSOCIATION", "modelYear "+modelYear);
        MessageUtility.inlineDebug("VIN_ASSOCIATION", "nickName "+nickName);
    }
}
