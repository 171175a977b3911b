package com.selledor.ecodrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.selledor.ecodrive.ServiceHandler.LoginDataInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServer;

/**
 * J4-J10: sign-in, its routes by user state, the session and its refresh.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = Gate.open();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	static Login signIn(String email, String password) {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		((EditText) login.findViewById(R.id.txt_username)).setText(email);
		((EditText) login.findViewById(R.id.txt_password)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		return login;
	}

	@Test
	public void knownUserReachesMyVehicles() throws Exception {
		StandInServer.Account account = server.addAccount("anna@example.com", "secret1");
		final Login login = signIn("anna@example.com", "secret1");
		Gate.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(CarActivityNewRegistry.class.getName(), next.getComponent().getClassName());
		assertEquals(account.userId, next.getStringExtra("ecodrive.extra.userid"));
		assertEquals(account.fiatId, LoginDataInterface.getInstance().getFiatId());
		assertTrue(login.isFinishing());
	}
}
