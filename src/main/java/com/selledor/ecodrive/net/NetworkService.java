/*
 * Builds one Jackson mapper that handles Calendar and the listed enums through the DotNet
 * serializers, and runs each request on a cached thread pool. executeRequest and getEcoVilleValues
 * only queue a task that calls send, which resolves the braced key, writes any body, reads the
 * whole reply, disconnects, and parses it as JSON, as XML through parseXML, or as a Fault.
 * Exceptions on the way go through deliverFailure. getVehicleImage wraps the caller's listener so
 * the picture is stored before the reply is passed on.
 */
package com.selledor.ecodrive.net;

import android.content.Context;
import android.graphics.Bitmap;

import com.selledor.ecodrive.constants.Constants;
import com.selledor.ecodrive.model.CommunityInfo;
import com.selledor.ecodrive.model.DistanceFormat;
import com.selledor.ecodrive.model.DrivingCategory;
import com.selledor.ecodrive.model.FuelEfficiencyFormat;
import com.selledor.ecodrive.model.JourneyType;
import com.selledor.ecodrive.model.Language;
import com.selledor.ecodrive.model.LengthFormat;
import com.selledor.ecodrive.model.MassFormat;
import com.selledor.ecodrive.model.UploadJourneyResult;
import com.selledor.ecodrive.model.UploadPriority;
import com.selledor.ecodrive.model.UploadState;
import com.selledor.ecodrive.model.VolumeFormat;
import com.selledor.ecodrive.model.service.FileUploadServiceRequest;
import com.selledor.ecodrive.model.service.ServiceRequest;
import com.selledor.ecodrive.model.service.journey.GetVehicleImageResponse;
import com.selledor.ecodrive.util.Utils;
import com.selledor.ecodrive.utils.ApplicationContextProvider;
import com.selledor.ecodrive.utils.Configuration;
import com.selledor.ecodrive.utils.MessageUtility;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.codehaus.jackson.Version;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.SerializationConfig;
import org.codehaus.jackson.map.module.SimpleModule;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Client of the EcoDrive JSON service. A request is posted as JSON (or as its raw stream), the reply
 * {"&lt;Op&gt;Result": ...} is parsed into the request's output class, and the request's listener is
 * called once, on a worker thread: performed, fault (non-2xx with a Fault body) or failed.
 * <p>
 * The endpoints start with the configuration key of their base URL in braces; the key is resolved
 * through utils.Configuration when the request is sent.
 */
public class NetworkService {

	private static final String SERVICE = "{" + Constants.Urls.ECODRIVE_SERVICE + "}";
	private static final String REGISTRY = "{" + Constants.Urls.ECODRIVE_SERVICE_REGISTRY + "}";

	/**
	 * Prefixes; request classes append the operation, so ENDPOINT_JOURNEY + "getTrend" resolves to
	 * the service base URL followed by Journey/getTrend.
	 */
	public static final String ENDPOINT_AUTHENTICATION = SERVICE + "Authentication/";
	public static final String ENDPOINT_FLEET = SERVICE + "Fleet/";
	public static final String ENDPOINT_MIGRATION = SERVICE + "Migration/";
	public static final String ENDPOINT_JOURNEY = SERVICE + "Journey/";
	public static final String ENDPOINT_USER = SERVICE + "User/";
	public static final String END_POINT_SOCIAL = SERVICE + "Social/";
	public static final String END_POINT_SOCIAL_SERVICE = SERVICE + "SocialService/";
	public static final String ENDPOINT_COMMUNITY = SERVICE + "Community/getEcoVilleValues";

	public static final String ENDPOINT_REGISTY_ALL_COLOURS = REGISTRY + "GetAllColours_FromMapping_Filtered";
	public static final String ENDPOINT_REGISTY_ALL_ENGINES = REGISTRY + "GetAllEngines";
	public static final String ENDPOINT_REGISTY_ALL_FUEL_TYPE = REGISTRY + "GetAllFuelTypes";
	public static final String ENDPOINT_REGISTY_ALL_GEAR = REGISTRY + "GetAllGearBoxes";
	public static final String ENDPOINT_REGISTY_NO_DOORS = REGISTRY + "GetAllNoOfDoors";
	public static final String ENDPOINT_REGISTY_ALL_MODELS = REGISTRY + "GetAllModels_FromMapping_Filtered";
	public static final String ENDPOINT_REGISTY_ALL_VEHICLES = REGISTRY + "GetVehicles_FromMapping_Filtered";
	public static final String ENDPOINT_REGISTY_GET_VEHICLE_BY_SPEC_ID = REGISTRY + "GetVehicleBySpecId_FromMapping_Filtered";

	/**
	 * Milliseconds, applied to both connecting and reading; a timeout throws inside send and
	 * reaches requestFailed(Throwable).
	 */
	private static final int TIMEOUT = 30000;

	private static NetworkService instance;

