/*
 * Lets the user email the current enquiry's result by entering a sender and a recipient address.
 * The Send header text and the send menu item both call doEmail, which checks the two fields and
 * then runs SendEmailTask. That task builds a GET URL from the application's email endpoint, the
 * stored enquiry and the addresses. It reads the JSON reply off the UI thread and reduces it to a
 * success or error string. onPostExecute hides the spinner and posts the outcome to a Handler,
 * which shows a confirmation dialog or a failure toast.
 */
package au.gov.garverio.myvevo.controller;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.Uri;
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

import au.gov.garverio.myvevo.R;
import au.gov.brarero.myvevo.controller.BaseActivity;
import au.gov.garverio.myvevo.app.MyVEVOApplication;
import au.gov.brarero.myvevo.model.Enquiry;
import au.gov.garverio.myvevo.server.ScreenServer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

public class EmailActivity extends BaseActivity{
	private ProgressDialog progress;
	/**
	 * Created in onCreate on the UI thread, so its messages are handled there and may touch views.
	 */
	private Handler handler;

	private TextView titleTextView, backTitleTextView, rightTextView;
	private EditText yourEmailEditText, toEmailEditText;
	private Button backButton;

	/**
	 * Only these two values pass from doInBackground to onPostExecute.
	 */
	private static final String EMAIL_SEND_SUCCESS = "success";
	private static final String EMAIL_SEND_ERROR = "error";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_email);

		yourEmailEditText = (EditText) findViewById(R.id.yourEmailEditText);
		toEmailEditText = (EditText) findViewById(R.id.toEmailEditText);

        progress = new ProgressDialog(this);
        handler = getMessageHandler();

		initHeader();
	}

	private void initHeader(){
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

		// The header's Send text triggers the same doEmail path as the send menu item.
		rightTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doEmail();
			}
		});
	}

	private Handler getMessageHandler() {
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {
	            super.handleMessage(msg);
	            // arg1 is 0 for success and -1 for failure, as set in onPostExecute.
	            if (msg.arg1 == 0) {
					AlertDialog.Builder alert = new AlertDialog.Builder(EmailActivity.this);
		    		alert.setTitle(getString(R.string.email_sent_title));
		    		View view = getLayoutInflater().inflate(R.layout.dialog_email_sent, null);
		    		alert.setView(view);
		    		alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
		    			@Override
		    			public void onClick(DialogInterface dialog, int which) {}
		    		});
		    		alert.show();
		    		// Only the recipient is cleared after a successful send; the sender address
		    		// stays for the next email.
		    		toEmailEditText.setText("");
	            } else {
	            	Toast.makeText(EmailActivity.this, getString(R.string.email_sent_fail), Toast.LENGTH_LONG).show();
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

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Handle item selection
		if (item.getItemId() == R.id.action_send) {
			doEmail();
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onBackPressed() {
		ScreenServer.getInstance().showEnquiryResults(EmailActivity.this, true);
	}

	public void doEmail() {
		final String yourEmail = yourEmailEditText.getText().toString();
		final String toEmail = toEmailEditText.getText().toString();
		
		// Checks run in order: empty sender, empty recipient, invalid sender, invalid recipient.
		// Only the first failure shows a toast, so with both fields empty only the sender message
		// appears.
		if (yourEmail == null || yourEmail.isEmpty()) {
			Toast.makeText(getApplicationContext(), getString(R.string.enter_your_email_address), Toast.LENGTH_LONG).show();
		} else if (toEmail == null || toEmail.isEmpty()) {
			Toast.makeText(getApplicationContext(), getString(R.string.enter_to_email_address), Toast.LENGTH_LONG).show();
		} else {
			if (!isValidEmail(yourEmail)) {
				Toast.makeText(getApplicationContext(), getString(R.string.invalid_your_email_address), Toast.LENGTH_LONG).show();
				yourEmailEditText.requestFocus();
			} else if (!isValidEmail(toEmail)) {
				Toast.makeText(getApplicationContext(), getString(R.string.invalid_to_email_address), Toast.LENGTH_LONG).show();
				toEmailEditText.requestFocus();
			} else { // valid
				// A new task is created for each send, since an AsyncTask instance can be executed
				// only once.
				new SendEmailTask().execute();
			}
		}
	}
	
	private class SendEmailTask extends AsyncTask<String, Integer, String> {
		@Override
        protected void onPreExecute() {
			progress.setMessage(getString(R.string.sending));
			// Not cancelable, so the user cannot dismiss the spinner while the request runs.
			progress.setCancelable(false);
			progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progress.setIndeterminate(true);
			progress.show();
		}
        
        @Override
		protected String doInBackground(String... arg0) {
			String url = getEmailSendUrl();
			// A null URL means the enquiry is missing or has an unknown type, and the task falls
			// through to the error result.
			if(url != null){
				try {
					URL myUrl = new URL(url);
					// The cast needs an https URL; any other scheme throws, and the catch below
					// turns that into the error result.
					HttpsURLConnection connection = (HttpsURLConnection) myUrl.openConnection();
					BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
					String response = "";
					String line;
					while ((line = br.readLine()) != null) {
						// Lines are joined without separators, which the JSON parser does not
						// need.
						response += line;
					}
					br.close();
	
					JSONObject json = new JSONObject(response);
					// getString throws when wsSuccess is absent, and that also ends in the error
					// result; only "true" in any case counts as success.
					String wsSuccess = json.getString("wsSuccess");
					if (wsSuccess.equalsIgnoreCase("true")) {
						return EMAIL_SEND_SUCCESS;
					} else {
						return EMAIL_SEND_ERROR;
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			return EMAIL_SEND_ERROR;
		}

		@Override
        protected void onPostExecute(final String result) {
			super.onPostExecute(result);
			// hide rather than dismiss keeps the single ProgressDialog reusable for the next send.
			progress.hide();
			
			Message msg = new Message();
			if (result.equalsIgnoreCase(EMAIL_SEND_SUCCESS)) {
				msg.arg1 = 0;
			} else {
				msg.arg1 = -1;
			}
			handler.sendMessage(msg);
		}
    }
	
	private final String getEmailSendUrl() {
		// Reads the same fields that doEmail has already validated.
		String yourEmail = yourEmailEditText.getText().toString();
		String toEmail = toEmailEditText.getText().toString();
		// The base is the application's prod or stage email URL, and each parameter name below
		// comes from a string resource.
		StringBuilder url = new StringBuilder(((MyVEVOApplication)getApplication()).getEmailUrl());
		Enquiry e = getEnquiry();
		// This runs in doInBackground, so the toasts are made on the UI thread.
		if(e == null){
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(), getString(R.string.enquiry_error), Toast.LENGTH_LONG).show();
				}
			});
			return null;
		}
		String usingType = e.getUsing();
		// The type picks which parameter carries the reference number. With type "VGN" and
		// reference "ab12", the url_vgn text is followed by "AB12". Any other type, including
		// null, shows a toast and returns null.
		if (usingType != null && usingType.equals("TRN")) {
			// Reference and passport numbers are upper-cased and the addresses encoded; the
			// other values are appended without change.
			url.append(getString(R.string.url_trn)).append(e.getReferenceNumber().toUpperCase());
		} else if (usingType != null && usingType.equals("VGN")) {
			url.append(getString(R.string.url_vgn)).append(e.getReferenceNumber().toUpperCase());
		} else {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(), getString(R.string.enquiry_error), Toast.LENGTH_LONG).show();
				}
			});
			return null;
		}
		url.append(getString(R.string.url_dob)).append(e.getDateOfBirth());
		url.append(getString(R.string.url_country)).append(e.getCountryOfPassport());
		url.append(getString(R.string.url_passport)).append(e.getPassportNumber().toUpperCase());
		url.append(getString(R.string.url_emailto)).append(Uri.encode(toEmail));
		url.append(getString(R.string.url_emailfrom)).append(Uri.encode(yourEmail));
		// The app version from resources is appended last, after both addresses.
		url.append(getString(R.string.url_version)).append(getString(R.string.version));
		return url.toString();
	}
	
	public final boolean isValidEmail(CharSequence target) {
		// Empty or null input returns false before matching, and a match needs the whole text to
		// fit Patterns.EMAIL_ADDRESS.
		return TextUtils.isEmpty(target) ? false : Patterns.EMAIL_ADDRESS.matcher(target).matches();
	}
}
