/*
 * Carries the outcome of one HTTP exchange: status code, reason phrase, header array and body, all
 * set by the constructor, plus a client that can be attached later with setClient. Request and
 * SyncRequest build it for real responses and, with status code 0, for local failures.
 */
package com.selledor.ecodrive.httpLib;

import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.client.HttpClient;

public class CustomResponse {

	private HttpClient client;
	private int statusCode;
	private String body;
	private Header[] headers;
	private String statusLine;

	public CustomResponse(int statusCode, String statusLine, Header[] headers,
			String body) {
		this.statusCode = statusCode;
		this.body = body;
		this.headers = headers;
		this.statusLine = statusLine;
	}

	public Header[] getHeadersArray() {
		return headers;
	}

	public ArrayList<Header> getHeadersArrayList() {
		ArrayList<Header> collection = new ArrayList<Header>();
		for (Header header : headers) {
			collection.add(header);
		}

		return collection;
	}

	/**
	 * Names are compared with case-sensitive equals, so getHeaders("Set-Cookie") returns every
	 * Set-Cookie header in order, but "set-cookie" returns an empty list.
	 */
	public ArrayList<Header> getHeaders(String key) {
		ArrayList<Header> collection = new ArrayList<Header>();
		for (Header header : headers) {
			if (header.getName().equals(key)) {
				collection.add(header);
			}
		}

		return collection;
	}

	public String getBody() {
		return body;
	}

	/**
	 * True for an empty array, as in the error responses built with new Header[0].
	 */
	public boolean isHeaderFieldNull() {
		return headers.length == 0;
	}

	public boolean isBodyNull() {
		return body == null;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public String getStatusLine() {
		return statusLine;
	}

	public HttpClient getClient() {
		return client;
	}

	public void setClient(HttpClient client) {
		this.client = client;
	}
}
