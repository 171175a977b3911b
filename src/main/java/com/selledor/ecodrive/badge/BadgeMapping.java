/*
 * Static lookup tables that map a badge name to a drawable resource id or a display title, in
 * several image styles such as pressed, middle, locked and locked superapp. Image keys are a name
 * from mBadgesName, either on its own or followed by "_JEEP" or "_LANCIA", which gives 15 entries
 * per image map. These names are the same strings BadgeService uses as store keys. Every traveller
 * entry, whatever its suffix, maps to the plain traveller drawable of that style.
 */
package com.selledor.ecodrive.badge;

import com.selledor.ecodrive.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Interface fields are implicitly public, static and final, so each map is built once when the
 * interface is initialized and is shared by all callers.
 */
public interface BadgeMapping {

    /**
     * Each map is an anonymous HashMap subclass filled in its instance initializer, then wrapped
     * by Collections.unmodifiableMap, so put or remove on it throws UnsupportedOperationException.
     */
    public Map<String, Integer> bImageMap = Collections.unmodifiableMap(new HashMap<String, Integer>() {{
        // get returns an Integer; a key missing from the map gives null, which throws
        // NullPointerException if unboxed into an int.
        put("newbie", R.drawable.ecodrive_b1);
        put("drive_social", R.drawable.ecodrive_b2);
        put("traveller", R.drawable.ecodrive_b3);
        put("driving_king", R.drawable.ecodrive_b4);
        put("drive_greenlover", R.drawable.ecodrive_b5);

        // Keys are built by appending the suffix: "newbie" + "_JEEP" gives "newbie_JEEP", which
        // resolves to ecodrive_b1_jeep, while any suffix not listed here makes get return null.
        put("newbie" + "_JEEP", R.drawable.ecodrive_b1_jeep);
        put("drive_social" + "_JEEP", R.drawable.ecodrive_b2_jeep);
        // Traveller has no brand-specific drawable, so both suffixed keys point at ecodrive_b3,
        // the same as the plain key; the other image maps repeat this pattern.
        put("traveller" + "_JEEP", R.drawable.ecodrive_b3);
        put("driving_king" + "_JEEP", R.drawable.ecodrive_b4_jeep);
        put("drive_greenlover" + "_JEEP", R.drawable.ecodrive_b5_jeep);

        put("newbie" + "_LANCIA", R.drawable.ecodrive_b1_lancia);
        put("drive_social" + "_LANCIA", R.drawable.ecodrive_b2_lancia);
        put("traveller" + "_LANCIA", R.drawable.ecodrive_b3);
        put("driving_king" + "_LANCIA", R.drawable.ecodrive_b4_lancia);
        put("drive_greenlover" + "_LANCIA", R.drawable.ecodrive_b5_lancia);

    }});

    /**
     * Pressed variants of bImageMap with the same 15 keys, so any key valid there is also valid
     * here.
     */
    public Map<String, Integer> bImagePressedMap = Collections.unmodifiableMap(new HashMap<String, Integer>() {{
        put("newbie", R.drawable.ecodrive_b1_pressed);
        put("drive_social", R.drawable.ecodrive_b2_pressed);
        put("traveller", R.drawable.ecodrive_b3_pressed);
        put("driving_king", R.drawable.ecodrive_b4_pressed);
        put("drive_greenlover", R.drawable.ecodrive_b5_pressed);

        put("newbie" + "_JEEP", R.drawable.ecodrive_b1_pressed_jeep);
        put("drive_social" + "_JEEP", R.drawable.ecodrive_b2_pressed_jeep);
        put("traveller" + "_JEEP", R.drawable.ecodrive_b3_pressed);
        put("driving_king" + "_JEEP", R.drawable.ecodrive_b4_pressed_jeep);
        put("drive_greenlover" + "_JEEP", R.drawable.ecodrive_b5_pressed_jeep);

        put("newbie" + "_LANCIA", R.drawable.ecodrive_b1_pressed_lancia);
        put("drive_social" + "_LANCIA", R.drawable.ecodrive_b2_pressed_lancia);
        put("traveller" + "_LANCIA", R.drawable.ecodrive_b3_pressed);
        put("driving_king" + "_LANCIA", R.drawable.ecodrive_b4_pressed_lancia);
        put("drive_greenlover" + "_LANCIA", R.drawable.ecodrive_b5_pressed_lancia);

    }});

