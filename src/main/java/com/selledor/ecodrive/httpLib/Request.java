/*
 * Builds one Apache HttpClient request and runs it as an Android AsyncTask, passing the result to
 * a RequestListener on the UI thread. The caller picks a builder such as post, put, jsonPost,
 * soapPost, get or delete, which stores the request in the request field. It may then add headers
 * with setHeaders and calls execute. doInBackground sends the request and wraps the outcome in a
 * CustomResponse, and onPostExecute hands that to the listener. Builders return this for chaining
 * and leave request unchanged when Validator.isValidUrl rejects the URL. With no earlier valid
 * builder call, the task therefore reports a "RequestNull" response.
 */
package com.selledor.ecodrive.httpLib;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.util.Log;

import com.selledor.ecodrive.securestore.CipherDBHandler;
import com.selledor.ecodrive.utils.Functions;
import com.selledor.ecodrive.utils.MessageUtility;
import com.selledor.ecodrive.utils.Validator;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class Request extends AsyncTask<String, Void, Object>{

	/**
	 * Created in doInBackground when still null, and closed in its finally block when it is an
	 * AndroidHttpClient.
	 */
	private HttpClient client;
	/**
	 * The request the task will send; each builder call replaces it, so headers added before a
	 * later builder call are lost.
	 */
	private HttpRequestBase request;
	private RequestListener listener;
	private boolean retainClient = false;
	private boolean enableDialog = false;
	private String operationName = "unnamed operation";
	private boolean saveTimingToDB = false;
	private ProgressDialog dialog;
	private Context context;
	private CipherDBHandler dbHandler;

	public Request trustAllCerts(){
		return this;
	}
	
	public Request setListener(RequestListener listener){
		this.listener = listener;
		return this;
	}

	
	public Request(RequestListener listener, Context context){
		this.listener = listener;
		this.context = context;
		
		dbHandler = CipherDBHandler.getInstance();
	}

	/*
	 * POST request auto url encoder
	 * 
	 * @param url					post url
	 * @param params 				must be set params in this "name/value"->"name2/value2"->"name3/value3"...
	 * 
	 */
	public Request post(String url, String... params){
		
		// Consecutive arguments are read as name then value, so ("a","1","b","2") gives a=1 and
		// b=2. An odd count throws ArrayIndexOutOfBoundsException at params[i+1].
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		
		MessageUtility.inlineDebug("params", "params length:" + params.length);
		
		if(params != null){
			for ( int i=0; i<params.length; i+=2 ) {
			    nameValuePairs.add(new BasicNameValuePair(params[i], params[i+1]));
			    Functions.printLongLog("params", params[i]+"="+params[i+1]);
			}
		}
		
		return post(url, nameValuePairs);
	}
	
	/* POST request auto url encoder
	 * 
     */
	public Request post(String url, ArrayList<NameValuePair> params){
		try {

			// An invalid URL leaves request as it was, and this is still returned, so the problem
			// only shows when the task runs.
			if(Validator.isValidUrl(url)){
				HttpPost postRequest = new HttpPost(url);

				postRequest.setHeader(HTTP.CONTENT_TYPE, "application/x-www-form-urlencoded");			
				// Names and values are percent-encoded as UTF-8 and joined with &, e.g. a space
				// becomes +.
				postRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
				request = postRequest;	
			}
		
		} catch (UnsupportedEncodingException e) {
			MessageUtility.printStackTrace(e);
			MessageUtility.inlineDebug("ERROR", "UnsupportedEncodingException during post request", false, Log.ERROR);
		}
		
		return this;
	}
	
	/* POST request with form params joined without url encoding
	 * 
     */
	public Request postNotUrlEncoded(String url, ArrayList<NameValuePair> params){
		try {
			
			if(Validator.isValidUrl(url)){
				HttpPost postRequest = new HttpPost(url);

				postRequest.setHeader(HTTP.CONTENT_TYPE, "application/x-www-form-urlencoded");			
				String par = "";
				
				// Joins pairs as name=value separated by &, with none after the last pair, so
				// [(a,1),(b,2)] gives "a=1&b=2". Characters such as & or = inside values are sent
				// unescaped, and an empty list gives an empty body.
				for(int i = 0; i < params.size(); i++){
					NameValuePair p = params.get(i);
					
					if(i == params.size()-1)
						par = par.concat(p.getName()+"="+p.getValue());
					else
						par = par.concat(p.getName()+"="+p.getValue()+"&");
				}
				
				postRequest.setEntity(new StringEntity(par));
				request = postRequest;	
			}
		
		} catch (UnsupportedEncodingException e) {
			MessageUtility.printStackTrace(e);
			MessageUtility.inlineDebug("ERROR", "UnsupportedEncodingException during post request", false, Log.ERROR);
		}
		
		return this;
	}
	
	public Request put(String url, String... params){
		// Same name/value pairing as post(String...), but the result is built as an HttpPut by the
		// list overload.
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		MessageUtility.inlineDebug("params", "params length:" + params.length);
		for (int i = 0; i < params.length; i += 2) {
			nameValuePairs.add(new BasicNameValuePair(params[i], params[i + 1]));
			Functions.printLongLog("params", params[i] + "=" + params[i + 1]);
		}

		return put(url, nameValuePairs);
	}

	public Request put(String url, ArrayList<NameValuePair> params){
		try {
			
			if(Validator.isValidUrl(url)){
				HttpPut postRequest = new HttpPut(url);
				
				postRequest.setHeader(HTTP.CONTENT_TYPE, "application/x-www-form-urlencoded");			
				postRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
				request = postRequest;			
			}
		} catch (UnsupportedEncodingException e) {
			MessageUtility.printStackTrace(e);
			MessageUtility.inlineDebug("ERROR", "UnsupportedEncodingException during post request", false, Log.ERROR);
		}
		
		return this;
	}
	
	/*
	 * POST request auto json encoder
	 * 
	 * @param url					post url
	 * @param params 				must be set params in this "name/value"->"name2/value2"->"name3/value3"...
	 * 
	 */
	public Request jsonPost(String url, String... params){
		
		try {
		
			// The HashMap keeps only the last value for a repeated name, and key order in the JSON
			// is not fixed. Every value becomes a JSON string, so ("id","7") yields {"id":"7"}.
			HashMap<String, String> map = new HashMap<String, String>();
			
			for ( int i=0; i<params.length; i+=2 ) {
				map.put(params[i], params[i+1]);
			}
			
			
			if(Validator.isValidUrl(url)){
				HttpPost postRequest = new HttpPost(url);
				
				postRequest.setHeader(HTTP.CONTENT_TYPE, "application/json");
				postRequest.setHeader("Media-Type", "application/json");
				
				JSONObject holder = new JSONObject(map);
			    StringEntity se = new StringEntity(holder.toString());
			       
			    postRequest.setEntity(se);
			    
				request = postRequest;			
			}
		} catch (UnsupportedEncodingException e) {
			MessageUtility.printStackTrace(e);
			MessageUtility.inlineDebug("ERROR", "UnsupportedEncodingException during post request", false, Log.ERROR);
		}
		
		return this;
	}
	
	/*
	 * POST request with a plain text body
	 * 
	 * @param url					post url
	 * @param body 					body of the request
	 * 
	 */
	public Request soapPost(String url, String body){
		
		try {
		
			if(Validator.isValidUrl(url)){
				HttpPost postRequest = new HttpPost(url);
					
				postRequest.setHeader(HTTP.CONTENT_TYPE, "text/plain");
	
			    StringEntity se = new StringEntity(body);
			       
			    postRequest.setEntity(se);
			    
				request = postRequest;			
			}
		} catch (UnsupportedEncodingException e) {
			MessageUtility.printStackTrace(e);
			MessageUtility.inlineDebug("ERROR", "UnsupportedEncodingException during post request", false, Log.ERROR);
		}
		
		return this;
	}
	
	/*
	 * Manage a Post Request using a string as entity
	 * 
	 * @param url					post url
	 * @param entity 					entity of the request
	 * 
	 */
	public Request post(String url, StringEntity entity){
		
		// Needs both a valid URL and a non-null entity; otherwise request stays unchanged. No
		// Content-Type header is set here, so any needed type must come from the entity or from
		// setHeaders.
		if(Validator.isValidUrl(url)){
			if(entity != null){
				HttpPost postRequest = new HttpPost(url);	
	
				postRequest.setEntity(entity);
				request = postRequest;		
			}
		}
		
		return this;
	}
	
	public Request delete(String url){

		if(Validator.isValidUrl(url)){
			HttpDelete getRequest = new HttpDelete(url);
	
			request = getRequest;		
	
		}
		return this;
	}
	
	public Request get(String url){

		if(Validator.isValidUrl(url)){
			HttpGet getRequest = new HttpGet(url);
	
			request = getRequest;		
	
		}
		return this;
	}
	
	public Request setHeaders(UCHeader[] headers){
		// Works only after a builder has set request. setHeader replaces an existing header with
		// the same name rather than adding a second one. A header whose name contains CR or LF, or
		// whose value contains LF, is skipped without notice.
		if(request != null && headers != null)
			for(UCHeader header : headers){
				if(header.getName().indexOf('\n') == -1 && header.getName().indexOf('\r') == -1)
					if(header.getValue().indexOf('\n') == -1 && header.getValue().indexOf('\n') == -1)
					request.setHeader(header.getName(), header.getValue());
			}
		
		return this;
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
		MessageUtility.inlineDebug("LOGIN", "onCancelled()");
	}

	/**
	 * AsyncTask runs this on the UI thread instead of onPostExecute once cancel has been called.
	 * The default super implementation calls onCancelled(), so both debug lines appear and the
	 * listener gets no onRequestFinished.
	 */
	@Override
	protected void onCancelled(Object result){
		super.onCancelled(result);
		MessageUtility.inlineDebug("LOGIN", "onCancelled(result)");
		
	}

	@Override
	protected void onPreExecute(){
		super.onPreExecute();
		
		// The dialog can't be dismissed by the back key or by touching outside it, so Cancel is
		// the only way to close it before the request ends.
		if(enableDialog){
			dialog = new ProgressDialog(context);
			dialog.setTitle("Request");
			dialog.setMessage("Performing Request");
			dialog.setIndeterminate(true);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
			dialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// cancel(true) asks AsyncTask to interrupt the worker thread and keeps
					// onPostExecute from running. The listener therefore hears of the cancellation
					// only through setRequestCancelled.
					cancel(true);
					setRequestCancelled();
					dialog.dismiss();
				}
			});
			
			dialog.show();
		}
	}
	
	/**
	 * An IllegalArgumentException from the listener is logged and swallowed so the dialog is still
	 * dismissed; other exceptions propagate.
	 */
	private void setRequestCancelled(){
		try{
			listener.onRequestCancelled();
		}catch(IllegalArgumentException e){
			MessageUtility.printStackTrace(e);
		}
	}
	
	@Override
	protected Object doInBackground(String... params){
    	
    	// The execute arguments are ignored; everything comes from the fields the builders set. A
    	// new client gets "Android" as its user agent.
    	if(client == null ){
    		client = AndroidHttpClient.newInstance("Android");
    	}
    	
    	CustomResponse customResponse;
    	
    	//In the case the request was not correctly initialized
    	//return a custom response indicating this error
    	if(request == null){
    		// Every locally produced failure uses status 0, which no real HTTP response carries,
    		// so listeners can tell the two apart.
    		customResponse = new CustomResponse(0, "RequestNull", new Header[0], "Request must not be null");
    	}else{
    		HttpResponse httpResponse;
	
	    	if(request.getClass() == HttpPost.class)
	    		Functions.printPostRequest((HttpPost)request);
	    	
	    	try {
	    		
	    		// Execution of the request
	    		httpResponse = client.execute(request);
	    		
	    		Header[] headers = httpResponse.getAllHeaders();
	    		int statusCode = httpResponse.getStatusLine().getStatusCode();
	    		// Only the reason phrase is stored as the status line, e.g. "Not Found" for a 404.
	    		String statusLine = httpResponse.getStatusLine().getReasonPhrase();
	    		
	    		// A response without an entity (e.g. 204) has an empty body.
	    		String body = httpResponse.getEntity() == null ? "" : EntityUtils.toString(httpResponse.getEntity());
    			
	    		customResponse = new CustomResponse(statusCode, statusLine, headers, body);
	    		
	    		
	    		if(retainClient)
	    			customResponse.setClient(client);
	    		
			} catch (ClientProtocolException e) {
				// ClientProtocolException extends IOException, so it is caught first to get its
				// own label. In both cases the body holds the class name from
				// MessageUtility.getExceptionClassName.
				MessageUtility.printStackTrace(e);
				MessageUtility.inlineDebug("HTTPREQUEST", "Error during Requesto to " + request.getURI(), false, Log.ERROR);
				customResponse = new CustomResponse(0, "ClientProtocolException", new Header[0], MessageUtility.getExceptionClassName(e));
			} catch (IOException e) {
				MessageUtility.printStackTrace(e);
				MessageUtility.inlineDebug("HTTPREQUEST", "Error during Requesto to " + request.getURI(), false, Log.ERROR);
				customResponse = new CustomResponse(0, "IOException", new Header[0], MessageUtility.getExceptionClassName(e));
			} finally{
				// Runs after success and after either caught failure; a client of any other class
				// is left open.
				if(client.getClass().equals(AndroidHttpClient.class))
					((AndroidHttpClient)client).close();
			}
			
    	}
		
		return customResponse;
		
    }

	@Override
	protected void onPostExecute( Object result){
		super.onPostExecute(result);
		
		// dialog was created in onPreExecute under the same flag, so it is non-null here.
		if(enableDialog){
			dialog.dismiss();
		}
		
		CustomResponse response = (CustomResponse)result;
		
		listener.onRequestFinished(response);
	}

}
