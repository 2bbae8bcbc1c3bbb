/*
 * Lets the user back up the app's preferences, database and JPEG images to Google Drive, or
 * restore them from a Drive folder the user picks. onCreateView reads the is_backup argument to
 * choose the mode and builds the GoogleApiClient; onResume connects it and onPause disconnects it.
 * Once connected, handleConnectionState either asks whether to start a BackupTask or enables the
 * folder picker, and the picker's result in onActivityResult starts a RestoreTask. Both tasks make
 * blocking Drive calls with await() and post log lines and progress through a main-looper Handler
 * into the fragment's log list and progress bar.
 */
package com.telnonor.dvir;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks;
import com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveApi.DriveContentsResult;
import com.google.android.gms.drive.DriveApi.MetadataBufferResult;
import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.DriveFolder.DriveFileResult;
import com.google.android.gms.drive.DriveFolder.DriveFolderResult;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.MetadataBuffer;
import com.google.android.gms.drive.MetadataChangeSet;
import com.telnonor.navigation.GenFragment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Fragment that is also the callback target for its own GoogleApiClient, so connection success and
 * failure arrive here and drive the rest of the flow through handleConnectionState.
 */
public class GoogleDriveFragment extends GenFragment implements ConnectionCallbacks, OnConnectionFailedListener {

    public static final boolean DEBUG2 = AppConstants.loggingEnabled;
	GoogleApiClient apiClient;
	
	
	Button pickFolderButton;
	volatile int connectionState = 0;
	/**
	 * Indexed by the state passed to handleConnectionState: ConnectionResult.SUCCESS, which is 0,
	 * maps to "CONNECTED", and the 1 passed after a failure maps to "DISCONNECTED".
	 */
	public static final String[] connectionStates = new String[] {"CONNECTED",
		"DISCONNECTED", "ERROR"};
	/**
	 * Static, so every instance of the fragment shares it; BackupTask clears it before each
	 * listing of the Drive root and then reads only its first entry.
	 */
	static List<Pair<DriveId, String>> foundFolders = new ArrayList<Pair<DriveId, String>>();
	ProgressBar progressBar;
	/**
	 * Set from the is_backup argument in onCreateView; once connected, it chooses between the
	 * backup prompt and the folder picker.
	 */
	boolean isBackup;
	
	/**
	 * Keeps onConnectionFailed from starting a second resolution while one is pending; it is
	 * cleared when the resolution activity returns with request code 1003.
	 */
	private boolean resolving = false;
	/**
	 * Backing list for logAdapter; appendLog adds to it and notifies the adapter, so it must only
	 * be touched on the UI thread.
	 */
	ArrayList<String> logMessages;
	ArrayAdapter<String> logAdapter;

	public GoogleApiClient getApiClient() {
		return apiClient;
	}

	Tracker tracker;
	/**
	 * Drive id of the top-level backup folder, set by BackupTask from its background work, either
	 * from the folder found in the root or from the one it creates.
	 */
	DriveId driveFolderId = null;
	String backupFolder;
	DriveId createdFolderId;

	/**
	 * Reports the outcome of an asynchronous folder creation and keeps the new folder's id in
	 * createdFolderId.
	 */
	final ResultCallback<DriveFolderResult> createFolderCallback = new ResultCallback<DriveFolderResult>() {
		@Override
		public void onResult(DriveFolderResult result) {
			if (!result.getStatus().isSuccess()) {
				showMessage("Error while trying to create the folder");
			} else {
				showMessage("Created a folder: " + result.getDriveFolder().getDriveId());
				createdFolderId = result.getDriveFolder().getDriveId();
			}
		}
	};

	@Override
	public void onConnectionSuspended(int cause) {
		Log.i("GoogleDriveFragment", "GoogleApiClient connection suspended");

	}


