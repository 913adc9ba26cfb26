/*
 * Holds one shared string constant used as the key for an auto-submit flag.
 */
package au.gov.garverio.myvevo.app;

public class Constants {
	public static final String IS_AUTOSUBMIT = "isAutoSubmit";
}
