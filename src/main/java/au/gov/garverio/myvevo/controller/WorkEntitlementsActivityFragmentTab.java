/*
 * Fragment tab that shows visa conditions taken from a JSON response in a WebView. onCreateView
 * parses the RESULT argument and pulls out the conditions field named by a string resource. If
 * that field is empty, a no-conditions message is used instead. The text is wrapped in a fixed
 * header and styles before loading, taps on web links open outside the app, and
 * MyVEVOApplication.isReadCondition is set each time the view is created.
 */
package au.gov.garverio.myvevo.controller;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import au.gov.garverio.myvevo.R;
import au.gov.garverio.myvevo.app.MyVEVOApplication;

import org.json.JSONObject;

public class WorkEntitlementsActivityFragmentTab extends Fragment {

    /**
     * Page header: styles for the body and for any element with class condition in the inserted
     * markup, a grey VISA CONDITIONS banner, and an opening div that htmlWrapEnd closes.
     */
    public static final String htmlWrapStart = "<html><head><style>" +
        "body { font-family: 'Arial'; margin: 0; padding: 0 } " +
        ".condition { padding: 0 16px 0 16px; border-bottom: 1px solid #ccc; margin-bottom: 4px }" +
        "</style></head><body>" +
        "<div style=\"border-bottom: 1px solid #ccc; padding: 16px 8px 8px 16px; background-color: #efeff4; color: #555; font-size: 16px\">VISA CONDITIONS</div><div style=\"\">";

    public static final String htmlWrapEnd = "</div></body></html>";

    WebView workEntitlementsWebView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        //Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.activity_work_entitlements, container, false);
        workEntitlementsWebView = (WebView) v.findViewById(R.id.workEntitlementsWebView);

        WebSettings webSettings = workEntitlementsWebView.getSettings();
        // With JavaScript off, the conditions markup is rendered as static HTML.
        webSettings.setJavaScriptEnabled(false);


        workEntitlementsWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean override = false;

                // Same rule as the terms screen: http and https links go to another app and return
                // true, and everything else stays in the WebView.
                if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {

                    view.getContext().startActivity(
                            new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    override = true;
                }
                return override;
            }
        });

        // The fragment arguments must carry a JSON object string under the key RESULT.
        String result = getArguments().getString("RESULT");

        try {
            JSONObject jobj = new JSONObject(result);

            // org.json getString throws JSONException when the key is absent. The catch below
            // absorbs it, and the WebView is then left without content.
            String visaConditions = jobj.getString(getString(R.string.response_visaConditions));

            if(visaConditions == null || visaConditions.isEmpty()) {
                visaConditions = getString(R.string.no_visa_conditions);
            }

            String wrappedString = htmlWrapStart + visaConditions + htmlWrapEnd;

            // The base URL and history URL are empty strings, and the wrapped page is passed as
            // UTF-8 HTML.
            workEntitlementsWebView.loadDataWithBaseURL("", wrappedString, "text/html", "UTF-8", "");

        } catch (Exception e) {
            e.printStackTrace();
        }


        // This is set after the try block, so it becomes true even when parsing failed.
        MyVEVOApplication.isReadCondition = true;

        return v;
    }



}
