/*
 * Persists a PIN string and its confirmed flag in SharedPreferences under two keys, which the
 * static keys list groups so that savePin and deletePin clear both. getPin rebuilds the object
 * only when the PIN key exists and otherwise returns null, so callers must check for null before
 * use.
 */
package au.gov.brarero.myvevo.model;

import android.content.SharedPreferences;

import java.util.LinkedList;
import java.util.List;

public class PIN {
    private boolean confirmed;
    private String pin;
    public static final String CONFIRMED = "PIN.confirmed";
    public static final String PINVALUE = "PIN.pin";

    private static List<String> keys = new LinkedList<>();

    static {
        keys.add(PINVALUE);
        keys.add(CONFIRMED);
    }

    public static PIN getPin(SharedPreferences sp) {
        PIN pin;
        if(sp.contains(PINVALUE)){
            pin = new PIN();
            pin.setPin(sp.getString(PINVALUE,""));
            pin.setConfirmed(sp.getBoolean(CONFIRMED, false));
        }
        else {
            pin = null;
        }

        return pin;
    }

    /**
     * pin must be non-null, as its getters are called without a check. Old values are removed and
     * new ones put through one editor, then committed synchronously.
     */
    public static void savePin(SharedPreferences sp, PIN pin) {
        SharedPreferences.Editor editor = sp.edit();

        for(String key: keys){
            editor.remove(key);
        }

        editor.putString(PINVALUE, pin.getPin());
        editor.putBoolean(CONFIRMED, pin.isConfirmed());

        editor.commit();
    }

    public static void deletePin(SharedPreferences sp) {
        SharedPreferences.Editor editor = sp.edit();

        for(String key: keys){
            editor.remove(key);
        }

        editor.commit();
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    public void setConfirmed(boolean confirmed) {
        this.confirmed = confirmed;
    }
}
