package com.facebook.android;

import android.os.Bundle;

import java.io.IOException;

/**
 * Stand-in for the Facebook SDK's Facebook class (a social network service, not rebuilt here). It
 * reaches no server: every Graph request fails with an IOException that says so.
 */
public class Facebook {
	public Facebook(String appId) {
	}

	public String request(String graphPath, Bundle parameters, String httpMethod) throws IOException {
		throw new IOException("Facebook stand-in: no Graph server is reachable for " + httpMethod + " " + graphPath);
	}
}
