/*
 * Lets the user email the current enquiry's result by entering their own address and a recipient
 * address, checking both, then calling a remote email service. Either the header's right-hand text
 * or the menu's send item starts doEmail, which runs SendEmailTask. The task builds a request URL
 * on a background thread, reads a JSON reply and hands the outcome back to the UI through a
 * Handler message. In that message, arg1 0 means success and any other value means failure. The
 * progress dialog, the two input fields and the handler are created once in onCreate and reused
 * for every send.
 */
package au.gov.brarero.myvevo.controller;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import au.gov.brarero.myvevo.R;
import au.gov.brarero.myvevo.app.MyVEVOApplication;
import au.gov.brarero.myvevo.model.Enquiry;
import au.gov.brarero.myvevo.server.ScreenServer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

public class EmailActivity extends BaseActivity {

    /**
     * Created once and reused for every send: shown in onPreExecute and hidden in onPostExecute.
     */
    private ProgressDialog progress;

    /**
     * Compared case-insensitively in onPostExecute; anything other than EMAIL_SEND_SUCCESS is
     * treated as failure.
     */
    private static final String EMAIL_SEND_ERROR = "error";
    private static final String EMAIL_SEND_SUCCESS = "success";

    private EditText toEmailEditText;
    private EditText yourEmailEditText;

    /**
     * Built in onCreate on the main thread, so a Handler made with no arguments is bound to the
     * main looper and can touch views.
     */
    private Handler handler;

