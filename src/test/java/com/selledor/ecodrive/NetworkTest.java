/*
 * Checks the networking core against the local server and against fixed JSON strings. send() gives
 * a request a listener whose four callbacks all complete one future, then blocks on it. Each test
 * can then assert on the type of what arrived: a reply object, a Fault, an Integer status or a
 * Throwable. The date and enum test calls readFromInputStream directly without the server. The
 * crypto test uses CryptoUtils with the key ids Gate wrote.
 */
package com.selledor.ecodrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.selledor.ecodrive.model.DrivingCategory;
import com.selledor.ecodrive.model.Journey;
import com.selledor.ecodrive.model.UploadState;
import com.selledor.ecodrive.model.service.ServiceRequest;
import com.selledor.ecodrive.model.service.journey.GetUploadStatusResponse;
import com.selledor.ecodrive.model.service.user.GetUserRequest;
import com.selledor.ecodrive.model.service.user.GetUserResponse;
import com.selledor.ecodrive.net.Fault;
import com.selledor.ecodrive.net.NetworkService;
import com.selledor.ecodrive.net.NetworkServiceListener;
import com.selledor.ecodrive.util.CryptoUtils;
import com.selledor.ecodrive.utils.ApplicationContextProvider;

import java.util.TimeZone;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/**
 * The networking core: each outcome of a service call, the .NET dates and enums of the replies,
 * and the encryption of stored coordinates.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = Gate.open();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Sends the request and returns what reached its listener. */
	private static <T> Object send(ServiceRequest<T> request) throws Exception {
		// A CompletableFuture keeps only its first value, so a later callback for the same request
		// cannot change the outcome.
		final CompletableFuture<Object> outcome = new CompletableFuture<Object>();
		request.setListener(new NetworkServiceListener<T>() {
			public void requestPerformed(T response) {
				outcome.complete(response);
			}

			public void requestFailed(Throwable t) {
				outcome.complete(t);
			}

			public void requestFailed(int responseCode) {
				outcome.complete(responseCode);
			}

			public void requestFault(Fault f) {
				outcome.complete(f);
			}
		});
		NetworkService.getInstance().executeRequest(request);
		// Waits up to 10 s; with no callback in that time the test ends with a TimeoutException.
		return outcome.get(10, TimeUnit.SECONDS);
	}

	@Test
	public void eachOutcomeOfACallReachesTheListener() throws Exception {
		StandInServer.Account anna = server.addAccount("anna@example.com", "secret1");
		GetUserRequest request = new GetUserRequest();
		// A token whose last part is "unknown" makes the server answer with an
		// AuthenticationFault, which reaches requestFault.
		request.setAuthToken("$SSO$|" + anna.fiatId + "|unknown");
		assertEquals("AuthenticationFault", ((Fault) send(request)).getFault());

		// An ad hoc request aimed at a path the server has no route for; the 404 arrives as a
		// plain Integer.
		ServiceRequest<Void> nowhere = new ServiceRequest<Void>(Void.class) {
			@Override
			public String getEndpoint() {
				return server.url("/nowhere");
			}
		};
		assertEquals(404, send(nowhere));

		// With the server down the connection fails and requestFailed(Throwable) gets an
		// IOException; a new gate is then opened so tearDown has a running server to stop.
		server.stop();
		assertTrue(send(request) instanceof java.io.IOException);
		server = Gate.open();
	}

	@Test
	public void dotNetDatesAndEnumsAreRead() throws Exception {
		NetworkService service = NetworkService.getInstance();
		// "/Date(millis±hhmm)/" holds epoch milliseconds and an offset: -0500 gives a GMT-05:00
		// zone and +0100 gives 3 600 000 ms, while the "Unknown" key is skipped.
		Journey journey = service.readFromInputStream(Journey.class, NetworkService.convertStringToStream(
				"{\"StartTime\":\"/Date(-315619200000-0500)/\",\"EndTime\":\"/Date(1767225600000+0100)/\","
						+ "\"DrivingCategoryScores\":[{\"DrivingCategory\":1,\"Score\":3}],\"Unknown\":1}"));
		assertEquals(-315619200000L, journey.getStartTime().getTimeInMillis());
		assertEquals(TimeZone.getTimeZone("GMT-05:00").getRawOffset(), journey.getStartTime().getTimeZone().getRawOffset());
		assertEquals(3600000, journey.getEndTime().getTimeZone().getRawOffset());
		// Numeric enums map by value: 1 reads as GearEfficiency here, and State 2 as Failed below.
		assertEquals(DrivingCategory.GearEfficiency, journey.getDrivingCategoryScores()[0].getDrivingCategory());

		GetUploadStatusResponse status = service.readFromInputStream(GetUploadStatusResponse.class,
				NetworkService.convertStringToStream("{\"GetUploadStatusResult\":{\"State\":2,\"StatusDescription\":\"x\"}}"));
		assertEquals(UploadState.Failed, status.getUploadStatus().getState());

		GetUserResponse user = service.readFromInputStream(GetUserResponse.class, NetworkService.convertStringToStream(
				"{\"GetUser_FilteredResult\":{\"UserId\":\"U9\",\"UserInfo\":{\"DateOfBirth\":\"/Date(-315619200000)/\"}}}"));
		assertEquals(-315619200000L, user.getUser().getUserInfo().getDateOfBirth().getTimeInMillis());
	}

	@Test
	public void coordinatesRoundTripWithTheirStoresKeyOnly() {
		CryptoUtils crypto = CryptoUtils.getInstance(ApplicationContextProvider.getContext());
		int internal = crypto.getInternalDB();
		int external = crypto.getExternalDB();
		assertNotEquals(internal, external);
		String first = crypto.encryptDouble(45.0712345678, internal);
		// Two encryptions of one value give different strings, yet each decrypts back exactly, as
		// the 0.0 delta demands.
		assertNotEquals(first, crypto.encryptDouble(45.0712345678, internal));
		assertEquals(45.0712345678, crypto.decryptDouble(first, internal), 0.0);
		assertEquals(-7.5, crypto.decryptDouble(crypto.encryptDouble(-7.5, external), external), 0.0);
		// Only an IllegalStateException from decrypting with the other key returns early. Any
		// value that comes back ends in a failure: from assertNotEquals if it matches, or from
		// fail below if it does not.
		try {
			assertNotEquals(45.0712345678, crypto.decryptDouble(first, external), 0.0);
		} catch (IllegalStateException expected) {
			return;
		}
		fail("decrypted with the other store's key");
	}
}
