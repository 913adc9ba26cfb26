/*
 * Holds one enquiry's identity details (reference number, date of birth, passport number and
 * passport country) with its outcome flags, and moves them in and out of Android SharedPreferences
 * under fixed key names. saveEnquiry clears every listed key, writes the current values and
 * commits at once; getEnquiry rebuilds an object only when a passport number is stored, and
 * deleteEnquiry clears the same keys. getUsing classifies the reference number by its shape, while
 * equals and hashCode compare only the four identity fields, so enquiries with different results
 * still count as equal.
 */
package au.gov.garverio.myvevo.model;

import android.content.SharedPreferences;

import java.util.LinkedList;
import java.util.List;

public class Enquiry {

    /**
     * Preference keys carry the "Enquiry." prefix; TRN, VGN and UNKNOWN below are not keys but the
     * values getUsing returns.
     */
    public static final String REFERENCENUMBER = "Enquiry.referenceNumber";
    public static final String DATEOFBIRTH = "Enquiry.dateOfBirth";
    public static final String PASSPORTNUMBER = "Enquiry.passportNumber";
    public static final String COUNTRYOFPASSPORT = "Enquiry.countryOfPassport";
    public static final String COUNTRYOFPASSPORTNAME = "Enquiry.countryOfPassportName";
    public static final String RESULT = "Enquiry.result";
    public static final String FOUND = "Enquiry.found";
    public static final String ACCEPTEDTERMSANDCONDITIONS = "Enquiry.acceptedTermsAndConditions";
    public static final String TRN = "TRN";
    public static final String VGN = "VGN";
    public static final String UNKNOWN = "UNKNOWN";
    /**
     * Every stored key; saveEnquiry and deleteEnquiry walk this list to remove old entries, so a
     * newly persisted field has to be added here as well as in the save and load code, or a delete
     * will leave its value behind.
     */
    private static List<String> keys = new LinkedList<>();

    static {
        keys.add(REFERENCENUMBER);
        keys.add(DATEOFBIRTH);
        keys.add(PASSPORTNUMBER);
        keys.add(COUNTRYOFPASSPORT);
        keys.add(COUNTRYOFPASSPORTNAME);
        keys.add(RESULT);
        keys.add(FOUND);
        keys.add(ACCEPTEDTERMSANDCONDITIONS);
    }

    /**
     * Held only in memory: it is neither saved nor loaded, and equals and hashCode ignore it,
     * though clone copies it.
     */
    private boolean isBadgeClicked;

    private String referenceNumber;
    private String dateOfBirth;
    private String passportNumber;
    private String countryOfPassport;
    private String countryOfPassportName;

    private String result;
    private boolean found;
    private boolean acceptedTermsAndConditions;

    /**
     * Returns a new, never-null Enquiry. A stored passport number decides whether anything is
     * read; when present, missing strings read as "" and missing flags as false, whereas the else
     * branch leaves strings null, so getUsing gives UNKNOWN for a loaded empty reference but null
     * for a fresh object.
     */
    public static Enquiry getEnquiry(SharedPreferences sp) {
        Enquiry enquiry;
        if (sp.contains(PASSPORTNUMBER)) {
            enquiry = new Enquiry();
            enquiry.setAcceptedTermsAndConditions(sp.getBoolean(ACCEPTEDTERMSANDCONDITIONS, false));
            enquiry.setCountryOfPassport(sp.getString(COUNTRYOFPASSPORT, ""));
            enquiry.setCountryOfPassportName(sp.getString(COUNTRYOFPASSPORTNAME, ""));
            enquiry.setDateOfBirth(sp.getString(DATEOFBIRTH, ""));
            enquiry.setFound(sp.getBoolean(FOUND, false));
            enquiry.setPassportNumber(sp.getString(PASSPORTNUMBER, ""));
            enquiry.setReferenceNumber(sp.getString(REFERENCENUMBER, ""));
            enquiry.setResult(sp.getString(RESULT, ""));
            enquiry.setAcceptedTermsAndConditions(sp.getBoolean(ACCEPTEDTERMSANDCONDITIONS, false));
        } else {
            enquiry = new Enquiry();
        }
        return enquiry;
    }

    /**
     * A null enquiry leaves storage untouched. On the Android editor, putString with a null value
     * acts as a removal, so an enquiry with a null passport number is saved without that key and
     * the next getEnquiry returns a blank object.
     */
    public static void saveEnquiry(SharedPreferences sp, Enquiry enquiry) {
        if (enquiry != null) {
            SharedPreferences.Editor editor = sp.edit();
            // Clearing every key first means a value left out of this save cannot keep an older
            // stored value.
            for (String key : keys) {
                editor.remove(key);
            }

            editor.putBoolean(ACCEPTEDTERMSANDCONDITIONS, enquiry.isAcceptedTermsAndConditions());
            editor.putBoolean(FOUND, enquiry.isFound());
            editor.putString(DATEOFBIRTH, enquiry.dateOfBirth);
            editor.putString(COUNTRYOFPASSPORTNAME, enquiry.countryOfPassportName);
            editor.putString(COUNTRYOFPASSPORT, enquiry.countryOfPassport);
            editor.putString(RESULT, enquiry.getResult());
            editor.putString(REFERENCENUMBER, enquiry.getReferenceNumber());
            editor.putString(PASSPORTNUMBER, enquiry.getPassportNumber());
            editor.putBoolean(ACCEPTEDTERMSANDCONDITIONS, enquiry.isAcceptedTermsAndConditions());

            // commit writes synchronously and reports success as a boolean, which is discarded
            // here.
            editor.commit();
        }
    }

