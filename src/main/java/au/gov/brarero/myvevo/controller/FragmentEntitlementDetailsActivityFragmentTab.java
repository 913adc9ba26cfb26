/*
 * Shows one visa record as rows of label, value and separator views, built from a JSON string
 * passed in the fragment arguments. onCreateView inflates the layout and looks up every row's
 * views. It then reads the arguments and fills each row in a fixed order through
 * setTextViewValueAndHidden, which hides a row's views when its value is empty. The condition-code
 * array is reduced by buildWorkTypeValues and buildStudyTypeValues to one of the rights constants,
 * and that constant picks the text of the work and study rows. If anything inside the try throws,
 * the trace is printed and the view is returned with the rows filled up to that point and the rest
 * left as the layout defines them.
 */
package au.gov.brarero.myvevo.controller;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import au.gov.brarero.myvevo.R;
import au.gov.brarero.myvevo.app.MyVEVOApplication;
import au.gov.brarero.myvevo.server.CountryServer;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentEntitlementDetailsActivityFragmentTab extends Fragment {

    /**
     * Results of the two condition-code folds. ERROR means the array was null or an element could
     * not be read, and onCreateView then hides that entitlement row. RESTRICTED_RIGHTS comes only
     * from the work fold.
     */
    public final static int ERROR = 0;
    public final static int FULL_RIGHTS = 1;
    public final static int PARTIAL_RIGHTS = 2;
    public final static int RESTRICTED_RIGHTS = 3;
    public final static int NO_RIGHTS = 4;
    /**
     * Label, value and separator fields form triples. Each triple is handed together to
     * setTextViewValueAndHidden so a whole row is hidden at once.
     */
    private TextView workEntitlementsLabel;
    private TextView studyEntitlementsLabel;


    private TextView familyNameTextViewLabel;
    private TextView enterBeforeDateLabel;
    private TextView applicantLabel;
    private TextView grantDateLabel;
    private TextView locationLabel;
    private TextView entitlementsHeaderTextView;
    private TextView statusLabel;
    private TextView grantNumberLabel;
    private TextView entriesLabel;
    private TextView notArrivedAfterLabel;
    private TextView periodOfStayLabel;
    private TextView visaTypeLabel;
    private TextView visaStreamEducationSectorLabel;
    private TextView countryOfPassportLabel;


    private View statusSeparator;
    private View grantNumberSeparator;
    private View entriesSeparator;
    private View notArrivedSeparator;
    private View periodOfStaySeparator;
    private View visaTypeSeparator;
    private View expiryDateSeparator;
    private View familyNameSeparator;
    private View enterBeforeDateSeparator;
    private View applicantSeparator;
    private View grantDateSeparator;
    private View locationSeparator;
    private View visaDescriptionSeparator;
    private View visaStreamEducationSectorSeparator;
    private View countryOfPassportSeparator;

    private MyVEVOApplication myVEVOApplication;
    private SharedPreferences settings = null;

    private TextView visaDescriptionLabel;
    private TextView visaDescriptionValueTextView;
    private TextView visaStreamEducationSectorValueTextView;
    private TextView givenNamesValueTextView;

    private TextView familyNameValueTextView;
    private TextView passportTextView;
    private TextView passportValueTextView;
    private TextView visaClassValueTextView; //Visa class

    private TextView entriesValueTextView;
    private TextView visaTypeValueTextView;
    private TextView visaApplicantValueTextView;
    private TextView countryOfPassportValueTextView;
    private TextView grantDateValueTextView;
    private TextView locationValueTextView;
    private TextView statusValueTextView;
    private TextView grantNumberValueTextView;
    private TextView notArriveAfterValueTextView;
    private TextView enterBeforeDateTextValue;
    private TextView expiryDateLabelTextView;
    private TextView expiryDateValueTextView;
    private TextView periodOfStayValueTextView;
    private TextView workEntitlementsValueTextView;
    private TextView studyEntitlementsValueTextView;

    private TextView workplaceRightsLabel;




    /***********************************************************************************************/
    /* Override methods                                                                             */
    /***********************************************************************************************/
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the view is returned to the fragment machinery, which
        // attaches it to the container itself.
        View rootView = inflater.inflate( R.layout.activity_entitlement_details, container, false);

        // Set up views
        givenNamesValueTextView = (TextView) rootView.findViewById(R.id.givenNamesValueTextView);

        familyNameValueTextView = (TextView) rootView.findViewById(R.id.familyNameValueTextView);
        visaDescriptionValueTextView = (TextView) rootView.findViewById(R.id.visaDescriptionValueTextView);
        passportTextView = (TextView) rootView.findViewById(R.id.passportTextView);
        passportValueTextView = (TextView) rootView.findViewById(R.id.passportValueTextView);

        visaClassValueTextView = (TextView) rootView.findViewById(R.id.visaClassValueTextView); //Visa class




        grantDateValueTextView = (TextView) rootView.findViewById(R.id.grantDateValueTextView);
        expiryDateValueTextView = (TextView) rootView.findViewById(R.id.expiryDateValueTextView);
        locationValueTextView = (TextView) rootView.findViewById(R.id.locationValueTextView);
        visaApplicantValueTextView = (TextView) rootView.findViewById(R.id.visaApplicantValueTextView);

        statusValueTextView = (TextView) rootView.findViewById(R.id.statusValueTextView);
        grantNumberValueTextView = (TextView) rootView.findViewById(R.id.grantNumberValueTextView);
        entriesValueTextView = (TextView) rootView.findViewById(R.id.entriesValueTextView);
        notArriveAfterValueTextView = (TextView) rootView.findViewById(R.id.notArriveAfterValueTextView);
        enterBeforeDateTextValue = (TextView) rootView.findViewById(R.id.enterBeforeDateTextValueTextView);

        periodOfStayValueTextView = (TextView) rootView.findViewById(R.id.periodOfStayValueTextView);
        visaTypeValueTextView = (TextView) rootView.findViewById(R.id.visaTypeValueTextView);
        workEntitlementsValueTextView = (TextView) rootView.findViewById(R.id.workEntitlementsValueTextView);
        studyEntitlementsValueTextView = (TextView) rootView.findViewById(R.id.studyEntitlementsValueTextView);

        // This looks up the workplace-rights value view. LinkMovementMethod lets any link spans in
        // the text set at the end of onCreateView respond to taps.
        workplaceRightsLabel = (TextView) rootView.findViewById(R.id.workplaceRightsEntitlementsValueTextView);
        workplaceRightsLabel.setMovementMethod(LinkMovementMethod.getInstance());

        visaDescriptionLabel = (TextView) rootView.findViewById(R.id.visaDescriptionTextView);
        visaDescriptionSeparator = rootView.findViewById(R.id.visaDescriptionSeparator);

        statusSeparator = rootView.findViewById(R.id.statusSeparator);
        expiryDateLabelTextView = (TextView) rootView.findViewById(R.id.expiryDateTextView);
        expiryDateSeparator = rootView.findViewById(R.id.expiryDateSeparator);

        familyNameTextViewLabel = (TextView) rootView.findViewById(R.id.familyNameTextView);
        familyNameSeparator = rootView.findViewById(R.id.familyNameSeparator);

        // The label uses the id enterBeforeDateTextValue and the value uses
        // enterBeforeDateTextValueTextView. Keep them in this order when editing, or the row's
        // label and value swap.
        enterBeforeDateLabel = (TextView) rootView.findViewById(R.id.enterBeforeDateTextValue);
        enterBeforeDateSeparator = rootView.findViewById(R.id.enterBeforeDateTextValueSeparator);

        applicantLabel = (TextView) rootView.findViewById(R.id.visaApplicantTextView);
        applicantSeparator = rootView.findViewById(R.id.applicantSeparator);

        grantDateLabel = (TextView) rootView.findViewById(R.id.grantDateTextView);
        grantDateSeparator = rootView.findViewById(R.id.grantDateSeparator);

        locationLabel = (TextView) rootView.findViewById(R.id.locationTextView);
        locationSeparator = rootView.findViewById(R.id.locationSeparator);

        entitlementsHeaderTextView = (TextView) rootView.findViewById(R.id.entitlementsHeader);

        statusLabel = (TextView) rootView.findViewById(R.id.statusTextView);
        statusSeparator = rootView.findViewById(R.id.statusSeparator);

        grantNumberLabel = (TextView) rootView.findViewById(R.id.grantNumberTextView);
        grantNumberSeparator = rootView.findViewById(R.id.grantNumberSeparator);

        entriesLabel = (TextView) rootView.findViewById(R.id.entriesTextView);
        entriesSeparator = rootView.findViewById(R.id.entriesSeparator);

        notArrivedAfterLabel = (TextView) rootView.findViewById(R.id.notArriveAfterTextView);
        notArrivedSeparator = rootView.findViewById(R.id.notArriveAfterSeparator);

        periodOfStayLabel = (TextView) rootView.findViewById(R.id.periodOfStayTextView);
        periodOfStaySeparator = rootView.findViewById(R.id.periodOfStaySeparator);

        visaTypeLabel = (TextView) rootView.findViewById(R.id.visaTypeTextView);
        visaTypeSeparator = rootView.findViewById(R.id.visaTypeSeparator);

        workEntitlementsLabel = (TextView) rootView.findViewById(R.id.workEntitlementsTextView);
        studyEntitlementsLabel = (TextView) rootView.findViewById(R.id.studyEntitlementsTextView);
        visaStreamEducationSectorLabel = (TextView) rootView.findViewById(R.id.visaStreamEducationSectorTextView);
        visaStreamEducationSectorValueTextView = (TextView) rootView.findViewById(R.id.visaStreamEducationSectorValueTextView);
        visaStreamEducationSectorSeparator = rootView.findViewById(R.id.visaStreamEducationSectorSeparator);

        countryOfPassportLabel = (TextView) rootView.findViewById(R.id.countryOfPassportTextView);
        countryOfPassportValueTextView = (TextView) rootView.findViewById(R.id.countryOfPassportValueTextView);
        countryOfPassportSeparator = rootView.findViewById(R.id.countryOfPassportSeparator);


        // The caller must supply an arguments bundle. This call and the three reads below run
        // before the try, so a missing bundle is not caught here.
        Bundle bundle = this.getArguments();

        // A missing or malformed RESULT string makes the JSONObject constructor throw. That
        // exception is caught below, and every row keeps its inflated state.
        String results = bundle.getString("RESULT");
        // An absent DOCUMENT_TYPE reads as 0, which takes the document-number branch below.
        int documentType = bundle.getInt("DOCUMENT_TYPE");

        String passportCountry = bundle.getString("PASSPORT_COUNTRY");

        // An absent key reads as "", so its row is hidden and the later rows are still filled.
        try {
            // Parse results
            JSONObject jsonResponse = new JSONObject(results);

            // Display text fields
            String givenNames = jsonResponse.optString(getString(R.string.response_givenName));
            givenNamesValueTextView.setText(givenNames);

            String familyName = jsonResponse.optString(getString(R.string.response_familyName));

            familyNameValueTextView.setText(familyName);
            String visaDescription = jsonResponse.optString(getString(R.string.response_visaDescription));

            // An empty description hides the label, the value and the separator together.
            // Otherwise only the value text is set, and the label keeps its layout text.
            setTextViewValueAndHidden(visaDescription, visaDescriptionLabel, visaDescriptionValueTextView, visaDescriptionSeparator);

            // Only document type 1 switches the number row to the immicard label. Every other
            // value, including the absent default 0, shows the document-number label.
            if(documentType == 1){
                passportTextView.setText(R.string.immicard_number);

            }else{
                passportTextView.setText(R.string.document_number);
            }
            String passportNumber = jsonResponse.optString(getString(R.string.response_passportNumber));
            passportValueTextView.setText(passportNumber);

            // visaSubclass is used only in the must-not-arrive-after rule below. The subclass row
            // itself shows visaClassSubclass.
            String visaSubclass = jsonResponse.optString(getString(R.string.response_visaSubclass));
            String visaClassSubclass = jsonResponse.optString(getString(R.string.response_visaClassSubclass));

            // set visa class in the visa subclass field
            visaClassValueTextView.setText(visaClassSubclass);
            //get education sector/visa stream
            String educationSector = jsonResponse.optString(getString(R.string.response_visaStream));
            // The comparison is exact and case-sensitive. For "TU / 500" the row keeps its layout
            // label. For any other class, a non-empty stream is shown under the label "Visa
            // stream". For example, class "TV / 651" with stream "S" shows "Visa stream: S".
            if(visaClassSubclass.equals("TU / 500")){
                setTextViewValueAndHidden(educationSector, visaStreamEducationSectorLabel, visaStreamEducationSectorValueTextView, visaStreamEducationSectorSeparator);
            }else{
                //not a student visa: show the value as visa stream, or hide the row if empty
                if(!educationSector.equals("")){
                    visaStreamEducationSectorLabel.setText("Visa stream");
                    setTextViewValueAndHidden(educationSector, visaStreamEducationSectorLabel, visaStreamEducationSectorValueTextView, visaStreamEducationSectorSeparator);

                }else{
                    // An empty stream for any other class hides all three views directly. The
                    // result is the same as passing "" to the helper.
                    if(visaStreamEducationSectorLabel != null) {
                        visaStreamEducationSectorLabel.setVisibility(View.GONE);
                    }
                    if(visaStreamEducationSectorValueTextView != null) {
                        visaStreamEducationSectorValueTextView.setVisibility(View.GONE);
                    }
                    if(visaStreamEducationSectorSeparator != null) {
                        visaStreamEducationSectorSeparator.setVisibility(View.GONE);
                    }
                }
            }


            // The country row is filled only for these three exact class strings. Its text comes
            // from CountryServer.getCountryName on the PASSPORT_COUNTRY argument, not from the
            // JSON response.
            if(visaClassSubclass.equals("FA / 600") || visaClassSubclass.equals("TV / 651") || visaClassSubclass.equals("UD / 601")){
                String countryOfPassport = CountryServer.getCountryName(passportCountry);
                Log.d("222", "Country of passport string not empty: " + countryOfPassport);
                // A non-empty name fills the row. An empty name reaches the same helper call and
                // hides the row.
                if(!countryOfPassport.equals("")){
                    Log.d("222", "country of passport not empty");
                    setTextViewValueAndHidden(countryOfPassport, countryOfPassportLabel, countryOfPassportValueTextView, countryOfPassportSeparator);

                }else{
                    Log.d("222", "nothing to display");
                    setTextViewValueAndHidden(countryOfPassport, countryOfPassportLabel, countryOfPassportValueTextView, countryOfPassportSeparator);
                }
            }else{
                //nothing to display
                Log.d("222", "nothing to display");
                // For every other class the row is always hidden by passing an empty value.
                setTextViewValueAndHidden("", countryOfPassportLabel, countryOfPassportValueTextView, countryOfPassportSeparator);
            }

            String grantDate = jsonResponse.optString(getString(R.string.response_visaGrantDate));

            setTextViewValueAndHidden(grantDate, grantDateLabel, grantDateValueTextView, grantDateSeparator);




            // visaExpiryDate is also read by the must-not-arrive-after rule further down, so this
            // read must stay before that rule.
            String visaExpiryDate = jsonResponse.optString(getString(R.string.response_visaExpiryDate));
            setTextViewValueAndHidden(visaExpiryDate, expiryDateLabelTextView, expiryDateValueTextView, expiryDateSeparator);


            String location = jsonResponse.optString(getString(R.string.response_location));
            setTextViewValueAndHidden(location, locationLabel, locationValueTextView, locationSeparator);


            String visaApplicant = jsonResponse.optString(getString(R.string.response_visaApplicant));
            setTextViewValueAndHidden(visaApplicant, applicantLabel, visaApplicantValueTextView, applicantSeparator);


            String visaStatus = jsonResponse.optString(getString(R.string.response_visaStatus));

            // The status value also selects the entitlements header text just below.
            setTextViewValueAndHidden(visaStatus, statusLabel, statusValueTextView, statusSeparator);

            // Only the exact text "Temporarily Ceased" selects the ceased header. Any other
            // status, including an empty one, gets the normal header.
            if(visaStatus.equals("Temporarily Ceased")){
                entitlementsHeaderTextView.setText(getString(R.string.entitlementsHeaderCeased));
            }else{
                entitlementsHeaderTextView.setText(getString(R.string.entitlementsHeader));
            }



            String visaGrantNumber = jsonResponse.optString(getString(R.string.response_visaGrantNumber));

            setTextViewValueAndHidden(visaGrantNumber, grantNumberLabel, grantNumberValueTextView, grantNumberSeparator);

            String entriesAllowed = jsonResponse.optString(getString(R.string.response_entriesAllowed));

            setTextViewValueAndHidden(entriesAllowed, entriesLabel, entriesValueTextView, entriesSeparator);


            String mustNotEnterBefore = jsonResponse.optString(getString(R.string.response_mustNotEnterBefore));

            setTextViewValueAndHidden(mustNotEnterBefore, enterBeforeDateLabel, enterBeforeDateTextValue, enterBeforeDateSeparator);

            //must not arrive after is hidden for 785 and 790 subclass visas without an expiry date
            if ((!visaSubclass.equals("785") && !visaSubclass.equals("790")) || !visaExpiryDate.equals("")) {
                String mustNotArriveAfter = jsonResponse.optString(getString(R.string.response_mustNotArriveAfter));
                setTextViewValueAndHidden(mustNotArriveAfter, notArrivedAfterLabel, notArriveAfterValueTextView, notArrivedSeparator);
            }else{
                // This is reached only for subclass 785 or 790 with an empty expiry date. For
                // example, subclass "790" with expiry "" hides the row. The same subclass with any
                // expiry text shows the response's mustNotArriveAfter value.
                setTextViewValueAndHidden("", notArrivedAfterLabel, notArriveAfterValueTextView, notArrivedSeparator);

            }

            String periodOfStay = jsonResponse.optString(getString(R.string.response_periodOfStay));

            setTextViewValueAndHidden(periodOfStay, periodOfStayLabel, periodOfStayValueTextView, periodOfStaySeparator);

            String visaType = jsonResponse.optString(getString(R.string.response_visaType));

            // The helper's "Visa type" rule hides this row when the value is "0", as well as when
            // it is empty.
            setTextViewValueAndHidden(visaType, visaTypeLabel, visaTypeValueTextView, visaTypeSeparator);



            // A missing condition-codes key gives null, which the folds below report as ERROR, so
            // both entitlement rows are hidden.
            JSONArray visaConditions = jsonResponse.optJSONArray(getString(R.string.response_visaConditionCodes));
            //work rights
            int workEntitlements = buildWorkTypeValues(visaConditions);
            //study rights
            int studyEntitlements = buildStudyTypeValues(visaConditions);
            // The work result maps to one of four strings. ERROR hides the label and value views.
            // This row has no separator passed or hidden.
            if(workEntitlements == PARTIAL_RIGHTS){
                workEntitlementsValueTextView.setText(getString(R.string.work_partial_rights));

            }else if(workEntitlements == NO_RIGHTS){
                workEntitlementsValueTextView.setText(getString(R.string.work_no_rights));
            }else if(workEntitlements == RESTRICTED_RIGHTS){
                workEntitlementsValueTextView.setText(getString(R.string.work_restricted_rights));
            }else if(workEntitlements == FULL_RIGHTS){
                workEntitlementsValueTextView.setText(getString(R.string.work_full_rights));
            }else{
                workEntitlementsLabel.setVisibility(View.GONE);
                workEntitlementsValueTextView.setVisibility(View.GONE);

            }


            // The study fold never returns RESTRICTED_RIGHTS, so only ERROR reaches the hiding
            // branch here.
            if(studyEntitlements == PARTIAL_RIGHTS){
                studyEntitlementsValueTextView.setText(getString(R.string.study_partial_rights));
            }else if(studyEntitlements == NO_RIGHTS){
                studyEntitlementsValueTextView.setText(getString(R.string.study_no_rights));
            }else if(studyEntitlements == FULL_RIGHTS){
                studyEntitlementsValueTextView.setText(getString(R.string.study_full_rights));
            }else{
                studyEntitlementsLabel.setVisibility(View.GONE);
                studyEntitlementsValueTextView.setVisibility(View.GONE);
            }

            String workplaceRights = jsonResponse.optString(getString(R.string.response_workplaceRights));

            // An empty workplace-rights value falls back to the default string resource, so this
            // row is never hidden.
            if(workplaceRights.equals("")){
                workplaceRightsLabel.setText(R.string.workplaceRights);
            }else{
                workplaceRightsLabel.setText(workplaceRights);
            }

        } catch(Exception e) {
            e.printStackTrace();
        }


        return rootView;
    }

    /**
     * The fold starts at FULL_RIGHTS and scans the codes in order. A partial code sets
     * PARTIAL_RIGHTS and scanning goes on. A no-rights or restricted code sets its result and
     * stops the scan, so it overrides an earlier partial code, but codes after it are never read.
     * For example, ["8102","8101"] gives NO_RIGHTS, ["8115","8102"] gives RESTRICTED_RIGHTS, an
     * empty array gives FULL_RIGHTS, and a null array gives ERROR.
     */
    public int buildWorkTypeValues(JSONArray visaConditions) {

        int workEntitlements = FULL_RIGHTS;
        try {
            // A null array throws here. The catch below turns that, or any failing element read,
            // into ERROR.
            int length = visaConditions.length();
            for (int i = 0; i < length; i++) {
                String s = visaConditions.getString(i);
                if (isWorkPartialRights(s)) {
                    workEntitlements = PARTIAL_RIGHTS;
                } else if (isWorkNoRights(s)) {
                    workEntitlements = NO_RIGHTS;
                    break;
                } else if(isWorkRestrictedRights(s)){
                    workEntitlements = RESTRICTED_RIGHTS;
                    break;
                }
            }
            return workEntitlements;
        }catch(Exception e){
            return ERROR;
        }
    }

    /**
     * The study fold follows the same pattern as the work fold, without a restricted case. A
     * partial code keeps scanning, while a no-rights code stops the scan. For example,
     * ["8201","8207"] gives NO_RIGHTS, ["8207","8201"] also gives NO_RIGHTS, ["8533"] gives
     * PARTIAL_RIGHTS, and a null array gives ERROR.
     */
    public int buildStudyTypeValues(JSONArray visaConditions) {
        int studyEntitlements = FULL_RIGHTS;
        try {
            int length = visaConditions.length();
            for (int i = 0; i < length; i++) {
                String s = visaConditions.getString(i);
                if (isStudyPartialRights(s)) {
                    studyEntitlements = PARTIAL_RIGHTS;
                } else if (isStudyNoRights(s)) {
                    studyEntitlements = NO_RIGHTS;
                    break;
                }

            }
            return studyEntitlements;
        }catch(Exception e){
            return ERROR;
        }
    }

    /**
     * The code predicates compare exact strings. A code with surrounding spaces, or one missing
     * from every set, matches nothing and leaves the fold's current result unchanged.
     */
    private boolean isWorkRestrictedRights(String s){
        return ("8115".equals(s));
    }

    /**
     * Any one of these sixteen codes marks work as partial. A later restricted or no-rights code
     * can still override it.
     */
    private boolean isWorkPartialRights(String s) {
        return ("8102".equals(s) || "8103".equals(s) || "8104".equals(s) || "8105".equals(s) || "8106".equals(s) || "8107".equals(s) || "8108".equals(s) || "8109".equals(s) || "8110".equals(s) || "8111".equals(s) || "8112".equals(s) || "8113".equals(s) || "8114".equals(s) || "8547".equals(s) || "8577".equals(s) || "8607".equals(s));
    }

    private boolean isWorkNoRights(String s) {
        return ("8101".equals(s));
    }

    /**
     * Any one of these eight codes marks study as partial. A later no-rights code can still
     * override it.
     */
    private boolean isStudyPartialRights(String s) {
        return ("8201".equals(s) || "8202".equals(s) || "8203".equals(s) || "8204".equals(s) || "8205".equals(s) || "8206".equals(s) || "8548".equals(s) || "8533".equals(s));
    }

    private boolean isStudyNoRights(String s) {
        return ("8207".equals(s));
    }

    //Hide elements if value is missing
    private void setTextViewValueAndHidden(String value, TextView labelTextView, TextView textView, View separatorView){

        // The label's current text is read before anything else, so callers must pass a non-null
        // label. The "0" rule depends on the label text matching "Visa type" exactly, as set by
        // the layout, so renaming that string changes which rows it applies to.
        if(labelTextView.getText().toString().equals("Visa type") && ("0".equals(value))){
            if(labelTextView != null) {
                labelTextView.setVisibility(View.GONE);
            }
            if(textView != null) {
                textView.setVisibility(View.GONE);
            }
            if(separatorView != null) {
                separatorView.setVisibility(View.GONE);
            }
        }else if(value == null || value.isEmpty()){
            if(labelTextView != null) {
                labelTextView.setVisibility(View.GONE);
            }
            if(textView != null) {
                textView.setVisibility(View.GONE);
            }
            if(separatorView != null) {
                separatorView.setVisibility(View.GONE);
            }
        }else{
            // Only the value text is written. A shown row relies on the layout's default
            // visibility for all three views.
            textView.setText(value);
        }

    }
}
