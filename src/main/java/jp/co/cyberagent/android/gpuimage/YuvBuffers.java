/*
 * Holds one I420 frame split into a full-size Y plane and quarter-size U and V planes, plus one
 * texture id slot per plane. allocate sizes the planes and clears readiness; fillFromBytes copies
 * a frame in.
 */
package jp.co.cyberagent.android.gpuimage;

import java.nio.ByteBuffer;

public class YuvBuffers {

	private int[] yTextureIds;
	private int[] uTextureIds;
	private int[] vTextureIds;

	private boolean ready;
	private boolean hasNewFrame;
	
	private int width;
	private int height;
	private ByteBuffer yPlane;
	private ByteBuffer uPlane;
	private ByteBuffer vPlane;
	
	public YuvBuffers() {
		yTextureIds = new int[1];
		uTextureIds = new int[1];
		vTextureIds = new int[1];
	}
	
	public void allocate(int width, int height) {
		this.width = width;
		this.height = height;
		
		// Resetting the ids to -1 and the ready flag makes the renderer skip drawing until a new
		// frame has been filled.
		yTextureIds[0] = -1;
		uTextureIds[0] = -1;
		vTextureIds[0] = -1;
		
		ready = false;
		hasNewFrame = false;
		
		yPlane = ByteBuffer.allocate(width*height);
		uPlane = ByteBuffer.allocate(width*height/4);
		vPlane = ByteBuffer.allocate(width*height/4);
	}
	
	public boolean isReady() {
		return ready;
	}
	
	public void setReady(boolean ready) {
		this.ready = ready;
	}
	
	public int[] getYTextureIds() {
		return yTextureIds;
	}
	
	public int[] getUTextureIds() {
		return uTextureIds;
	}
	
	public int[] getVTextureIds() {
		return vTextureIds;
	}
	
	public ByteBuffer getYBuffer() {
		return yPlane;
	}
	
	public ByteBuffer getUBuffer() {
		return uPlane;
	}
	
	public ByteBuffer getVBuffer() {
		return vPlane;
	}
	
	public void fillFromBytes(byte[] src) {
		yPlane.clear();
		// For 640x480, Y takes bytes 0 to 307199, U the 76800 bytes from 307200, and V the 76800
		// bytes from 384000, so src needs at least 460800 bytes.
		yPlane.put(src, 0, width*height);
		yPlane.position(0);
		
		uPlane.clear();
		uPlane.put(src, width*height, width*height/4);
		uPlane.position(0);
		
		vPlane.clear();
		vPlane.put(src, width*height*5/4, width*height/4);
		vPlane.position(0);
	}
	
	public void clearBuffers() {
		// Resets positions and limits without erasing the bytes.
		yPlane.clear();
		uPlane.clear();
		vPlane.clear();
	}
	
}
