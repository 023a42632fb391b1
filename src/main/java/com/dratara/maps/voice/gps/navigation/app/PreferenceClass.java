package com.dratara.maps.voice.gps.navigation.app;

import android.content.SharedPreferences;

import java.util.ArrayList;

/**
 * Keeps a list of strings in SharedPreferences as a size and one entry per index, so the order
 * and any duplicates survive.
 */
public class PreferenceClass {
    private static final String SIZE_KEY = "list_size";
    private static final String ITEM_KEY = "list_";

    public static void saveArray(SharedPreferences prefs, ArrayList<String> list) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(SIZE_KEY, list.size());
        for (int i = 0; i < list.size(); i++) {
            editor.putString(ITEM_KEY + i, list.get(i));
        }
        editor.commit();
    }

    /**
     * Returns null when no list has been saved yet.
     */
    public static ArrayList<String> retrieveList(SharedPreferences prefs) {
        if (!prefs.contains(SIZE_KEY)) {
            return null;
        }
        int size = prefs.getInt(SIZE_KEY, 0);
        ArrayList<String> list = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            list.add(prefs.getString(ITEM_KEY + i, null));
        }
        return list;
    }
}