    /**
     * Middle variants; the keys and the shared traveller entry follow bImageMap.
     */
    public Map<String, Integer> bImageMapMiddle = Collections.unmodifiableMap(new HashMap<String, Integer>() {{
        put("newbie", R.drawable.ecodrive_b1_middle);
        put("drive_social", R.drawable.ecodrive_b2_middle);
        put("traveller", R.drawable.ecodrive_b3_middle);
        put("driving_king", R.drawable.ecodrive_b4_middle);
        put("drive_greenlover", R.drawable.ecodrive_b5_middle);

        put("newbie" + "_JEEP", R.drawable.ecodrive_b1_middle_jeep);
        put("drive_social" + "_JEEP", R.drawable.ecodrive_b2_middle_jeep);
        put("traveller" + "_JEEP", R.drawable.ecodrive_b3_middle);
        put("driving_king" + "_JEEP", R.drawable.ecodrive_b4_middle_jeep);
        put("drive_greenlover" + "_JEEP", R.drawable.ecodrive_b5_middle_jeep);

        put("newbie" + "_LANCIA", R.drawable.ecodrive_b1_middle_lancia);
        put("drive_social" + "_LANCIA", R.drawable.ecodrive_b2_middle_lancia);
        put("traveller" + "_LANCIA", R.drawable.ecodrive_b3_middle);
        put("driving_king" + "_LANCIA", R.drawable.ecodrive_b4_middle_lancia);
        put("drive_greenlover" + "_LANCIA", R.drawable.ecodrive_b5_middle_lancia);


    }});

    /**
     * Middle pressed variants with the same 15 keys.
     */
    public Map<String, Integer> bImagePressedMapMiddle = Collections.unmodifiableMap(new HashMap<String, Integer>() {{
        put("newbie", R.drawable.ecodrive_b1_middle_pressed);
        put("drive_social", R.drawable.ecodrive_b2_middle_pressed);
        put("traveller", R.drawable.ecodrive_b3_middle_pressed);
        put("driving_king", R.drawable.ecodrive_b4_middle_pressed);
        put("drive_greenlover", R.drawable.ecodrive_b5_middle_pressed);

        put("newbie" + "_JEEP", R.drawable.ecodrive_b1_middle_pressed_jeep);
        put("drive_social" + "_JEEP", R.drawable.ecodrive_b2_middle_pressed_jeep);
        put("traveller" + "_JEEP", R.drawable.ecodrive_b3_middle_pressed);
        put("driving_king" + "_JEEP", R.drawable.ecodrive_b4_middle_pressed_jeep);
        put("drive_greenlover" + "_JEEP", R.drawable.ecodrive_b5_middle_pressed_jeep);

        put("newbie" + "_LANCIA", R.drawable.ecodrive_b1_middle_pressed_lancia);
        put("drive_social" + "_LANCIA", R.drawable.ecodrive_b2_middle_pressed_lancia);
        put("traveller" + "_LANCIA", R.drawable.ecodrive_b3_middle_pressed);
        put("driving_king" + "_LANCIA", R.drawable.ecodrive_b4_middle_pressed_lancia);
        put("drive_greenlover" + "_LANCIA", R.drawable.ecodrive_b5_middle_pressed_lancia);

    }});

    /**
     * Locked middle variants; the keys match the other image maps.
     */
    public Map<String, Integer> bLockImageMapMiddle = Collections.unmodifiableMap(new HashMap<String, Integer>() {{
        put("newbie", R.drawable.ecodrive_b1_lock_middle);
        put("drive_social", R.drawable.ecodrive_b2_lock_middle);
        put("traveller", R.drawable.ecodrive_b3_lock_middle);
        put("driving_king", R.drawable.ecodrive_b4_lock_middle);
        put("drive_greenlover", R.drawable.ecodrive_b5_lock_middle);


        put("newbie" + "_JEEP", R.drawable.ecodrive_b1_lock_middle_jeep);
        put("drive_social" + "_JEEP", R.drawable.ecodrive_b2_lock_middle_jeep);
        put("traveller" + "_JEEP", R.drawable.ecodrive_b3_lock_middle);
        put("driving_king" + "_JEEP", R.drawable.ecodrive_b4_lock_middle_jeep);
        put("drive_greenlover" + "_JEEP", R.drawable.ecodrive_b5_lock_middle_jeep);

        put("newbie" + "_LANCIA", R.drawable.ecodrive_b1_lock_middle_lancia);
        put("drive_social" + "_LANCIA", R.drawable.ecodrive_b2_lock_middle_lancia);
        put("traveller" + "_LANCIA", R.drawable.ecodrive_b3_lock_middle);
        put("driving_king" + "_LANCIA", R.drawable.ecodrive_b4_lock_middle_lancia);
        put("drive_greenlover" + "_LANCIA", R.drawable.ecodrive_b5_lock_middle_lancia);

    }});

