/*
 * Filters with a second input: a bitmap uploaded to texture unit 3 and sampled through a sampler
 * uniform together with its own coordinate attribute. onInit looks up the attribute and uniform
 * locations and re-queues the upload if a usable bitmap is still held. onDrawArraysPre binds the
 * texture and coordinates before each draw, and onDestroy deletes the texture.
 */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import jp.co.cyberagent.android.gpuimage.util.OpenGlUtils;
import jp.co.cyberagent.android.gpuimage.util.Rotation;
import jp.co.cyberagent.android.gpuimage.util.TextureRotationUtil;

public class GPUImageTwoInputFilter extends GPUImageFilter {

	public int secondTexCoordLocation;
	public int secondInputTextureLocation;
	public int secondTextureId = OpenGlUtils.NO_TEXTURE;
	private ByteBuffer textureCoordBuffer;
	private Bitmap secondBitmap;

	public GPUImageTwoInputFilter(final String vertexShader, final String fragmentShader) {
		super(vertexShader, fragmentShader);
		setTextureCoordinates(Rotation.NORMAL, false, false);
	}

	public GPUImageTwoInputFilter(final String fragmentShader) {
		this("attribute vec4 position;\n" + "attribute vec4 inputTextureCoordinate;\n" + "attribute vec4 inputTextureCoordinate2;\n"
				+ " \n" + "varying vec2 textureCoordinate;\n" + "varying vec2 textureCoordinate2;\n"
				+ "uniform mat4 textureTransform;\n" + " \n" + "void main()\n" + "{\n"
				+ "    gl_Position =textureTransform*position;\n" + "    textureCoordinate = inputTextureCoordinate.xy;\n"
				+ "    textureCoordinate2 = inputTextureCoordinate2.xy;\n" + "}", fragmentShader);
	}

	@Override
	public void onInit() {
		super.onInit();
		secondTexCoordLocation = GLES20.glGetAttribLocation(getProgram(), "inputTextureCoordinate2");
		secondInputTextureLocation = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");
		// Later setSecondBitmap calls queue the upload, but it only happens during a later draw.
		GLES20.glEnableVertexAttribArray(secondTexCoordLocation);
		if (secondBitmap != null && !secondBitmap.isRecycled()) {
			setSecondBitmap(secondBitmap);
		}
	}

	public void setSecondBitmap(final Bitmap bitmap) {
		// A recycled bitmap is ignored, and a null one clears the stored reference without
		// deleting the existing texture.
		if (bitmap != null && bitmap.isRecycled()) {
			return;
		}
		this.secondBitmap = bitmap;
		if (secondBitmap == null) {
			return;
		}
		runOnDraw(new Runnable() {
			public void run() {
				// Uploads only while no texture exists; after that, new bitmaps are stored but not
				// uploaded until onDestroy resets the id.
				if (secondTextureId == OpenGlUtils.NO_TEXTURE) {
					if (bitmap == null || bitmap.isRecycled()) {
						return;
					}

					// Unit 3 is selected before the upload; it is the same unit that
					// onDrawArraysPre binds and samples from.
					GLES20.glActiveTexture(GLES20.GL_TEXTURE3);

					secondTextureId = OpenGlUtils.loadTexture(bitmap, OpenGlUtils.NO_TEXTURE, false);
				}
			}
		});
	}

	public void releaseFramebuffer() {
		// Recycles only the bitmap; the GL texture stays until onDestroy.
		if (secondBitmap != null && !secondBitmap.isRecycled()) {
			secondBitmap.recycle();
			secondBitmap = null;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		GLES20.glDeleteTextures(1, new int[] { secondTextureId }, 0);
		secondTextureId = OpenGlUtils.NO_TEXTURE;
	}

	@Override
	protected void onDrawArraysPre() {
		// Bind the texture
		GLES20.glEnableVertexAttribArray(secondTexCoordLocation);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, secondTextureId);
		// The sampler uniform is set to 3, matching the unit activated and bound just above.
		GLES20.glUniform1i(secondInputTextureLocation, 3);
		textureCoordBuffer.position(0);
		GLES20.glVertexAttribPointer(secondTexCoordLocation, 2, GLES20.GL_FLOAT, false, 0, textureCoordBuffer);
	}

	public void setTextureCoordinates(final Rotation rotation, final boolean flipHorizontal, final boolean flipVertical) {
		float[] textureCoordinates = TextureRotationUtil.getRotation(rotation, flipHorizontal, flipVertical);

		// Holds 8 floats, two per corner of the quad; flip sets the limit to 8 and the position
		// back to 0.
		ByteBuffer byteBuffer = ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder());
		FloatBuffer floatBuffer = byteBuffer.asFloatBuffer();
		floatBuffer.put(textureCoordinates);
		floatBuffer.flip();
		this.textureCoordBuffer = byteBuffer;
	}
}
