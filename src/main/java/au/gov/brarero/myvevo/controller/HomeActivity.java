/*
 * Runs the PIN screen shown before the rest of the app. One EditText serves three modes: entering
 * the stored PIN, creating a new one and confirming it. Each mode is a TextWatcher that acts only
 * once the field holds four characters. input() picks enter or create mode from whether a PIN is
 * stored. The static MyVEVOApplication flags and attempt counter carry state between the watchers
 * and dialogs. A correct PIN hands off to ScreenServer, while a failed confirmation or running out
 * of attempts wipes the stored PIN and enquiry before a dialog leads back to PIN input.
 */
package au.gov.brarero.myvevo.controller;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import au.gov.brarero.myvevo.R;
import au.gov.brarero.myvevo.app.MyVEVOApplication;
import au.gov.brarero.myvevo.model.Enquiry;
import au.gov.brarero.myvevo.model.PIN;
import au.gov.brarero.myvevo.server.ScreenServer;

import com.stericson.RootShell.RootShell;

/**
 * Home activity that controls pin input and navigation
 */
public class HomeActivity extends BaseActivity {

    /**
     * attemptsRemainingTextView stays hidden until a wrong PIN in enter mode, and createNewPin
     * hides it again.
     */
    private TextView createPinTitleTextView, attemptsRemainingTextView;
    /**
     * Shared by all three modes; which mode is active depends only on the single watcher attached
     * to it.
     */
    private EditText pinEditText;
    /**
     * Each watcher is built once in init() and kept, so removeAllTextChangedListener can detach
     * them by reference.
     */
    private TextWatcher confirmNewPinTextWatcher, createNewPinTextWatcher, enterPinTextWatcher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //clear enquiry
        setEnquiry(null);

        //check root
        checkRooted();

