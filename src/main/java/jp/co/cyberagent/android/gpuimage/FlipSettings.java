/*
 * Holds a horizontal flip flag, a vertical flip flag and a copy of the texture id array taken at
 * construction; the getters return the stored values.
 */
package jp.co.cyberagent.android.gpuimage;

public class FlipSettings {

	private boolean flipHorizontal;
	private boolean flipVertical;
	private int [] textureIds;
	
	
	public FlipSettings(boolean horizontal, boolean vertical, int[] ids){
		flipHorizontal = horizontal;
		flipVertical = vertical;
		
		textureIds = ids.clone();
	}
	
	public boolean getFlipHorizontal(){
		return flipHorizontal;
	}
	
	public boolean getFlipVertical(){
		return flipVertical;
	}
	
	public int[] getTextureIds(){
		return textureIds;
	}
	
	
}
