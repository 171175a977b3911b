package com.facebook.android;

import android.os.Bundle;

/**
 * Stand-in for the Facebook SDK's Facebook class (a social network service, not rebuilt here). It
 * reaches no server: a Graph request is answered here, and the answer says that nothing was sent.
 */
public class Facebook {
	public Facebook(String appId) {
	}

	public String request(String graphPath, Bundle parameters, String httpMethod) {
		return "{\"stand-in\":\"" + httpMethod + " " + graphPath + " was not sent to any server\"}";
	}
}
