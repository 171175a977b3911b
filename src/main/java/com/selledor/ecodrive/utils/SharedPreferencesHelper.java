/*
 * Persists small user state through the application context from ApplicationContextProvider. The
 * names of uploaded pictures are kept as one string set in a private preferences file. The
 * login-type flag and first and last names live in the default shared preferences. Every write
 * uses commit, which saves synchronously on the calling thread.
 */
package com.selledor.ecodrive.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashSet;
import java.util.Set;

public class SharedPreferencesHelper {
    /**
     * The private file name and the key of the single string set holding the picture names.
     */
    private final String PICTURES_PREFERENCES = "PICTURES_PREFERENCES";
    private final String PICTURES_SET = "PICTURES_SET";

    public void saveUploadedPictureName(String pictureName) {
        SharedPreferences sharedPref = ApplicationContextProvider.getContext().getSharedPreferences(PICTURES_PREFERENCES, Context.MODE_PRIVATE);
        // The set returned by getStringSet must not be modified in place, so a copy is changed
        // and written back.
        Set<String> picturesStringSet = new HashSet<String>(sharedPref.getStringSet(PICTURES_SET, new HashSet<String>()));
        // Adding a name that is already present leaves the set unchanged, so repeated saves are
        // harmless.
        picturesStringSet.add(pictureName);

        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putStringSet(PICTURES_SET, picturesStringSet);
        editor.commit();
    }

    public boolean isPictureAlreadyUploaded(String pictureName) {
        SharedPreferences sharedPref = ApplicationContextProvider.getContext().getSharedPreferences(PICTURES_PREFERENCES, Context.MODE_PRIVATE);
        // The set is only read here, so it is used directly without copying.
        Set<String> picturesStringSet = sharedPref.getStringSet(PICTURES_SET, new HashSet<String>());

        return picturesStringSet.contains(pictureName);
    }

    public void deleteUploadedPictureName(String pictureName) {
        SharedPreferences sharedPref = ApplicationContextProvider.getContext().getSharedPreferences(PICTURES_PREFERENCES, Context.MODE_PRIVATE);
        Set<String> picturesStringSet = new HashSet<String>(sharedPref.getStringSet(PICTURES_SET, new HashSet<String>()));
        // Storage is rewritten only when the name is present, so deleting an unknown name writes
        // nothing.
        if(picturesStringSet.contains(pictureName)) {
            picturesStringSet.remove(pictureName);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putStringSet(PICTURES_SET, picturesStringSet);
            editor.commit();
        }
    }

    /**
     * The setter and getter share the "loginTypeSocial" key. The getter returns false until the
     * value is first set.
     */
    public void setLoginTypeSocial(boolean isSocial){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ApplicationContextProvider.getContext());
        String keyBool = "loginTypeSocial";
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(keyBool, isSocial);
        editor.commit();
    }

    public boolean isLoginTypeSocial(){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ApplicationContextProvider.getContext());
        String keyBool = "loginTypeSocial";
        return sharedPreferences.getBoolean(keyBool,false);

    }

    public void setSAMLUserFirstName(String firstName){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ApplicationContextProvider.getContext());
        String key = "userFirstName";
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, firstName);
        editor.commit();
    }

    /**
     * Returns an empty string when no first name has been stored.
     */
    public String getSAMLUserFirstName(){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ApplicationContextProvider.getContext());
        String key = "userFirstName";
        return sharedPreferences.getString(key,"");
    }

    public void setSAMLUserLastName(String lastName){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ApplicationContextProvider.getContext());
        String key = "userLastName";
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, lastName);
        editor.commit();
    }

    /**
     * Returns an empty string when no last name has been stored.
     */
    public String getSAMLUserLastName(){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ApplicationContextProvider.getContext());
        String key = "userLastName";
        return sharedPreferences.getString(key,"");
    }
}
