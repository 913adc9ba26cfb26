/*
 * Base screen for the app. onCreate hides the action bar, goes fullscreen, registers the activity
 * with MyVEVOApplication and registers a receiver for screen-on and screen-off broadcasts;
 * onDestroy undoes the registration and the receiver. The Enquiry and PIN accessors delegate to
 * the application's shared preferences. dispatchTouchEvent hides the soft keyboard when a touch
 * ends outside the EditText that had focus.
 */
package au.gov.brarero.myvevo.controller;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import au.gov.brarero.myvevo.R;
import au.gov.brarero.myvevo.app.MyVEVOApplication;
import au.gov.brarero.myvevo.model.Enquiry;
import au.gov.brarero.myvevo.model.PIN;
import au.gov.brarero.myvevo.receiver.MyReceiver;

public class BaseActivity extends ActionBarActivity {
	
	private MyVEVOApplication myApplication;
	private PIN pin = null;

    MyReceiver mReceiver;
    IntentFilter filter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestFeature must run before any content is set, so subclasses call super.onCreate
		// before setContentView.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		getActionBar().hide();
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		myApplication = (MyVEVOApplication) getApplication();
		// Paired with removeActivity in onDestroy, so exit() can finish this screen.
		myApplication.addActivity(this);
        registerMyReceiver();
	}
	
	protected MyVEVOApplication getMyApplication() {
		return myApplication;
	}
	
	protected void showErrorMessage() {
        Toast.makeText(getApplicationContext(), getMyApplication().getString(R.string.system_error), Toast.LENGTH_LONG).show();
	}

    public Enquiry getEnquiry() {
        return myApplication.getEnquiry();
    }

    public void setEnquiry(Enquiry e) {
        myApplication.setEnquiry(e);
    }

    public PIN getPin() {
        // Reads from preferences on every call rather than caching.
        return PIN.getPin(myApplication.getSharedPreferences());
    }

    public void setPin(PIN pin) {
        PIN.savePin(myApplication.getSharedPreferences(), pin);
    }

    public void deletePin() {
        PIN.deletePin(myApplication.getSharedPreferences());
    }

    public void deleteEnquiry() {
        Enquiry.deleteEnquiry(myApplication.getSharedPreferences());
    }

	/**
	 * Takes a View so it can serve as a click handler, then runs the normal back handling.
	 */
	public void onBackPressed(View v) {
		onBackPressed();
	}

	
	protected void hideKeyboard() {
		View view = this.getCurrentFocus();
		if (view != null) {
	        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	        // HIDE_NOT_ALWAYS leaves the keyboard up if the user forced it open.
	        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
    }

    protected void registerMyReceiver() {
        // The null check makes a repeated call register only once.
        if (mReceiver == null) {
            filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_SCREEN_ON);
            mReceiver = new MyReceiver();
            registerReceiver(mReceiver, filter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        myApplication.removeActivity(this);
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Focus is read before dispatch because the touch itself may move focus.
        View focussedView = getCurrentFocus();
        final boolean returnValue = super.dispatchTouchEvent(ev);

        if (focussedView instanceof EditText && getCurrentFocus() != null) {
            View realView = getCurrentFocus();

            // Touch event location relative to the screen, and position of the view on screen.
            float touch4Screen_x = 0, touch4Screen_y = 0, viewOnScreen_x = 0, viewOnScreen_y = 0;
            int viewCoordinates[] = new int[2];
            realView.getLocationOnScreen(viewCoordinates);

            // Touch event location relative to the view.
            touch4Screen_x = ev.getRawX();
            touch4Screen_y = ev.getRawY();
            // This puts the touch into the view's parent coordinates so it can be compared with
            // left, top, right and bottom. Example: a view at screen x 100 with left 20, touched
            // at raw x 90, gives 90 + 20 - 100 = 10, which is below 20, so the touch is outside.
            viewOnScreen_x = touch4Screen_x + realView.getLeft() - viewCoordinates[0];
            viewOnScreen_y = touch4Screen_y + realView.getTop() - viewCoordinates[1];
            Log.d("Activity", "Touch event "+touch4Screen_x+","+touch4Screen_y+
                    " "+viewOnScreen_x+","+viewOnScreen_y+
                    " rect "+realView.getLeft()+","+realView.getTop()+","+realView.getRight()+","+realView.getBottom()+
                    " coords "+viewCoordinates[0]+","+viewCoordinates[1]
                    );

            // Hide keyboard if this is the end of a touch event outside the focussed edittext.
            if (ev.getAction() == MotionEvent.ACTION_UP) {
                // Only a touch that ends outside the bounds hides the keyboard; a tap inside the
                // field keeps it open.
                if (viewOnScreen_x < realView.getLeft()
                        || viewOnScreen_x >= realView.getRight()
                        || viewOnScreen_y < realView.getTop()
                        || viewOnScreen_y > realView.getBottom()) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Flags 0 hides the keyboard unconditionally.
                    imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
                }
            }
        }
        return returnValue;
    }
}
