/*
 * Shows the visa conditions from a JSON search response in a WebView. onCreateView inflates the
 * layout, turns JavaScript off and sends http and https links to an outside app. It then parses
 * the RESULT argument, wraps the conditions field or a fallback message between htmlWrapStart and
 * htmlWrapEnd, and loads the result. Finally it sets MyVEVOApplication.isReadCondition, whether or
 * not parsing succeeded.
 */
package au.gov.brarero.myvevo.controller;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import au.gov.brarero.myvevo.R;
import au.gov.brarero.myvevo.app.MyVEVOApplication;

import org.json.JSONObject;

public class WorkEntitlementsActivityFragmentTab extends Fragment {

    WebView workEntitlementsWebView;
    /**
     * Opens the document with styles and a grey banner, leaving a div open for the conditions;
     * htmlWrapEnd closes that div, so the two go together.
     */
    public final static String htmlWrapStart = "<html><head><style>body { font-family: 'Arial'; margin: 0; padding: 0 } .condition { padding: 0 16px 0 16px; border-bottom: 1px solid #ccc; margin-bottom: 4px }</style></head><body><div style=\"border-bottom: 1px solid #ccc; padding: 16px 8px 8px 16px; background-color: #efeff4; color: #555; font-size: 16px\">VISA CONDITIONS</div><div style=\"\">";
    public final static String htmlWrapEnd = "</div></body></html>";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.activity_work_entitlements, container, false);

        workEntitlementsWebView = (WebView) view.findViewById(R.id.workEntitlementsWebView);
        // The conditions markup comes from the response string, so any scripts in it do not run.
        workEntitlementsWebView.getSettings().setJavaScriptEnabled(false);
        workEntitlementsWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
                    view.getContext().startActivity(
                            new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                } else {
                    return false;
                }
            }
        });

        // Get the JSON string from arguments
        String result = getArguments().getString("RESULT");
        try {
            JSONObject searchResponse = new JSONObject(result);
            String visaConditions = searchResponse.getString(getString(R.string.response_visaConditions));
            // An empty conditions string is replaced by the no_visa_conditions resource, so the
            // banner never sits over a blank body.
            String html = htmlWrapStart + ((visaConditions == null || visaConditions.isEmpty()) ? getString(R.string.no_visa_conditions) : visaConditions) + htmlWrapEnd;
            workEntitlementsWebView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
        } catch (Exception e) {
            // Any failure, such as malformed JSON or a missing key, is only printed; the WebView
            // stays empty and the view is still returned.
            e.printStackTrace();
        }
        // Set after the try, so it becomes true even when the conditions could not be shown.
        MyVEVOApplication.isReadCondition = true;
        return view;
    }

}
