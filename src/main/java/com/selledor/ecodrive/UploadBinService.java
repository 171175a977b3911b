/*
 * Uploads recorded driving data files from external storage to a remote service, then sends
 * follow-up updates and reports progress to the app through broadcasts. Each start intent copies
 * its extras into a new Worker thread. A static one-permit semaphore holds back the next start
 * until the current run broadcasts STOP_PROGRESSBAR_UPLOAD or finds no data folder. The worker
 * picks a rendering-map (DRM) file and the matching data files. For each data file it uploads the
 * DRM, uploads the data file with the returned map id, polls the status until Successful or
 * Failed, and moves on. Each network step continues inside the previous request's listener
 * callback. When the queue is empty it deletes the DRM file, sends a driver update, optionally
 * checks professional journeys or syncs fleet data, and then asks for a graphics refresh.
 */
package com.selledor.ecodrive;

import android.app.IntentService;
import android.content.Intent;
import android.os.Environment;

import com.selledor.ecodrive.model.Journey;
import com.selledor.ecodrive.model.JourneyUpdate;
import com.selledor.ecodrive.model.UploadStatus;
import com.selledor.ecodrive.model.service.fleet.SynchFleetDataRequest;
import com.selledor.ecodrive.model.service.journey.GetIncompleteJourneysRequest;
import com.selledor.ecodrive.model.service.journey.GetIncompleteJourneysResponse;
import com.selledor.ecodrive.model.service.journey.GetUploadStatusRequest;
import com.selledor.ecodrive.model.service.journey.GetUploadStatusResponse;
import com.selledor.ecodrive.model.service.journey.UpdateJourneysRequest;
import com.selledor.ecodrive.model.service.journey.UploadBinFileRequest;
import com.selledor.ecodrive.model.service.journey.UploadBinFileResponse;
import com.selledor.ecodrive.model.service.journey.UploadDataRenderingMapRequest;
import com.selledor.ecodrive.model.service.journey.UploadDataRenderingMapResponse;
import com.selledor.ecodrive.model.service.user.UpdateDriverExtRequest;
import com.selledor.ecodrive.net.Fault;
import com.selledor.ecodrive.net.NetworkService;
import com.selledor.ecodrive.net.NetworkServiceListener;
import com.selledor.ecodrive.util.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.concurrent.Semaphore;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * IntentService runs onHandleIntent on its own background thread, one intent at a time. The upload
 * itself runs on the Worker that method starts, so onHandleIntent returns as soon as the worker is
 * running.
 */
public class UploadBinService extends IntentService {
	
	/**
	 * Milliseconds to wait before asking again while the server reports the upload as Processing.
	 */
	private static final int STATUS_POLLING_TIME = 15000;
	private static final String FILE_EXTENSION = ".bin";
	/**
	 * Both are regexes for String.matches, which must match the whole file name; '.' here means
	 * any character, not a literal dot. FILE_EXTENSION is appended to the DRM pattern only when
	 * the vehicle has no NIP.
	 */
	private static final String DRM_FILE_EXPRESSION = "eddrm.*";
	private static final String EDD_FILE_EXPRESSION = "edd.*.bin";
	/**
	 * Data folder path, set by each Worker run at its start.
	 */
	private File mIFiatFolder;
	/**
	 * Held from a start until its upload chain ends (STOP_PROGRESSBAR_UPLOAD or no data folder):
	 * the next start waits for it, so two workers never go over the same files.
	 */
	private static final Semaphore sUpload = new Semaphore(1);
	
	
	public UploadBinService() {
		// The name is given to the IntentService's background thread.
		super("com.selledor.uploadbinservice");
	}
	
