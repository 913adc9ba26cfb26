/*
 * Holds app-wide string constants, here one settings key, isAutoSubmit.
 */
package au.gov.brarero.myvevo.app;

public class Constants {
    // Settings
    public static final String IS_AUTOSUBMIT = "isAutoSubmit";
}
