package au.gov.garverio.myvevo.controller;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import au.gov.garverio.myvevo.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * MyVEVO Enquiry Entitlement Details Class
 * 
 */
public class FragmentEntitlementDetailsActivityFragmentTab extends Fragment {
	/**
	 * Result codes from buildWorkTypeValues and buildStudyTypeValues. Any value other than the
	 * rights codes handled in onCreateView, including ERROR, hides that entitlement row.
	 */
	public static final int ERROR = 0; // An error has occured in the enquiry
	public static final int FULL_RIGHTS = 1; // The person has unrestricted rights 
	public static final int PARTIAL_RIGHTS = 2; // The person has partial rights 
	public static final int RESTRICTED_RIGHTS = 3; // The person has restricted work rights
	public static final int NO_RIGHTS = 4; // The person has no rights

	private TextView givenNamesValueTextView;
	private TextView familyNameValueTextView;
	private TextView passportValueTextView;
	private TextView visaClassValueTextView;
	private TextView grantDateValueTextView;
	private TextView expiryDateValueTextView;
	private TextView locationValueTextView;
	private TextView visaApplicantValueTextView;
	private TextView statusValueTextView;
	private TextView grantNumberValueTextView;
	private TextView entriesValueTextView;
	private TextView notArriveAfterValueTextView;
	private TextView enterBeforeDateTextValue;
	private TextView periodOfStayValueTextView;
	private TextView visaTypeValueTextView;
	private TextView workEntitlementsValueTextView;
	private TextView studyEntitlementsValueTextView;
	
	private TextView visaDescriptionLabel;
	private TextView expiryDateLabelTextView;
	private TextView familyNameTextViewLabel;
	private TextView enterBeforeDateLabel;
	private TextView applicantLabel;
	private TextView grantDateLabel;
	private TextView locationLabel;
	private TextView statusLabel;
	private TextView grantNumberLabel;	
	private TextView entriesLabel;	
	private TextView notArrivedAfterLabel;	
	private TextView periodOfStayLabel;	
	private TextView visaTypeLabel;	
	private TextView workEntitlementsLabel;	
	private TextView studyEntitlementsLabel;
	
	private TextView visaStreamEducationSectorLabel;
	private TextView visaStreamEducationSectorValueTextView;

	private TextView visaDescriptionValueTextView;