	public void onCreate() {
		super.onCreate();
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		Utils.shortLong("UPLOAD SERVICE STARTING");
		// Blocks until the previous run releases its permit, so a queued start waits here instead
		// of scanning files that another worker is still uploading.
		sUpload.acquireUninterruptibly();
		// A fresh Worker per intent, so the file list and responses of an earlier run never carry
		// over.
		Worker worker = new Worker();
		
		/*
		 * *******************************************************
		 * EXTRAS RECEIVING FROM SERVICE INTENT
		 ******************************************************* */
		worker.tVehicleId = intent.getStringExtra("ecodrive.extra.vehicle");
		worker.tAuthToken = intent.getStringExtra("ecodrive.extra.auth.token");
		// getStringExtra yields null for a missing extra. A null NIP makes run() take the NIP from
		// the DRM file name, and a null fleet code skips the fleet sync. The load defaults to -1
		// and is copied into each journey update.
		worker.tVehicleNip = intent.getStringExtra("ecodrive.extra.nip_vehicle");
		worker.tFleetCode = intent.getStringExtra("ecodrive.extra.fleet");
		worker.tIsProfessionalVehicle = intent.getBooleanExtra("ecodrive.extra.vehicle.isprofessional", false);
		worker.tVehicleLoad = intent.getIntExtra("ecodrive.extra.load.vehicle", -1);
		
		
		/*
		 * *******************************************************
		 * WORKER START
		 ******************************************************* */
		worker.start();
	}
	
	/*
	 * *******************************************************
	 * BROADCAST
	 ******************************************************* */
	private void sendMyBroadcast(String message) {
		// The ends of the upload chain send this message, and it frees the permit taken in
		// onHandleIntent before any receiver hears of it.
		if (message.equals("STOP_PROGRESSBAR_UPLOAD")) {
			sUpload.release();
		}
		Intent mIntent = new Intent();
		mIntent.setAction("com.selledor.ecodrive.upload.message");
		mIntent.putExtra("MESSAGE", message);
		// Only receivers holding this permission get the broadcast; the text travels in the
		// MESSAGE extra.
		sendBroadcast(mIntent, "com.selledor.ecodrivesa.permission");
	}

	/****
	 * This method is used to get Nip code from name drm file when vehicle doesn't has nip
	 **/
	
	private String getNipFromDRMfile(String name)
	{
		// Drops the last extension, then keeps the text after the last remaining dot. For example,
		// "eddrm.x.1234.bin" becomes "eddrm.x.1234", which gives "1234". A name with no dot makes
		// substring throw, and run() reports that as a failed upload.
		String drmName = name.substring(0, name.lastIndexOf('.'));
		String nip = drmName.substring(drmName.lastIndexOf('.') + 1, drmName.length());
		
		return nip;
	}
	
	/**
	 * Holds one run's inputs and progress. tBinFiles works as a queue whose head is the file being
	 * uploaded, and each response field feeds the next request in the chain.
	 */
	private class Worker extends Thread {
		
