/*
 * Drives a four-digit PIN screen that moves between create, confirm and enter modes by swapping
 * which TextWatcher is attached to the single pinEditText. onCreate checks for root, binds the
 * views, builds the three watchers once and calls input(), which picks enter mode when a PIN is
 * stored and create mode otherwise. Create saves an unconfirmed PIN and moves to confirm. A
 * matching confirm or entry resets the attempt counter and hands off to ScreenServer, while a
 * confirm mismatch, or wrong entries that bring the counter to zero, delete the PIN and enquiry.
 * The attempt counter and the welcome and confirmed flags are static fields on MyVEVOApplication,
 * shared beyond this activity.
 */
package au.gov.garverio.myvevo.controller;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import au.gov.garverio.myvevo.R;
import au.gov.brarero.myvevo.controller.BaseActivity;
import au.gov.garverio.myvevo.app.MyVEVOApplication;
import au.gov.brarero.myvevo.model.Enquiry;
import au.gov.brarero.myvevo.model.PIN;
import au.gov.garverio.myvevo.server.ScreenServer;

import com.stericson.RootShell.RootShell;

/**
 * At most one of the three watchers is attached at a time, because enterPin, createNewPin and
 * confirmNewPin each detach all of them before attaching their own.
 */
public class HomeActivity extends BaseActivity {

	/** The text view for the PIN screen title (create, confirm or enter). */
	private TextView createPinTitleTextView;

	/** The EditText GUI for the PIN. */
	private EditText pinEditText;

	/**
	 * The text view for the text "Two attempts remaining." or "One attempt
	 * remaining."
	 */
	private TextView attemptsRemainingTextView;
	
	/**
	 * The text watcher for create a new PIN.
	 */
	private TextWatcher createNewPinTextWatcher;	

	/**
	 * The text watcher for enter a PIN.
	 */
	private TextWatcher enterPinTextWatcher;

	/**
	 * The text watcher for confirm a PIN.
	 */
	private TextWatcher confirmNewPinTextWatcher;

	/**
	 * Initializes Home Activity.
	 */
	@Override
	public void onCreate(Bundle savedinstanceState) {
		super.onCreate(savedinstanceState);
		setEnquiry(null);
		// Runs before the layout is set. On a rooted device it shows a warning whose Ok ends the
		// process.
		checkRooted();
		setContentView(R.layout.activity_home);
		// The views must be bound before init and input, since input at once sets their text and
		// attaches a watcher.
		pinEditText = (EditText) findViewById(R.id.pinEditText);
		createPinTitleTextView = (TextView) findViewById(R.id.createPinTitleTextView);
		attemptsRemainingTextView = (TextView) findViewById(R.id.attemptsRemainingTextView);

		init();
		input();
	}	

	/**
	 * Each setter builds its watcher only while the field is null, so the same instances are kept
	 * and can later be removed by reference.
	 */
	private void init() {
		setEnterPinTextWatcher();
		setCreateNewPinTextWatcher();
		setConfirmNewPinTextWatcher();
	}	
	
