/*
 * Static file helpers for local storage: they look up a MIME type for a URI string or a path,
 * copy, delete and rename files, prepare a save path, and check a file against an MD5. Copy and
 * rename first delete an existing target, and copy can also remove the origin afterwards. The copy
 * and delete helpers report success as a boolean and print stack traces rather than throw.
 */
package com.zenvivel.hgame.sdk.util;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileHelper {
	
	private static final String TAG = "FileHelper";
	
    public static String getMimeType(String uriString, Context context) {
		Uri uri = Uri.parse(uriString);
        String mimeType = null;
        if (uriString.startsWith("content://")) {
            ContentResolver cr = context.getContentResolver();
            mimeType = cr.getType(uri);
        } else {
        	mimeType = getMimeTypeForExtension(uri.getPath());
        }
       return mimeType;
	}
    
    /**
     * Returns null for an empty path or one with no dot. Otherwise the text after the last dot is
     * lowercased and looked up, so "/x/photo.JPG" becomes "jpg", which MimeTypeMap maps to
     * "image/jpeg".
     */
    public static String getMimeTypeForExtension(String path) {
    	String extension = null;
    	String mimeType = null;
    	
    	if (TextUtils.isEmpty(path))
    		return mimeType;

		int lastDot = path.lastIndexOf('.');
		if (lastDot != -1) {
			extension = path.substring(lastDot + 1);
		}		
		// no extension, no known type
		if (extension == null)
			return mimeType;
		extension = extension.toLowerCase();
		MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
		mimeType = mimeTypeMap.getMimeTypeFromExtension(extension);
		return mimeType;    	
    }

	/**
	 * Returns false if the origin is missing or is a directory. An existing target is deleted
	 * before copying. If requested, the origin is deleted once the copy succeeded.
	 */
	public static boolean copyFile(String originFilePath, String targetFilePath,
			boolean isNeedDelOriginFile) {
		boolean retFlag = false;
		FileInputStream inputStream = null;
		FileOutputStream outputStream = null;
		File originFile = new File(originFilePath);
		if(!originFile.exists()){
			LOG.e(TAG, "on copyFileorigin file is a directory");
			return false;
		}
		if(originFile.isDirectory()){
			LOG.e(TAG, "on copyFileorigin file is a directory");
			return false;
		}
		File targetFile = new File(targetFilePath);
		if(targetFile.exists())
			FileHelper.deleteFile(targetFilePath);
		try {
			inputStream = new FileInputStream(originFile);
			outputStream = new FileOutputStream(targetFile);
			// Copies in 1024-byte chunks until read returns -1, writing only the bytes actually
			// read each time.
			byte[] buf = new byte[1024];
			int read_size = -1;
			while((read_size = inputStream.read(buf, 0, buf.length)) != -1){
				outputStream.write(buf, 0, read_size);
			}
			retFlag = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			retFlag = false;
		} catch (IOException e) {
			e.printStackTrace();
			retFlag = false;
		}finally{
			if(inputStream != null){
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(outputStream != null){
				try {
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Runs after both streams are closed, and only when the whole copy succeeded, so a
			// failed copy never removes the source.
			if(isNeedDelOriginFile && retFlag)
				deleteFile(originFilePath);
		}	
		return retFlag;
	}

	/**
	 * Copies while keeping the origin file.
	 */
	public static boolean copyFile(String originFilePath, String targetFilePath) {
		return copyFile(originFilePath, targetFilePath, false);
	}
	
	/**
	 * Returns true whenever no exception is thrown, including when the file did not exist.
	 */
	public static boolean deleteFile(String deleteFilePath) {
		boolean retFlag = false;
		File deleteFile = new File(deleteFilePath);
		try {
			if(deleteFile.exists())
				deleteFile.delete();
			retFlag = true;
		} catch (Exception e) {
			e.printStackTrace();
			retFlag = false;
		}
		
		return retFlag;
	}
	
	/**
	 * Handles only the entries directly inside the folder and does not recurse into subfolders. A
	 * missing path or a plain file still returns true.
	 */
	public static boolean deleteFolderFiles(String deleteFolderPath){
		boolean retFlag = false;
		try {
			File deleteFolder = new File(deleteFolderPath);
			if(deleteFolder.exists() && deleteFolder.isDirectory()){
				String[] fileNameList = deleteFolder.list();
				for(String fileName : fileNameList){
					deleteFile(new File(deleteFolder, fileName).getPath());
				}
			}
			retFlag = true;
		} catch (Exception e) {
			e.printStackTrace();
			retFlag = false;
		}
		return retFlag;
	}

	/**
	 * A file is deleted if its lowercased name ends with any of the filters. Filters are compared
	 * as given, so ".apk" matches "GAME.APK" but ".APK" matches nothing.
	 */
	public static boolean deleteFolderFilesWithFilters(String deleteFolderPath, String[] filters) {
		boolean retFlag = false;
		try {
			File deleteFolder = new File(deleteFolderPath);
			if (deleteFolder.exists() && deleteFolder.isDirectory()) {
				String[] fileNameList = deleteFolder.list();
				for (String fileName : fileNameList) {
					boolean isDelete = false;
					for (String filter : filters) {
						if (fileName.toLowerCase().endsWith(filter)) {
							isDelete = true;
							break;
						}
					}
					if (isDelete) deleteFile(new File(deleteFolder, fileName).getPath());
				}
			}
			retFlag = true;
		} catch (Exception e) {
			e.printStackTrace();
			retFlag = false;
		}
		return retFlag;
	}
	
	/**
	 * Does nothing if the origin is missing. An existing target is deleted first, and whether
	 * renameTo worked is not reported.
	 */
	public static void renameFile(String originFilePath, String targetFilePath){
		File originFile = new File(originFilePath);
		File targetFile = new File(targetFilePath);
		if(originFile.exists()){
			if(targetFile.exists())
				deleteFile(targetFilePath);
			originFile.renameTo(targetFile);
		}
	}
	
	/**
	 * The result is basePath and filePath joined as plain strings, so basePath needs a trailing
	 * separator. mkdir creates only the last directory level, and StorageHelper is asked to check
	 * space for fileSize under basePath.
	 */
	public static String generateSaveFile(Context context, String basePath, String filePath, long fileSize) {
		String saveFile = basePath + filePath;
		File baseFile = new File(basePath);
		baseFile.mkdir();
		StorageHelper sh = StorageHelper.getInstance(context);
		sh.verifySpace(0, basePath, fileSize);
		return saveFile;
	}
	
	/**
	 * An empty or null path returns false without computing any MD5.
	 */
	public static boolean fileValid(String filePath, String md5) {
		
		if (TextUtils.isEmpty(filePath))
			return false;
		
		return MD5Helper.checkMD5(filePath, md5);
	}
}
