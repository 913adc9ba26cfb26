/*
 * Builds the enquiry request URL from the form values and fetches its response body as text over
 * HTTPS. getUrl supplies the string that search expects, and search returns whatever body the
 * server sends, including for error statuses.
 */
package au.gov.brarero.myvevo.server;

import android.app.Activity;
import android.util.Log;

import au.gov.brarero.myvevo.R;
import au.gov.brarero.myvevo.app.MyVEVOApplication;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

public class EnquiryServer {

    // Initialising Singleton
    private static EnquiryServer ourInstance = new EnquiryServer();

    // end of singleton initialisation
    public static EnquiryServer getInstance() {
        return ourInstance;
    }

    private EnquiryServer() {
        // empty
    }

    public String getUrl(Activity activity, String trn, String vgn, String yyyy, String mm, String dd, String country, String doc) {
        // Starts from the application's JSON base URL held by the Application object.
        String url = ((MyVEVOApplication) activity.getApplication()).getJsonUrl();
        StringBuilder output = new StringBuilder(url);
        // The first identifier present wins, so a non-null trn hides vgn, and with neither the
        // method returns null before any further part is added.
        if (trn != null) {
            output.append(activity.getString(R.string.url_trn));
            // Locale.ROOT keeps the upper-casing the same on every device, whatever the user's
            // language settings.
            output.append(trn.toUpperCase(Locale.ROOT));
        } else {
            if (vgn != null) {
                output.append(activity.getString(R.string.url_vgn));
                output.append(vgn.toUpperCase(Locale.ROOT));
            } else {
                return null;
            }
        }
        output.append(activity.getString(R.string.url_dob));
        // The date parts are joined with no separator, e.g. "1985", "03", "07" give "19850307".
        output.append(yyyy);
        output.append(mm);
        output.append(dd);
        output.append(activity.getString(R.string.url_country));
        // Country and document values are appended exactly as passed, with no change of case.
        output.append(country);
        output.append(activity.getString(R.string.url_passport));
        output.append(doc);
        // The version parameter always comes last, after the passport value.
        output.append("&version=");
        output.append(activity.getString(R.string.version));
        return output.toString();
    }

    public String search(String urlString) throws Exception {
        String output = "";
        try  {
            URL url = new URL(urlString);
            HttpsURLConnection conn = (HttpsURLConnection)url.openConnection();
            // Bounds only the connection setup, at 5000 ms.
            conn.setConnectTimeout(5000);
            InputStream in;
            // Reading the status code sends the request; its first digit picks the stream, so for
            // 4xx and 5xx statuses the body is read from the error stream and returned to the
            // caller like a normal body.
            String responseCode = conn.getResponseCode()+"";
            if(responseCode.startsWith("4") || responseCode.startsWith("5"))
                in = new BufferedInputStream(conn.getErrorStream());
            else
                in = new BufferedInputStream(conn.getInputStream());

            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            String line;
            while ((line = reader.readLine()) != null) {
                // Line breaks are dropped while joining, so body lines "ab" and "cd" come back as
                // "abcd".
                output += line;
            }
            in.close();
        } catch (Exception ex) {
            // Failures are rethrown, so the caller never takes an empty or partial body for an
            // answer. A non-HTTPS URL fails the cast above.
            Log.d("test111 ", String.valueOf(ex.getMessage()));
            throw ex;
        }
        return output;
    }
}