		private String tFleetCode;
		private String tAuthToken;
		private String tVehicleId;
		private String tVehicleNip;
		private int tVehicleLoad;
		private boolean tIsProfessionalVehicle;
		private ArrayList<File> tBinFiles = new ArrayList<File>();
		private File tDrmFile;
		private GetUploadStatusResponse status;
		private UploadDataRenderingMapResponse uploadDataRenderingMapResponse;
		private UploadBinFileResponse uploadBinFileResponse;

		
		public Worker() {
			
		}
		public void run() {
			try {// @formatter:off
				mIFiatFolder = new File(
						Environment.getExternalStorageDirectory().getPath() 
								+ File.separator + "iFiat" 
								+ File.separator + "ecoDrive" 
								+ File.separator + "Data"
								+ File.separator);// @formatter:on
				// If the folder is missing, nothing is broadcast and the next start may run. An
				// exception thrown in this method ends the upload as failed.
				if (mIFiatFolder.exists() && mIFiatFolder.isDirectory()) {
					// listFiles returns null on an I/O error; the loop then throws, and the catch
					// below reports a failed upload.
					File[] filesBin = mIFiatFolder.listFiles();

					for (File f : filesBin) {
						
						// tVehicleNip can be filled in the middle of the loop, so files listed
						// after the DRM file are filtered by NIP, while earlier ones in the no-NIP
						// branch are not. The result depends on the listing order.
						if (tVehicleNip != null) { 
							Utils.hardLong("Car with NIP " + tVehicleNip); 
							// A file belongs to this vehicle when its first line contains the NIP.
							// If several DRM files match, the last one listed wins.
							if (f.getName().matches(DRM_FILE_EXPRESSION) && isNipEquals(tVehicleNip, f)) {
								tDrmFile = f;
							} else if (f.getName().matches(EDD_FILE_EXPRESSION) && isNipEquals(tVehicleNip, f)) {
								tBinFiles.add(f);
							}
						}
						else
						{
							Utils.hardLong("Car without NIP"); 
							// Adds the extension requirement that the NIP branch lacks. The NIP is
							// taken from this file's name and then used for every later file.
							if (f.getName().matches(DRM_FILE_EXPRESSION+FILE_EXTENSION)) {
								tVehicleNip = getNipFromDRMfile(f.getName());
								tDrmFile = f;
							} else if (f.getName().matches(EDD_FILE_EXPRESSION)) {
								tBinFiles.add(f);
							}
						}
					}
					
	
					// Both a DRM file and at least one data file are needed. Otherwise the run
					// ends at once and frees the permit through STOP_PROGRESSBAR_UPLOAD.
					if (tDrmFile == null || tBinFiles.isEmpty()) {
						sendMyBroadcast(Utils
								.getString(getApplicationContext(), R.string.ecodrive_no_file));
						sendMyBroadcast("STOP_PROGRESSBAR_UPLOAD");
						sendMyBroadcast("START_TIMER");
					} else {
						// %N in the resource text is replaced by the number of data files queued.
						sendMyBroadcast(Utils.getString(getApplicationContext(), R.string.ecodrive_files_found)
								.replace("%N", Integer.toString(tBinFiles.size())));
						pool();
					}
				} else {
					sUpload.release();
				}
			} catch (Exception e) {
				Utils.printError(e);
				sendMyBroadcast(Utils.getString(getApplicationContext(), R.string.ecodrive_upload_failed));
				sendMyBroadcast("STOP_PROGRESSBAR_UPLOAD");
				sendMyBroadcast("START_TIMER");
			}
		}
		
		/**
		 * Uploads the next pending file, or finishes when none are left.
		 */
		private void pool() {
			// Called once after scanning and again after each file reaches a final state. Each
			// non-empty call starts exactly one upload chain for the head of the queue.
			if (tBinFiles.isEmpty()) {// no files... finishing
				if(tDrmFile != null){
					// The DRM file is deleted once the queue is empty, whether each data file
					// ended Successful or Failed.
					tDrmFile.delete();
					tDrmFile = null;
				}
				
				
				// The driver update's outcome is only printed; the broadcasts below are sent
				// regardless of it.
				UpdateDriverExtRequest req = new UpdateDriverExtRequest();
				req.setAuthToken(tAuthToken);
				req.setVehicleid(tVehicleId);
				
				req.setListener(new NetworkServiceListener<Void>() {

					@Override
					public void requestFailed(int wsStatus) {
						System.out.println("UpdateDriverExtRequest - requestFailed " + wsStatus);
					
					}
					
					@Override
					public void requestFailed(Throwable throwable) {
						System.out.println("UpdateDriverExtRequest - requestFailed " + throwable);
						
					}
					
					@Override
					public void requestFault(Fault fault) {
						System.out.println("UpdateDriverExtRequest - requestFault " + fault.getFault());
						
					}
					
					@Override
					public void requestPerformed(Void itemResult) {
						System.out.println("UpdateDriverExtRequest - PERFORMED " );
						
					}
				});
			
				NetworkService.getInstance().executeRequest(req);
				
				sendMyBroadcast(Utils.getString(getApplicationContext(),
						R.string.ecodrive_upload_done));
				// The permit is freed here, before the follow-up requests below, so a new run may
				// start while they are still pending.
				sendMyBroadcast("STOP_PROGRESSBAR_UPLOAD");
				sendMyBroadcast("START_TIMER");
				// Async Call on SynchFleet Data Service
				if (tIsProfessionalVehicle) {
					// For professional vehicles, START_UPDATE_GRAPHIC waits until the journey
					// check and update finish. The fleet sync there also depends on tFleetCode.
					checkIncompleteCarProfessionalJourneys();
				} else if (tFleetCode != null) {
					// The sync is sent without waiting for its outcome, and the refresh broadcast
					// follows at once.
					synchFleetDataRequest(tFleetCode);
					sendMyBroadcast("START_UPDATE_GRAPHIC");
				} else {
					sendMyBroadcast("START_UPDATE_GRAPHIC");
				}

			} else {	
				// Each data file needs its own DRM upload first, because the server map id from
				// that response goes into the data file upload.
				uploadDataRenderingMapRequest();
			}
		}
		

		
		private void synchFleetDataRequest(String mFleetCode) {
			
			SynchFleetDataRequest request = new SynchFleetDataRequest();
			request.setAuthToken(tAuthToken);
			request.setFleetCode(mFleetCode);
			// Both fleet URLs are sent empty, and the listener ignores every outcome.
			request.setFleetUrl("");
			request.setFleetUrlData("");

			request.setListener(new NetworkServiceListener<Void>() {

				@Override
				public void requestFailed(int wsStatus) {

				}

				@Override
				public void requestFailed(Throwable throwable) {

				}

				@Override
				public void requestFault(Fault fault) {

				}

				@Override
				public void requestPerformed(Void itemResult) {

				}
			});

			NetworkService.getInstance().executeRequest(request);
		}

