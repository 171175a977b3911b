/*
 * Holds a user's profile as exchanged in JSON: phone number, names, birth date, gender, address,
 * profile name, an id, a profile completion flag and marketing opt-ins. Jackson binds each field
 * through its annotation, so the JSON keys are fixed by those strings rather than by the Java
 * names. The class can also be Java-serialized under a fixed version id.
 */
package com.selledor.ecodrive.model;

import java.io.Serializable;
import java.util.Calendar;

import org.codehaus.jackson.annotate.JsonProperty;

public class UserInfo implements Serializable {

    private static final long serialVersionUID = -1299459687339372968L;

    @JsonProperty("MobilePhoneNumber")
    private String mobilePhoneNumber;

    /**
     * The JSON key is Firstname with a lowercase n, unlike the field name; only the annotation
     * string decides the key.
     */
    @JsonProperty("Firstname")
    private String firstName;

    @JsonProperty("Surname")
    private String surname;

    @JsonProperty("DateOfBirth")
    private Calendar dateOfBirth;

    @JsonProperty("Gender")
    private String gender;

    @JsonProperty("Address")
    private Address address;

    @JsonProperty("ProfileName")
    private String profileName;

    @JsonProperty("FiatId")
    private String fiatId;

    /**
     * A Boolean object rather than a primitive, so it stays null when the key is missing and
     * callers can tell unknown apart from false.
     */
    @JsonProperty("LRProfileCompleted")
    private Boolean lrProfileCompleted;

    public Calendar getDateOfBirth() {
        return (dateOfBirth);
    }

    public void setDateOfBirth(Calendar dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public Address getAddress() {
        return (this.address);
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public String getFirstName() {
        return (firstName);
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getGender() {
        return (gender);
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    /**
     * The annotation fixes the JSON key as MarketingOptIns, even though the accessors below are
     * named after marketing options.
     */
    @JsonProperty("MarketingOptIns")
    private MarketingOptIn marketingOptIns[];

    /**
     * Returns the stored array itself, so any change to its elements also shows in this object.
     */
    public MarketingOptIn[] getMarketingOptions() {
        return (marketingOptIns);
    }

    public void setMarketingOptions(MarketingOptIn[] marketingOptions) {
        this.marketingOptIns = marketingOptions;
    }

    public String getMobilePhoneNumber() {
        return (mobilePhoneNumber);
    }

    public void setMobilePhoneNumber(String mobilePhoneNumber) {
        this.mobilePhoneNumber = mobilePhoneNumber;
    }

    public String getProfileName() {
        return (profileName);
    }

    public void setProfileName(String profileName) {
        this.profileName = profileName;
    }

    public String getSurname() {
        return (surname);
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public String getFiatId() {
        return (fiatId);
    }

    public void setFiatId(String fiatId) {
        this.fiatId = fiatId;
    }

    public Boolean getLrProfileCompleted() {
        return lrProfileCompleted;
    }

    public void setLrProfileCompleted(Boolean lrProfileCompleted) {
        this.lrProfileCompleted = lrProfileCompleted;
    }

}
