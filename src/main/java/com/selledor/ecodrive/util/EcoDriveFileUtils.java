package com.selledor.ecodrive.util;

import android.os.Environment;

import java.io.File;

/**
 * This class creates folders and puts/get info from application root
 */
public class EcoDriveFileUtils {
	/**
	 * Application folders on the external storage
	 */
	private static final String filePath = android.os.Environment.getExternalStorageDirectory().getPath()+File.separator+"iFiat"+File.separator+"ecoDrive"+File.separator+"Data";
	/**
	 * Root, ecoDrive and data are nested under external storage; all three must exist for
	 * directoryTreeThere to report true.
	 */
	private static final String root = android.os.Environment.getExternalStorageDirectory().getPath()+File.separator+"iFiat";
	private static final String ecoDrive = android.os.Environment.getExternalStorageDirectory().getPath()+File.separator+"iFiat"+File.separator+"ecoDrive";
	private static final String data = android.os.Environment.getExternalStorageDirectory().getPath()+File.separator+"iFiat"+File.separator+"ecoDrive"+File.separator+"Data";
	
	/**
	 * Checks if there are files inside the application data folder
	 * @return - returns the number of files inside the application folder
	 */
	public static int thereAreFiles(){
		//Creates a file object
		File container = new File(filePath);
		int containersQuantity = 0;
		//Checks if the container exists and if it's a directory
		if(container.exists()&&container.isDirectory()){
			//Gets a list of all files in that directory
			containersQuantity = container.list().length;
		}
		//Returns the quantity of files inside
		return(containersQuantity);
	}
	
	/**
	 * If exists the application folders structure (root, ecoDrive and data)
	 * @return
	 * <br> <b>true</b> - the folder structure can be used 
	 * <br> <b>false</b> - the folder structure doesn't exist
	 */
	public static boolean directoryTreeThere(){
		// Only existence is checked, not whether each path is a directory.
		File r = new File(root);
		File eco = new File(ecoDrive);
		File d = new File(data);
		return r.exists()&&eco.exists()&&d.exists();
	}
}