		private void uploadDataRenderingMapRequest() {
			// The head of the queue, used here only for the log line; the data upload opens it
			// again.
			final File binFile = tBinFiles.get(0);
			Utils.shortLong("uploadBinFileRequest " + binFile.getName() + 
					" " + binFile.exists() + 
					" " + binFile.canRead());
			try {
				UploadDataRenderingMapRequest req = new UploadDataRenderingMapRequest();
				// The token is URL-encoded for the two uploads. The status, driver, fleet and
				// journey requests pass it unchanged.
				String authToken = URLEncoder.encode(tAuthToken, "UTF-8");
				
				req.setAuthToken(authToken);
				// The same DRM file is reopened for every data file in the queue.
				req.setStream(new FileInputStream(tDrmFile));
				
				req.setListener(new NetworkServiceListener<UploadDataRenderingMapResponse>() {

					@Override
					public void requestFailed(int wsStatus) {
						Utils.shortLong("UploadDataRenderingMapRequest Failed " + wsStatus);
						
						sendMyBroadcast(Utils.getString(getApplicationContext(),
								R.string.ecodrive_upload_failed));
						sendMyBroadcast("STOP_PROGRESSBAR_UPLOAD");
						sendMyBroadcast("START_TIMER");
						
					}

					@Override
					public void requestFailed(Throwable throwable) {
						Utils.shortLong("UploadDataRenderingMapRequest Failed " + throwable.getMessage() + 
								" " + throwable.getStackTrace().toString());
						
						sendMyBroadcast(Utils.getString(getApplicationContext(),
								R.string.ecodrive_upload_failed));
						sendMyBroadcast("STOP_PROGRESSBAR_UPLOAD");
						sendMyBroadcast("START_TIMER");
						
					}

					@Override
					public void requestFault(Fault fault) {
						Utils.shortLong("UploadDataRenderingMapRequest Failed " + fault.getAdditionalInfo() + 
								" " + fault.getFault());
						sendMyBroadcast(Utils.getString(getApplicationContext(),
								R.string.ecodrive_upload_failed));
						sendMyBroadcast("STOP_PROGRESSBAR_UPLOAD");
						sendMyBroadcast("START_TIMER");
					}

					@Override
					public void requestPerformed(UploadDataRenderingMapResponse itemResult) {
						Utils.shortLong("DRM UPLOADED " + 
								itemResult.getServerDataRenderingMapId());
						uploadDataRenderingMapResponse = itemResult;
						if (uploadDataRenderingMapResponse != null) {
							// Moves the chain on to the data file upload, using the map id stored
							// just above.
							uploadBinFileRequest();
						}
					}
				});
				
				NetworkService.getInstance().executeRequest(req);
			} catch (FileNotFoundException e) {
				// A file gone meanwhile (e.g. the storage was removed) ends the upload as failed.
				Utils.printError(e);
				sendMyBroadcast(Utils.getString(getApplicationContext(), R.string.ecodrive_upload_failed));
				sendMyBroadcast("STOP_PROGRESSBAR_UPLOAD");
				sendMyBroadcast("START_TIMER");
			} catch (UnsupportedEncodingException e) {
				Utils.printError(e);
			}
		}
		
