/*
 * Holds process-wide state shared by every screen. Activities register through addActivity and
 * removeActivity, and exit() finishes them all, resets the static flags and kills the process; the
 * default uncaught exception handler also ends in exit(). SharedPreferences, the JSON and email
 * URLs and the Enquiry are built lazily on first use and then cached. The URLs choose production
 * or staging from isProd, which onCreate sets, so they must not be read before onCreate runs or
 * the staging value would be cached.
 */
package au.gov.brarero.myvevo.app;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Environment;

import au.gov.brarero.myvevo.R;
import au.gov.brarero.myvevo.model.Enquiry;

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
     * Computed once when the class loads, so a process that runs past midnight keeps appending to
     * the first day's file.
     */
    private static final String LOG_NAME = getCurrentDateString() + ".txt";

    // Global uncaught exception handler to close all activities and exit the process
    Thread.UncaughtExceptionHandler handler = new Thread.UncaughtExceptionHandler()
    {
        @Override
        public void uncaughtException(Thread thread, Throwable throwable) 
        {
                // An uncaught exception on any thread ends here, closing the tracked activities
                // and killing the process.
                exit();
        }
    };

    // Reset PIN attempt number when closing the application
    public static int attemptsRemaining = 3;
    /**
     * These flags live for the process; exit() puts attemptsRemaining, isConfirmed and
     * isShowWelcome back to their start values.
     */
    public static boolean isConfirmed = false;
    public static boolean isShowWelcome = true;
    public static boolean isReadCondition = false;
    private Enquiry enquiry;

    private Timer mActivityTransitionTimer;
    private TimerTask mActivityTransitionTimerTask;

    /**
     * Each of these three is filled on first access by its getter and reused afterwards.
     */
    private SharedPreferences settings = null;
    private String jsonUrl = null;
    private String emailUrl = null;
    /**
     * Only onCreate writes this, to true when the isProd flag reads true.
     */
    private boolean isProd = false;

    private static String getCurrentDateString() {
        // Produces a four-digit year, then a two-digit month and day, joined by hyphens.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return dateFormat.format(new Date());
    }

    // Activity list
    private ArrayList<Activity> list = new ArrayList<Activity>();

    @Override
    public void onCreate() {
        super.onCreate();


        // set global uncaught exception handler
        Thread.setDefaultUncaughtExceptionHandler(handler);
        
        if (getString(R.string.isProd) != null && getString(R.string.isProd).equalsIgnoreCase("true")) {
            isProd = true;
        }
    }

    public void removeActivity(Activity activity) {
        // Removing an activity that is not in the list leaves the list unchanged.
        list.remove(activity);
    }

    public void addActivity(Activity activity) {
        // No duplicate check, so adding the same activity twice keeps two entries.
        list.add(activity);
    }

    // Close all activities and exit app
    public void exit() {
        for (Activity activity : list) {
            if (activity != null) {
                activity.finish();
            }
        }
        attemptsRemaining = 3;
        isConfirmed = false;
        isShowWelcome = true;
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public Activity currentActivity() {
        // Needs at least one registered activity; on an empty list get(-1) throws
        // IndexOutOfBoundsException.
        return list.get(list.size() - 1);
    }

    //Write log contents to file
    protected void writeErrorLog(Throwable e) {

        PrintStream errorLog = null;
        ByteArrayOutputStream baos = null;
        String error = null;

        try {
            // The stack trace is printed into an in-memory stream and turned into a String using
            // the default charset.
            baos = new ByteArrayOutputStream();
            errorLog = new PrintStream(baos);
            e.printStackTrace(errorLog);
            byte[] data = baos.toByteArray();
            error = new String(data);

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (errorLog != null) {
                    errorLog.close();
                }
                if (baos != null) {
                    baos.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        File logDir = new File(LOG_DIR);
        if(!logDir.exists()){
            logDir.mkdirs();
        }
        File logFile = new File(logDir, LOG_NAME);
        try {
            // Append mode, so each error written on the same day goes to the end of that day's
            // file.
            FileOutputStream fos = new FileOutputStream(logFile, true);
            fos.write(error.getBytes());
            fos.close();
        } catch (FileNotFoundException e2) {
            e2.printStackTrace();
        } catch (IOException e3) {
            e3.printStackTrace();
        }
    }

    public SharedPreferences getSharedPreferences() {
        // Opened once in private mode under the name "myVEVO" and shared by the Enquiry and PIN
        // helpers.
        if (settings == null) settings = getSharedPreferences("myVEVO", MODE_PRIVATE);
        return settings;
    }

    public String getJsonUrl() {
        if (jsonUrl == null) {
            if (isProd) {
                jsonUrl = getString(R.string.prod_url_json);
            } else {
                jsonUrl = getString(R.string.stage_url_json);
            }
        }
        return jsonUrl;
    }

    public String getEmailUrl() {
        if (emailUrl == null) {
            if (isProd) {
                emailUrl = getString(R.string.prod_url_email);
            } else {
                emailUrl = getString(R.string.stage_url_email);
            }
        }
        return emailUrl;
    }

    public Enquiry getEnquiry() {
        if (enquiry == null) {
            // On first access the Enquiry is loaded from SharedPreferences; later calls return the
            // cached object.
            enquiry = Enquiry.getEnquiry(getSharedPreferences());
        }
        return enquiry;
    }

    public void setEnquiry(Enquiry enquiry) {
        this.enquiry = enquiry;
        // Writes through, so the cached object and the stored copy stay in step.
        Enquiry.saveEnquiry(getSharedPreferences(), enquiry);
    }
}
