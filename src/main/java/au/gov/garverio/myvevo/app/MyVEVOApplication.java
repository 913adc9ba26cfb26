/*
 * Keeps process-wide state for the app: static flags, a list of live activities, cached
 * preferences, server URLs and the current enquiry. On creation it installs a default
 * uncaught-exception handler that calls exit. exit finishes every registered activity, resets the
 * static flags and kills the process. The prod or stage URLs are picked lazily from string
 * resources by the isProd flag set in onCreate. The enquiry is cached in memory and stored in the
 * preferences named myVEVO, and writeErrorLog appends a stack trace to a dated file under external
 * storage.
 */
package au.gov.garverio.myvevo.app;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Environment;

import au.gov.garverio.myvevo.R;
import au.gov.garverio.myvevo.model.Enquiry;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class MyVEVOApplication extends Application {
	public static final String ROOT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath();
	private static final String LOG_DIR = ROOT_DIR + "/log/";
	/**
	 * Computed once when the class loads, so the name carries the date the process started, and a
	 * process still running on a later day keeps writing to that earlier file.
	 */
	private static final String LOG_NAME = getCurrentDateString() + ".txt";

	private static String getCurrentDateString() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd" ,Locale.getDefault());
		Date nowDate = new Date();
		return sdf.format(nowDate);
	}

	/**
	 * A crash writes no log and does not pass the throwable on; it just closes all tracked
	 * activities and ends the process.
	 */
	Thread.UncaughtExceptionHandler handler = new Thread.UncaughtExceptionHandler() {
		public void uncaughtException(Thread thread, Throwable ex) {
			exit();
		}
	};

	public static int attemptsRemaining = 3;
	public static boolean isConfirmed = false;
	public static boolean isShowWelcome = true;
	public static boolean isReadCondition = false;
	private SharedPreferences settings = null;
	private String jsonUrl = null;
	private String emailUrl = null;
	private boolean isProd = false;

	@Override
	public void onCreate() {
	    	super.onCreate();
			Thread.setDefaultUncaughtExceptionHandler(handler);
			// isProd becomes true only for the resource text "true" in any letter case; any other
			// value keeps the stage URLs.
			if(getString(R.string.isProd) != null && getString(R.string.isProd).equalsIgnoreCase("true")){
				isProd = true;
			}
	    }

	private Timer mActivityTransitionTimer;
	private TimerTask mActivityTransitionTimerTask;

	/**
	 * Activities are tracked only if they call addActivity and removeActivity themselves; the last
	 * one added counts as current.
	 */
	private ArrayList<Activity> list = new ArrayList<Activity>();

	public void removeActivity(Activity a) {
		list.remove(a);
	}

	public void addActivity(Activity a) {
		list.add(a);
	}

	// SYSTEM EXIT
	public void exit() {
		for (Activity activity : list) {
			if (activity != null)
				activity.finish();
		}
		attemptsRemaining = 3;
		isConfirmed = false;
		isShowWelcome = true;
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public Activity currentActivity() {
		// Throws IndexOutOfBoundsException when no activity is registered.
		return list.get(list.size() - 1);
	}
	protected void writeErrorLog(Throwable ex) {
		String errLogInfo = null;
		ByteArrayOutputStream baos = null;
		PrintStream ps = null;
		try {
			baos = new ByteArrayOutputStream();
			ps = new PrintStream(baos);
			ex.printStackTrace(ps);
			
			byte[] data = baos.toByteArray();
			errLogInfo = new String(data);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (ps != null)
					ps.close();
				if (baos != null)
					baos.close();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		
		File logDir = new File(LOG_DIR);
		if(!logDir.exists()){
			logDir.mkdirs();
		}
		
		File logFile = new File(logDir, LOG_NAME);
		try {
			// Opened in append mode, so every error logged on the same day builds up in one file.
			FileOutputStream fos = new FileOutputStream(logFile,true);
			fos.write(errLogInfo.getBytes());
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public SharedPreferences getSharedPreferences() {
		if (settings == null)
			settings = getSharedPreferences("myVEVO", MODE_PRIVATE);
		return settings;
	}

	public String getJsonUrl(){
		// Chosen on the first call and cached, so isProd must already be set by onCreate; the URL
		// then stays fixed for the process.
		if(jsonUrl == null){
			if(isProd){
				jsonUrl = getString(R.string.prod_url_json);
			} else {
				jsonUrl = getString(R.string.stage_url_json);
			}
		}
		return jsonUrl;
	}
	
	public String getEmailUrl(){
		// Same lazy choice between prod and stage as getJsonUrl.
		if(emailUrl == null){
			if(isProd){
				emailUrl = getString(R.string.prod_url_email);
			} else {
				emailUrl = getString(R.string.stage_url_email);
			}
		}
		return emailUrl;
	}
	
	private Enquiry enquiry;
	public Enquiry getEnquiry(){
		// Loaded from preferences only once; later calls return the cached object, and setEnquiry
		// replaces both the cache and the stored copy.
		if(enquiry == null){
			enquiry = Enquiry.getEnquiry(getSharedPreferences());
		}
		return enquiry;
	}
	
	public void setEnquiry(Enquiry e){
		enquiry = e;
		Enquiry.saveEnquiry(getSharedPreferences(), e);
	}
}