	// Logs the message and shows it as a toast
	public void showMessage(String message) {
		// Needs onCreateView to have run first, because appendLog uses the list and adapter
		// created there.
		appendLog(message);
		Toast.makeText(getHostContext(), message, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		Log.i("GoogleDriveFragment", "API client connected.");
		// Every successful connect, including the one after each onResume, re-enters
		// handleConnectionState, so the backup prompt or the picker prompt appears again.
		handleConnectionState(ConnectionResult.SUCCESS);
	}

	/**
	 * Called when {@code apiClient} is trying to connect but failed. 
	 * Handle {@code result.getResolution()} if there is a 
	 * resolution available.
	 */
	@Override
	public void onConnectionFailed(ConnectionResult result) {
		// Called whenever the API client fails to connect.
		Log.i("GoogleDriveFragment", "GoogleApiClient connection failed: " + result.toString());
		// Only a failure that arrives while no resolution is pending is handled; later failures
		// are logged above and otherwise ignored until onActivityResult clears the flag.
		if (!resolving) {
			if (!result.hasResolution()) {
				// show the localized error dialog. 
				GooglePlayServicesUtil.getErrorDialog(result.getErrorCode(), this.getActivity(), 0).show();
				resolving = true;
			}
			try {
				resolving = true;
				// Launches the resolution with request code 1003, which onActivityResult matches
				// to clear the flag and connect again.
				result.startResolutionForResult(this.getActivity(), 1003);
			} catch (IntentSender.SendIntentException e) {
				// There was an error with the resolution intent. Try to
				// reconnect.
				Log.e("GoogleDriveFragment", "Exception while starting resolution activity", e);
				// When the resolution intent cannot be sent, connecting again leads back to either
				// this callback or onConnected.
				apiClient.connect();
			}
			// Records the failure in the log as "DISCONNECTED" (index 1); handleConnectionState
			// takes no further action for this state.
			handleConnectionState(1);
		}
	}


	/**
	 * Only state 0 (success) does more than log. In backup mode it asks the user to confirm, then
	 * either starts BackupTask with the local backup folder or closes the fragment; otherwise it
	 * enables the picker button so the user can choose the folder to restore from.
	 */
	void handleConnectionState(int state) {
		appendLog(connectionStates[state]);
		if (state == ConnectionResult.SUCCESS) {
			if (isBackup) {
				DvirUtils.showConfirmDialog(R.string.start_backup, new DvirUtils.ConfirmCallback() {
					@Override
					public void onAnswer(boolean result) {
						if (result) {
							// backup
							tracker.send(new HitBuilders.EventBuilder()
							.setCategory("GoogleDriveFragment")
							.setAction("click")
							.setLabel("backup")
							.build());
							// The "folder" argument becomes params[0] of BackupTask, the parent
							// under which it makes a timestamped local copy before uploading.
							new BackupTask(GoogleDriveFragment.this.getActivity()).execute(new String[] {backupFolder});
						} else {
							finish();
						}
					}
				}, getActivity());
				// Returning here keeps backup mode from falling through to the restore prompt and
				// the picker button, which is hidden in that mode.
				return;
			}  
			showMessage("Select folder from Google Drive. Press 'Pick Folder' ");
			pickFolderButton.setEnabled(true);
		}
	}
	/**
	 * Appends a line to the on-screen log and scrolls to it; because it touches views, the
	 * background tasks call it only through their postLog.
	 */
	public void appendLog(String msg) {
		logMessages.add(msg);
		ListView lst = (ListView) findView(R.id.listActions);
		// Selecting the last index works together with the transcript mode and bottom stacking set
		// in onCreateView to keep the newest entry in view.
		lst.setSelection(logMessages.size() - 1);
		logAdapter.notifyDataSetChanged();
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1001 carries the Drive folder chosen in the picker, 1003 returns from a
		// connection resolution, and any other code goes to the base class.
		switch (requestCode) {
		case 1001:
			if (resultCode == Activity.RESULT_OK) {
				// The picker puts the selected DriveId in the "response_drive_id" extra; it is
				// encoded to a string here so it can travel as a task parameter, and RestoreTask
				// decodes it again.
				DriveId driveId = data.getParcelableExtra("response_drive_id");
				showMessage("Selected folder's ID: " + driveId.encodeToString());
				tracker.send(new HitBuilders.EventBuilder()
				.setCategory("GoogleDrive")
				.setAction("click")
				.setLabel("restore")
				.build());
		new RestoreTask(getActivity()).execute(new String[] {driveId.encodeToString()});
			}
			break;
		case 1003:
			// Cleared whatever the outcome, so a later failure can start a new resolution.
			resolving = false;
			if (resultCode == Activity.RESULT_OK) {
				// Make sure the app is not already connected or attempting to connect
				if (!apiClient.isConnected() && !apiClient.isConnecting()) {
					apiClient.connect();
				}
			}
			break;
		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTabIndex(3);
		tracker = ((App)getActivity().getApplication()).getTracker();
		tracker.setScreenName("GoogleDriveFragment");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The views and the log list are created here, so appendLog and showMessage only work from
		// this point on; the "Trying to connect ..." line below already relies on that.
		rootView = inflater.inflate(R.layout.activity_google_drive, container, false);
		logMessages = new ArrayList<String>();
		logAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, logMessages);
		ListView lst = (ListView) findView(R.id.listActions);
		lst.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		lst.setStackFromBottom(true);
		lst.setAdapter(logAdapter);
		
		progressBar = (ProgressBar) findView(R.id.progressBar1);
		appendLog("Trying to connect ...");

		// Requests the file and app-folder scopes; the client is only built here, and connecting
		// is left to onResume.
		apiClient = new GoogleApiClient.Builder(getActivity()).addApi(Drive.API).addScope(Drive.SCOPE_FILE)
				.addScope(Drive.SCOPE_APPFOLDER)
				.addConnectionCallbacks(this).addOnConnectionFailedListener(this).build();
		driveFolderId = null;

		// Hide the restore button
		this.findView(R.id.btnRestore).setVisibility(View.GONE);
		findView(R.id.google_drive_folder).setEnabled(false);
		
		// The arguments must contain is_backup; in backup mode they must also contain folder, the
		// local parent that is later passed to BackupTask.
		isBackup = getArguments().getBoolean("is_backup");
		if (isBackup) {
			// finds out the folder name
			
			setTabIndex(2);
			this.backupFolder = getArguments().getString("folder");
			DvirUtils.recreateDirectory(backupFolder);
			pickFolderButton = (Button)findView(R.id.btnPickGoogleFolder);
			pickFolderButton.setVisibility(View.GONE);
			getActivity().setTitle(R.string.google_drive_backup);
		} else {
			pickFolderButton = (Button)findView(R.id.btnPickGoogleFolder);
			// Stays disabled until handleConnectionState sees a successful connection.
			pickFolderButton.setEnabled(false);
			pickFolderButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View view) {
					try {
						// Opens Drive's picker limited to the Drive folder MIME type, so only
						// folders can be chosen; any failure other than a send error while
						// building or starting it is logged by the second catch.
						IntentSender sender = Drive.DriveApi.newOpenFileActivityBuilder().setMimeType(new String[] {"application/vnd.google-apps.folder"}).build(getApiClient());
						// Started from the activity with request code 1001, which onActivityResult
						// treats as a folder pick.
						getActivity().startIntentSenderForResult(sender, 1001, null, 0, 0, 0);
					} catch (IntentSender.SendIntentException e) {
						appendLog("Exception using the account !");
					} catch (Exception e ) {
						appendLog("Not connected using the account !");
					}
				}
			});
		}
		return rootView;
	}

	@Override
	public void onPause() {
		// Disconnecting on pause pairs with the connect in onResume, so each return to the
		// fragment makes a fresh connection.
		if (apiClient != null) {
			apiClient.disconnect();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The client is normally already built in onCreateView; this branch only covers a resume
		// with no client yet.
		if (apiClient == null) {
        apiClient = new GoogleApiClient.Builder(getActivity())
                .addApi(Drive.API)
                .addScope(Drive.SCOPE_FILE)
                .addScope(Drive.SCOPE_APPFOLDER)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
		}
        // connect to Google API client
        apiClient.connect();
	}
	
    /**
     * Runs the backup with blocking await() calls and reaches the UI only through its handler. It
     * copies preferences and the database to a new timestamped local folder, finds or creates the
     * top-level Drive folder, creates a Drive subfolder with the same name, and uploads the .bak
     * and .shpr files and then the JPEG images. The first failing step ends the task with false.
     */
    public class BackupTask extends GoogleApiTask {
    	int progress = 0;
    	Context context;
        Handler handler;
        
        public BackupTask(Context context) {
			super(context);
			this.context = context;
	        // The handler is bound to the main looper so that postLog and updateProgress can
	        // change views while the Drive work blocks.
	        handler = new Handler(context.getMainLooper());
		}
        
        
		protected Boolean doInBackgroundConnected(String... params) {
			// We create a backup folder 
			String backupFolderName = String.format("%s//backups_%s//", params[0], DvirUtils.formatFileNameTime(new Date()));
			DvirUtils.ensureDirectory(backupFolderName);
            File folder = new File(backupFolderName);
            // If the directory could not be made, nothing is backed up.
            if (!folder.isDirectory()) {
            	postLog("Original folder not found ");
            	return false;
            }
            
            // save preferences to backup directory
            DvirUtils.backupPreferences(context, backupFolderName + "shared_pref.shpr");
            // save DB to backup directory
            DvirUtils.copyFile(DvirDatabase.getDatabaseFilePath(), backupFolderName +  "db.bak");
            // Backing up contents into google
            MetadataBufferResult rootChildren = Drive.DriveApi.getRootFolder(getGoogleApiClient()).listChildren(getGoogleApiClient()).await();
            if (!rootChildren.getStatus().isSuccess()) {
                postLog("Problem finding root folder");
                return false;
            }
            // We create the folders in google drive
            // First, look into the top-level folder if we have created the folder before
				MetadataBuffer metadataBufferChildren = null;
            try {
                metadataBufferChildren = rootChildren.getMetadataBuffer();
                if (metadataBufferChildren != null) {
                	foundFolders.clear();
                    for (Iterator<Metadata> iterator = metadataBufferChildren.iterator(); iterator
                            .hasNext();) {
                        Metadata metadata = iterator.next();
                        if (metadata != null && metadata.isFolder() && metadata.getTitle().equals("Micrologic_DVIR")) {
                            foundFolders.add(new Pair<DriveId, String>(metadata.getDriveId(),
                                    metadata.getTitle()));
                        }
                    }
                }
            } finally  {
                // The buffer is released on every path, including an exception inside the loop,
                // once the matching ids have been copied into foundFolders.
                if (metadataBufferChildren != null) {
                    metadataBufferChildren.release();
                }

            }
            // If several root folders share the title, the first one listed is used; if none is
            // found, a new one is created and its id kept.
            if (!foundFolders.isEmpty()) {
            	driveFolderId =  foundFolders.get(0).first;
            	postLog("Micrologic DVIR found");
            } else {
           	 // We create the folder, and get the folder id
           	 MetadataChangeSet cs = new MetadataChangeSet.Builder().setTitle("Micrologic_DVIR").build();
           	DriveFolderResult newFolderResult = Drive.DriveApi.getRootFolder(getGoogleApiClient())
        				.createFolder(getGoogleApiClient(), cs).await();
           	if (!newFolderResult.getStatus().isSuccess()) {
            		postLog("Problem creating DVIR folder");
            		return false;
            	} 
           	driveFolderId = newFolderResult.getDriveFolder().getDriveId();
            }
            // Now, we are going to create the new backup folder into google drive
            DriveFolder folderDrive = Drive.DriveApi.getFolder(getGoogleApiClient(), driveFolderId); 
            // Each run gets a new Drive subfolder named after the local timestamped folder, so
            // earlier backups stay in place.
            MetadataChangeSet cs = new MetadataChangeSet.Builder().setTitle(folder.getName()).build();
					DriveFolderResult newFolderResult = folderDrive.createFolder(getGoogleApiClient(), cs).await();
					if (!newFolderResult.getStatus().isSuccess()) {
	            		postLog(String.format("Problem creating %s folder", folder.getName()));
	            		return false;
	            	} 
					final DriveFolder backupDriveFolder = newFolderResult.getDriveFolder();
					// We backup files in this subfolder
            File[] files = folder.listFiles(new FilenameFilter() {
                public boolean accept(File dir, String name) {
                	// Matched in any letter case, so "DB.BAK" is sent as well; the preferences
                	// file and db.bak written above both pass.
                	String lcname = name.toLowerCase();
                    return lcname.endsWith(".bak") || lcname.endsWith(".shpr");
                }
            });
					// Integer division happens before the +1, so two files give 100/2 + 1 = 51 per
					// file.
					int perFile = 100/files.length + 1;
            for (File file : files) {
            	postLog(String.format("Copying %s ", file.getName()));
            	// Each file gets fresh DriveContents; the local file is streamed into it in
            	// 1024-byte chunks and the stream is closed before the contents go to createFile.
            	DriveContentsResult contentsResult = Drive.DriveApi.newDriveContents(getGoogleApiClient()).await();
                if (!contentsResult.getStatus().isSuccess()) {
                	return false;
                }
                DriveContents driveContents = contentsResult.getDriveContents();
                                OutputStream oos = driveContents.getOutputStream();
                byte[] buf = new byte[1024];
                int i;
                try (FileInputStream is = new FileInputStream(file)) {
                    while ((i = is.read(buf)) > 0) {
                        oos.write(buf, 0, i);
                    }
                    oos.close();
                    
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    return false;
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
            	MetadataChangeSet changeSet = new MetadataChangeSet.Builder()
                .setTitle(file.getName())
                .setMimeType("application/octet-stream")
                .build();
            	DriveFileResult documentResult = 
            		backupDriveFolder.createFile(getGoogleApiClient(), changeSet, driveContents).await();
	            // The first file that cannot be created stops the whole backup; files already
	            // uploaded stay in the Drive subfolder.
	            if (!documentResult.getStatus().isSuccess()) {
	            	postLog(String.format("Error creating %s ", file.getName()));
	                return false;
	            }
                    // Reads the new file's metadata back, and a failed read counts as a failed
                    // backup.
                    if (!documentResult.getDriveFile().getMetadata(getGoogleApiClient()).await().getStatus().isSuccess())
                		return false;
                    updateProgress(perFile);
            }

            // The task's result is that of the image upload, which goes into the same Drive
            // subfolder.
            return uploadImages(AppConstants.imagesDir, backupDriveFolder);
		}

		@Override
		protected Object doInBackgroundConnected(Object[] params) {
			// Untyped entry point of the base task; the cast expects execute to have received a
			// String array, as both callers in this fragment pass.
			return doInBackgroundConnected((String[]) params);
		}

			/**
			 * progress is a running total changed only inside the posted Runnable, on the UI
			 * thread, so each uploaded file grows the bar by perFile.
			 */
			void updateProgress(final int perFile) {
				// inform the UI thread that the progress has been updated
				handler.post(new Runnable() {
				        @Override
				        public void run() {
				            progress += perFile;
				            progressBar.setProgress(progress);
				        }
				});
			}

        /**
         * Calls super.onPostExecute so the call reaches the base class and not the override below,
         * which would call back into this method; the fragment is closed whether or not the backup
         * worked.
         */
        protected void showResult(Boolean result) {
			super.onPostExecute(result);
				if (!result) {
					Toast.makeText(context, "Error while creating the backup !", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(context, "Backup created successfully !", Toast.LENGTH_LONG).show();
				}
				finish();
		}

		/**
		 * Hands the message to the main thread, since appendLog changes the list view.
		 */
		void postLog(final String msg) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                	appendLog(msg);
                }
            });
        }

	            
	    /**
	     * Uploads every .jpg in imagesPath, in any letter case, into driveFolder with the same
	     * per-file steps as the backup files; a missing folder or any failing file returns false.
	     */
	    boolean uploadImages(String imagesPath, final DriveFolder driveFolder) {
	            File folder = new File(imagesPath);
	            if (!folder.exists()) {
	            	postLog("Folder " + imagesPath + " not found");
	            	return false;
	            }
	            FilenameFilter fileFilter = new FilenameFilter() {
	                public boolean accept(File dir, String name) {
	                    return name.toLowerCase().endsWith(".jpg");
	                }
	            };

            postLog("Copying images ...");
            File[] files = folder.listFiles(fileFilter);
            // Here the +1 sits inside the divisor: nine images give 100/(9+1) = 10.
            int perFile = 100/(files.length + 1);
            for (File file : files) {
            	DriveContentsResult contentsResult = Drive.DriveApi.newDriveContents(getGoogleApiClient()).await();
                if (!contentsResult.getStatus().isSuccess()) {
                	return false;
                }
                DriveContents driveContents = contentsResult.getDriveContents();
                OutputStream oos = driveContents.getOutputStream();
                byte[] buf = new byte[1024];
                int i;
                try (FileInputStream is = new FileInputStream(file)) {
                    while ((i = is.read(buf)) > 0) {
                        oos.write(buf, 0, i);
                    }
                    oos.close();
                    
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    return false;
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
                MetadataChangeSet changeSet = new MetadataChangeSet.Builder()
                .setTitle(file.getName())
                .setMimeType("image/jpg")
                .build();
                DriveFileResult documentResult = 
                		driveFolder.createFile(getGoogleApiClient(), changeSet, driveContents).await();
                if (!documentResult.getStatus().isSuccess()) {
                	postLog(String.format("Error creating %s ", file.getName()));
                	return false;
                }
                if (!documentResult.getDriveFile().getMetadata(getGoogleApiClient()).await().getStatus().isSuccess()) {
                	return false;
                }

            }
            return true;
        
	    }

			@Override
			protected void onPostExecute(Object result) {
				showResult((Boolean)result);
				
			}
}
    
    /**
     * Async task restoring the backup files from a Google Drive folder
     * @see AsyncTask
     */
    public class RestoreTask extends GoogleApiTask {
    	Context context;
        Handler handler;
        int progress = 0;
        
        public RestoreTask(Context context) {
			super(context);
			this.context = context;
	        handler = new Handler(context.getMainLooper());
		}
        
        
		/**
		 * Downloads the chosen folder's .bak and .shpr files into the restore folder and its .jpg
		 * files into that folder's images subfolder; folders and files with another extension or
		 * none are skipped. A failed download is logged and makes the result false, but the
		 * remaining files are still tried.
		 */
		protected Boolean doInBackgroundConnected(String... params) {
            // This path is relative to external storage, because downloadFile prepends
            // getExternalStorageDirectory(). showResult reads db.bak, shared_pref.shpr and the
            // images folder from the same place, so the two must change together.
            String downloadFolder = "//Micrologic_DVIR//restore//";
			DvirUtils.createExternalDir(downloadFolder);
            // The previous restore files are removed before anything is downloaded. The local
            // images stay until showResult replaces them with the downloaded ones.
            DvirUtils.deleteFile(downloadFolder + "db.bak");
            DvirUtils.deleteFile(downloadFolder + "shared_pref.shpr");
            DvirUtils.recreateDirectory(Environment.getExternalStorageDirectory() + downloadFolder + "images");

            // List the files of the selected folder
            DriveFolder driveFolder = Drive.DriveApi.getFolder(getGoogleApiClient(), DriveId.decodeFromString(params[0]));
            
            // Lists the folder decoded from params[0], the string that onActivityResult encoded
            // from the picked DriveId; only direct children are looked at, so nested folders are
            // not searched.
            MetadataBufferResult children = driveFolder.listChildren(getGoogleApiClient()).await();
                
                if (!children.getStatus().isSuccess()) {
                    postLog("Problem finding backup files in folder");
                    return false;
                }
                boolean result = true;
                MetadataBuffer metadataBufferChildren = null;
                
                try {
                    metadataBufferChildren = children.getMetadataBuffer();
                    // A missing or empty listing counts as a failure, so nothing is restored from
                    // an empty folder.
                    if (metadataBufferChildren != null && metadataBufferChildren.getCount() > 0) {
                        int itemCount = metadataBufferChildren.getCount();
                        	// The divisor holds one extra share: four children give 100/(4+1) = 20
                        	// each, and skipped entries advance the bar too.
                        	int perFile = 100/(itemCount + 1);
                        for (Iterator<Metadata> iterator = metadataBufferChildren.iterator(); iterator
                                .hasNext();) {
                            Metadata metadata = iterator.next();
                            if (metadata == null || metadata.isFolder())
                            	continue;
                                
                            String ext = metadata.getFileExtension();
                            if (ext != null) {
	                            if (ext.toLowerCase().equals("bak") || ext.toLowerCase().equals("shpr")) {
	                            	if ((metadata.getDriveId() != null) && (metadata.getTitle() != null)) {
		                            	if (!downloadFile(metadata.getDriveId(), metadata.getTitle(), downloadFolder)) {
		                            		postLog("Error restoring file " + metadata.getTitle());
		                            		result = false;
		                            	}
	                            	}
	                            } else if (ext.toLowerCase().equals("jpg")) {
	                           	if ((metadata.getDriveId() != null) && (metadata.getTitle() != null)) {
		                            	// Images wait in the restore folder until showResult moves them to
		                            	// AppConstants.imagesDir, where the DVIRs read them.
		                            	if (!downloadFile(metadata.getDriveId(), metadata.getTitle(), downloadFolder + "images//")) {
		                            		postLog("Error restoring file " + metadata.getTitle());
		                            		result = false;
		                            	}
	                           	}
	                            }
                            }
                            updateProgress(perFile);
                        }
	                    } else {
							postLog("No file found on Google Drive !");
							return false;
	                    }
                } catch (Exception e) {
                	// Any exception while walking the listing makes the result false; the finally
                	// block below still releases the buffer.
                	result = false;
				} finally  {
                    if (metadataBufferChildren != null) {
                        metadataBufferChildren.release();
                    }

                }

            return result;
		}

		@Override
		protected Object doInBackgroundConnected(Object[] params) {
			// Same untyped entry point as in BackupTask; it expects a String array holding the
			// encoded folder id.
			return doInBackgroundConnected((String[]) params);
		}

		/**
		 * Adds value to the running total on the UI thread; it is called once for each listed
		 * child.
		 */
		void updateProgress(final int value) {
			// inform the UI thread that the progress has been updated
			handler.post(new Runnable() {
	        @Override
	        public void run() {
	        	progress += value;
	            progressBar.setProgress(progress);
	        }
			});
		}

        /**
         * On success it restores preferences and the database from the downloaded files and, only
         * if both work, replaces the local images with the downloaded ones. On failure only the
         * error toast is shown and the fragment stays open.
         */
        protected void showResult(Boolean result) {
			super.onPostExecute(result);
				if (!result) {
					Toast.makeText(context, "Error restoring the files !", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(context, "Files are restored locally !", Toast.LENGTH_LONG).show();
					boolean success = true;
					success = DvirUtils.restorePreferences(getActivity(), Environment.getExternalStorageDirectory() + "//Micrologic_DVIR//restore//shared_pref.shpr");
					// &= always evaluates its right side, so the database is reset even when
					// restoring the preferences failed; success stays true only if both calls
					// return true.
					success &= DvirDatabase.resetDatabase(getActivity(), Environment.getExternalStorageDirectory() + "//Micrologic_DVIR//restore//db.bak");
					// The downloaded images replace the local ones only with the restored data.
					if (success) {
						DvirUtils.clearDirectory(AppConstants.imagesDir);
						// Each downloaded image is copied to imagesDir under its own name;
						// imagesDir is joined by plain concatenation, so it has to end with a
						// separator.
						for (File image : new File(Environment.getExternalStorageDirectory() + "//Micrologic_DVIR//restore//images").listFiles()) {
							DvirUtils.copyFile(image.getPath(), AppConstants.imagesDir + image.getName());
						}
					}
					if (!success) {
						Toast.makeText(context, "Failed to restore configuration !", Toast.LENGTH_LONG).show();
					} 
					finish();
				}

		}

		void postLog(final String msg) {
           handler.post(new Runnable() {
               @Override
               public void run() {
               	appendLog(msg);
               }
           });
       }


		/**
		 * Method to download a Drive file.
		 */
		boolean downloadFile(DriveId driveId, final String name, String targetDir) {
        // Retrieve the drive file contents
        DriveFile fileDrive = Drive.DriveApi.getFile(getGoogleApiClient(), driveId);
        // Opens the Drive file read-only and blocks until its contents are ready; a failed open is
        // logged and returns false before anything is written locally.
        DriveContentsResult contentsResult = fileDrive.open(
                getGoogleApiClient(), DriveFile.MODE_READ_ONLY, null).await();
        if (!contentsResult.getStatus().isSuccess()) {
            postLog("Cannot read content of " + fileDrive.toString());
            return false;
        }
        DriveContents contents = contentsResult.getDriveContents();
        FileOutputStream out = null;
        try {
            File baseDir = new File(Environment.getExternalStorageDirectory()
            		+ targetDir);
            File file = new File(Environment.getExternalStorageDirectory()
            		+ targetDir + name);
            // The target file's canonical path must start with the canonical target directory plus
            // a separator, so a title such as "../x" that resolves outside targetDir is refused.
            String basePath = baseDir.getCanonicalPath() + File.separator;
            if (!file.getCanonicalPath().startsWith(basePath)) {
                postLog("Invalid file name " + name);
                return false;
            }
            // The file is created if needed and the stream opened without append, so an existing
            // file with the same name is overwritten.
            if (!file.exists())
                file.createNewFile();
            out = new FileOutputStream(file, false);
            // Lets get the input stream
            InputStream in = contents.getInputStream();
            // Do not close the input stream
            byte[] buf = new byte[1024];
            int len;
            // Copies in 1024-byte chunks until read reports the end of the stream.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            return true;
        } catch (FileNotFoundException e) {
        	return false;
		} catch (IOException e) {
			return false;
		} finally {
            // Close the DriveContents
            if (contents != null) {
                // The contents were opened read-only, so they are discarded rather than committed.
                // This runs on every path.
                contents.discard(getGoogleApiClient());
            }
            try {
				// A return in finally replaces any earlier return, so a failed close turns a
				// completed copy into false.
				if (out != null) out.close();
			} catch (IOException e) {
				return false;
			}
        }
	}

	@Override
	protected void onPostExecute(Object result) {
		// Casts the base task's untyped result back to the Boolean returned by RestoreTask's
		// doInBackgroundConnected.
		showResult((Boolean)result);
		
	}
	}		

	
}
