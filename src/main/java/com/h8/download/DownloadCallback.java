/*
 * Receives each downloaded chunk as an int, a read size and its buffer.
 */
package com.h8.download;

public interface DownloadCallback {
	public void onChunk(int i, int sizeRead, byte[] buf);
}