	/**
	 * Each queued task takes an idle thread or a new one, so calls run concurrently and their
	 * listeners may fire in any order, off the Android main thread.
	 */
	private final ExecutorService executor = Executors.newCachedThreadPool();

	/**
	 * Shared by all worker threads; Jackson allows this once configuration is finished, which
	 * happens entirely in the constructor.
	 */
	private final ObjectMapper mapper = new ObjectMapper();

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private NetworkService() {
		// Reply keys without a matching property are skipped instead of failing, and a request
		// with no properties is written as {} instead of throwing.
		mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		mapper.configure(SerializationConfig.Feature.FAIL_ON_EMPTY_BEANS, false);
		SimpleModule module = new SimpleModule("DotNet", new Version(1, 0, 0, null));
		module.addSerializer(new DotNetDateSerializer());
		module.addDeserializer(Calendar.class, new DotNetDateDeserializer());
		// Each enum gets both a serializer and a deserializer so values round-trip the same way;
		// an enum left out falls back to Jackson's default handling.
		Class[] enums = { DistanceFormat.class, DrivingCategory.class, FuelEfficiencyFormat.class, JourneyType.class,
				Language.class, LengthFormat.class, MassFormat.class, UploadJourneyResult.class, UploadPriority.class,
				UploadState.class, VolumeFormat.class };
		for (Class e : enums) {
			module.addSerializer(new DotNetEnumSerializer(e));
			module.addDeserializer(e, new DotNetEnumDeserializer(e));
		}
		mapper.registerModule(module);
	}

	public static synchronized NetworkService getInstance() {
		if (instance == null)
			instance = new NetworkService();
		return instance;
	}

