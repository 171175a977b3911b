package com.selledor.ecodrive.utils;

/**
 * Utility to work with strings
 */
public class EcoDriveStringBuilder {

    /**
     * Concatenates the given strings using StringBuilder
     * @param strings the strings to append, in order
     * @return the result of the concatenation, empty if strings is null
     */
    public static String appendStrings(String... strings){

        StringBuilder builder = new StringBuilder();

        // A null array yields ""; null elements inside it are appended as the text "null".
        if (strings == null){
            return builder.toString();
        }

        for (String str: strings ){
            builder.append(str);
        }

        return builder.toString();
    }
}