		/**
		 * Uploads the head file, tagged with the map id and the vehicle id. The return value is
		 * the field as it stands when the method returns, and the only caller ignores it.
		 */
		private UploadBinFileResponse uploadBinFileRequest() {
			try {
				UploadBinFileRequest req = new UploadBinFileRequest();
				
				String authToken = URLEncoder.encode(tAuthToken, "UTF-8");
				req.setAuthToken(authToken);
				// Needs the response of the DRM upload that precedes this call in the chain.
				req.setServerDataRenderingMapId(uploadDataRenderingMapResponse
						.getServerDataRenderingMapId());
				req.setVehicleId(tVehicleId);
				req.setStream(new FileInputStream(tBinFiles.get(0)));
				
				req.setListener(new NetworkServiceListener<UploadBinFileResponse>() {

					@Override
					public void requestFailed(int wsStatus) {
						Utils.shortLong("uploadBinFileRequest FAILED " + wsStatus);
						sendMyBroadcast(Utils.getString(getApplicationContext(),
								R.string.ecodrive_upload_failed));
						sendMyBroadcast("STOP_PROGRESSBAR_UPLOAD");
						sendMyBroadcast("START_TIMER");
					}

					@Override
					public void requestFailed(Throwable throwable) {
						sendMyBroadcast(Utils.getString(getApplicationContext(),
								R.string.ecodrive_upload_failed));
						sendMyBroadcast("STOP_PROGRESSBAR_UPLOAD");
						sendMyBroadcast("START_TIMER");
					}

					@Override
					public void requestFault(Fault fault) {
						Utils.shortLong("REQueST BIN FAILED " + fault.getFault() + 
								" " + fault.getAdditionalInfo());
						sendMyBroadcast(Utils.getString(getApplicationContext(),
								R.string.ecodrive_upload_failed));
						sendMyBroadcast("STOP_PROGRESSBAR_UPLOAD");
						sendMyBroadcast("START_TIMER");
					}

					@Override
					public void requestPerformed(UploadBinFileResponse itemResult) {
						uploadBinFileResponse = itemResult;
						if (uploadBinFileResponse != null) {
							try {
								// Gives the server 8 seconds before the first status query. The
								// sleep blocks whichever thread delivers this callback.
								Thread.sleep(8000);
								statusRequest();
							} catch (Exception e) {
								Utils.printError(e);
							}
							
						}
					}
				});
				NetworkService.getInstance().executeRequest(req);
			} catch (FileNotFoundException e) {
				// A file gone meanwhile (e.g. the storage was removed) ends the upload as failed.
				Utils.printError(e);
				sendMyBroadcast(Utils.getString(getApplicationContext(), R.string.ecodrive_upload_failed));
				sendMyBroadcast("STOP_PROGRESSBAR_UPLOAD");
				sendMyBroadcast("START_TIMER");
			}  catch (UnsupportedEncodingException e) {
				Utils.printError(e);
			}
			return uploadBinFileResponse;
		}
		


