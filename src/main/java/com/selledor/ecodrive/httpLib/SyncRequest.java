package com.selledor.ecodrive.httpLib;

import android.net.http.AndroidHttpClient;
import android.util.Log;

import com.selledor.ecodrive.utils.MessageUtility;
import com.selledor.ecodrive.utils.Validator;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/* Class to manage a synchronous request */
public class SyncRequest {
	/**
	 * Synchronous request; execute() blocks the caller and must not run on the main thread.
	 */
	private HttpClient client;
	private HttpRequestBase baseRequest;
	private boolean retainClient = false;
	/**
	 * Thirty seconds, applied to both the connection and socket read timeouts.
	 */
	private final int REQUEST_TIMEOUT = 30*1000;
	/**
	 * Status used when no HTTP status is available, either because of an exception or a missing
	 * status line.
	 */
	public static final int ERROR_STATUS_CODE = 0;
	
	public SyncRequest trustAllCerts(){
		return this;
	}
	
	/*
	 * Allow to reuse the same client of a previously executed request
	 * 
	 */
	public SyncRequest reuseClient(HttpClient client){	
		this.client = client;
		return this;	
	} 
	
	/*
	 * Set a public field in the Request class to retain
	 * the client used for the request so it can be reused for
	 * future requests 
	 * 
	 */
	public SyncRequest retainClient(boolean Flag){
	
		this.retainClient = Flag;
		return this;
		
	} 
	
	/*
	 * POST request auto url encoder
	 * 
	 * @param url					post url
	 * @param params 				must be set params in this "name/value"->"name2/value2"->"name3/value3"...
	 * 
	 */
	public SyncRequest post(String url, String... params){
			
		// An invalid URL is replaced by "" rather than rejected, so the failure surfaces later, in
		// execute().
		if(!Validator.isValidUrl(url))
			url = "";
		
		HttpPost postRequest = new HttpPost(url);
			
		postRequest.setHeader(HTTP.CONTENT_TYPE, "application/x-www-form-urlencoded");
	
		try{
			
		
			// Check if there are params for the request
			if(params.length > 0){
				
				ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				
				for ( int i=0; i<params.length; i+=2 ) {
					nameValuePairs.add(new BasicNameValuePair(params[i], params[i+1]));
				}
		        
				postRequest.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
			}
			
		} catch (UnsupportedEncodingException e) {
			MessageUtility.printStackTrace(e);
			MessageUtility.inlineDebug("ERROR", "UnsupportedEncodingException during post request", false, Log.ERROR);
		}
		
		baseRequest = postRequest;
		
		return this;
	}
	
	/*
	 * Manage a Post Request using a string as entity
	 * 
	 * @param url					post url
	 * @param entity 					entity of the request
	 * 
	 */
	public SyncRequest post(String url, StringEntity entity){
		
		if(!Validator.isValidUrl(url))
			url = "";
	
		HttpPost postRequest = new HttpPost(url);	
	
		postRequest.setEntity(entity);
		baseRequest = postRequest;		

		return this;
	}
	
	
	public SyncRequest get(String url){
		
		if(!Validator.isValidUrl(url))
			url = "";
		
		HttpGet getRequest = new HttpGet(url);

		baseRequest = getRequest;		

		return this;
	}
	
	public SyncRequest setHeaders(UCHeader[] headers){
		// Unlike Request.setHeaders, this has no null check on headers, so a null array throws.
		if(baseRequest != null)
			for(UCHeader header : headers){
				baseRequest.setHeader(header.getName(), header.getValue());
			}
		
		return this;
	}
	
	public CustomResponse execute() {
		HttpResponse httpResponse;
    	
    	StatusLine statusLine = null;
    	
    	if(client == null ){
    		client = AndroidHttpClient.newInstance("Android");
    	}
    	
    	CustomResponse customResponse;
    	// Stays as the text "null" if the response carries no status line.
    	String reasonPhrase = "null";
    	
    	try {
    		
    		// Throws NullPointerException if no request builder method was called first; only
    		// IOException and IllegalStateException are caught below.
    		HttpParams httpParameters = baseRequest.getParams();
    		
    		// Set the timeout in milliseconds until a connection is established.
    		HttpConnectionParams.setConnectionTimeout(httpParameters, REQUEST_TIMEOUT);
    		// Set the default socket timeout (SO_TIMEOUT)
    		// in milliseconds which is the timeout for waiting for data.
    		HttpConnectionParams.setSoTimeout(httpParameters, REQUEST_TIMEOUT);
    		
    		httpResponse = client.execute(baseRequest);
    		String body = "";
    		
    		HttpEntity entity = httpResponse.getEntity();
			// A response with no body, such as 204, yields an empty string rather than null.
			if (entity != null) 
				body = EntityUtils.toString(entity);
    		
    		Header[] headers = httpResponse.getAllHeaders();

    		int statusCode = ERROR_STATUS_CODE;
    		statusLine = httpResponse.getStatusLine();
    		
    		if(statusLine != null){
    			statusCode = statusLine.getStatusCode();
    			reasonPhrase = statusLine.getReasonPhrase();
    		}
    		
    		customResponse = new CustomResponse(statusCode, reasonPhrase, headers, body);
    		
    		if(retainClient)
    			customResponse.setClient(client);
			
		} catch (IOException e) {
			int err_code = ERROR_STATUS_CODE;
			String err_body = MessageUtility.getExceptionClassName(e);
			String err = "An error occurred during the request. Please retry";
			customResponse = new CustomResponse(err_code,err_body,new Header[0],err);
		} catch(IllegalStateException e){
			int err_code = ERROR_STATUS_CODE;
			String err_body = MessageUtility.getExceptionClassName(e);
			String err = "An error occurred during the request. Please retry";
			customResponse = new CustomResponse(err_code,err_body,new Header[0],err);
		} finally{
			// The client is closed here unless it is retained for another request.
			if(!retainClient && client.getClass().equals(AndroidHttpClient.class))
				((AndroidHttpClient)client).close();
		}
    
    	return customResponse;
    }
}
