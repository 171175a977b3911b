/*
 * Handler subclass whose handleMessage ignores every message it receives.
 */
package com.selledor.ecodrive.pcf;

import android.os.Handler;
import android.os.Message;

public class MessageHandler extends Handler {
	
	@Override
	public void handleMessage(Message m) {
	}

}