    //Custom Header
    private Button backButton;
    private TextView titleTextView;
    private TextView backTitleTextView;
    private TextView rightTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_email);

        yourEmailEditText = (EditText) findViewById(R.id.yourEmailEditText);
        toEmailEditText = (EditText) findViewById(R.id.toEmailEditText);

        progress = new ProgressDialog(this);

        // Must be set up before any send can start, because onPostExecute posts straight to this
        // handler.
        handler = getMessageHandler();

        initHeader();
    }

    private void initHeader(){
        //initHeader
        titleTextView = (TextView) findViewById(R.id.actionbar_title);
        backButton = (Button) findViewById(R.id.backButton);
        backTitleTextView = (TextView) findViewById(R.id.actionbar_back_title);

        rightTextView = (TextView) findViewById(R.id.actionbar_right_textview);

        backTitleTextView.setText(R.string.title_activity_tab);
        titleTextView.setText(R.string.tab3_title);
        rightTextView.setText(R.string.send);

        backTitleTextView.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.VISIBLE);
        rightTextView.setVisibility(View.VISIBLE);

        // Header "send" text does the same as the menu's send item: both go through doEmail's
        // validation.
        rightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EmailActivity.this.doEmail();
            }
        });
    }

    private Handler getMessageHandler() {
        return new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // Success branch: the confirmation dialog uses a custom layout, and only the
                // recipient field is cleared, so the sender's address stays filled in for the next
                // send.
                if(msg.arg1==0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(EmailActivity.this);
                    builder.setTitle(getString(R.string.email_sent_title));

                    View dialog = getLayoutInflater().inflate(R.layout.dialog_email_sent, null);
                    builder.setView(dialog);

                    // The listener is empty, so pressing the button only dismisses the dialog.
                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });

                    builder.show();

                    toEmailEditText.setText("");

                } else {
                    Toast.makeText(EmailActivity.this,getString(R.string.email_sent_fail),Toast.LENGTH_LONG).show();
                }

            }
        };
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.email, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_send) {
            doEmail();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back does not finish this screen directly; navigation to the results screen is left to
        // ScreenServer.
        ScreenServer.getInstance().showEnquiryResults(this,true);
    }

    /**
     * Validates in a fixed order and stops at the first problem: sender empty, recipient empty,
     * sender malformed, recipient malformed. The format checks move focus to the bad field. Only
     * when all four checks pass does a new task start, and each tap starts a fresh task.
     */
    public void doEmail() {
        String yourEmail = yourEmailEditText.getText().toString();
        String toEmail = toEmailEditText.getText().toString();

        if(yourEmail == null || yourEmail.isEmpty())
        {
            Toast.makeText(getApplicationContext(), getString(R.string.enter_your_email_address), Toast.LENGTH_LONG).show();
        }
        else if(toEmail == null || toEmail.isEmpty())
        {
            Toast.makeText(getApplicationContext(), getString(R.string.enter_to_email_address), Toast.LENGTH_LONG).show();
        }
        else
        {
            if (!isValidEmail(yourEmail)) {
                Toast.makeText(getApplicationContext(), getString(R.string.invalid_your_email_address), Toast.LENGTH_LONG).show();
                yourEmailEditText.requestFocus();
            }
            else if (!isValidEmail(toEmail)) {
                Toast.makeText(getApplicationContext(), getString(R.string.invalid_to_email_address), Toast.LENGTH_LONG).show();
                toEmailEditText.requestFocus();
            }
            else {
                new SendEmailTask().execute();
            }
        }
    }

    /**
     * Called from doInBackground. It returns null, after a toast, when there is no enquiry or when
     * it was made with neither a TRN nor a VGN. Otherwise it appends the resource-defined query
     * fragments in a fixed order: the reference, date of birth, passport country, passport number,
     * recipient, sender and app version.
     */
    private final String getEmailSendUrl() {
        Enquiry enquiry;

        String yourEmail = yourEmailEditText.getText().toString();
        String toEmail = toEmailEditText.getText().toString();

        String emailUrlStr = ((MyVEVOApplication)EmailActivity.this.getApplication()).getEmailUrl();
        StringBuilder urlBuilder = new StringBuilder(emailUrlStr);

        enquiry = getEnquiry();

        // This runs in doInBackground, so the toasts are made on the UI thread.
        if(enquiry == null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), getString(R.string.enquiry_error), Toast.LENGTH_LONG).show();
                }
            });
            return null;
        }

        String using = enquiry.getUsing();

        // Example: using "TRN" with reference "ab12" appends url_trn followed by "AB12".
        // Locale.ROOT keeps the upper-casing independent of the device language.
        if(using != null && using.equals("TRN")) {
            urlBuilder.append(EmailActivity.this.getString(R.string.url_trn));
            urlBuilder.append(enquiry.getReferenceNumber().toUpperCase(Locale.ROOT));
        } else if(using != null && using.equals("VGN")) {
            urlBuilder.append(EmailActivity.this.getString(R.string.url_vgn));
            urlBuilder.append(enquiry.getReferenceNumber().toUpperCase(Locale.ROOT));
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), getString(R.string.enquiry_error), Toast.LENGTH_LONG).show();
                }
            });
            return null;
        }
        urlBuilder.append(EmailActivity.this.getString(R.string.url_dob));
        urlBuilder.append(enquiry.getDateOfBirth());
        urlBuilder.append(EmailActivity.this.getString(R.string.url_country));
        urlBuilder.append(enquiry.getCountryOfPassport());
        urlBuilder.append(EmailActivity.this.getString(R.string.url_passport));
        urlBuilder.append(enquiry.getPassportNumber().toUpperCase());
        urlBuilder.append(EmailActivity.this.getString(R.string.url_emailto));
        urlBuilder.append(encodeQueryValue(toEmail));
        urlBuilder.append(EmailActivity.this.getString(R.string.url_emailfrom));
        urlBuilder.append(encodeQueryValue(yourEmail));
        urlBuilder.append(EmailActivity.this.getString(R.string.url_version));
        urlBuilder.append(EmailActivity.this.getString(R.string.version));

        return urlBuilder.toString();
    }

    // Query values must be percent-encoded so characters such as '+' or '&' reach the server unchanged
    private static String encodeQueryValue(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so in practice this fallback to
            // the raw value is not reached.
            return value;
        }
    }

    /**
     * Null or empty input returns false before the pattern is used, and matches() requires the
     * whole string to fit Android's email pattern.
     */
    public final boolean isValidEmail(CharSequence target) {
        if (TextUtils.isEmpty(target)) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    /**
     * Started with execute() and no arguments, so sUrl is empty; the URL comes from
     * getEmailSendUrl instead.
     */
    private class SendEmailTask extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            progress.setMessage(getString(R.string.sending));
            // Not cancelable, so the user cannot dismiss the spinner while the request is in
            // flight; it stays up until onPostExecute hides it.
            progress.setCancelable(false);
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progress.setIndeterminate(true);
            progress.show();

        }

        @Override
        protected String doInBackground(String... sUrl) {
            String emailUrl = EmailActivity.this.getEmailSendUrl();
            // A null URL means validation of the enquiry already failed and a toast was shown, so
            // this simply reports an error.
            if(emailUrl != null) {
                try {
                    URL url = new URL(emailUrl);
                    HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
                    BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    String line;
                    String page = "";

                    // readLine strips line breaks, so the body is joined into one string before
                    // JSON parsing. This is harmless for JSON whitespace.
                    while ((line = in.readLine()) != null) {
                        page += line;
                    }

                    in.close();

                    JSONObject enquiryResultJSONObject = new JSONObject(page);
                    // A missing "wsSuccess" key, bad JSON or any network failure throws and ends
                    // in the catch below, so every failure yields EMAIL_SEND_ERROR.
                    String sendResult = enquiryResultJSONObject.getString("wsSuccess");

                    if(sendResult.equalsIgnoreCase("true")) {
                        return EMAIL_SEND_SUCCESS;
                    }
                    else {
                        return EMAIL_SEND_ERROR;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return EMAIL_SEND_ERROR;
                }
            }

            return EMAIL_SEND_ERROR;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Runs on the UI thread; the spinner is hidden before the result dialog or toast
            // appears.
            progress.hide();

            Message msg = new Message();

            if (result.equalsIgnoreCase(EMAIL_SEND_SUCCESS)) {
                msg.arg1 = 0;
            }
            else {
                // Any value other than 0 selects the failure toast in the handler; -1 is used
                // here.
                msg.arg1 = -1;
            }
            handler.sendMessage(msg);
        }
    }
}