		/**
		 * Asks for the state of the upload with the id returned by uploadBinFileRequest. A final
		 * state moves the queue on, and Processing polls again after STATUS_POLLING_TIME.
		 */
		private GetUploadStatusResponse statusRequest() {
			GetUploadStatusRequest req = new GetUploadStatusRequest();
			try {
				req.setAuthToken(tAuthToken);
				req.setUploadID(uploadBinFileResponse.getUploadId());
				req.setListener(new NetworkServiceListener<GetUploadStatusResponse>() {
					// Inside the listener, status refers to this listener field, not the Worker
					// field that the method returns.
					private GetUploadStatusResponse status;

					@Override
					public void requestFailed(int wsStatus) {
						sendMyBroadcast(Utils.getString(getApplicationContext(),
								R.string.ecodrive_upload_failed));
						sendMyBroadcast("STOP_PROGRESSBAR_UPLOAD");
						sendMyBroadcast("START_TIMER");
					}

					@Override
					public void requestFailed(Throwable throwable) {
						sendMyBroadcast(Utils.getString(getApplicationContext(),
								R.string.ecodrive_upload_failed));
						sendMyBroadcast("STOP_PROGRESSBAR_UPLOAD");
						sendMyBroadcast("START_TIMER");
					}

					@Override
					public void requestFault(Fault fault) {
						sendMyBroadcast(Utils.getString(getApplicationContext(),
								R.string.ecodrive_upload_failed));
						sendMyBroadcast("STOP_PROGRESSBAR_UPLOAD");
						sendMyBroadcast("START_TIMER");
					}

					@Override
					public void requestPerformed(GetUploadStatusResponse itemResult) {
						status = itemResult;
						if(status == null){
							Utils.hardLong("Status NULL");
						}else{
							UploadStatus up = itemResult.getUploadStatus();
							// The state enum is compared by name in checkStatusUpload.
							checkStatusUpload(up.getState().name());
						}
					}
				});
				NetworkService.getInstance().executeRequest(req);
			} catch (Exception e) {Utils.printError(e);}
			return status;
		}

		/**
		 * Compiles the NIP as a regex and searches the file's first line for it.
		 */
		private boolean isNipEquals(String string, File f) {
			Pattern pattern = Pattern.compile(string);
			try { // @formatter:off
				FileReader fileReader = new FileReader(f);
				BufferedReader br = new BufferedReader(fileReader); // @formatter:on
				// An empty file makes readLine return null, and the matcher then throws
				// NullPointerException, which ends in false below.
				Matcher matcher = pattern.matcher(br.readLine());
				fileReader.close();
				br.close();
				// find accepts the NIP anywhere in the line, not only as the whole line.
				return matcher.find();
			} catch (FileNotFoundException e) {
				Utils.printError(e);
			} catch (IOException e) {
				Utils.printError(e);
			} catch (NullPointerException e) {
				Utils.printError(e);
			}
			return false;
		}


		/**
		 * @param state
		 */
		private void checkStatusUpload(String state) {
			// The queue is non-empty here, since pool only starts a chain when it has a head file.
			// A successful file is removed from the queue and deleted from disk before the next
			// one starts.
			if (state.equals("Successful")) {
				File uploadedFile = tBinFiles.remove(0);
				Utils.hardLong("Successful");
				Utils.d("FILE Removed " + uploadedFile.delete());
				if (uploadedFile != null) {
					if (uploadedFile.getName() != null && !uploadedFile.getName().equals("")) {
						sendMyBroadcast(Utils.getString(getApplicationContext(),
								R.string.ecodrive_file_load));
					}
				}
				pool();
			} else if (state.equals("Processing")) {
				try {
					// Polling repeats this way until the state becomes final, adding one sleep of
					// STATUS_POLLING_TIME per round. Any state other than the three named ones
					// ends the chain here.
					Thread.sleep(STATUS_POLLING_TIME);
					statusRequest();
				} catch (Exception e) {Utils.printError(e);}
			} else if (state.equals("Failed")) {
				Utils.hardLong("STATUS FAILED");
				// A failed file leaves the queue but stays on disk, so a later run finds it again.
				File uploadedFile = tBinFiles.remove(0);
				if (uploadedFile != null) {
					if (uploadedFile.getName() != null && !uploadedFile.getName().equals("")) {
						sendMyBroadcast("File "
								+ Utils.getString(getApplicationContext(),
										R.string.ecodrive_file_not_load));
					}
				}
				pool();
			}
		}
		