    /**
     * Removes only the listed keys, leaving other entries in the same preferences file in place.
     */
    public static void deleteEnquiry(SharedPreferences sp) {
        SharedPreferences.Editor editor = sp.edit();
        for (String key : keys) {
            editor.remove(key);
        }
        editor.commit();
    }

    /**
     * Classifies by prefix and length only, not by the characters themselves: "E123456789" or
     * "e123456789" (10 long) gives TRN; any 13- or 14-character value gives VGN, even one starting
     * with E; "" or "E12" gives UNKNOWN; a null reference gives null.
     */
    public String getUsing() {
        String result = null;

        if (referenceNumber != null) {
            if ((referenceNumber.startsWith("E") || referenceNumber.startsWith("e"))
                    && referenceNumber.length() == 10) {
                result = TRN;
            } else if (referenceNumber.length() == 13 || referenceNumber.length() == 14) {
                result = VGN;
            } else {
                result = UNKNOWN;
            }
        }

        return result;
    }

    public String getReferenceNumber() {
        return referenceNumber;
    }

    public void setReferenceNumber(String referenceNumber) {
        this.referenceNumber = referenceNumber;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public String getPassportNumber() {
        return passportNumber;
    }

    public void setPassportNumber(String passportNumber) {
        this.passportNumber = passportNumber;
    }

    public String getCountryOfPassport() {
        return countryOfPassport;
    }

    public void setCountryOfPassport(String countryOfPassport) {
        this.countryOfPassport = countryOfPassport;
    }

    public String getCountryOfPassportName() {
        return countryOfPassportName;
    }

    public void setCountryOfPassportName(String countryOfPassportName) {
        this.countryOfPassportName = countryOfPassportName;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public boolean isFound() {
        return found;
    }

    public void setFound(boolean found) {
        this.found = found;
    }

    public boolean isAcceptedTermsAndConditions() {
        return acceptedTermsAndConditions;
    }

    public void setAcceptedTermsAndConditions(boolean acceptedTermsAndConditions) {
        this.acceptedTermsAndConditions = acceptedTermsAndConditions;
    }

    public boolean isBadgeClicked() {
        return isBadgeClicked;
    }

    public void setBadgeClicked(boolean isBadgeClicked) {
        this.isBadgeClicked = isBadgeClicked;
    }

    /**
     * Equality rests on passport country, date of birth, passport number and reference number,
     * each compared null-safely; result, found, terms acceptance and the badge flag play no part.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Enquiry enquiry = (Enquiry) o;

        if (countryOfPassport != null ? !countryOfPassport.equals(enquiry.countryOfPassport) : enquiry.countryOfPassport != null)
            return false;
        if (dateOfBirth != null ? !dateOfBirth.equals(enquiry.dateOfBirth) : enquiry.dateOfBirth != null)
            return false;
        if (passportNumber != null ? !passportNumber.equals(enquiry.passportNumber) : enquiry.passportNumber != null)
            return false;
        if (referenceNumber != null ? !referenceNumber.equals(enquiry.referenceNumber) : enquiry.referenceNumber != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Combines the same four fields as equals, with multiplier 31, so equal objects hash
        // alike; null fields add 0, so an Enquiry with all four null hashes to 0.
        int result = referenceNumber != null ? referenceNumber.hashCode() : 0;
        result = 31 * result + (dateOfBirth != null ? dateOfBirth.hashCode() : 0);
        result = 31 * result + (passportNumber != null ? passportNumber.hashCode() : 0);
        result = 31 * result + (countryOfPassport != null ? countryOfPassport.hashCode() : 0);
        return result;
    }

    @Override
    public Enquiry clone() {
        Enquiry enquiry = new Enquiry();
        enquiry.setCountryOfPassport(getCountryOfPassport());
        enquiry.setResult(getResult());
        enquiry.setBadgeClicked(isBadgeClicked());
        enquiry.setAcceptedTermsAndConditions(isAcceptedTermsAndConditions());
        enquiry.setReferenceNumber(getReferenceNumber());
        enquiry.setCountryOfPassportName(getCountryOfPassportName());
        enquiry.setDateOfBirth(getDateOfBirth());
        enquiry.setFound(isFound());
        enquiry.setPassportNumber(getPassportNumber());
        return enquiry;
    }
}
