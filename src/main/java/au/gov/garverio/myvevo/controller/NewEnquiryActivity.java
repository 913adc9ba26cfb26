/*
 * Presents a form for a passport country, passport number, reference number and date of birth, and
 * runs an enquiry search against the server. When the screen is created, the fields are filled
 * from the shared Enquiry returned by getEnquiry(). Both saveEnquiry and doSearch write the form
 * back into that same object before ScreenServer opens another screen. doSearch checks the input
 * and compares it with a clone of the previous values to decide whether the terms must be accepted
 * again. It then either shows the terms screen or starts a background task that stores the server
 * result on the Enquiry and shows either a not-found dialog or the results screen.
 */
package au.gov.garverio.myvevo.controller;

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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import au.gov.garverio.myvevo.R;
import au.gov.brarero.myvevo.controller.BaseActivity;
import au.gov.garverio.myvevo.app.MyVEVOApplication;
import au.gov.brarero.myvevo.model.Enquiry;
import au.gov.garverio.myvevo.server.CountryServer;
import au.gov.garverio.myvevo.server.EnquiryServer;
import au.gov.garverio.myvevo.server.ScreenServer;
import au.gov.garverio.myvevo.util.ErrorMessageFinder;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class NewEnquiryActivity extends BaseActivity {
    /**
     * This constant has two uses: it is the intent extra key that carries a chosen country name,
     * and it is the text doSearch treats as "no country chosen" when it is shown in the country
     * field.
     */
    public static final String COUNTRY_OF_PASSPORT = "Country of Passport / ImmiCard";

    /**
     * These are the two fixed values the background task can return; any other return value is an
     * error message from the server. onPostExecute shows the no-connection dialog only for
     * SYSTEM_ERROR; every other value goes to the found or not-found handling.
     */
    private static final String SUCCESS = "success";
    private static final String SYSTEM_ERROR = "system_error";

    /**
     * This is a field rather than a local so that onPreExecute can create the dialog and
     * onPostExecute can dismiss it.
     */
    private ProgressDialog progress;

    private TextView titleTextView;
    private Button backButton;
    private TextView backTitleTextView;
    private TextView rightTextView;

    private TextView passportCountryNameTextView;
    private LinearLayout passportCountryNameLayout;

    private EditText passportNumberEditText;
    private EditText referenceNumberEditText;
    private DatePicker dobDatePicker;

    private PassportCountryEnquiryCell countryOfPassportAdapter;

    private boolean isAutoSubmit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_enquiry);

        titleTextView = (TextView) findViewById(R.id.actionbar_title);
        backButton = (Button) findViewById(R.id.backButton);
        backTitleTextView = (TextView) findViewById(R.id.actionbar_back_title);
        rightTextView = (TextView) findViewById(R.id.actionbar_right_textview);

        passportCountryNameTextView = (TextView) findViewById(R.id.passportCountryNameTextView);
        passportNumberEditText = (EditText) findViewById(R.id.passportNumberEditText);
        referenceNumberEditText = (EditText) findViewById(R.id.referenceNumberEditText);

        dobDatePicker = (DatePicker) findViewById(R.id.dobDatePicker);

        passportCountryNameLayout = (LinearLayout) findViewById(R.id.passportCountryName);
        // The form is saved into the Enquiry before the country picker opens, so what the user has
        // already typed is kept on the shared object.
        passportCountryNameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

        // The fields must be filled before the auto-submit below, because doSearch reads its
        // values straight from the views.
        initialiseFields();

        // Callers may set "isAutoSubmit" to say we should submit immediately
        isAutoSubmit = getIntent().getBooleanExtra("isAutoSubmit", false);
        if (isAutoSubmit) {
            doSearch();
        }

        // A non-empty country name from the intent replaces the displayed name, and focus moves to
        // the reference number field.
        String countryName = getIntent().getStringExtra(COUNTRY_OF_PASSPORT);

        if (countryName != null && !countryName.isEmpty()) {
            passportCountryNameTextView.setText(countryName);
            referenceNumberEditText.requestFocus();
        }
    }

    /**
     * Takes a View so it can serve as a click handler; it does the same as tapping the submit
     * text.
     */
    public void clickRightButton(View v) {
        doSearch();
    }

    /**
     * A null country name leaves the view's existing text in place. The AllCaps filter upper-cases
     * text as it is entered.
     */
    protected void setupPassportDetails(Activity callingActivity, String passportNumber, String countryOfPassportName) {
        if (countryOfPassportName != null) {
            passportCountryNameTextView.setText(countryOfPassportName);
        }
        passportNumberEditText.setText(passportNumber);
        passportNumberEditText.setFilters(new InputFilter[]{new InputFilter.AllCaps()});

        passportNumberEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // On the Next action, the keyboard is hidden and true is returned, which consumes
                // the action so focus does not move on. Any other action returns false and gets
                // the default handling.
                boolean handled = false;
                if (i == EditorInfo.IME_ACTION_NEXT) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(passportNumberEditText.getWindowToken(), 0);
                    handled = true;
                }
                return handled;
            }
        });
    }

    /**
     * Limits the picker to the range from 1 January 1900 to the current moment. With no birth date
     * it starts on the same day and month thirty years before today: the year is the current year
     * minus 30.
     */
    protected void setupDOB(Date dob) {
        Calendar today = Calendar.getInstance();

        Calendar minDate = Calendar.getInstance();
        // Calendar months are zero-based. The minimum is 1 January 1900, at the current time of
        // day.
        minDate.set(1900, Calendar.JANUARY, 1);
        dobDatePicker.setMinDate(minDate.getTimeInMillis());
        dobDatePicker.setMaxDate(today.getTimeInMillis());

        // With a birth date, the calendar is moved to it so the year, month and day below are read
        // from the birth date instead of today.
        if (dob != null) today.setTime(dob);
        int year = today.get(Calendar.YEAR);
        int month = today.get(Calendar.MONTH);
        int day = today.get(Calendar.DAY_OF_MONTH);

        if (dob != null) {
            today.setTime(dob);
            // No change listener is attached; saveEnquiry and doSearch read the picker's values
            // only when they need them.
            dobDatePicker.init(year, month, day, null);
        } else {
            dobDatePicker.init(year - 30, month, day, null);
        }

        // Show only the spinners, not the calendar view
        dobDatePicker.setCalendarViewShown(false);
    }

    /**
     * Same set-up as the passport number field: upper-case input, and the Next action hides the
     * keyboard.
     */
    protected void setupReferenceNumber(String referenceNumber) {
        referenceNumberEditText.setText(referenceNumber);
        referenceNumberEditText.setFilters(new InputFilter[]{new InputFilter.AllCaps()});

        referenceNumberEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                boolean handled = false;
                if (i == EditorInfo.IME_ACTION_NEXT) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(referenceNumberEditText.getWindowToken(), 0);
                    handled = true;
                }

                return handled;
            }
        });
    }

    /**
     * Shows a dialog built from the reference number help layout; its only button dismisses it.
     */
    public void doHelp(View view) {
        AlertDialog.Builder alert = new AlertDialog.Builder(NewEnquiryActivity.this);
        LayoutInflater layoutInflater = getLayoutInflater();

        alert.setTitle(getString(R.string.reference_number_title));

        View referenceNumberView = layoutInflater.inflate(R.layout.dialog_referencenumber, null);
        alert.setView(referenceNumberView);

        alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // do nothing
            }
        });

        alert.show();
    }

    /**
     * Writes the current form into the shared Enquiry in place. The birth date is stored as
     * yyyyMMdd: the picker's zero-based month 3 becomes "04" and day 7 becomes "07", so year 1985
     * gives "19850407". The country code is looked up from the displayed name through
     * CountryServer. Any earlier search result is removed.
     */
    public void saveEnquiry() {
        String dobYear = Integer.toString(dobDatePicker.getYear());
        String dobMonth = Integer.toString(dobDatePicker.getMonth() + 1);
        if (dobMonth.length() == 1) dobMonth = "0" + dobMonth;
        String dobDay = Integer.toString(dobDatePicker.getDayOfMonth());
        if (dobDay.length() == 1) dobDay = "0" + dobDay;
        String countryOfPassportName = passportCountryNameTextView.getText().toString();
        String passportNumberText = passportNumberEditText.getText().toString();
        String referenceNumberText = referenceNumberEditText.getText().toString();

        Enquiry enquiry = getEnquiry();

        enquiry.setReferenceNumber(referenceNumberText);
        enquiry.setDateOfBirth(dobYear + dobMonth + dobDay);
        enquiry.setPassportNumber(passportNumberText);
        String countryOfPassportCode = CountryServer.getInstance().getCountryCode(countryOfPassportName);
        enquiry.setCountryOfPassport(countryOfPassportCode);
        enquiry.setCountryOfPassportName(countryOfPassportName);

        // Clear the result
        enquiry.setResult(null);
    }

    /**
     * Runs on submit. It hides the keyboard, copies the form into the Enquiry and checks the
     * values in this order: reference number kind, passport number, country. The first failure
     * shows a toast and stops. If all checks pass, the search runs only when the terms have been
     * accepted.
     */
    public void doSearch() {
        hideKeyboard();

        // Reset value
        MyVEVOApplication.isReadCondition = false;

        String trn = null;
        String vgn = null;

        // Read the current values
        String dobYear = Integer.toString(dobDatePicker.getYear());
        String dobMonth = Integer.toString(dobDatePicker.getMonth() + 1);
        if (dobMonth.length() == 1) dobMonth = "0" + dobMonth;
        String dobDay = Integer.toString(dobDatePicker.getDayOfMonth());
        if (dobDay.length() == 1) dobDay = "0" + dobDay;
        String countryOfPassportName = passportCountryNameTextView.getText().toString();
        String passportNumber = passportNumberEditText.getText().toString();
        String referenceNo = referenceNumberEditText.getText().toString();
        String countryOfPassportCode = CountryServer.getInstance().getCountryCode(countryOfPassportName);

        // The copy must be taken before the shared Enquiry is changed below, so the comparison
        // sees the previous values.
        Enquiry oldEnquiry = getEnquiry().clone();
        Enquiry newEnquiry = getEnquiry();

        newEnquiry.setReferenceNumber(referenceNo);
        newEnquiry.setDateOfBirth(dobYear + dobMonth + dobDay);
        newEnquiry.setCountryOfPassport(countryOfPassportCode);
        newEnquiry.setCountryOfPassportName(countryOfPassportName);
        newEnquiry.setPassportNumber(passportNumber);
        // Clear the result
        newEnquiry.setResult(null);

        // Any difference, as judged by Enquiry.equals, clears the terms acceptance so it must be
        // given again. An identical enquiry keeps its earlier acceptance.
        if (oldEnquiry != null) {
            if (!oldEnquiry.equals(newEnquiry)) {
                newEnquiry.setAcceptedTermsAndConditions(false);
            } else {
                newEnquiry.setAcceptedTermsAndConditions(oldEnquiry.isAcceptedTermsAndConditions());
            }
        }

        // getUsing reports the kind of reference number. Null means nothing usable was entered,
        // and "UNKNOWN" means it was not recognised. For "VGN" the number is sent as vgn and for
        // "TRN" as trn; any other kind leaves both null.
        if (newEnquiry.getUsing() == null) {
            Toast.makeText(getApplicationContext(), getString(R.string.enter_reference_number), Toast.LENGTH_LONG).show();
        } else if (newEnquiry.getUsing().equals("UNKNOWN")) {
            Toast.makeText(getApplicationContext(), getString(R.string.incorrect_reference_number), Toast.LENGTH_LONG).show();
        } else {
            if ("VGN".equals(newEnquiry.getUsing())) {
                vgn = referenceNo;

                // check if vgn is greater than 13 characters. take only the first 13 chars.
                if (vgn.length() > 13) {
                    vgn = vgn.substring(0, 13);
                }
                newEnquiry.setReferenceNumber(vgn); // update the reference number as well.
            } else if ("TRN".equals(newEnquiry.getUsing())) {
                trn = referenceNo;
            }

            if (passportNumber == null || passportNumber.isEmpty()) {
                Toast.makeText(getApplicationContext(), getString(R.string.enter_passport), Toast.LENGTH_LONG).show();
            } else if (countryOfPassportName == null || countryOfPassportName.isEmpty() || countryOfPassportName.equals(COUNTRY_OF_PASSPORT)) {
                Toast.makeText(getApplicationContext(), getString(R.string.enter_country), Toast.LENGTH_LONG).show();
            } else {
                // Final copies, so the anonymous task can read values fixed at the moment of
                // submission.
                final String fTrn = trn;
                final String fVgn = vgn;
                final String fDobYear = dobYear;
                final String fDobMonth = dobMonth;
                final String fDobDay = dobDay;
                final String fCountryOfPassportCode = countryOfPassportCode;
                final String fPassportNumber = passportNumber;
                final String fCountryOfPassportName = countryOfPassportName;

                try {
                    AsyncTask<Void, Void, String> searchTask = new AsyncTask<Void, Void, String>() {
                        @Override
                        protected void onPreExecute() {
                            // The dialog cannot be cancelled, so the screen is blocked until
                            // onPostExecute dismisses it.
                            progress = new ProgressDialog(NewEnquiryActivity.this);
                            progress.setMessage(getString(R.string.searching));
                            progress.setCancelable(false);
                            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                            progress.setIndeterminate(true);
                            progress.show();
                        }

                        @Override
                        protected String doInBackground(Void... v) {
                            String url = EnquiryServer.getInstance().getUrl(NewEnquiryActivity.this, fTrn, fVgn, fDobYear,
                                    fDobMonth, fDobDay, fCountryOfPassportCode, fPassportNumber);

                            String result = SUCCESS;

                            // When no URL can be built, the result stays SUCCESS. onPostExecute
                            // then decides what to show from the Enquiry's found flag.
                            if (url == null) {
                                // This runs off the UI thread, where a toast can't be made.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(getApplicationContext(), getString(R.string.enquiry_error), Toast.LENGTH_LONG).show();
                                    }
                                });
                            } else {
                                try {
                                    String searchResults = EnquiryServer.getInstance().search(url);
                                    // The shared Enquiry is fetched again and updated from the
                                    // captured values. The reference number is not set again here;
                                    // it was set in doSearch.
                                    Enquiry newEnquiry = getEnquiry();

                                    newEnquiry.setDateOfBirth(fDobYear + fDobMonth + fDobDay);
                                    newEnquiry.setCountryOfPassport(fCountryOfPassportCode);
                                    newEnquiry.setCountryOfPassportName(fCountryOfPassportName);
                                    newEnquiry.setPassportNumber(fPassportNumber);

                                    newEnquiry.setResult(searchResults);

                                    // A body that is not JSON, or a missing key, makes these calls
                                    // throw. Like a failed search call, that ends in the catch,
                                    // which returns SYSTEM_ERROR.
                                    JSONObject jobj = new JSONObject(searchResults);
                                    String jsonResult = jobj.getString(getString(R.string.response_error_flag));

                                    // The value "true" under the key named by response_error_flag
                                    // marks the enquiry found and stores it with setEnquiry. Any
                                    // other value returns the text under the response_error key,
                                    // which onPostExecute displays.
                                    if (jsonResult != null && jsonResult.equalsIgnoreCase("true")) {
                                        newEnquiry.setFound(true);
                                        setEnquiry(newEnquiry);
                                    } else {
                                        result = jobj.getString(getString(R.string.response_error));
                                        newEnquiry.setFound(false);
                                    }
                                } catch (Exception e) {
                                    result = SYSTEM_ERROR;
                                }
                            }

                            return result;
                        }

                        @Override
                        protected void onPostExecute(String result) {
                            // The OK button calls onResume directly; nothing else is done for this
                            // error.
                            if (result.equalsIgnoreCase(SYSTEM_ERROR)) {
                                AlertDialog.Builder alert = new AlertDialog.Builder(NewEnquiryActivity.this);
                                alert.setTitle(getString(R.string.no_connection));
                                alert.setView(getLayoutInflater().inflate(R.layout.dialog_no_internet, null));

                                alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        NewEnquiryActivity.this.onResume();
                                    }
                                });
                                alert.show();
                            } else {
                                Enquiry newEnquiry = getEnquiry();

                                // Not found: the message is shown in a WebView inside the alert.
                                if (!newEnquiry.isFound()) {
                                    AlertDialog.Builder alert = new AlertDialog.Builder(NewEnquiryActivity.this);
                                    alert.setTitle(getString(R.string.alert));

                                    View alertView = getLayoutInflater().inflate(R.layout.dialog_not_found, null);
                                    alert.setView(alertView);

                                    WebView alertWebView = (WebView) alertView.findViewById(R.id.alertWebView);

                                    alertWebView.setWebViewClient(new WebViewClient() {
                                        @Override
                                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                            // http and https links open in an external viewer, and
                                            // tel: links open the dialer. Returning false for any
                                            // other link lets the WebView load it itself.
                                            if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
                                                view.getContext().startActivity(
                                                        new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                                                return true;
                                            } else if (url.startsWith("tel:")) {
                                                Intent intent = new Intent(Intent.ACTION_DIAL,
                                                        Uri.parse(url));
                                                startActivity(intent);
                                            } else {
                                                return false;
                                            }

                                            return true;
                                        }

                                    });

                                    // If ErrorMessageFinder knows the result text, its title and
                                    // HTML details are shown. Otherwise the raw result is shown as
                                    // HTML.
                                    ErrorMessageFinder.ErrorMessage errorMessage = ErrorMessageFinder.getErrorMessage(result);

                                    if (errorMessage != null) {
                                        alert.setTitle(errorMessage.title);
                                        alertWebView.loadData(errorMessage.details, "text/html", "UTF-8");
                                    } else {
                                        alertWebView.loadData(result, "text/html", "UTF-8");
                                    }

                                    alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            NewEnquiryActivity.this.onResume();
                                        }
                                    });
                                    alert.show();
                                } else {
                                    ScreenServer.getInstance().showEnquiryResults(NewEnquiryActivity.this, false);
                                }
                            }

                            // The progress dialog is dismissed after the result dialog or results
                            // screen has been started, on every path.
                            if (progress != null) progress.dismiss();
                        }
                    };

                    // Without accepted terms the task is never executed; the terms screen is shown
                    // instead.
                    if (newEnquiry.isAcceptedTermsAndConditions()) {
                        searchTask.execute((Void[]) null);
                    } else {
                        ScreenServer.getInstance().showTermsAndConditions(this, false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void showTermsAndCondition() {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.new_enquiry, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The menu's submit item takes the same path as the submit text.
        if (id == R.id.action_submit) {
            doSearch();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The stored birth date is parsed as yyyyMMdd. If parsing fails, setupDOB is skipped, so the
     * picker keeps its defaults with no date limits. A missing Enquiry or birth date gives empty
     * fields and the thirty-years-back default date.
     */
    private void initialiseFields() {
        Enquiry enquiry = getEnquiry();
        if (enquiry != null && enquiry.getDateOfBirth() != null) {
            DateFormat df = new SimpleDateFormat("yyyyMMdd");

            try {
                Date dob = df.parse(enquiry.getDateOfBirth());
                setupDOB(dob);
            } catch (ParseException e) {
            }

            setupPassportDetails(this, enquiry.getPassportNumber(), enquiry.getCountryOfPassportName());

            setupReferenceNumber(enquiry.getReferenceNumber());
        } else {
            setupDOB(null);
            setupPassportDetails(this, null, null);
            setupReferenceNumber(null);
        }
    }

    /**
     * Leaving this screen starts HomeActivity with a left-to-right slide and finishes this
     * activity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);

        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        finish();
    }
}