		/**
		 * Fetches the vehicle's incomplete journeys and sends them back with the vehicle load.
		 * Every outcome ends in START_UPDATE_GRAPHIC, which is sent directly or through the update
		 * request.
		 */
		private void checkIncompleteCarProfessionalJourneys()
		{
			
			GetIncompleteJourneysRequest incompleteRequestJourney = new GetIncompleteJourneysRequest();
			incompleteRequestJourney.setAuthToken(tAuthToken);
			incompleteRequestJourney.setVehicleId(tVehicleId);
			
			incompleteRequestJourney.setListener(new NetworkServiceListener<GetIncompleteJourneysResponse>() {
				
				@Override
				public void requestPerformed(final GetIncompleteJourneysResponse itemResult) {
					Utils.shortLong("REQUEST INCOMPLETE Journey performed");
					
					if (itemResult != null)
					{
						// A null or empty journey array becomes null, and that null is passed to
						// the update request as is.
						updateIncompleteCarProfessionalJourney(getJourneysUpdate(itemResult.getJourneys()));
					}else{
						Utils.shortLong("REQUEST INCOMPLETE Journey performed - NULL RESULT" );
						sendMyBroadcast("START_UPDATE_GRAPHIC");
					}
					

				}
				
				@Override
				public void requestFault(Fault fault) {
					Utils.shortLong("REQUEST INCOMPLETE REQUEST JOURNEY Fault " + fault.getAdditionalInfo());
					sendMyBroadcast("START_UPDATE_GRAPHIC");
					
				}
				
				@Override
				public void requestFailed(Throwable throwable) {
					Utils.shortLong("REQUEST INCOMPLETE REQUEST JOURNEY Throwable " + throwable.getLocalizedMessage());
					sendMyBroadcast("START_UPDATE_GRAPHIC");
				}
				
				@Override
				public void requestFailed(int wsStatus) {
					Utils.shortLong("REQUEST INCOMPLETE REQUEST JOURNEY status " + wsStatus);
					sendMyBroadcast("START_UPDATE_GRAPHIC");					
				}
			});
			NetworkService.getInstance().executeRequest(incompleteRequestJourney);
			
		}

		
		private void 
		    updateIncompleteCarProfessionalJourney(JourneyUpdate[] journeysUpdate)
		{
			UpdateJourneysRequest updateJourneys = new UpdateJourneysRequest();
			updateJourneys.setAuthToken(tAuthToken);
			updateJourneys.setJourneyUpdates(journeysUpdate);
			
			updateJourneys.setListener(new NetworkServiceListener<Void>() {
				
				@Override
				public void requestPerformed(Void itemResult) {
					// The fleet sync happens only after a performed update; on any failure only
					// the refresh is broadcast.
					if (tFleetCode != null) {
						synchFleetDataRequest(tFleetCode);
					}
					sendMyBroadcast("START_UPDATE_GRAPHIC");
				}
				
				@Override
				public void requestFault(Fault fault) {
					sendMyBroadcast("START_UPDATE_GRAPHIC");
				}
				
				@Override
				public void requestFailed(Throwable throwable) {
					sendMyBroadcast("START_UPDATE_GRAPHIC");
				}
				
				@Override
				public void requestFailed(int wsStatus) {
					sendMyBroadcast("START_UPDATE_GRAPHIC");
				}
			});
			
			NetworkService.getInstance().executeRequest(updateJourneys);
		}
		
		
		/**
		 * Builds one update per journey, all carrying the same load from the intent. For example,
		 * three journeys with a load of 2 give three updates, each with its journey id and load 2.
		 */
		private JourneyUpdate[] getJourneysUpdate(Journey[] journeys)
		{
			JourneyUpdate[] journeysUpdate = null;
			
			if (journeys != null && journeys.length > 0 )
			{
				journeysUpdate = new JourneyUpdate[journeys.length];
				for (int i=0; i < journeys.length; i++)
				{
					journeysUpdate[i] = new JourneyUpdate();
					
					// A null journey still gets an update object, with neither its id nor its load
					// set.
					if (journeys[i] != null)
					{
						journeysUpdate[i].setJourneyId(journeys[i].getJourneyId());
						// The load is -1 when the start intent carried no load extra.
						journeysUpdate[i].setLoad(tVehicleLoad);
						
						Utils.shortLong("REQUEST INCOMPLETE UPDATE JourneyUpdate[" + i + "] " + journeysUpdate[i].getJourneyId() + " " + journeysUpdate[i].getLoad() );
					}
				}
			}
			
			return journeysUpdate;
			
		}
	}
	


}