	private void setConfirmNewPinTextWatcher() {

		if (confirmNewPinTextWatcher == null) {

			confirmNewPinTextWatcher = new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {

					String pinNumber = pinEditText.getText().toString();

					// This watcher is attached only after the create watcher's setPin call, so
					// getPin should return that newly saved PIN.
					PIN pin = getPin();

					// Nothing happens until exactly four characters are present. The empty text
					// from each mode switch's setText("") also arrives here and is ignored.
					if ((pinNumber != null) && (pinNumber.length() == 4)) {

						if (pinNumber.equals(pin.getPin())) {

							// A match marks the session confirmed and resets the shared counter to
							// 3. A found enquiry leads to the results screen, and anything else
							// leads to a new enquiry.
							MyVEVOApplication.isConfirmed = true;

							MyVEVOApplication.attemptsRemaining = 3;
														
							Enquiry enquiry = getEnquiry();
							
							if ((enquiry != null) && (enquiry.isFound())) {
								
								hideKeyboard();
								
								ScreenServer.getInstance().showEnquiryResults(HomeActivity.this,
										false);
							} 
							else {
								
								hideKeyboard();
								
								ScreenServer
										.getInstance()
										.showCreateNewEnquiry(HomeActivity.this,
												false, false);
							}
						} 
						else {

							// A mismatch gets no retry: the just-created PIN and any enquiry are
							// discarded and the counter is reset.
							deletePinAndEnquiry();

							AlertDialog.Builder alert = new AlertDialog.Builder(
									HomeActivity.this);

							alert.setTitle(getString(R.string.incorrect_pin));

							LayoutInflater inflater = getLayoutInflater();
							View alertLayout = inflater.inflate(
									R.layout.dialog_incorrect_pin, null);
							alert.setView(alertLayout);
							// The PIN is gone, so only Ok may close this and pick the next mode.
							alert.setCancelable(false);

							alert.setPositiveButton("Ok",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int whichButton) {

											MyVEVOApplication.isShowWelcome = false;

											MyVEVOApplication.isConfirmed = false;

											input();
										}
									});

							alert.show();
						}
					}
				}
			};
		}
	}

	private void setCreateNewPinTextWatcher() {

		if (createNewPinTextWatcher == null) {

			createNewPinTextWatcher = new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {

					String pinNumber = pinEditText.getText().toString();

					if ((pinNumber != null) && (pinNumber.length() == 4)) {

						// The first entry is saved unconfirmed. confirmNewPin then clears the
						// field and swaps in the confirm watcher for the second entry.
						PIN pin = new PIN();

						pin.setPin(pinNumber);

						pin.setConfirmed(false);

						setPin(pin);

						confirmNewPin();
					}
				}
			};
		}	
	}

	private void setEnterPinTextWatcher() {
				
		if (enterPinTextWatcher == null) {

			enterPinTextWatcher = new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {

					PIN pin = getPin();

					String pinNumber = pinEditText.getText().toString();

					if ((pinNumber != null) && (pinNumber.length() == 4)) {

						if (pinNumber.equals(pin.getPin())) {

							MyVEVOApplication.isConfirmed = true;

							MyVEVOApplication.attemptsRemaining = 3;

							Enquiry enquiry = getEnquiry();

							// Both branches open the create-new-enquiry screen. Only the second
							// argument differs, and it is true only when a found enquiry exists.
							if ((enquiry != null) && (enquiry.isFound())) {
								hideKeyboard();
								ScreenServer
										.getInstance()
										.showCreateNewEnquiry(HomeActivity.this,
												true, false);
							} else {
								hideKeyboard();
								ScreenServer
										.getInstance()
										.showCreateNewEnquiry(HomeActivity.this,
												false, false);
							}
						} else {
						
							// Clearing the field re-enters this callback with empty text, which
							// the length check skips, so the decrement below runs once per wrong
							// PIN.
							pinEditText.setText("");
							showKeyboard();

							// Example starting from 3: the first miss shows "two attempts", the
							// second shows "one attempt", and the third reaches 0. That deletes
							// the PIN and enquiry, which resets the counter to 3, and opens the
							// max-attempts dialog.
							MyVEVOApplication.attemptsRemaining--;

							if (MyVEVOApplication.attemptsRemaining == 0) {

								deletePinAndEnquiry();

								hideKeyboard();

								AlertDialog.Builder alert = new AlertDialog.Builder(
										HomeActivity.this);

								alert.setTitle(getString(R.string.incorrect_pin));

								LayoutInflater inflater = getLayoutInflater();
								View alertLayout = inflater.inflate(
										R.layout.dialog_max_attempts, null);

								alert.setView(alertLayout);
								alert.setCancelable(false);

								alert.setPositiveButton("Ok",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int whichButton) {

												// Clearing isShowWelcome makes createNewPin show the
												// keyboard instead of the welcome dialog.
												MyVEVOApplication.isShowWelcome = false;

												createNewPin();
											}
										});

								alert.show();
							}
							else{
								
								attemptsRemainingTextView
								.setVisibility(View.VISIBLE);							
							
								// A value other than 2 or 1 leaves the label visible with its
								// previous text.
								if (MyVEVOApplication.attemptsRemaining == 2) {
								
									attemptsRemainingTextView
											.setText(getString(R.string.two_attempts_remaining));
								} 
								else {
							
									if (MyVEVOApplication.attemptsRemaining == 1) {
									
										attemptsRemainingTextView
												.setText(getString(R.string.one_attempt_remaining));
									}
								}
							}
						}
					}
				}
			};
		} 
	}

	private void input() {
		
		// A stored PIN leads to enter mode, and no stored PIN leads to create mode.
		PIN pin = getPin();

		if (pin == null) {
			createNewPin();
		} else {
			enterPin();
		}
	}

	private void deletePinAndEnquiry() {
		
		deletePin();
		
		deleteEnquiry();
		
		// Resetting here gives the next PIN a full set of attempts.
		MyVEVOApplication.attemptsRemaining = 3;
	}
	
	private void removeAllTextChangedListener(){
		
		// All three are removed, attached or not, so that only the next mode's watcher stays on
		// the field.
		pinEditText.removeTextChangedListener(confirmNewPinTextWatcher);		
		
		pinEditText.removeTextChangedListener(createNewPinTextWatcher);
		
		pinEditText.removeTextChangedListener(enterPinTextWatcher);
	}

	private void enterPin() {

		removeAllTextChangedListener();
		
		createPinTitleTextView.setText(getString(R.string.enter_pin_title));

		// The field is cleared before the new watcher is attached, so the reset never reaches the
		// new mode's callback.
		pinEditText.setText("");

		pinEditText.addTextChangedListener(enterPinTextWatcher);

		showKeyboard();
	}

	private void createNewPin() {

		removeAllTextChangedListener();
		
		// Create mode hides any attempts warning left over from enter mode.
		attemptsRemainingTextView.setVisibility(View.GONE);

		createPinTitleTextView.setText(getString(R.string.create_pin_title));

		pinEditText.setText("");

		pinEditText.addTextChangedListener(createNewPinTextWatcher);

		// The welcome dialog brings up the keyboard itself after Ok, so the keyboard is shown
		// directly only when no welcome appears.
		if (MyVEVOApplication.isShowWelcome) {

			showWelcome();
		} else
			showKeyboard();
	}

	private void confirmNewPin() {

		removeAllTextChangedListener();
		
		createPinTitleTextView.setText(getString(R.string.confirm_pin_title));

		pinEditText.setText("");

		pinEditText.addTextChangedListener(confirmNewPinTextWatcher);

		showKeyboard();
	}

	private void showWelcome() {

		// The keyboard stays hidden while the dialog is up. On Ok, the code waits 50 ms and then
		// calls showKeyboard, which waits 200 ms more, about 250 ms in all.
		hideKeyboard();

		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setTitle(getString(R.string.welcome_title));

		LayoutInflater inflater = getLayoutInflater();
		View alertLayout = inflater.inflate(R.layout.dialog_welcome, null);
		alert.setView(alertLayout);

		alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				pinEditText.postDelayed(new Runnable() {

					// Let's execute this code after a brief delay
					public void run() {
						showKeyboard();
					}
				}, 50);
			}
		});

		alert.show();
	}

	private void showKeyboard() {

		if (pinEditText != null) {
			// Focus is taken at once. The soft-input request is posted to the field's queue and
			// runs 200 ms later.
			pinEditText.requestFocus();
			pinEditText.postDelayed(new Runnable() {

				// Let's execute this code after a brief delay
				public void run() {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(pinEditText, 0);
				}
			}, 200);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Brings the keyboard back each time the activity returns to the foreground.
		showKeyboard();
	}

	private void checkRooted() {

		// Asks RootShell whether root access is available on the device.
		boolean isRooted = RootShell.isRootAvailable();

		if (isRooted) {
			AlertDialog.Builder alert = new AlertDialog.Builder(this);

			alert.setTitle(getString(R.string.warning));

			LayoutInflater inflater = getLayoutInflater();
			View alertLayout = inflater.inflate(R.layout.dialog_warning, null);
			alert.setView(alertLayout);

			alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int whichButton) {

					// Ok ends the whole process, not just this activity.
					System.exit(0);
				}
			});

			alert.show();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void registerMyReceiver() {
	}
}
