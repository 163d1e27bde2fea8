package jp.co.cyberagent.android.gpuimage;

import android.opengl.GLES20;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * Draws a rectangle outline with its own vertex data and index list instead of the textured quad.
 */
public class GPUImageSquareFilter extends GPUImageFilter {
	
	private static float[] squareVertices = {
        0.6f, 0.5f, 0.0f, // top right
        0.4f, 0.5f, 0.0f, // top left
        0.4f,-0.8f, 0.0f, // bottom left
        0.6f,-0.8f, 0.0f // bottom right
    };

	public static final float[] SQUARE_VERTICES  = {
        0.6f, 0.5f, 0.0f, // top right
        0.4f, 0.5f, 0.0f, // top left
        0.4f,-0.8f, 0.0f, // bottom left
        0.6f,-0.8f, 0.0f // bottom right
    };
	
	/**
	 * Clockwise from top-left, so the line strip traces the full border.
	 */
	public static final float[] FULL_QUAD_VERTICES  = {
        -1f, 1.0f, 0.0f, // top left
        1f, 1.0f, 0.0f, // top right
        1f,-1f, 0.0f, // bottom right
        -1f,-1f, 0.0f // bottom left
    };
	
	/**
	 * Used as a line strip: 0-1, 1-2, a zero-length 2-2, 2-3, then 3-0 closes the rectangle.
	 */
	static short[] DRAW_ORDER = {
		0, 1, 2, 2, 3, 0
	};
	
	/**
	 * 3 floats of 4 bytes each, matching the size 3 given to glVertexAttribPointer.
	 */
	private final int vertexStride = 12; 	    // bytes per vertex
	private ShortBuffer indexBuffer;
	private ByteBuffer vertexByteBuffer;
	private FloatBuffer vertexBuffer;
	
	public GPUImageSquareFilter(final String fragmentShader, float[] vertices) {
		// textureTransform multiplies the position, not the texture coordinate.
		super(	"attribute vec4 position;" +
				"attribute vec4 inputTextureCoordinate;\n" + 
				"uniform mat4 textureTransform;\n" + 
				"varying vec2 textureCoordinate;" +
				"void main() {" +
				"gl_Position = textureTransform*position;" +
				"textureCoordinate = inputTextureCoordinate.xy;" +
				"}",
				fragmentShader);
		
		// initialize vertex byte buffer for shape coordinates
	     vertexByteBuffer = ByteBuffer.allocateDirect(
	        // (# of coordinate values * 4 bytes per float)
	        vertices.length * 4);
	        vertexByteBuffer.order(ByteOrder.nativeOrder());
	
	     // create a floating point buffer from the ByteBuffer
	     vertexBuffer = vertexByteBuffer.asFloatBuffer();
	     // Leaves the position at the end; drawSquare rewinds before use.
	     vertexBuffer.put(vertices);
	
	     // initialize byte buffer for the draw list
	     ByteBuffer dlb = ByteBuffer.allocateDirect(
	        // (# of coordinate values * 2 bytes per short)
	        DRAW_ORDER.length * 2);
	     dlb.order(ByteOrder.nativeOrder());
	     indexBuffer = dlb.asShortBuffer();
	     indexBuffer.put(DRAW_ORDER);
	}

	@Override
	public void onInit() {
        super.onInit();
    }

	/**
	 * verts longer than the array given at construction throws BufferOverflowException.
	 */
	public void setVertices(float[] verts) {
		Log.e("GPUImageSquareFilter", "GPUImageSquareFilter "+vertexBuffer.capacity()+" "+verts.length);
		vertexBuffer.clear();
		vertexBuffer.put(verts);
	}

	public void drawSquare(boolean flip) {
		GLES20.glUseProgram(getProgram());
		vertexBuffer.position(0);
		indexBuffer.position(0);
		GLES20.glViewport(0, 0, getOutputWidth(), getOutputHeight());
		float[] matrixToUse = flip?flippedMvpMatrix.clone():mvpMatrix.clone();
		GLES20.glUniformMatrix4fv(textureTransformLocation, 1, false, 
				matrixToUse, 0);
		
		GLES20.glEnableVertexAttribArray(getAttribPosition());
		GLES20.glVertexAttribPointer(getAttribPosition(), 3, GLES20.GL_FLOAT, false, vertexStride, vertexBuffer);
	
        // Drivers may clamp this to their supported line width range.
        GLES20.glLineWidth(6f);
        GLES20.glDrawElements(GLES20.GL_LINE_STRIP, DRAW_ORDER.length, GLES20.GL_UNSIGNED_SHORT, indexBuffer);
		GLES20.glDisableVertexAttribArray(getAttribPosition());
	}
	
	@Override
	public void onInitialized() {
        super.onInitialized();
    }

}