	/**
	 * Sends the request on a worker thread and returns at once.
	 */
	public <T> void executeRequest(final ServiceRequest<T> request) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				byte[] body;
				String contentType;
				// The body is built on the worker thread, so a serialisation error reaches the
				// listener instead of being thrown to the caller.
				try {
					// hasStreams() must be true only on a FileUploadServiceRequest; on any other
					// class the cast throws and the catch reports it as a failure.
					if (request.hasStreams()) {
						body = readAll(((FileUploadServiceRequest<T>) request).getStream());
						contentType = "application/octet-stream";
					} else {
						body = mapper.writeValueAsBytes(request);
						contentType = "application/json; charset=utf-8";
					}
				} catch (Exception e) {
					deliverFailure(request.getListener(), e);
					return;
				}
				// Every request sent this way is a POST whose 2xx reply is parsed as JSON.
				send("POST", request.getEndpoint(), body, contentType, request.getOutputClass(), request.getListener(),
						false);
			}
		});
	}

	/**
	 * Asks for the community totals (XML).
	 */
	public void getEcoVilleValues(final NetworkServiceListener<CommunityInfo> listener) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				// GET with no body; xml true sends a 2xx reply through parseXML and casts it to
				// CommunityInfo.
				send("GET", ENDPOINT_COMMUNITY, null, null, CommunityInfo.class, listener, true);
			}
		});
	}

	/**
	 * Asks for a model's picture in a colour and saves it where the car lists read it, then hands
	 * the reply on.
	 */
	public void getVehicleImage(String authToken, final String modelId, final String colourId,
			final NetworkServiceListener<GetVehicleImageResponse> listener) {
		VehicleImageRequest request = new VehicleImageRequest();
		request.authToken = authToken;
		request.modelId = modelId;
		request.colourId = colourId;
		request.setListener(new NetworkServiceListener<GetVehicleImageResponse>() {
			@Override
			public void requestPerformed(GetVehicleImageResponse response) {
				// response is null when the 2xx reply had no body, since send then leaves the
				// result unset.
				Bitmap image = response == null ? null : response.getVehicleImage();
				if (image != null) {
					Context context = ApplicationContextProvider.getContext();
					Utils.directoryExists(new File(Utils.getImageStoragePath(context, modelId, colourId)).getParent());
					Utils.saveImage(context, modelId, colourId, image);
				}
				listener.requestPerformed(response);
			}

			@Override
			public void requestFailed(Throwable t) {
				listener.requestFailed(t);
			}

			@Override
			public void requestFailed(int responseCode) {
				listener.requestFailed(responseCode);
			}

			@Override
			public void requestFault(Fault f) {
				listener.requestFault(f);
			}
		});
		executeRequest(request);
	}

	public static InputStream convertStringToStream(String text) {
		return new ByteArrayInputStream(text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
	}

	public <T> T readFromInputStream(Class<T> outputClass, InputStream in) throws IOException {
		// Goes through the shared mapper, so the DotNet date and enum handling and the skipping of
		// unknown keys apply here too.
		return mapper.readValue(in, outputClass);
	}

	/**
	 * Reads the community totals: the first TotalUsers and TotalCO2Savings elements of the document.
	 */
	public static CommunityInfo parseXML(InputStream in) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Each feature named in Constants is switched off before the builder is made; setFeature
		// throws ParserConfigurationException if the factory does not support one, and that
		// reaches the caller.
		factory.setFeature(Constants.FEATURE_EXTERNAL_DTD, false);
		factory.setFeature(Constants.FEATURE_GENERAL_ENTITIES, false);
		factory.setFeature(Constants.FEATURE_PARAMETER_ENTITIES, false);
		DocumentBuilder builder = factory.newDocumentBuilder();
		Document document = builder.parse(in);
		Element root = document.getDocumentElement();
		CommunityInfo info = new CommunityInfo();
		// getElementsByTagName searches the whole tree in document order, so item(0) is the first
		// match at any depth; a missing element makes item(0) null and getTextContent throw. trim
		// allows padding, so " 1200 " parses as 1200.
		info.setTotalUsers(Integer.parseInt(root.getElementsByTagName("TotalUsers").item(0).getTextContent().trim()));
		info.setTotalCO2Savings(Double.parseDouble(root.getElementsByTagName("TotalCO2Savings").item(0).getTextContent().trim()));
		return info;
	}

	private <T> void send(String method, String endpoint, byte[] body, String contentType, Class<T> outputClass,
			NetworkServiceListener<T> listener, boolean xml) {
		T result = null;
		Fault fault = null;
		int status = 0;
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(resolve(endpoint)).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.setRequestMethod(method);
			// Only requests with a body switch to output mode and set Content-Type; the community
			// GET sends neither.
			if (body != null) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", contentType);
				OutputStream out = connection.getOutputStream();
				out.write(body);
				out.close();
			}
			status = connection.getResponseCode();
			// status / 100 == 2 covers 200 to 299, e.g. 204 / 100 = 2; other codes are read from
			// the error stream, which HttpURLConnection may return as null.
			InputStream in = status / 100 == 2 ? connection.getInputStream() : connection.getErrorStream();
			byte[] reply = in == null ? new byte[0] : readAll(in);
			connection.disconnect();
			if (status / 100 == 2) {
				// An empty 2xx body or a Void output class leaves result null, so the listener
				// gets requestPerformed(null).
				if (reply.length > 0 && outputClass != Void.class)
					result = xml ? outputClass.cast(parseXML(new ByteArrayInputStream(reply)))
							: mapper.readValue(reply, outputClass);
			} else {
				fault = parseFault(reply);
			}
		} catch (Exception e) {
			deliverFailure(listener, e);
			return;
		}
		// Exceptions were already reported above, so a null listener only drops the outcome calls.
		if (listener == null)
			return;
		// Exactly one outcome: 2xx gives performed; otherwise a parsed Fault gives requestFault;
		// otherwise, e.g. a 500 with an HTML body, requestFailed(500).
		if (status / 100 == 2)
			listener.requestPerformed(result);
		else if (fault != null)
			listener.requestFault(fault);
		else
			listener.requestFailed(status);
	}

	private Fault parseFault(byte[] reply) {
		try {
			Fault fault = mapper.readValue(reply, Fault.class);
			// Returns null when the body is not JSON or lacks a Fault name, e.g.
			// {"AdditionalInfo":"x"}, so send reports the bare status instead.
			return fault.getFault() != null ? fault : null;
		} catch (Exception e) {
			return null;
		}
	}

	private static <T> void deliverFailure(NetworkServiceListener<T> listener, Exception e) {
		MessageUtility.printStackTrace(e);
		if (listener != null)
			listener.requestFailed(e);
	}

	private static String resolve(String endpoint) {
		// Endpoints without a leading brace are used as given. For "{k}Journey/x" the result is
		// getUrl("k") + "Journey/x"; with no '}', indexOf returns -1, substring throws, and the
		// caller's catch reports a failure.
		if (endpoint.startsWith("{")) {
			int end = endpoint.indexOf('}');
			return Configuration.getInstance().getUrl(endpoint.substring(1, end)) + endpoint.substring(end + 1);
		}
		return endpoint;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Copies in 8 KB chunks until read returns -1, then closes the stream, so callers need not
		// close it.
		byte[] buffer = new byte[8192];
		int read;
		while ((read = in.read(buffer)) != -1)
			out.write(buffer, 0, read);
		in.close();
		return out.toByteArray();
	}

	/**
	 * The picture of a model in a colour.
	 */
	private static class VehicleImageRequest extends ServiceRequest<GetVehicleImageResponse> {
		private static final long serialVersionUID = 1L;

		/**
		 * Public fields are picked up by the mapper as JSON properties of the posted body.
		 */
		public String authToken;
		public String modelId;
		public String colourId;

		VehicleImageRequest() {
			super(GetVehicleImageResponse.class);
		}

		@Override
		public String getEndpoint() {
			return ENDPOINT_JOURNEY + "getVehicleImage";
		}
	}
}
