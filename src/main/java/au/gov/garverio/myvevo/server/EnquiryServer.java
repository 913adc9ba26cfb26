/*
 * Builds a VEVO enquiry URL from a person's identifiers and fetches the reply body over HTTPS.
 * getUrl starts from the JSON base URL held by the application object and appends query fragments
 * taken from string resources. Its result is meant to be passed to search, which opens the
 * connection and returns the whole body as one string. The shared instance holds no state between
 * calls.
 */
package au.gov.garverio.myvevo.server;

import android.app.Activity;
import android.util.Log;

import au.gov.garverio.myvevo.R;
import au.gov.garverio.myvevo.app.MyVEVOApplication;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * Class that queries the VEVO service.
 */
public class EnquiryServer {
	private static EnquiryServer ourInstance = new EnquiryServer();

	public static EnquiryServer getInstance() {
		return ourInstance;
	}

	private EnquiryServer() {
	}

	public String getUrl(Activity activity, String trn, String vgn, String year, String month, String day,
	                     String countryCode, String passport) {
		String url = ((MyVEVOApplication)activity.getApplication()).getJsonUrl();
		StringBuilder urlBuilder = new StringBuilder(url);

		// A TRN wins when both trn and vgn are non-null. Only the chosen identifier is
		// upper-cased.
		if (trn != null) {
			urlBuilder.append(activity.getString(R.string.url_trn)).append(trn.toUpperCase());
		} else if (vgn != null) {
			urlBuilder.append(activity.getString(R.string.url_vgn)).append(vgn.toUpperCase());
		} else {
			// neither a TRN nor a visa grant number was given
			return null;
		}

		// The date parts are joined with no separator and no padding, so year "1990", month "04",
		// day "07" give "19900407".
		urlBuilder.append(activity.getString(R.string.url_dob)).append(year).append(month).append(day);
		urlBuilder.append(activity.getString(R.string.url_country)).append(countryCode);
		urlBuilder.append(activity.getString(R.string.url_passport)).append(passport);

		final String version = activity.getString(R.string.version);
		// Unlike the other parameters, the version key is a literal here; only its value comes
		// from resources.
		urlBuilder.append("&version=").append(version);

		Log.d("url", url);
		return urlBuilder.toString();
	}

	public String search(final String searchString) throws Exception {
		URL url = new URL(searchString);
		HttpsURLConnection urlConnection = (HttpsURLConnection)url.openConnection();
		// The 5000 ms limit covers only opening the connection. Connection or HTTP errors surface
		// as exceptions to the caller.
		urlConnection.setConnectTimeout(5000);
		BufferedReader br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

		String response = "";
		String line;

		// readLine drops line terminators, so lines are joined with nothing between them, and an
		// empty body returns "".
		while ((line = br.readLine()) != null) {
			response += line;
		}

		br.close();
		return response;
	}
}
