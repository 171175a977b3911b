/*
 * Copies the bundled asset archive ecodrive/blueandme_firmware.zip onto the root of external
 * storage, but only when EcoDriveFileUtils reports that the expected directory tree is absent. The
 * iFiat folder is created explicitly. The first archive entry is read and only logged, and the
 * loop then writes every remaining entry under the storage root by its entry name.
 */
package com.selledor.ecodrive;

import android.app.IntentService;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Environment;

import com.selledor.ecodrive.util.EcoDriveFileUtils;
import com.selledor.ecodrive.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class BackupZipService extends IntentService {

    /* DIFFERENT CONSTRUCTORS */
    public BackupZipService() {
        // Name given to the IntentService worker thread.
        super("com.selledor.ecodrive.BackupZipService");
    }

    /* DIFFERENT METHODS */

    protected void onHandleIntent(Intent intent) {
        Utils.hardLong("ZIp file is going to be installed");
        // Skipping extraction when the tree already exists means repeated intents do not rewrite
        // the files.
        if ( !EcoDriveFileUtils.directoryTreeThere() ){
            preparateSD();
        }
    }

    /**
     * Returns false after a full extraction and true when an IOException interrupts it. Any files
     * already written stay on disk.
     */
    private boolean preparateSD(){
        boolean isFirstTime = true;
        AssetManager mngr = getAssets();
        File sdcard = Environment.getExternalStorageDirectory();

        try {

            ZipInputStream in = new ZipInputStream(mngr.open("ecodrive/blueandme_firmware.zip"));
            //Open Inputstream to that Zip file
            ZipEntry entry = null;
            // This first entry is consumed here, so the while loop starts from the second entry.
            entry = in.getNextEntry();

            Utils.hardLong(" ZIp entry -> "+entry.getName());
            File f = new File(sdcard + "/iFiat");
            // mkdir returns false when the folder already exists, and the result is only logged.
            boolean make = f.mkdir();
            Utils.hardLong("is folder iFiat created "+make);

            while ((entry = in.getNextEntry()) != null) {
                //entry.getName() is your zip Entry's name that you are supposed to create
                //You can incorporate complexity to recreate directory structure
                Utils.hardLong(" ZIp entry -> "+entry.getName());

                if (entry.isDirectory())
                {
                    //If this entry has directory create that
                    File dir = new File(sdcard + "/"+entry.getName());
                    // mkdir creates only the last path component, so a directory entry works only
                    // if its parent was created by an earlier entry.
                    boolean isCreated = dir.mkdir();
                    Utils.hardLong(" is Created file: "+entry.getName()+ " "+isCreated);
                }else {
                    //Write to file, if no directory
                    FileOutputStream fout = null;
                    fout = new FileOutputStream(sdcard + "/" + entry.getName());
                    // Reads byte by byte until read returns -1, which ZipInputStream does at the
                    // end of the current entry rather than the end of the archive.
                    for (int c = in.read(); c != -1; c = in.read()) {
                        fout.write(c);
                    }
                    // Closing the entry positions the stream for the next getNextEntry call.
                    in.closeEntry();
                    fout.close();
                    Utils.hardLong(" is Created file: "+entry.getName());
                }
            }
            in.close();
            return false;
        } catch (IOException e) {
            // The error is logged, and control falls through to return true.
            Utils.printError(e);
        }

        return  isFirstTime;
    }

}
