/*
 * Receives download progress, completion and error reports; returning true stops
 * DownloadOpenListener from opening the file.
 */
package com.renterix.util;

/** File download callback */
public interface DownloadCallback {
	boolean onDownloadUpdate(boolean downloading, 
		int progress, boolean error, String errorMsg);
}