    /**
     * Locked variants with the same keys as the other image maps.
     */
    public Map<String, Integer> bLockImageMap = Collections.unmodifiableMap(new HashMap<String, Integer>() {{
        put("newbie", R.drawable.ecodrive_b1_lock);
        put("drive_social", R.drawable.ecodrive_b2_lock);
        put("traveller", R.drawable.ecodrive_b3_lock);
        put("driving_king", R.drawable.ecodrive_b4_lock);
        put("drive_greenlover", R.drawable.ecodrive_b5_lock);


        put("newbie" + "_JEEP", R.drawable.ecodrive_b1_lock_jeep);
        put("drive_social" + "_JEEP", R.drawable.ecodrive_b2_lock_jeep);
        put("traveller" + "_JEEP", R.drawable.ecodrive_b3_lock);
        put("driving_king" + "_JEEP", R.drawable.ecodrive_b4_lock_jeep);
        put("drive_greenlover" + "_JEEP", R.drawable.ecodrive_b5_lock_jeep);

        put("newbie" + "_LANCIA", R.drawable.ecodrive_b1_lock_lancia);
        put("drive_social" + "_LANCIA", R.drawable.ecodrive_b2_lock_lancia);
        put("traveller" + "_LANCIA", R.drawable.ecodrive_b3_lock);
        put("driving_king" + "_LANCIA", R.drawable.ecodrive_b4_lock_lancia);
        put("drive_greenlover" + "_LANCIA", R.drawable.ecodrive_b5_lock_lancia);

    }});


    /**
     * Titles exist only for the five plain names, so a key ending in "_JEEP" or "_LANCIA" returns
     * null here; look titles up with the plain badge name.
     */
    public Map<String, String> bTitleMap = Collections.unmodifiableMap(new HashMap<String, String>() {{
        put("newbie", "Newbie Badge");
        put("drive_social", "Social Badge");
        put("traveller", "Traveller Badge");
        put("driving_king", "Driving King Badge");
        put("drive_greenlover", "Green Lover Badge");
    }});

    /**
     * The five base names, in the same order as the b1 to b5 drawables; appending a suffix to an
     * element gives a key for the image maps.
     */
    public String[] mBadgesName = {
            "newbie",
            "drive_social",
            "traveller",
            "driving_king",
            "drive_greenlover"};

    /**
     * Locked superapp drawables, keyed like the other image maps; traveller again uses
     * ecodrive_superapp_b3_lock for every suffix.
     */
    public Map<String, Integer> bLockImageMapSuperApp = Collections.unmodifiableMap(new HashMap<String, Integer>() {{
        put("newbie", R.drawable.ecodrive_superapp_b1_lock);
        put("drive_social", R.drawable.ecodrive_superapp_b2_lock);
        put("traveller", R.drawable.ecodrive_superapp_b3_lock);
        put("driving_king", R.drawable.ecodrive_superapp_b4_lock);
        put("drive_greenlover", R.drawable.ecodrive_superapp_b5_lock);


        put("newbie" + "_JEEP", R.drawable.ecodrive_superapp_b1_lock_jeep);
        put("drive_social" + "_JEEP", R.drawable.ecodrive_superapp_b2_lock_jeep);
        put("traveller" + "_JEEP", R.drawable.ecodrive_superapp_b3_lock);
        put("driving_king" + "_JEEP", R.drawable.ecodrive_superapp_b4_lock_jeep);
        put("drive_greenlover" + "_JEEP", R.drawable.ecodrive_superapp_b5_lock_jeep);

        put("newbie" + "_LANCIA", R.drawable.ecodrive_superapp_b1_lock_lancia);
        put("drive_social" + "_LANCIA", R.drawable.ecodrive_superapp_b2_lock_lancia);
        put("traveller" + "_LANCIA", R.drawable.ecodrive_superapp_b3_lock);
        put("driving_king" + "_LANCIA", R.drawable.ecodrive_superapp_b4_lock_lancia);
        put("drive_greenlover" + "_LANCIA", R.drawable.ecodrive_superapp_b5_lock_lancia);

    }});
}
