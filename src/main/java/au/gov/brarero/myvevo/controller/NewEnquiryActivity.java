/*
 * Collects an enquiry's document type, document number, issuing country, date of birth and
 * reference number, checks them and runs a background search whose outcome decides the next
 * screen. onCreate binds the views and fills them through initialiseFields from the enquiry
 * returned by getEnquiry(), which every step below reads and writes as shared state. The spinner
 * listener shows the rows and hints that suit the chosen document type. doSearch copies the fields
 * into that enquiry, keeps or clears its terms-accepted flag and validates. It then either shows
 * the terms screen or starts an AsyncTask that fetches and parses the server reply and shows an
 * alert or the results screen.
 */
package au.gov.brarero.myvevo.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import au.gov.brarero.myvevo.R;
import au.gov.brarero.myvevo.adapter.DocumentTypeSpinnerAdapter;
import au.gov.brarero.myvevo.app.MyVEVOApplication;
import au.gov.brarero.myvevo.model.Enquiry;
import au.gov.brarero.myvevo.server.CountryServer;
import au.gov.brarero.myvevo.server.EnquiryServer;
import au.gov.brarero.myvevo.server.ScreenServer;
import au.gov.brarero.myvevo.util.ErrorMessageFinder;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class NewEnquiryActivity extends BaseActivity {

	private TextView titleTextView;
	private Button backButton;
	private TextView backTitleTextView;
	private TextView rightTextView;
	private TextView passportCountryNameTextView;
	private EditText passportNumberEditText;
	private EditText referenceNumberEditText;
	private DatePicker dobDatePicker;

	/**
	 * Set from the isAutoSubmit intent extra; when true, onCreate starts a search straight after
	 * the fields are filled, without a tap on submit.
	 */
	private boolean isAutoSubmit=false; 

	/**
	 * Created in the search task's onPreExecute and dismissed at the end of onPostExecute; it is a
	 * field because both callbacks of the anonymous task reach it.
	 */
	private ProgressDialog progress;
	/**
	 * Serves twice: as the intent extra key carrying a chosen country name into onCreate, and as
	 * the placeholder text that doSearch treats like an empty country.
	 */
	public static final String COUNTRY_OF_PASSPORT = "Country of Passport / ImmiCard";

	private View passportSeparator;
	private View passportNumberSeparator;
	private View passportCountrySeparator;
	private TextView passportTextView;
	private View dobSeparator;
	private View dobBottomSeparator;
	private TextView dobTextView;
	private LinearLayout referenceNumberLayout;
	private View referenceNumberSeparator;
	private View referenceNumberEditTextSeparator;
	private TextView referenceNumberTextView;
	private Spinner documentTypeSpinner;
	private PassportCountryEnquiryCell countryOfPassportAdapter;
	private LinearLayout passportCountryNameLayout;

	/**
	 * Sentinel returned by the background search on any exception; onPostExecute compares against
	 * it case-insensitively to show the no-connection dialog instead of a server message.
	 */
	private static final String SYSTEM_ERROR = "system_error";
	/**
	 * Default return of the background search; it is replaced by the server's error text when the
	 * reply's flag isn't true.
	 */
	private static final String SUCCESS = "success";

	@Override 
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.activity_new_enquiry); 
		titleTextView = (TextView) findViewById(R.id.actionbar_title); 
		backButton = (Button) findViewById(R.id.backButton);
		backTitleTextView = (TextView) findViewById(R.id.actionbar_back_title); 
		rightTextView =(TextView) findViewById(R.id.actionbar_right_textview); 
		passportCountryNameTextView = (TextView) findViewById(R.id.passportCountryNameTextView);
		passportNumberEditText = (EditText) findViewById(R.id.passportNumberEditText); 
		referenceNumberEditText = (EditText) findViewById(R.id.referenceNumberEditText);
		dobDatePicker = (DatePicker) findViewById(R.id.dobDatePicker);

		passportTextView = (TextView) findViewById(R.id.passportTextView);
		passportSeparator = findViewById(R.id.passportSeparator); 
		passportNumberSeparator = findViewById(R.id.passportNumberSeparator);
		passportCountrySeparator = findViewById(R.id.countryOfPassportSeparator);
		dobSeparator = findViewById(R.id.dobSeparator);
		dobBottomSeparator = findViewById(R.id.dobBottomSeparator);
		dobTextView = (TextView) findViewById(R.id.dobTextView);
		referenceNumberLayout = (LinearLayout) findViewById(R.id.referenceNumberLayout);
		referenceNumberSeparator = findViewById(R.id.referenceNumberTextViewSeparator);
		referenceNumberTextView = (TextView) findViewById(R.id.referenceNumberTextView);
		referenceNumberEditTextSeparator = findViewById(R.id.referenceNumberEditTextSeparator);
		documentTypeSpinner = (Spinner) findViewById(R.id.documentTypeSpinner);

		// Items come from the document_type_array resource and their positions are the type
		// indices used throughout: 0 is a prompt entry, 1 takes the immicard_* hints and prefix
		// rule, and 2 takes the document_* hints and needs a country.
		DocumentTypeSpinnerAdapter documentTypeAdapter = new DocumentTypeSpinnerAdapter(this, 
				android.R.layout.simple_spinner_item, 
				getResources().getStringArray(R.array.document_type_array),
				android.R.layout.simple_spinner_dropdown_item);

		documentTypeSpinner.setAdapter(documentTypeAdapter);

		passportCountryNameLayout = (LinearLayout) findViewById(R.id.passportCountryName);

		passportCountryNameLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Writes what was typed into the enquiry before the country picker opens, so
				// initialiseFields can read those values back from it.
				saveEnquiry();
				ScreenServer.getInstance().showGetCountryOfPassport(NewEnquiryActivity.this, false);
			}
		});


		titleTextView.setText(R.string.title_activity_new_enquiry);
		rightTextView.setText(R.string.action_submit);
		rightTextView.setVisibility(View.VISIBLE);
		rightTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doSearch();
			}
		});

		// Must run before the auto-submit below, because doSearch reads the view values this fills
		// from the stored enquiry.
		initialiseFields();

		isAutoSubmit = this.getIntent().getBooleanExtra("isAutoSubmit",false);

		// Runs before the country name extra is applied and before the spinner listener is set, so
		// an automatic search uses the country restored from the enquiry.
		if(isAutoSubmit){
			doSearch();
		}
		//<---------------------------------------------------------
		// Search area...

		// get data from intent bundle
		String passCountry = this.getIntent().getStringExtra(COUNTRY_OF_PASSPORT);

		// A non-empty name returned through the intent overrides the restored one, and focus moves
		// on to the reference number.
		if(passCountry!=null && !passCountry.isEmpty()){
			passportCountryNameTextView.setText(passCountry);
			referenceNumberEditText.requestFocus();

		}

		documentTypeSpinner.setOnItemSelectedListener(new DocumentTypeSpinnerListener());

		//Search area ends...
		//--------------------------------------------------------->
	}

	/**
	 * Same action as the submit text in the action bar and the submit menu item; the View
	 * parameter lets a layout onClick attribute call it.
	 */
	public void clickRightButton(View v) {
		doSearch();
	}

	protected void setupPassportDetails(Activity activity, String passportNumber, String name){


		// A null name leaves the country text as it is, while the number is set even when null,
		// which leaves the field empty.
		if (name != null) {
			passportCountryNameTextView.setText(name);
		}
		passportNumberEditText.setText(passportNumber);
		// AllCaps upper-cases letters as they are entered, so the stored number is already in
		// capitals.
		passportNumberEditText.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
		passportNumberEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean isActioned = false;
				// Handles only the Next action: it hides the soft keyboard and returns true,
				// marking the action as consumed so the editor does no default handling; any other
				// action returns false.
				if(actionId==  EditorInfo.IME_ACTION_NEXT){
					InputMethodManager imm = (InputMethodManager)getSystemService(
							Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(passportNumberEditText.getWindowToken(), 0);
					isActioned = true;
				}
				return isActioned;
			}
		});

	}

	/**
	 * Bounds the picker between a fixed start in 1900 and the current moment, then opens it on the
	 * given birth date or, with no date, on today's day and month thirty years back.
	 */
	protected void setupDOB(Date dob) {

		Calendar currentTime = Calendar.getInstance();
		Calendar minTime = Calendar.getInstance();
		minTime.set(1900, Calendar.JANUARY, 1);

		dobDatePicker.setMinDate(minTime.getTimeInMillis());
		dobDatePicker.setMaxDate(currentTime.getTimeInMillis());

		if (dob != null) {
			currentTime.setTime(dob);
		}
		// Calendar months are 0-based and DatePicker.init takes the same 0-based month, so these
		// values pass through unchanged.
		int year = currentTime.get(Calendar.YEAR);
		int month = currentTime.get(Calendar.MONTH);
		int day = currentTime.get(Calendar.DAY_OF_MONTH);

		if (dob != null) {
			currentTime.setTime(dob);
			dobDatePicker.init(year, month, day, null);
		} else {
			// Example: with no stored date and a current year Y, the picker opens at Y - 30 on
			// today's month and day, which lies inside the bounds set above.
			dobDatePicker.init(year - 30, month, day, null);
		}
		// Only the spinner-style fields are shown, without the calendar grid.
		dobDatePicker.setCalendarViewShown(false);
	}

	/**
	 * Mirrors setupPassportDetails for the reference field: fills it, forces capitals and hides
	 * the keyboard on Next.
	 */
	protected void setupReferenceNumber(String referenceNumber){

		referenceNumberEditText.setText(referenceNumber);
		referenceNumberEditText.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
		referenceNumberEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean isActioned = false;
				if(actionId==  EditorInfo.IME_ACTION_NEXT){
					InputMethodManager imm = (InputMethodManager)getSystemService(
							Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(referenceNumberEditText.getWindowToken(), 0);
					isActioned = true;
				}
				return isActioned;
			}
		});
	}

	/**
	 * The index is a spinner position; 0 selects the prompt entry, which doSearch rejects.
	 */
	protected void setupDocumentType(int documentType){

		documentTypeSpinner.setSelection(documentType);
	}

	/**
	 * Opens an informational dialog with the reference-number help layout; its Ok handler is
	 * empty, so clicking only closes the dialog.
	 */
	public void doHelp(View view) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		LayoutInflater inflater = this.getLayoutInflater();

		builder.setTitle(this.getString(R.string.reference_number_title));
		builder.setView(inflater.inflate(R.layout.dialog_referencenumber, null));	

		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {

			}
		});
		builder.show();
	}

	/**
	 * Copies the fields into the enquiry without validation and clears any earlier result; unlike
	 * doSearch it keeps spaces in the number, doesn't force the type 1 country and leaves the
	 * terms-accepted flag alone.
	 */
	public void saveEnquiry(){

		String yyyy = Integer.toString(dobDatePicker.getYear());
		// getMonth is 0-based, hence the +1; the padding builds a fixed yyyyMMdd string, so month
		// index 2 becomes "03" and day 7 becomes "07".
		String mm = Integer.toString(dobDatePicker.getMonth()+1);
		if (mm.length()==1) {
			mm = "0" + mm;
		}    		
		String dd = Integer.toString(dobDatePicker.getDayOfMonth());    		
		if (dd.length()==1) {
			dd = "0" + dd;
		}

		int typeIdx = documentTypeSpinner.getSelectedItemPosition();

		String countryName = passportCountryNameTextView.getText().toString();

		String passportNumber = passportNumberEditText.getText().toString();

		String referenceNumber = referenceNumberEditText.getText().toString();

		Enquiry enquiry = getEnquiry();

		enquiry.setReferenceNumber(referenceNumber);
		enquiry.setDateOfBirth(yyyy+mm+dd);    		
		enquiry.setPassportNumber(passportNumber);

		// Stores both the code looked up from the display name and the name itself, so
		// initialiseFields can restore the name.
		enquiry.setCountryOfPassport(CountryServer.getInstance().getCountryCode(countryName));
		enquiry.setCountryOfPassportName(countryName);
		enquiry.setDocumentType(typeIdx);

		enquiry.setResult(null);

	}

	/**
	 * The enquiry is updated and its terms flag settled before any check, so a rejected search
	 * still keeps the new values; then document type, reference number, document number and
	 * country are checked in that order, each failure showing one toast and returning.
	 */
	public void doSearch()  {
		hideKeyboard();
		//Reset indicator for reading T&Cs
		MyVEVOApplication.isReadCondition=false;


		String yyyy = Integer.toString(dobDatePicker.getYear());
		String mm = Integer.toString(dobDatePicker.getMonth()+1);
		if (mm.length()==1) {
			mm = "0" + mm;
		}
		String dd = Integer.toString(dobDatePicker.getDayOfMonth());
		if (dd.length()==1) {
			dd = "0" + dd;
		}

		int typeIdx = documentTypeSpinner.getSelectedItemPosition();

		// For type 1 the country row is hidden, so the immicard_country string is put in the view
		// and flows into the enquiry and the search as if chosen.
		if( typeIdx==1 ){
			passportCountryNameTextView.setText(R.string.immicard_country);
		}

		String countryName = passportCountryNameTextView.getText().toString();

		// All whitespace is removed, so "EIS 123" becomes "EIS123" before the prefix check and the
		// search.
		String passportNumber = passportNumberEditText.getText().toString().replaceAll("\\s", "");

		String referenceNumber = referenceNumberEditText.getText().toString();

		// Copy taken before the fields are written, so the comparison below sets the old values
		// against the new ones.
		Enquiry savedEnquiry = getEnquiry().clone();

		Enquiry newEnquiry = getEnquiry();

		newEnquiry.setReferenceNumber(referenceNumber);
		newEnquiry.setDateOfBirth(yyyy+mm+dd);
		newEnquiry.setCountryOfPassport(CountryServer.getInstance().getCountryCode(countryName));
		newEnquiry.setCountryOfPassportName(countryName);
		newEnquiry.setPassportNumber(passportNumber);
		newEnquiry.setDocumentType(typeIdx);
		newEnquiry.setResult(null);

		// When equals reports a difference the terms must be accepted again; unchanged details
		// keep the earlier acceptance, which decides below whether the search runs or the terms
		// screen appears.
		if(savedEnquiry != null){
			if( ! savedEnquiry.equals(newEnquiry)){
				newEnquiry.setAcceptedTermsAndConditions(false);
			}else{
				newEnquiry.setAcceptedTermsAndConditions(savedEnquiry.isAcceptedTermsAndConditions());
			}
		}

		// Position 0 is the prompt entry, so no document type was chosen.
		if( typeIdx == 0 ){
			Toast.makeText(this.getApplicationContext(),this.getString(R.string.choose_document_type),Toast.LENGTH_LONG).show();
			return;
		}

		//------------------- Reference number --------------->
		if(newEnquiry.getUsing()==null){
			// getUsing() is read from the enquiry just filled: null is handled as no reference
			// number and the value UNKNOWN as an unrecognised one.
			Toast.makeText(this.getApplicationContext(),this.getString(R.string.enter_reference_number),Toast.LENGTH_LONG).show();
			return;
		}else if (newEnquiry.getUsing().equals("UNKNOWN")) {
			Toast.makeText(this.getApplicationContext(),this.getString(R.string.incorrect_reference_number),Toast.LENGTH_LONG).show();
			return;
		}

		String trn=null, vgn=null;
		// The reference number goes to one of vgn or trn according to getUsing(); any other value
		// leaves both null for the URL builder.
		if("VGN".equals(newEnquiry.getUsing())){
			vgn = referenceNumber;

			// make sure the vgn has at most 13 characters
			if(vgn.length()>13){
				// Example: a 15-character entry keeps its first 13 characters and that shortened
				// value is written back to the enquiry, while a TRN is kept as typed.
				vgn = vgn.substring(0,13);
			}
			newEnquiry.setReferenceNumber(vgn);
		}else if("TRN".equals(newEnquiry.getUsing())){
			trn = referenceNumber;
		}

		//<----------------- Reference number ---------------


		//------------------- Passport number ---------------> 
		if (passportNumber == null || passportNumber.isEmpty()) {
			// Type 0 has already returned here, so each listed type gets its own missing-number
			// message.
			if (typeIdx == 1) {
				Toast.makeText(this.getApplicationContext(),this.getString(R.string.enter_immicard),Toast.LENGTH_LONG).show();
				return;
			}else if(typeIdx == 2){
				Toast.makeText(this.getApplicationContext(),this.getString(R.string.enter_document),Toast.LENGTH_LONG).show();
				return;
			}	    			
		} 
		else {
			// ImmiCard numbers must start with one of the known prefixes
			if (typeIdx == 1) 
			{
				// The first three characters of the number without spaces, upper-cased, must be one
				// of the listed prefixes. A number shorter than three characters throws
				// IndexOutOfBoundsException and is reported like a missing number.
				try {
					List<String> eis_array = Arrays.asList("EIS","PRE","AMS","RDI");
					boolean isEISContains = eis_array.contains(passportNumber.substring(0, 3).toUpperCase());
					if(false == isEISContains)
					{
						Log.d("222",passportNumberEditText.getText().toString());
						Toast.makeText(this.getApplicationContext(),this.getString(R.string.enter_valid_immicard),Toast.LENGTH_LONG).show();
						return;
					}
				} catch (IndexOutOfBoundsException e) {
					Toast.makeText(this.getApplicationContext(),this.getString(R.string.enter_immicard),Toast.LENGTH_LONG).show();
					return;
				}
			}
		}
		//<----------------- Passport number ---------------

		//------------------- Document country --------------->
		if (countryName == null || countryName.isEmpty() || countryName.equals(COUNTRY_OF_PASSPORT)) {
			// Only type 2 asks for a country here; type 1 already carries the fixed country set
			// above. Empty text or the placeholder constant counts as missing.
			if (typeIdx==2) {
				Toast.makeText(this.getApplicationContext(),this.getString(R.string.enter_country_document),Toast.LENGTH_LONG).show();				
				return;
			}	    			
		}
		//<----------------- Document country ---------------

		try{
			// Final copies let the anonymous AsyncTask read the values validated here; the country
			// code is looked up once more from the same name.
			final String fTrn  = trn;
			final String fVgn  = vgn;
			final String fYyyy = yyyy;
			final String fMm   = mm;
			final String fDd   = dd;
			final String fCountryCode = CountryServer.getInstance().getCountryCode(countryName);
			final String fCountryName = countryName;
			final String fPassportNum = passportNumber;

			AsyncTask<Void , Void , String > searchTask = new AsyncTask<Void, Void, String>(){

				@Override
				protected void onPreExecute() {
					// Not cancelable, so the user waits until onPostExecute dismisses it.
					progress = new ProgressDialog(NewEnquiryActivity.this);
					progress.setMessage(NewEnquiryActivity.this.getString(R.string.searching));
					progress.setCancelable(false);
					progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progress.setIndeterminate(true);
					progress.show();
				}

				@Override
				protected String doInBackground(Void... params) {

					String strResponse = SUCCESS;
					// Built from whichever of trn or vgn is set, the birth date parts, the country
					// code and the number.
					String url = EnquiryServer.getInstance().getUrl(NewEnquiryActivity.this, fTrn, fVgn, fYyyy, fMm, fDd, fCountryCode, fPassportNum);

					// With no URL the result stays SUCCESS, so onPostExecute goes on to its found
					// check using the enquiry's found flag as it already stands.
					if (url == null) {
						// This runs off the UI thread, where a toast can't be made.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(NewEnquiryActivity.this.getApplicationContext(), NewEnquiryActivity.this.getString(R.string.enquiry_error), Toast.LENGTH_LONG).show();
							}
						});
					} else {
						try {

							// Runs the network request on this worker thread; any exception from
							// it, from JSON parsing or from a missing key lands in the catch
							// below.
							String serverResponse = EnquiryServer.getInstance().search(url);

							// The raw reply is kept on the enquiry as its result, together with
							// the details that were searched.
							Enquiry newEnquiry = getEnquiry();
							newEnquiry.setDateOfBirth(fYyyy+fMm+fDd);
							newEnquiry.setCountryOfPassport(fCountryCode);
							newEnquiry.setCountryOfPassportName(fCountryName);
							newEnquiry.setPassportNumber(fPassportNum);
							newEnquiry.setResult(serverResponse);

							JSONObject result = new JSONObject(serverResponse);
							// JSONObject.getString throws when the key is absent, so a reply
							// without the flag ends as SYSTEM_ERROR.
							String errorFlag = result.getString(NewEnquiryActivity.this.getString(R.string.response_error_flag));

							// A flag of "true" in any letter case marks the enquiry found and
							// stores it with setEnquiry; any other value makes the server's
							// message the alert text and marks it not found.
							if (errorFlag != null && errorFlag.equalsIgnoreCase("true")) {
								newEnquiry.setFound(true);
								setEnquiry(newEnquiry);
							} else {
								strResponse = result.getString(NewEnquiryActivity.this.getString(R.string.response_error));
								newEnquiry.setFound(false);
							}
						}catch(Exception ex){
							return SYSTEM_ERROR;
						}
					}

					return strResponse;
				}

				@Override
				protected void onPostExecute(final String alertMessage) {
					// Runs on the UI thread; SYSTEM_ERROR from any failed background step shows
					// the no-connection dialog.
					if(alertMessage.equalsIgnoreCase(SYSTEM_ERROR)){
						AlertDialog.Builder builder = new AlertDialog.Builder(NewEnquiryActivity.this);
						builder.setTitle(NewEnquiryActivity.this.getString(R.string.no_connection));
						builder.setView(NewEnquiryActivity.this.getLayoutInflater().inflate(R.layout.dialog_no_internet, null));
						builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								NewEnquiryActivity.this.onResume();
							}
						});
						builder.show();
					}else{
						Enquiry enquiry = getEnquiry();
						// Chooses between an alert and the results screen by the enquiry's found
						// flag, not by the returned text.
						if (!(enquiry.isFound())) {
							AlertDialog.Builder builder = new AlertDialog.Builder(NewEnquiryActivity.this);
							builder.setTitle(NewEnquiryActivity.this.getString(R.string.alert));
							LayoutInflater inflater = NewEnquiryActivity.this.getLayoutInflater();
							View alertView = inflater.inflate(R.layout.dialog_not_found, null);
							builder.setView(alertView);

							WebView alertWebView = (WebView) alertView.findViewById(R.id.alertWebView);

							// Links in the alert HTML: http and https open outside the app via
							// ACTION_VIEW, tel: opens the dialer with the number filled in, and
							// anything else loads inside the WebView.
							alertWebView.setWebViewClient(new WebViewClient() {
								@Override
								public boolean shouldOverrideUrlLoading(WebView view, String url) {
									if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
										view.getContext().startActivity(
												new Intent(Intent.ACTION_VIEW, Uri.parse(url)));

										return true;
									}
									else if (url.startsWith("tel:")) {
										Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
										startActivity(intent);
										return true;
									} else {
										return false;
									}
								}
							});

							// Looked up for every message but used only when none of the three
							// prefix checks below match, since those are tested first.
							ErrorMessageFinder.ErrorMessage errorMessage = ErrorMessageFinder.getErrorMessage(alertMessage);

							// Three known messages get fixed titles and are shown as sent;
							// otherwise a finder match supplies title and HTML, and failing that
							// the raw text appears under the alert title set above.
							if(alertMessage.startsWith("System is currently unavailable due to maintenance")){
								builder.setTitle("System is currently unavailable");
								alertWebView.loadData(alertMessage, "text/html", "UTF-8");
							}else if(alertMessage.startsWith("You do not have a current Australian visa.")){
								builder.setTitle("You do not have a current Australian visa");
								alertWebView.loadData(alertMessage, "text/html", "UTF-8");
							}else if(alertMessage.startsWith("The Transaction Reference Number (TRN) used is not yet lodged")){
								builder.setTitle("An error has occurred");
								alertWebView.loadData(alertMessage, "text/html", "UTF-8");
							}else if(errorMessage!=null){
								builder.setTitle(errorMessage.title);
								alertWebView.loadData(errorMessage.details, "text/html", "UTF-8");
							}else{
								alertWebView.loadData(alertMessage, "text/html", "UTF-8");
							}

							// The no-current-visa message alone gets a Read more button that opens
							// a web page outside the app; every other alert gets Ok.
							if(alertMessage.startsWith("You do not have a current Australian visa.")){
								builder.setPositiveButton("Read more", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										Intent  intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.brarero.gov.au/Trav/Visa/visa-about-to-expire-or-expired"));
										NewEnquiryActivity.this.startActivity(intent);
										NewEnquiryActivity.this.onResume();
									}
								});
							}else{
								builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										NewEnquiryActivity.this.onResume();
									}
								});
							}

							builder.show();

						}else{
							// A found enquiry moves on to the results screen instead of an alert.
							ScreenServer.getInstance().showEnquiryResults(NewEnquiryActivity.this, false);
						}
					}

					// Reached on every path, so the spinner dialog from onPreExecute is closed
					// whichever dialog or screen follows.
					if (progress!=null) {
						progress.dismiss();
					}
				}

			};

			// Without accepted terms no search runs now; the terms screen is shown instead and
			// this call never executes the task.
			if (newEnquiry.isAcceptedTermsAndConditions()) {
				// Start searching directly
				searchTask.execute((Void[])null);
			} else {
				// Show T&Cs first
				ScreenServer.getInstance().showTermsAndConditions(this, false);
			}



		}catch(Exception ex){
			// Exceptions while building or starting the task are only printed; the user sees no
			// message.
			ex.printStackTrace();
		}

	}	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.new_enquiry, menu);
		return true;
	} 

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The menu's submit item runs the same search as the action bar text.
		if (id == R.id.action_submit) {

			doSearch();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Restores the fields only when the enquiry has a date of birth; otherwise every field gets
	 * its default and the spinner shows the prompt entry.
	 */
	private void initialiseFields(){

		Enquiry enquiry = getEnquiry();

		if (enquiry != null && enquiry.getDateOfBirth()!=null) {

			// Uses the same yyyyMMdd layout that saveEnquiry and doSearch write; a string that
			// fails to parse skips setupDOB, so the picker gets no bounds and keeps its layout
			// default.
			DateFormat format = new SimpleDateFormat("yyyyMMdd");
			try {
				Date dob = format.parse(enquiry.getDateOfBirth());
				setupDOB(dob);
			} catch (ParseException e) {}

			setupPassportDetails(this, enquiry.getPassportNumber(), enquiry.getCountryOfPassportName());
			setupReferenceNumber(enquiry.getReferenceNumber());
			setupDocumentType(enquiry.getDocumentType());

		} else {
			setupDOB( null );
			setupPassportDetails(this, null, null);
			setupReferenceNumber(null);
			setupDocumentType(0);
		}
	}

	/**
	 * Shows and hides the number, country, date-of-birth and reference rows and swaps hints when
	 * the type changes, working directly on the activity's views.
	 */
	private class DocumentTypeSpinnerListener implements AdapterView.OnItemSelectedListener {

		private void hideElement(View... views) {
			for (View v : views) {
				v.setVisibility(View.GONE);
			}
		}

		private void showElement(View... views) {
			for (View v : views) {
				v.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int typeIndex, long id) {

			// Reveals the date and reference rows the first time a real type is picked; once the
			// picker is visible this is skipped.
			if ((typeIndex != 0) && (dobDatePicker.getVisibility() != View.VISIBLE)) {
				showElement(dobSeparator, dobTextView, dobDatePicker, dobBottomSeparator,
						referenceNumberTextView, referenceNumberSeparator, referenceNumberLayout, referenceNumberEditTextSeparator);
			}

			switch (typeIndex) {
			case 0:
				// With the prompt entry selected, the spinner's child at position 0 is the shown
				// text, which is drawn gray like a hint.
				TextView chooseTextView = (TextView) parent.getChildAt(typeIndex);
				chooseTextView.setTextColor(getResources().getColor(android.R.color.darker_gray));
				break;
			case 1:
				passportTextView.setText(R.string.immicard_details_title);
				passportNumberEditText.setHint(R.string.immicard_number);

				referenceNumberEditText.setHint(R.string.visa_grant_type);
				// Type 1 needs no chosen country, so the country row and its separator are hidden.
				hideElement(passportCountryNameLayout, passportNumberSeparator);

				showElement(passportTextView, passportNumberEditText, passportSeparator, passportCountrySeparator);
				break;
			case 2:
				passportTextView.setText(R.string.document_details_title);
				passportNumberEditText.setHint(R.string.document_number);
				passportCountryNameTextView.setHint(R.string.document_country);

				referenceNumberEditText.setHint(R.string.referenceNumberHint);
				// When the stored enquiry is type 1, that literal country text is cleared so the
				// country field shows its document_country hint instead.
				if(((String) passportCountryNameTextView.getText()).equalsIgnoreCase("UNSPCFED NATIONALITY") && getEnquiry().getDocumentType()==1){
					passportCountryNameTextView.setText(null);
				}
				showElement(passportTextView, passportNumberEditText, passportSeparator, passportNumberSeparator,
						passportCountryNameTextView, passportCountryNameLayout, passportCountrySeparator);
				break;
			default:
				break;
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			// Do nothing
		}

	}


	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// After the default back handling, the home screen is started explicitly with a
		// slide-in-from-left animation and finish ends this screen.
		Intent intent = new Intent(NewEnquiryActivity.this,HomeActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
		finish();
	}

	private void showTermsAndCondition(){

	}

}
