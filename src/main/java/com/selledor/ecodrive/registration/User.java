/*
 * Holds a user's profile strings and lets them pass between Android components as a Parcelable.
 * Every field starts as an empty string. writeToParcel and the Parcel constructor move seven of
 * the fields as one string array in a fixed order, and CREATOR rebuilds instances from that array.
 */
package com.selledor.ecodrive.registration;

import android.os.Parcel;
import android.os.Parcelable;

/*
 *  This class represents a user registered at the platform.
 */

public class User implements Parcelable 
{
	//user status values
	public static final String USER_NEEDS_DOUBLE_OPT_IN = "200";
	public static final String USER_ACTIVE = "201";
	public static final String USER_UNKNOWN = "202";
	public static final String USER_DISABLED = "204";
	public static final String USER_FROZEN = "206";
	
	public String Name;                        
	public String Surname;
	public String Phone;
	public String Email;
	public String SocialID;
	public String SocialProvider;
	public String Username;
	/**
	 * UserStatus is not written to the parcel, so a copy rebuilt from a Parcel keeps this empty
	 * default.
	 */
	public String UserStatus = "";
	
	//B2C Social Provider Mapping Values
	public static final String SOCIAL_PROVIDER_FACEBOOK = "b2CSocialFacebookID";
	public static final String SOCIAL_PROVIDER_GOOGLE = "b2CSocialGoogleID";
	public static final String SOCIAL_PROVIDER_LINKEDIN = "b2CSocialLinkedInID";
	public static final String SOCIAL_PROVIDER_TWITTER = "b2CSocialTwitterID";
	public static final String SOCIAL_PROVIDER_YAHOO = "b2CSocialYahooID";

	public User()
	{
		Name = "";
		Surname = "";
		Phone = "";
		Email = "";
		SocialID = "";
		SocialProvider = "";
		Username = "";
		UserStatus = "";
	}
	public User(Parcel in)
	{
		// The length must match the seven strings written by writeToParcel, because Android's
		// readStringArray throws when the lengths differ.
		String[] strings = new String[7];
		in.readStringArray(strings);
		Name = strings[0];                        
		Surname = strings[1];
		Email = strings[2];
		SocialID = strings[3];
		// Phone is read from index 4, after SocialID, to match the write order, so changing the
		// order on only one side would mix up the fields.
		Phone = strings[4];
		SocialProvider = strings[5];
		Username = strings[6];
	}

	
	public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() 
	{
		public User createFromParcel(Parcel in) 
		{
			return new User(in);
		}
		
		public User[] newArray(int size) 
		{
			return new User[size];
		}
	};

	public int describeContents() 
	{
		// Returns 0 because the parcel carries only strings and no file descriptors.
		return 0;
	}

	
	public void writeToParcel(Parcel out, int flags) 
	{
		out.writeStringArray(new String[]{Name,Surname,Email,SocialID,Phone,SocialProvider,Username});
		
	}
}