        setContentView(R.layout.activity_home);
        pinEditText = (EditText) findViewById(R.id.pinEditText);
        createPinTitleTextView = (TextView) findViewById(R.id.createPinTitleTextView);
        attemptsRemainingTextView = (TextView) findViewById(R.id.attemptsRemainingTextView);
        // init() must run before input(), because the mode methods attach these watcher fields,
        // which are null until init() builds them.
        init();
        input();
    }

    /**
     * Initializing all listeners
     */
    private void init(){
        setEnterPinTextWatcher();
        setCreateNewPinTextWatcher();
        setConfirmNewPinTextWatcher();
    }

    /**
     * Builds the confirm-mode watcher; the null check keeps the same instance if this is called
     * again.
     */
    private void setConfirmNewPinTextWatcher(){
        if(confirmNewPinTextWatcher == null)
        confirmNewPinTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String pinInput = pinEditText.getText().toString();
                PIN pin = getPin();
                // Fires on every edit, including clearing, but acts only at exactly four
                // characters; shorter or longer text does nothing.
                if(pinInput != null && pinInput.length() == 4){
                    // getPin() holds the PIN the create watcher just saved, so the second entry is
                    // compared with the first: 1234 then 1234 matches, 1234 then 1243 does not.
                    if(pinInput.equals(pin.getPin())){
                        //correct pin
                        MyVEVOApplication.isConfirmed = true;
                        // A successful confirmation also restores the shared wrong-entry budget to
                        // its full three.
                        MyVEVOApplication.attemptsRemaining = 3;
                        Enquiry enquiry = getEnquiry();
                        // With no enquiry, or one not marked found, the user goes to a new
                        // enquiry; otherwise straight to the stored results.
                        if(enquiry == null || !enquiry.isFound()) {
                            hideKeyboard();
                            ScreenServer.getInstance().showCreateNewEnquiry(HomeActivity.this, false, false);
                        }else{
                            hideKeyboard();
                            ScreenServer.getInstance().showEnquiryResults(HomeActivity.this, false);
                        }
                    }else{
                        //incorrect pin show popup
                        deletePinAndEnquiry();
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(HomeActivity.this);
                        dialogBuilder.setTitle(getString(R.string.incorrect_pin));
                        dialogBuilder.setView(getLayoutInflater().inflate(R.layout.dialog_incorrect_pin, null));
                        // The PIN is gone, so only Ok may close this and pick the next mode.
                        dialogBuilder.setCancelable(false);
                        dialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Clearing isShowWelcome keeps createNewPin from showing the
                                // welcome dialog again on this retry.
                                MyVEVOApplication.isShowWelcome = false;
                                MyVEVOApplication.isConfirmed = false;
                                // isConfirmed is cleared before input() re-chooses the mode from
                                // whether a PIN is stored.
                                input();
                            }
                        });
                        dialogBuilder.show();
                    }
                }
            }
        };
    }
    /**
     * Builds the create-mode watcher, which saves four characters as an unconfirmed PIN and then
     * switches to confirm mode.
     */
    private void setCreateNewPinTextWatcher(){
        if(createNewPinTextWatcher == null)
        createNewPinTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String pin = pinEditText.getText().toString();
                if(pin != null && pin.length() == 4){
                    PIN newPin = new PIN();
                    newPin.setPin(pin);
                    newPin.setConfirmed(false);
                    // The PIN is stored before confirmNewPin runs, because the confirm watcher
                    // reads it back through getPin().
                    setPin(newPin);
                    // confirmNewPin detaches this watcher before clearing the field, so the
                    // clearing does not re-enter this callback.
                    confirmNewPin();
                }
            }
        };
    }
    /**
     * Builds the enter-mode watcher, which checks input against the stored PIN and counts wrong
     * entries in MyVEVOApplication.attemptsRemaining.
     */
    private void setEnterPinTextWatcher(){
        if(enterPinTextWatcher == null)
        enterPinTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                PIN pin = getPin();
                String pinInput = pinEditText.getText().toString();
                if(pinInput != null && pinInput.length() == 4){
                    // getPin() returned non-null when input() chose enter mode, which is the only
                    // path that attaches this watcher.
                    if(pinInput.equals(pin.getPin())){
                        //correct pin
                        MyVEVOApplication.isConfirmed = true;
                        MyVEVOApplication.attemptsRemaining = 3;
                        Enquiry enquiry = getEnquiry();
                        if(enquiry == null || !enquiry.isFound()) {
                            hideKeyboard();
                            ScreenServer.getInstance().showCreateNewEnquiry(HomeActivity.this, false, false);
                        }else{
                            hideKeyboard();
                            // Unlike the confirm path, a found enquiry here opens the
                            // create-enquiry screen with its first flag set to true, not the
                            // results screen.
                            ScreenServer.getInstance().showCreateNewEnquiry(HomeActivity.this, true, false);
                        }
                    }else{
                        //incorrect pin
                        pinEditText.setText("");
                        // The clearing just above re-fires this watcher with empty text, which the
                        // four-character check ignores.
                        showKeyboard();
                        // Counts down from the three set on every success or wipe: the first miss
                        // leaves 2, the second 1, and the third 0.
                        MyVEVOApplication.attemptsRemaining--;
                        //wipe enquiry
                        if(MyVEVOApplication.attemptsRemaining == 0){
                            //if we run out of attempts create a new pin
                            deletePinAndEnquiry();
                            // The wipe has already reset attemptsRemaining to 3, so the next PIN
                            // starts with a full budget.
                            hideKeyboard();
                            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(HomeActivity.this);
                            dialogBuilder.setTitle(getString(R.string.incorrect_pin));
                            dialogBuilder.setView(getLayoutInflater().inflate(R.layout.dialog_max_attempts, null));
                            // Not cancelable, so only Ok can close it and move on to creating a
                            // PIN.
                            dialogBuilder.setCancelable(false);
                            dialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    MyVEVOApplication.isShowWelcome = false;
                                    // Goes straight to create mode rather than through input(),
                                    // and skips the welcome because isShowWelcome was just
                                    // cleared.
                                    createNewPin();
                                }
                            });
                            dialogBuilder.show();
                        }else{
                            //show attempts remaining
                            attemptsRemainingTextView.setVisibility(View.VISIBLE);
                            // Only 2 and 1 have messages, because 0 takes the branch above.
                            if(MyVEVOApplication.attemptsRemaining == 2){
                                attemptsRemainingTextView.setText(getString(R.string.two_attempts_remaining));
                            }else if(MyVEVOApplication.attemptsRemaining == 1){
                                attemptsRemainingTextView.setText(getString(R.string.one_attempt_remaining));
                            }
                        }
                    }
                }
            }
        };
    }

    /**
     * Do all the pin input logic here
     */
    private void input(){
        // A null PIN means none is stored yet, so one must be created; otherwise the stored one
        // must be entered.
        if(getPin() == null){
            createNewPin();
        }else{
            enterPin();
        }
    }
    private void deletePinAndEnquiry(){
        deletePin();
        deleteEnquiry();
        MyVEVOApplication.attemptsRemaining = 3;
    }
    /**
     * Removes all three whichever is attached; each mode method calls this first, so at most one
     * watcher is attached after it.
     */
    private void removeAllTextChangedListener(){
        pinEditText.removeTextChangedListener(confirmNewPinTextWatcher);
        pinEditText.removeTextChangedListener(createNewPinTextWatcher);
        pinEditText.removeTextChangedListener(enterPinTextWatcher);
    }

    /**
     * Enter pin mode
     */
    private void enterPin(){
        // Watchers are detached before setText and the new one is attached after it, so clearing
        // the field fires none of them.
        removeAllTextChangedListener();
        createPinTitleTextView.setText(getString(R.string.enter_pin_title));
        pinEditText.setText("");
        pinEditText.addTextChangedListener(enterPinTextWatcher);
        showKeyboard();
    }

    /**
     * Create new pin mode
     */
    private void createNewPin(){

        removeAllTextChangedListener();
        // Hides any attempts message left over from enter mode.
        attemptsRemainingTextView.setVisibility(View.GONE);
        createPinTitleTextView.setText(getString(R.string.create_pin_title));
        pinEditText.setText("");
        pinEditText.addTextChangedListener(createNewPinTextWatcher);
        // The retry paths clear isShowWelcome before reaching here, so the welcome appears only
        // while the flag is still set.
        if(MyVEVOApplication.isShowWelcome){
            //we want to show the welcome pop-up
            showWelcome();
            //showKeyboard occurs on dismiss of welcome pop-up
        }else{
            showKeyboard();
        }

    }

    /**
     * Re-enter pin mode
     */
    private void confirmNewPin(){
        // Uses the same detach, clear, attach order as enterPin; it matters most here because this
        // runs inside the create watcher's own callback.
        removeAllTextChangedListener();
        createPinTitleTextView.setText(getString(R.string.confirm_pin_title));
        pinEditText.setText("");
        pinEditText.addTextChangedListener(confirmNewPinTextWatcher);
        showKeyboard();
    }

    /**
     * Show welcome popup
     */
    private void showWelcome(){
        // The keyboard stays hidden while the dialog is up and is shown again only from the Ok
        // handler.
        hideKeyboard();
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle(getString(R.string.welcome_title));
        dialogBuilder.setView(getLayoutInflater().inflate(R.layout.dialog_welcome, null));
        dialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Waits 50 ms after the click, and showKeyboard adds its own 200 ms, so the
                // keyboard appears about 250 ms after Ok.
                pinEditText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // show keyboard after delay
                        showKeyboard();
                    }
                },50);
            }
        });
        dialogBuilder.show();
    }

    /**
     * Gives focus to pinEditText and shows the keyboard
     */
    private void showKeyboard(){

        if(pinEditText != null){
            // Focus is taken now so that, when the delayed call runs, showSoftInput targets the
            // focused field.
            pinEditText.requestFocus();
            //wait 200ms before showing keyboard
            pinEditText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    mgr.showSoftInput(pinEditText, 0);
                }
            }, 200);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the keyboard again each time the activity resumes, including right after onCreate.
        showKeyboard();
    }

    /**
     * Checks if phone is rooted and shows warning if it is
     */
    private void checkRooted(){
        // When RootShell reports root access, a warning dialog appears whose Ok ends the whole
        // process with System.exit(0); onCreate carries on building the PIN screen behind it.
        boolean isRooted = RootShell.isRootAvailable();
        if(isRooted){
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            dialogBuilder.setTitle(getString(R.string.warning));
            dialogBuilder.setView(getLayoutInflater().inflate(R.layout.dialog_warning, null));
            dialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    System.exit(0);
                }
            });
            dialogBuilder.show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Left empty, so this screen registers no receiver through the base-class hook.
     */
    @Override
    protected void registerMyReceiver() {
    }
}
