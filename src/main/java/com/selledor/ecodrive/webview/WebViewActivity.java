/*
 * Runs a web sign-in flow in a WebView and returns its outcome to the Login screen. onCreate reads
 * the start URL and optional headers from the intent extras, configures the WebView with
 * JavaScript on, no caching and cleared cookies, and loads the URL. When a page finishes on the
 * configured SAML page path or a matching partner connect URL, the client sets htmlRequested and
 * injects script that passes the whole document to MyJavaScriptInterface.processHTML. That method
 * extracts the SAMLResponse form value, closes on a linked page, or shows the error panel for a
 * marked error page, and setResultAndFinish hands the result intent back.
 */
package com.selledor.ecodrive.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.selledor.ecodrive.Login;
import com.selledor.ecodrive.R;
import com.selledor.ecodrive.securestore.CipherDBHandler;
import com.selledor.ecodrive.utils.Configuration;
import com.selledor.ecodrive.utils.Functions;
import com.selledor.ecodrive.utils.MessageUtility;

import java.util.HashMap;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Attributes;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class WebViewActivity extends Activity {

    private WebView webView;
    /**
     * Last SAMLResponse value taken from a page; written on the JavaScript bridge thread.
     */
    private String saml = null;

    protected ProgressDialog progressDialog;
    protected Integer idProgressBarMessage;

    protected boolean progressShown;

    private CipherDBHandler dbHandler;
    /**
     * Extra HTTP headers from the "header" extra; when null, the URL is loaded without them.
     */
    HashMap<String,String> headers;
    /**
     * Cleared by setResultAndFinish so that a page starting during shutdown does not bring the
     * loading panel back.
     */
    boolean showDialog = true;
    boolean loadingFinished = true;
    boolean redirect = false;
    /**
     * Set only just before the HTML dump script is injected, and cleared when a new page starts or
     * a dump is consumed, so processHTML ignores calls the WebView did not request. Volatile
     * because it is written on the UI thread and read on the JavaScript bridge thread.
     */
    private volatile boolean htmlRequested = false;

    /**
     * Reads the url and header extras, sets up the WebView and starts the first load. The client
     * installed here drives everything after that: a finished page can trigger the HTML dump, load
     * errors are logged, and SSL errors end the screen.
     */
    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ecodrive_activity_web_view);

        // Paired with the reverse transition in setResultAndFinish, so the screen slides in from
        // the bottom and back down on exit.
        overridePendingTransition(R.anim.ecodrive_slide_in_bottom, R.anim.ecodrive_activity_scale_out);



        String url="";
        Bundle extras = getIntent().getExtras();
        if(extras !=null)
        {
            url = extras.getString("url");
            // The header extra must be a HashMap; the cast throws ClassCastException for any other
            // type.
            headers=(HashMap<String,String>)extras.get("header");

        }
        else{
            MessageUtility.showLongToast("No social url selected");
            setResultAndFinish(null, -1);
        }

        dbHandler = CipherDBHandler.getInstance();

        webView = ((WebView) findViewById(R.id.webview));

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Caching, form data saving and, up to API 18, password saving are off, and the cache and
        // cookies are cleared below, so each run starts with no cached pages or cookies from an
        // earlier sign-in.
        webSettings.setAppCacheEnabled(false);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setSaveFormData(false);
        String ua= "Mozilla/5.0 (Linux; Android [OSV]; [TEL]) AppleWebKit/535.19 (KHTML, like Gecko) Chrome/18.0.1025.133 Mobile Safari/535.19";
        // The placeholders take the device's Android release and model, e.g. release 9 on model X1
        // gives "Linux; Android 9; X1".
        ua=ua.replace("[OSV]", Build.VERSION.RELEASE);
        ua=ua.replace("[TEL]", Build.MODEL);
        webSettings.setUserAgentString(ua);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            webSettings.setSavePassword(false);
        }
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(true);
        // Exposes MyJavaScriptInterface to page script as window.HTMLOUT, the name the script
        // injected in onPageFinished calls.
        webView.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");
        webView.clearCache(true);
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        webView.setWebViewClient(new WebViewClient()
        {
            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                MessageUtility.inlineDebug("WEBVIEW", "ssl error:" +error.toString() );
                handler.cancel();
                AlertDialog.Builder builder = new AlertDialog.Builder(WebViewActivity.this);
                builder.setMessage(getString(R.string.ecodrive_IAM_ERR_M_0000));
                builder.setCancelable(false)
                        .setPositiveButton(getString(R.string.ecodrive_alert_close), new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog, int id) {
                                finish();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Resetting the flag drops any pending dump request from the previous page, so a
                // processHTML call arriving after a new page starts is ignored.
                htmlRequested = false;
                MessageUtility.inlineDebug("WEBVIEW", "PAGE STARTED:"+url );
                if(showDialog){
                    showProgressWheel(true);
                }
                // URLs carrying an error, denial or OAuth problem parameter fade the WebView out
                // over 200 ms so that page is not shown.
                if(url.contains("errorMessage") || url.contains("denied=") || url.contains("oauth_problem")){
                    view.animate().alpha(0f).setDuration(200).start();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                MessageUtility.inlineDebug("WEBVIEW", "PAGE FINISHED:"+url );
                showProgressWheel(false);
                // && binds tighter than ||, so capture happens on the configured samlPagePath, or
                // on a partner connect URL that also contains callback, or on one that also
                // contains id=.
                if(url.contains(Configuration.getInstance().getUrl("samlPagePath")) ||
                        url.contains("partner.example/connect") && url.contains("callback") ||
                        url.contains("partner.example/connect") && url.contains("id=")){
                    view.stopLoading();
                    // The flag must be set before the script runs, since processHTML returns at
                    // once while it is false.
                    htmlRequested = true;
                    // Wraps the html element's innerHTML in an html tag and passes that string to
                    // processHTML, so the page's current DOM is sent, not the raw server response.
                    view.loadUrl("javascript:window.HTMLOUT.processHTML('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');");
                }
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                handleErrorCode(errorCode);

                showProgressWheel(false);

                super.onReceivedError(webView, errorCode, description, failingUrl);
            }


        });
        if(headers==null){
            webView.loadUrl(url);
        }else{
            webView.loadUrl(url,headers);

        }

    }

    /**
     * Only logs: maps each WebViewClient error constant to readable text under the LOGIN tag, e.g.
     * ERROR_TIMEOUT gives "WebViewClient error -8  - Error timeout". Codes not listed fall to the
     * Default text.
     */
    private void handleErrorCode(int errorCode) {
        String deMessage;
        switch(errorCode) {
            case  WebViewClient.ERROR_AUTHENTICATION:
                deMessage = "WebViewClient error "+errorCode+"  - Error Authentication";
                MessageUtility.inlineDebug("LOGIN", deMessage,false,Log.ERROR);
                MessageUtility.inlineDebug("LOGIN", deMessage,false,Log.ERROR);
                break;
            case  WebViewClient.ERROR_BAD_URL:
                deMessage = "WebViewClient error "+errorCode+"  - Error Bad URL";
                MessageUtility.inlineDebug("LOGIN", deMessage,false,Log.ERROR);
                break;
            case  WebViewClient.ERROR_CONNECT:
                deMessage = "WebViewClient error "+errorCode+"  - Error Connect";
                MessageUtility.inlineDebug("LOGIN", deMessage,false,Log.ERROR);
                break;
            case  WebViewClient.ERROR_FAILED_SSL_HANDSHAKE:
                deMessage  = "WebViewClient error "+errorCode+"  - Error failed ssl handshake";
                MessageUtility.inlineDebug("LOGIN", deMessage,false,Log.ERROR);
                break;
            case  WebViewClient.ERROR_FILE:
                deMessage  = "WebViewClient error "+errorCode+"  - Error file";
                MessageUtility.inlineDebug("LOGIN", deMessage,false,Log.ERROR);
                break;
            case  WebViewClient.ERROR_FILE_NOT_FOUND:
                deMessage  = "WebViewClient error "+errorCode+"  - Error file not found";
                MessageUtility.inlineDebug("LOGIN", deMessage,false,Log.ERROR);
                break;
            case  WebViewClient.ERROR_HOST_LOOKUP:
                deMessage  = "WebViewClient error "+errorCode+"  - Error host lookup";
                MessageUtility.inlineDebug("LOGIN", deMessage,false,Log.ERROR);
                break;
            case  WebViewClient.ERROR_IO:
                deMessage  = "WebViewClient error "+errorCode+"  - Error IO";
                MessageUtility.inlineDebug("LOGIN", deMessage,false,Log.ERROR);
                break;
            case  WebViewClient.ERROR_PROXY_AUTHENTICATION:
                deMessage  = "WebViewClient error "+errorCode+"  - Error proxy authentication";
                MessageUtility.inlineDebug("LOGIN", deMessage,false,Log.ERROR);
                break;
            case  WebViewClient.ERROR_REDIRECT_LOOP:
                deMessage  = "WebViewClient error "+errorCode+"  - Error redirect loop";
                MessageUtility.inlineDebug("LOGIN", deMessage,false,Log.ERROR);
                break;
            case  WebViewClient.ERROR_TIMEOUT:
                deMessage  = "WebViewClient error "+errorCode+"  - Error timeout";
                MessageUtility.inlineDebug("LOGIN", deMessage,false,Log.ERROR);
                break;
            case  WebViewClient.ERROR_TOO_MANY_REQUESTS:
                deMessage  = "WebViewClient error "+errorCode+"  - Error too many requests";
                MessageUtility.inlineDebug("LOGIN", deMessage,false,Log.ERROR);
                break;
            case  WebViewClient.ERROR_UNKNOWN:
                deMessage  = "WebViewClient error "+errorCode+"  - Unknown error";
                MessageUtility.inlineDebug("LOGIN", deMessage,false,Log.ERROR);
                break;
            case  WebViewClient.ERROR_UNSUPPORTED_AUTH_SCHEME:
                deMessage  = "WebViewClient error "+errorCode+"  - Error unsupported auth scheme";
                MessageUtility.inlineDebug("LOGIN", deMessage,false,Log.ERROR);
                break;
            case  WebViewClient.ERROR_UNSUPPORTED_SCHEME:
                deMessage  = "WebViewClient error "+errorCode+"  - Error unsupported scheme";
                MessageUtility.inlineDebug("LOGIN", deMessage,false,Log.ERROR);
                break;
            default:
                deMessage  = "WebViewClient error "+errorCode+"  - Default";
                MessageUtility.inlineDebug("LOGIN", deMessage,false,Log.ERROR);

        }
    }

    /**
     * Bridge called from page script; its method runs on a WebView background thread, not the UI
     * thread, so view work is posted with runOnUiThread.
     */
    public class MyJavaScriptInterface
    {
        @JavascriptInterface
        public void processHTML(String html)
        {
            MessageUtility.inlineDebug("LOGIN", "######### JAVASCRIPTINTERFACE ##################");

            if(!htmlRequested){
                return;
            }
            // One dump per request: clearing the flag right away makes a repeated call for the
            // same page do nothing.
            htmlRequested = false;

            // Checks run in order, SAMLResponse first, then "linked", then the error marker, so a
            // page containing both SAMLResponse and linked is treated as a SAML page. Any other
            // page leaves the activity open.
            if(html.contains("SAMLResponse")){
                long startTime = System.nanoTime()/1000000;
                Document doc = Jsoup.parse(html);
                // The first element whose name attribute is SAMLResponse supplies the value; jsoup
                // returns an empty string for a missing value attribute, which ends with an Error
                // result.
                Elements samlElements = doc.getElementsByAttributeValue("name", "SAMLResponse");
                if(samlElements.size()>0){
                    Element samlElement  = samlElements.get(0);
                    Attributes samlAttributes = samlElement.attributes();
                    saml = samlAttributes.get("value");
                    MessageUtility.inlineDebug("LOGIN", "saml length:"+saml.length() );
                    // Elapsed parse time in milliseconds, since both readings are nanoTime divided
                    // by 1000000.
                    long endTime = ((System.nanoTime()/1000000) - startTime);
                    MessageUtility.inlineDebug("TIME", "Webview parsing time:" +endTime);
                    if(!Functions.stringIsNullOrEmpty(saml)){
                        setResultAndFinish(saml, 1);
                    }else{
                        setResultAndFinish(null, -1);
                    }
                }else{
                    setResultAndFinish(null, -1);
                }

            }else if(html.contains("linked")){
                //nothing more to do here... shut down
                setResultAndFinish(null, -1);
            }else if(html.contains("#Ping-Msg#E")){
                //show custom error page
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        View errorPanel = findViewById(R.id.webview_error_panel);
                        webView.animate().alpha(0f).setDuration(200).start();
                        //identify message from config
                        String errorString = null;
                        if(html.contains("<h1>#Ping-Msg#E")){
                            // The length of "<h1>#Ping-Msg#" is 14, so with the marker at index 0
                            // initPos is 14 and endPos 18, and html "<h1>#Ping-Msg#E123..." yields
                            // "E123": four characters starting at the E. If the marker appears
                            // without <h1>, errorString stays null.
                            int initPos = html.indexOf("<h1>#Ping-Msg#E")+"<h1>#Ping-Msg#".length();
                            int endPos=initPos+4;
                            errorString = html.substring(initPos,endPos);
                        }
                        MessageUtility.inlineDebug("WEBVIEW", "ErrorCode:"+errorString);
                        String errorDescription  = Functions.getPINGErrorDescription(WebViewActivity.this, errorString);

                        // When no description comes back for the code, the panel keeps the text
                        // from its layout.
                        if(!Functions.stringIsNullOrEmpty(errorDescription)){
                            TextView descriptionTxt = (TextView) errorPanel.findViewById(R.id.webview_load_error_txt);
                            descriptionTxt.setText(errorDescription);
                        }

                        Button backButton = (Button) findViewById(R.id.webview_load_error_back_button);
                        backButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                setResultAndFinish(null, -1);
                            }
                        });
                        // The 200 ms start delay matches the WebView fade-out, so the panel
                        // appears once the page is hidden.
                        errorPanel.animate().alpha(1f).setDuration(200).setStartDelay(200).start();
                    }
                });
            }
        }
    }

    /**
     * Results leave through here: it hides the loading panel, keeps it from reappearing, and
     * returns an intent for Login. setResultAndFinish(saml, 1) puts saml under SAMLResponse;
     * (null, -1) puts null under Error. setResult always gets RESULT_CANCELED, so the caller has
     * to tell outcomes apart by the extras.
     */
    protected void setResultAndFinish(String saml, int resultCode){
        Intent intent = null;
        showDialog=false;

        showProgressWheel(false);

        intent = new Intent(this, Login.class);
        // non-negative status carries the SAML response, negative marks an error
        String whichExtra  = (resultCode>=0)?"SAMLResponse":"Error";
        intent.putExtra(whichExtra, saml);

        setResult(RESULT_CANCELED, intent);
        finish();
        overridePendingTransition(R.anim.ecodrive_activity_open_scale, R.anim.ecodrive_slide_out_bottom);
    }

    @Override
    public void onBackPressed(){
        setResultAndFinish(null, -1);
    }

    /**
     * Posts to the UI thread because callers include setResultAndFinish running on the JavaScript
     * bridge thread.
     */
    private void showProgressWheel(final boolean flag){
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if(flag) findViewById(R.id.loadingPanel).setVisibility(View.VISIBLE);
                else findViewById(R.id.loadingPanel).setVisibility(View.GONE);
            }
        });
    }

}
