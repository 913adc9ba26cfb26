/*
 * Holds an enquiry's details and stores them in Android SharedPreferences under fixed
 * "Enquiry."-prefixed keys. The static getEnquiry, saveEnquiry and deleteEnquiry methods read,
 * overwrite and clear that stored record. The static keys list names which entries save and delete
 * touch. getUsing classifies the reference number by its shape, while equals, hashCode and clone
 * compare or copy instances. Only one enquiry is kept per preferences file, since each save
 * replaces the previous values.
 */
package au.gov.brarero.myvevo.model;

import android.content.SharedPreferences;

import java.util.LinkedList;
import java.util.List;

public class Enquiry {
    /**
     * TRN, VGN and UNKNOWN are the values getUsing returns; the Enquiry.* constants below them are
     * preference keys.
     */
    public static final String TRN = "TRN";
    public static final String VGN = "VGN";
    public static final String UNKNOWN = "UNKNOWN";
    public static final String REFERENCENUMBER = "Enquiry.referenceNumber";
    public static final String DATEOFBIRTH = "Enquiry.dateOfBirth";
    public static final String PASSPORTNUMBER = "Enquiry.passportNumber";
    public static final String COUNTRYOFPASSPORT = "Enquiry.countryOfPassport";
    public static final String COUNTRYOFPASSPORTNAME = "Enquiry.countryOfPassportName";
    public static final String RESULT = "Enquiry.result";
    public static final String FOUND = "Enquiry.found";
    public static final String ACCEPTEDTERMSANDCONDITIONS = "Enquiry.acceptedTermsAndConditions";
    public static final String DOCUMENTTYPE = "Enquiry.documentType";

    private String referenceNumber;
    private String dateOfBirth;
    private String passportNumber;
    private String countryOfPassport;
    private String countryOfPassportName;
    private String result;
    private boolean found;
    private boolean acceptedTermsAndConditions;
    /**
     * The badge flag has no key, so it lives only in memory: saveEnquiry and getEnquiry skip it,
     * though clone copies it.
     */
    private boolean isBadgeClicked;
    private int documentType;

    /**
     * Every persisted key, filled once by the static block. saveEnquiry and deleteEnquiry iterate
     * it to clear the record, so a newly persisted field needs its key added here too.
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
        keys.add(DOCUMENTTYPE);
    }

    /**
     * Whether the passport number key is present decides if a stored record exists, and a non-null
     * Enquiry is returned either way. A loaded record turns absent strings into "", absent flags
     * into false and an absent type into 0. A fresh instance keeps null strings, so getUsing gives
     * UNKNOWN for a loaded empty reference but null for a fresh one.
     */
    public static Enquiry getEnquiry(SharedPreferences sp) {
        Enquiry enquiry;
        if(sp.contains(PASSPORTNUMBER)) {
            enquiry = new Enquiry();
            enquiry.setAcceptedTermsAndConditions(sp.getBoolean(ACCEPTEDTERMSANDCONDITIONS, false));
            enquiry.setCountryOfPassport(sp.getString(COUNTRYOFPASSPORT, ""));
            enquiry.setCountryOfPassportName(sp.getString(COUNTRYOFPASSPORTNAME, ""));
            enquiry.setDateOfBirth(sp.getString(DATEOFBIRTH,""));
            enquiry.setFound(sp.getBoolean(FOUND, false));
            enquiry.setPassportNumber(sp.getString(PASSPORTNUMBER,""));
            enquiry.setReferenceNumber(sp.getString(REFERENCENUMBER,""));
            enquiry.setResult(sp.getString(RESULT, ""));
            enquiry.setAcceptedTermsAndConditions(sp.getBoolean(ACCEPTEDTERMSANDCONDITIONS, false));
            enquiry.setDocumentType(sp.getInt(DOCUMENTTYPE, 0));
        }
        else {
            enquiry = new Enquiry();
        }

        return enquiry;
    }

    /**
     * A null enquiry leaves storage untouched. Otherwise every key is removed and then rewritten
     * through one editor, and commit writes them synchronously before returning.
     */
    public static void saveEnquiry(SharedPreferences sp, Enquiry enquiry) {
        if(enquiry != null) {
            SharedPreferences.Editor editor = sp.edit();

            // Removals and the puts that follow share one editor, so they are applied together as
            // a single batch.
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
            editor.putInt(DOCUMENTTYPE, enquiry.documentType);
            editor.commit();
        }
    }

    /**
     * Removes only the listed keys, leaving any other entries in the same preferences file in
     * place.
     */
    public static void deleteEnquiry(SharedPreferences sp) {
        SharedPreferences.Editor editor = sp.edit();

        for(String key: keys){
            editor.remove(key);
        }

        editor.commit();
    }

    /**
     * Classifies the reference number by its form. "E123456789" (starts with E or e, 10
     * characters) gives TRN. Any 13- or 14-character value gives VGN, including one starting with
     * E. "ABC" or "" gives UNKNOWN, and null gives null.
     */
    public String getUsing(){
        String using;

        if(referenceNumber == null){
            using = null;
        }
        else if((referenceNumber.startsWith("E") || referenceNumber.startsWith("e")) && referenceNumber.length() == 10){
            using = TRN;
        }
        else if(referenceNumber.length() == 13 || referenceNumber.length() == 14){
            using = VGN;
        }
        else
        {
            using = UNKNOWN;
        }

        return using;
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

    public void setBadgeClicked(boolean badgeClicked) {
        isBadgeClicked = badgeClicked;
    }

    public int getDocumentType() {
        return documentType;
    }

    public void setDocumentType(int documentType) {
        this.documentType = documentType;
    }

    /**
     * Equality covers only country code, date of birth, passport number, reference number and
     * document type. Result, found, the terms flag, country name and badge flag are ignored, so
     * two enquiries differing only in result compare equal.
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
        if (documentType != enquiry.documentType)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Combines the same five fields that equals checks, so equal objects get equal hashes;
        // null strings contribute 0.
        int result = referenceNumber != null ? referenceNumber.hashCode() : 0;
        result = 31 * result + (dateOfBirth != null ? dateOfBirth.hashCode() : 0);
        result = 31 * result + (passportNumber != null ? passportNumber.hashCode() : 0);
        result = 31 * result + (countryOfPassport != null ? countryOfPassport.hashCode() : 0);
        result = 31 * result + documentType;
        return result;
    }

    @Override
    public Enquiry clone() {
        Enquiry enquiry = new Enquiry();
        enquiry.setCountryOfPassport(this.getCountryOfPassport());
        enquiry.setResult(this.getResult());
        enquiry.setBadgeClicked(this.isBadgeClicked());
        enquiry.setAcceptedTermsAndConditions(this.isAcceptedTermsAndConditions());
        enquiry.setReferenceNumber(this.getReferenceNumber());
        enquiry.setCountryOfPassportName(this.getCountryOfPassportName());
        enquiry.setDateOfBirth(this.getDateOfBirth());
        enquiry.setFound(this.isFound());
        enquiry.setPassportNumber(this.getPassportNumber());
        enquiry.setDocumentType(this.getDocumentType());
        return enquiry;
    }
}