	private View visaDescriptionSeparator;
	private View expiryDateSeparator;
	private View familyNameSeparator;
	private View enterBeforeDateSeparator;
	private View applicantSeparator;
	private View grantDateSeparator;
	private View locationSeparator;
	private View statusSeparator;
	private View grantNumberSeparator;
	private View entriesSeparator;
	private View notArrivedSeparator;
	private View periodOfStaySeparator;
	private View visaTypeSeparator;
	private View visaStreamEducationSectorSeparator;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,	Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.activity_entitlement_details, container, false);
		
		this.givenNamesValueTextView = (TextView)view.findViewById(R.id.givenNamesValueTextView);
		this.familyNameValueTextView = (TextView)view.findViewById(R.id.familyNameValueTextView);
		
		this.visaDescriptionValueTextView = (TextView)view.findViewById(R.id.visaDescriptionValueTextView);
		
		this.passportValueTextView = (TextView)view.findViewById(R.id.passportValueTextView);
		this.visaClassValueTextView = (TextView)view.findViewById(R.id.visaClassValueTextView);
		this.grantDateValueTextView = (TextView)view.findViewById(R.id.grantDateValueTextView);
		
		this.expiryDateValueTextView = (TextView)view.findViewById(R.id.expiryDateValueTextView);
		this.locationValueTextView = (TextView)view.findViewById(R.id.locationValueTextView);
		this.visaApplicantValueTextView = (TextView)view.findViewById(R.id.visaApplicantValueTextView);
		this.statusValueTextView = (TextView)view.findViewById(R.id.statusValueTextView);
		this.grantNumberValueTextView = (TextView)view.findViewById(R.id.grantNumberValueTextView);
		this.entriesValueTextView = (TextView)view.findViewById(R.id.entriesValueTextView);
		this.notArriveAfterValueTextView = (TextView)view.findViewById(R.id.notArriveAfterValueTextView);
		this.enterBeforeDateTextValue = (TextView)view.findViewById(R.id.enterBeforeDateTextValueTextView);
		this.periodOfStayValueTextView = (TextView)view.findViewById(R.id.periodOfStayValueTextView);
		this.visaTypeValueTextView = (TextView)view.findViewById(R.id.visaTypeValueTextView);
		this.workEntitlementsValueTextView = (TextView)view.findViewById(R.id.workEntitlementsValueTextView);
		this.studyEntitlementsValueTextView = (TextView)view.findViewById(R.id.studyEntitlementsValueTextView);
		
		this.visaDescriptionLabel = (TextView)view.findViewById(R.id.visaDescriptionTextView);
		this.visaDescriptionSeparator = view.findViewById(R.id.visaDescriptionSeparator);
		
		this.statusSeparator = view.findViewById(R.id.statusSeparator);
		
		expiryDateLabelTextView = (TextView)view.findViewById(R.id.expiryDateTextView);
		this.expiryDateSeparator = view.findViewById(R.id.expiryDateSeparator);
		
		familyNameTextViewLabel = (TextView)view.findViewById(R.id.familyNameTextView);
		this.familyNameSeparator = view.findViewById(R.id.familyNameSeparator);
		
		enterBeforeDateLabel = (TextView)view.findViewById(R.id.enterBeforeDateTextValue);
		this.enterBeforeDateSeparator = view.findViewById(R.id.enterBeforeDateTextValueSeparator);

		applicantLabel = (TextView)view.findViewById(R.id.visaApplicantTextView);
		this.applicantSeparator = view.findViewById(R.id.applicantSeparator);
		
		grantDateLabel = (TextView)view.findViewById(R.id.grantDateTextView);
		this.grantDateSeparator = view.findViewById(R.id.grantDateSeparator);
		
		locationLabel= (TextView)view.findViewById(R.id.locationTextView);
		this.locationSeparator = view.findViewById(R.id.locationSeparator);
		
		statusLabel = (TextView)view.findViewById(R.id.statusTextView);
		this.statusSeparator = view.findViewById(R.id.statusSeparator);
		
		grantNumberLabel = (TextView)view.findViewById(R.id.grantNumberTextView);
		this.grantNumberSeparator = view.findViewById(R.id.grantNumberSeparator);
		
		entriesLabel = (TextView)view.findViewById(R.id.entriesTextView);
		this.entriesSeparator = view.findViewById(R.id.entriesSeparator);
		
		notArrivedAfterLabel = (TextView)view.findViewById(R.id.notArriveAfterTextView);
		this.notArrivedSeparator = view.findViewById(R.id.notArriveAfterSeparator);
		
		periodOfStayLabel = (TextView)view.findViewById(R.id.periodOfStayTextView);
		this.periodOfStaySeparator = view.findViewById(R.id.periodOfStaySeparator);
		
		visaTypeLabel = (TextView)view.findViewById(R.id.visaTypeTextView);
		this.visaTypeSeparator = view.findViewById(R.id.visaTypeSeparator);
		
		this.workEntitlementsLabel = (TextView)view.findViewById(R.id.workEntitlementsTextView);
		this.studyEntitlementsLabel = (TextView)view.findViewById(R.id.studyEntitlementsTextView);
		this.visaStreamEducationSectorLabel = (TextView)view.findViewById(R.id.visaStreamEducationSectorTextView);
		this.visaStreamEducationSectorValueTextView = (TextView)view.findViewById(R.id.visaStreamEducationSectorValueTextView);		
		this.visaStreamEducationSectorSeparator = view.findViewById(R.id.visaStreamEducationSectorSeparator);
		
	    // access the arguments here
	    Bundle bundle = getArguments();
	    // The hosting activity stores the enquiry result under "RESULT". A missing or malformed
	    // value makes the parsing below fail.
	    String response = bundle.getString("RESULT");
	    
	    // A missing key reads as "", so its row is hidden and the rows after it are still filled.
	    try {
	    	JSONObject jobj = new JSONObject(response);
	    	
	    	String givenName = jobj.optString(getString(R.string.response_givenName));
	    	this.givenNamesValueTextView.setText(givenName);
		
	    	String familyName = jobj.optString(getString(R.string.response_familyName));
	    	this.familyNameValueTextView.setText(familyName);
	    	
	    	String visaDescription = jobj.optString(getString(R.string.response_visaDescription));
	    	this.setTextViewValueAndHidden(visaDescription, this.visaDescriptionLabel, this.visaDescriptionValueTextView, this.visaDescriptionSeparator);
			
	    	String passportNumber = jobj.optString(getString(R.string.response_passportNumber));
	    	this.passportValueTextView.setText(passportNumber);
		
	    	String visaClass = jobj.optString(getString(R.string.response_visaClassSubclass));
	    	visaClassValueTextView.setText(visaClass);
	    	// The stream row appears only for the exact class string "TU / 500". For every other
	    	// class its label, value and separator are hidden.
	    	if (visaClass.equals("TU / 500")) {
	    		String visaStreamEducationSector = jobj.optString(getString(R.string.response_visaStream));
	    		this.setTextViewValueAndHidden(visaStreamEducationSector, this.visaStreamEducationSectorLabel, this.visaStreamEducationSectorValueTextView, this.visaStreamEducationSectorSeparator);
	    	} 
	    	else {
		        if (visaStreamEducationSectorLabel != null) visaStreamEducationSectorLabel.setVisibility(View.GONE);
		    	if (visaStreamEducationSectorValueTextView != null) visaStreamEducationSectorValueTextView.setVisibility(View.GONE);
		    	if (visaStreamEducationSectorSeparator != null) visaStreamEducationSectorSeparator.setVisibility(View.GONE);
	    	}
	    	
		    String grantDate = jobj.optString(getString(R.string.response_visaGrantDate));
		    this.setTextViewValueAndHidden(grantDate, this.grantDateLabel, this.grantDateValueTextView, this.grantDateSeparator);
		    
		    String expiryDate = jobj.optString(getString(R.string.response_visaExpiryDate));    	
		    this.setTextViewValueAndHidden(expiryDate, this.expiryDateLabelTextView, this.expiryDateValueTextView, this.expiryDateSeparator);
		
		    String location = jobj.optString(getString(R.string.response_location));
		    this.setTextViewValueAndHidden(location, this.locationLabel, this.locationValueTextView, this.locationSeparator);
	    	
		    String visaApplicant = jobj.optString(getString(R.string.response_visaApplicant));
		    this.setTextViewValueAndHidden(visaApplicant, this.applicantLabel, this.visaApplicantValueTextView, this.applicantSeparator);
		    
	    	String status = jobj.optString(getString(R.string.response_visaStatus));
	    	this.setTextViewValueAndHidden(status, this.statusLabel, this.statusValueTextView, this.statusSeparator);
		    
	    	String grantNumber = jobj.optString(getString(R.string.response_visaGrantNumber));
	    	this.setTextViewValueAndHidden(grantNumber, this.grantNumberLabel, this.grantNumberValueTextView, this.grantNumberSeparator);
		    
	    	String entries = jobj.optString(getString(R.string.response_entriesAllowed));
	    	this.setTextViewValueAndHidden(entries, this.entriesLabel, this.entriesValueTextView, this.entriesSeparator);
		
	    	String enterBeforeDate = jobj.optString(getString(R.string.response_mustNotEnterBefore));    	
	    	this.setTextViewValueAndHidden(enterBeforeDate, this.enterBeforeDateLabel, this.enterBeforeDateTextValue, this.enterBeforeDateSeparator);
		    
	    	String mustNotArriveAfter = jobj.optString(getString(R.string.response_mustNotArriveAfter));    	
	    	this.setTextViewValueAndHidden(mustNotArriveAfter, this.notArrivedAfterLabel, this.notArriveAfterValueTextView, this.notArrivedSeparator);
	    
    	
	    	String periodOfStay = jobj.optString(getString(R.string.response_periodOfStay));
	    	this.setTextViewValueAndHidden(periodOfStay, this.periodOfStayLabel, this.periodOfStayValueTextView, this.periodOfStaySeparator);
	    	
	    	String visaType = jobj.optString(getString(R.string.response_visaType));
	    	this.setTextViewValueAndHidden(visaType, this.visaTypeLabel, this.visaTypeValueTextView, this.visaTypeSeparator);
	    	
	    	
    	    // The condition codes are read after all the text fields. A missing key gives null,
    	    // which the builders report as ERROR, so both entitlement rows are hidden.
    	    JSONArray conditionCodes = jobj.optJSONArray(getString(R.string.response_visaConditionCodes));
    	    int workType = this.buildWorkTypeValues(conditionCodes);
    	    int studyType = this.buildStudyTypeValues(conditionCodes);
	    	
        	// The study branch below has no RESTRICTED_RIGHTS case, because buildStudyTypeValues
        	// never returns it.
        	if (workType == PARTIAL_RIGHTS) {
    	    	this.workEntitlementsValueTextView.setText(getString(R.string.work_partial_rights));  		
        	} else if (workType == NO_RIGHTS) {
        		this.workEntitlementsValueTextView.setText(getString(R.string.work_no_rights));
        	} else if (workType == RESTRICTED_RIGHTS) {
        		this.workEntitlementsValueTextView.setText(getString(R.string.work_restricted_rights));
        	} else if (workType == FULL_RIGHTS) {
        		this.workEntitlementsValueTextView.setText(getString(R.string.work_full_rights));
        	} else {
        		this.workEntitlementsLabel.setVisibility(View.GONE);
        		this.workEntitlementsValueTextView.setVisibility(View.GONE);
        	}
        	
        	if (studyType == PARTIAL_RIGHTS) {
        		this.studyEntitlementsValueTextView.setText(getString(R.string.study_partial_rights));
        	} else if (studyType == NO_RIGHTS) {
        		this.studyEntitlementsValueTextView.setText(getString(R.string.study_no_rights));
        	} else if (studyType == FULL_RIGHTS) {
        		this.studyEntitlementsValueTextView.setText(getString(R.string.study_full_rights));
        	} else {
        		this.studyEntitlementsLabel.setVisibility(View.GONE);
        		this.studyEntitlementsValueTextView.setVisibility(View.GONE);
        	}
	    } catch (Exception e) { e.printStackTrace(); }

		return view;
	}
	
	/**
	 * Depending on the VISA Condition Codes we decide if the person has work entitlements. An array is passed in of the VISA Condition Codes.
	 * The first thing we do is make the easy assumption that at this stage that this person has full work rights. We then parse through the VISA
	 * Condition Codes obtaining the relevant details.
	 * @param conditionCodes- The VISA Condition Codes
	 * @return The values ERROR, FULL_RIGHTS, PARTIAL_RIGHTS, NO_RIGHTS or RESTRICTED_RIGHTS
	 */
	public int buildWorkTypeValues(JSONArray conditionCodes) {
		// Starts at FULL_RIGHTS, so an empty array means full rights. Codes are scanned in order.
		// A no-rights or restricted code returns at its first match, while a partial code keeps
		// scanning so a later code can still override it. For example, ["8105","8101"] gives
		// NO_RIGHTS and ["8115","8101"] gives RESTRICTED_RIGHTS. A read failure, including a null
		// array, gives ERROR even after a partial match.
		int workType = FULL_RIGHTS;
		
		try {
			for (int i = 0; i < conditionCodes.length(); i++) {
				String conditionCode = conditionCodes.getString(i);
			
				if (this.isWorkPartialRights(conditionCode))				
					workType = PARTIAL_RIGHTS;
				else if (this.isWorkNoRights(conditionCode))
					return NO_RIGHTS;
				else if (this.isWorkRestrictedRights(conditionCode))
					return RESTRICTED_RIGHTS;
			}
		} catch (Exception ex) {
			workType = ERROR;
		}
		
		return workType;
	}

	/**
	 * Depending on the VISA Condition Codes we decide if the person has study entitlements. An array is passed in of the VISA Condition Codes.
	 * The first thing we do is make the easy assumption that at this stage that this person has full study rights. We then parse through the VISA
	 * Condition Codes obtaining the relevant details.
	 * @param conditionCodes- The VISA Condition Codes
	 * @return The values ERROR, FULL_RIGHTS, PARTIAL_RIGHTS, or NO_RIGHTS
	 */
	public int buildStudyTypeValues(JSONArray conditionCodes) {
		// Starts at FULL_RIGHTS, so an empty array means full rights. A partial code keeps
		// scanning, and the first no-rights code returns at once; for example, ["8201","8207"]
		// gives NO_RIGHTS. A read failure, including a null array, gives ERROR.
		int studyType = FULL_RIGHTS;
		
		try {
			for (int i = 0; i < conditionCodes.length(); i++) {
				String conditionCode = conditionCodes.getString(i);
			
				if (this.isStudyPartialRights(conditionCode))
					studyType = PARTIAL_RIGHTS;
				else if (this.isStudyNoRights(conditionCode))
					return NO_RIGHTS;
			}
		} catch (Exception ex) {
			studyType = ERROR;
		}		
		
		return studyType;
	}
	
	/**
	 * The following method determines if the condition code means that the person has work partial rights
	 * @param conditionCode- The VISA condition code string
	 * @return Whether this person has work rights or not
	 */
	private boolean isWorkPartialRights(final String conditionCode) {
		// Matching is by exact string. Calling equals on the literal makes a null code return
		// false instead of throwing.
		return (("8102").equals(conditionCode)
				|| ("8103").equals(conditionCode)
				|| ("8104").equals(conditionCode)
				|| ("8105").equals(conditionCode)
				|| ("8106").equals(conditionCode)
				|| ("8107").equals(conditionCode)
				|| ("8108").equals(conditionCode)
				|| ("8109").equals(conditionCode)
				|| ("8110").equals(conditionCode)
				|| ("8111").equals(conditionCode)
				|| ("8112").equals(conditionCode)
				|| ("8547").equals(conditionCode)
				|| ("8113").equals(conditionCode)
				|| ("8114").equals(conditionCode));
	}
	
	/**
	 * The following method determines if the condition code means that the person has no work rights
	 * @param conditionCode- The VISA condition code string
	 * @return Whether this person has work rights or not
	 */
	private boolean isWorkNoRights(final String conditionCode) {
			return ("8101").equals(conditionCode);
	}
	
	/**
	 * The following method determines if the condition code means that the person has restricted work rights
	 * @param conditionCode- The VISA condition code string
	 * @return Whether this person has work rights or not
	 */
	private boolean isWorkRestrictedRights(final String conditionCode) {
		return ("8115").equals(conditionCode);
	}
	
	/**
	 * The following method determines if the condition code means that the person has study partial rights
	 * @param conditionCode- The VISA condition code string
	 * @return Whether the person has study rights
	 */
	private boolean isStudyPartialRights(final String conditionCode) {
		// Matching is by exact string. Calling equals on the literal makes a null code return
		// false instead of throwing.
		return (("8201").equals(conditionCode)
				|| ("8202").equals(conditionCode)
				|| ("8203").equals(conditionCode)
				|| ("8204").equals(conditionCode)
				|| ("8205").equals(conditionCode)
				|| ("8206").equals(conditionCode)
				|| ("8548").equals(conditionCode)
				|| ("8533").equals(conditionCode));
	}
	
	/**
	 * The following method determines if the condition code means that the person has no study entitlements
	 * @param conditionCode- The VISA condition code string
	 * @return Whether the person has study rights
	 */
	private boolean isStudyNoRights(final String conditionCode) {
			return ("8207").equals(conditionCode);
	}
	
	
	/**
	 * A non-empty value is written into the value view. A null or empty value hides the label, the
	 * value and the separator. A label whose displayed text is exactly "Visa type" with the value
	 * "0" is hidden the same way. Rows are only ever hidden here and never made visible again.
	 */
	private void setTextViewValueAndHidden(String text, TextView textViewLabel, TextView textViewValue, View separatorView) {

		if( textViewLabel.getText().toString().equals("Visa type") && "0".equals(text) ){
			if (textViewLabel != null) textViewLabel.setVisibility(View.GONE);
			if (textViewValue != null) textViewValue.setVisibility(View.GONE);
			if (separatorView != null) separatorView.setVisibility(View.GONE);
			
		} else if (text != null && !text.isEmpty()) {
			
			textViewValue.setText(text);
			
		} else {
			if (textViewLabel != null) textViewLabel.setVisibility(View.GONE);
			if (textViewValue != null) textViewValue.setVisibility(View.GONE);
			if (separatorView != null) separatorView.setVisibility(View.GONE);
		}
	}	
}
