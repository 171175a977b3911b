package android.net.http;

import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Stand-in for Android's AndroidHttpClient (gone from the SDK): Apache HttpClient's default client.
 */
public final class AndroidHttpClient extends DefaultHttpClient {
	private AndroidHttpClient() {
	}

	public static AndroidHttpClient newInstance(String userAgent) {
		AndroidHttpClient client = new AndroidHttpClient();
		client.getParams().setParameter("http.useragent", userAgent);
		return client;
	}

	public void close() {
		getConnectionManager().shutdown();
	}
}
