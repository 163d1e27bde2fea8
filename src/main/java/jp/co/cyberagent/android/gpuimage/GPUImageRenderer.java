/*
 * Draws a picture through a GPUImageFilter on a GLSurfaceView, either as one image, as two
 * side-by-side halves or as a grid of tiles, then draws optional red outlines and reads the result
 * back. The picture can be a camera preview, a bitmap, or I420 frames. Other threads queue work
 * with runOnDraw, and onDrawFrame runs that work on the GL thread before drawing, so sizes,
 * planes, filters and the matrix all change there. adjustImageScaling recomputes the shared
 * vertex, texture and tile coordinate buffers from the output size, image size, rotation, flips,
 * scale type and tile count. A YUV frame is drawn only after onSurfaceCreated, onSurfaceChanged,
 * setImageSize and putYuv have run, because drawing waits for the planes to be ready.
 */
package jp.co.cyberagent.android.gpuimage;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import jp.co.cyberagent.android.gpuimage.util.OpenGlUtils;
import jp.co.cyberagent.android.gpuimage.util.Rotation;
import jp.co.cyberagent.android.gpuimage.util.TextureRotationUtil;

@TargetApi(11)
public class GPUImageRenderer implements Camera.PreviewCallback, GLSurfaceView.Renderer{
    /**
     * A quad covering the whole clip space, listed as bottom-left, bottom-right, top-left,
     * top-right; the fit mode shrinks copies of it and never changes this array.
     */
    static final float QUAD_VERTICES[] = {
            -1.0f, -1.0f,
            1.0f,  -1.0f,
            -1.0f,  1.0f,
            1.0f,  1.0f
    };

    /**
     * Kept so that updateFilterSize can hand the reader to a filter installed later by setFilter.
     */
    private PixelReader renderTarget;
    private jp.co.cyberagent.android.gpuimage.a.MatrixState matrixHelper;

    /**
     * Notified at the end of every onSurfaceChanged, so a thread waiting on it wakes once the
     * output size is known.
     */
    public final Object lock = new Object();
    
    private GPUImageFilter filter;
    /**
     * Created empty in onSurfaceCreated; each entry is drawn only when both drawSquares and
     * multipleSquares are set.
     */
    private List<GPUImageSquareFilter> squareFilters;
    private GPUImageSquareFilter squareFilter;
    
    private float backgroundRed = 0;
    private float backgroundGreen = 0;
    private float backgroundBlue = 0;

    private Rotation rotation;
    private boolean flipHorizontal;
    private boolean flipVertical;
    private GPUImage.ScaleType scaleType = GPUImage.ScaleType.CENTER_CROP;

    /**
     * Tasks here run at the start of each onDrawFrame, on the GL thread; tasks in runOnPreview run
     * after the filter draw and before the outlines.
     */
    private final Queue<Runnable> runOnDraw;
    private final Queue<Runnable> runOnPreview;
	/**
	 * Rewritten by adjustImageScaling and read by every draw; the two preview buffers receive the
	 * same values and are passed to readBack.
	 */
	private final FloatBuffer vertexBuffer;
	private final FloatBuffer textureBuffer;
	
	private FloatBuffer previewVertexBuffer;
	private FloatBuffer previewTextureBuffer;

	private YuvBuffers yuvPlanes;

    private int outputWidth;
    private int outputHeight;
    private int imageWidth;
    private int imageHeight;
    /**
     * Passed back into loadTexture so that an upload can reuse the texture; deleteImage sets it to
     * NO_TEXTURE.
     */
    private int glTextureId = -1;
    private int paddingOffset;
    private SurfaceTexture surfaceTexture = null;
    /**
     * Allocated once and sized from the first preview frame's width times its height, in pixels.
     */
    private IntBuffer rgbaBuffer;

    /**
     * Set in onSurfaceChanged and replaced by setMatrix; it stays null until the first
     * onSurfaceChanged has run.
     */
    private float[] mvpMatrix;
    private boolean flip;
    private boolean sideBySide;
    private int screenCount = 1;
    /**
     * Holds the texture coordinates for the tiles. It has 8 floats, like textureBuffer, and
     * adjustImageScaling refills it from the current coordinates and screenCount.
     */
    private final FloatBuffer tileTextureBuffer = ByteBuffer.allocateDirect(TextureRotationUtil.TEXTURE_NO_ROTATION.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    
    private boolean drawSquares = false;
    private boolean multipleSquares = false;
    float[] squareVertices = { -0.4f, -0.4f, 0.0f, -0.4f, 0.4f, 0.0f, 0.4f, 0.4f, 0.0f, 0.4f, -0.4f, 0.0f };
    boolean enabled = true;

    public GPUImageRenderer(final GPUImageFilter filter) {
        this.filter = filter;
        runOnDraw = new LinkedList<Runnable>();
        runOnPreview = new LinkedList<Runnable>();

     // 4 bytes per float
        
        // Initialize the buffers
        vertexBuffer = ByteBuffer.allocateDirect(QUAD_VERTICES.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        // The position is reset after put so that GL reads the vertices from index 0.
        vertexBuffer.put(QUAD_VERTICES).position(0);
        textureBuffer = ByteBuffer.allocateDirect(TextureRotationUtil.TEXTURE_NO_ROTATION.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        
        
        
        // Preview Textures
        previewVertexBuffer = ByteBuffer.allocateDirect(QUAD_VERTICES.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        previewTextureBuffer = ByteBuffer.allocateDirect(QUAD_VERTICES.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        
        // Fills the coordinate buffers with the unrotated, unflipped orientation. The image and
        // output sizes are still zero at this point.
        setRotationAndFlip(Rotation.NORMAL, false, false);
        
        yuvPlanes = new YuvBuffers();
        matrixHelper = new jp.co.cyberagent.android.gpuimage.a.MatrixState();
        
     }

    @Override
    public void onSurfaceCreated(final GL10 unused, final EGLConfig config) {
        GLES20.glClearColor(backgroundRed, backgroundGreen, backgroundBlue, 0);
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        // Filter and shader setup happens here rather than in the constructor, because GL objects
        // need the surface's context to exist.
        filter.init();
		
		squareFilters = new ArrayList<GPUImageSquareFilter>();
		
		// Uses the full quad and a fragment shader that paints every fragment opaque red;
		// drawSquare draws it as a line strip, which outlines the viewport.
		squareFilter = new GPUImageSquareFilter(
					"  varying highp vec2 textureCoordinate;\n  \n  uniform sampler2D inputImageTexture;\n  \n  void main()\n  {\n      gl_FragColor = vec4(1.0, 0.0,0.0, 1.0);\n  }\n"
					, GPUImageSquareFilter.FULL_QUAD_VERTICES);
				
		squareFilter.init();

    }

    @Override
    public void onSurfaceChanged(final GL10 gl, final int width, final int height) {
        outputWidth = width;
        outputHeight = height;
        GLES20.glViewport(0, 0, width, height);
        GLES20.glUseProgram(filter.getProgram());
        filter.onOutputSizeChanged(width, height);
        // Uses the current image size, which stays zero until setImage, setImageSize or a preview
        // frame sets it.
        squareFilter.setCropSize(imageWidth, imageHeight);
        squareFilter.onOutputSizeChanged(width, height);
        adjustImageScaling();
        // Reallocating the planes clears the ready flag, so after a surface change nothing is
        // drawn until the next putYuv.
        yuvPlanes.allocate(imageWidth, imageHeight);
        synchronized (lock) {
            lock.notifyAll();
		}
        
        // set matrix
     // set the projection matrix
        if (matrixHelper == null) {
            matrixHelper = new jp.co.cyberagent.android.gpuimage.a.MatrixState();
        }
        // An orthographic box from -1 to 1 that matches the quad's clip-space extent.
        matrixHelper.setProjectOrtho(-1, 1, -1, 1, 0, 10);

        // set the view matrix
        matrixHelper.setCamera(0, 0, 10, 0, 0, 0, 0, 1, 0);
        
        // model matrix 
        matrixHelper.pushMatrix();
        matrixHelper.scale(1.0f, 1.0f, 0);
        // The base matrix is computed between a push and a pop; setMatrix later replaces it with a
        // scaled and translated version.
        mvpMatrix = matrixHelper.getFinalMatrix();
        matrixHelper.popMatrix();

    }
    

    @Override
    public void onDrawFrame(final GL10 gl) {
    	
    	// The buffer is cleared with the colour set on the previous frame, and the colour set just
    	// below applies from the next clear onward.
    	GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        GLES20.glClearColor(backgroundRed, backgroundGreen, backgroundBlue, 0);
        // Queued tasks run first, so a filter swap, size change or new frame affects this very
        // draw. The null and readiness checks below come after this step.
        runAll(runOnDraw);

        Log.i("GPUImageRenderer", "GPUImageRenderer  onDrawFrame init");
        if (filter == null) {
            return;
        }

        // No frame has been stored since the last allocate, so only the clear is visible.
        if (!yuvPlanes.isReady()) {
            return;
        }
		
        filter.setMvpMatrix(mvpMatrix);
        // The planes are uploaded once per frame and then drawn into as many viewports as the
        // layout needs.
        filter.uploadYuv(yuvPlanes, vertexBuffer, textureBuffer);

        if (sideBySide) {
            GLES20.glViewport(0, 0, outputWidth / 2, outputHeight);
            filter.drawYuv(yuvPlanes, vertexBuffer, textureBuffer, flip, false, true);
            // The right half takes width minus half the width, so odd widths leave no gap: for a
            // width of 1081 the halves are 540 and 541.
            GLES20.glViewport(outputWidth / 2, 0, outputWidth - outputWidth / 2, outputHeight);
            filter.drawYuv(yuvPlanes, vertexBuffer, textureBuffer, flip, false, true);
        } else if (screenCount > 1) {
            // Tiles fill the output row by row from the top, each showing the middle of the picture.
            int columns = tileColumns(screenCount);
            // With 6 tiles there are 3 columns and 2 rows; tile 4 sits in column 4 % 3 = 1 and row
            // 4 / 3 = 1, which gives x = W/3 and y = H*(2-1-1)/2 = 0, the bottom-middle cell.
            int rows = screenCount / columns;
            for (int i = 0; i < screenCount; i++) {
                GLES20.glViewport(outputWidth * (i % columns) / columns, outputHeight * (rows - 1 - i / columns) / rows,
                        outputWidth / columns, outputHeight / rows);
                filter.drawYuv(yuvPlanes, vertexBuffer, tileTextureBuffer, flip, false, true);
            }
        } else {
            filter.drawYuv(yuvPlanes, vertexBuffer, textureBuffer, flip, false, true);
        }
        // The full viewport is restored for the outlines and the read-back that follow.
        GLES20.glViewport(0, 0, outputWidth, outputHeight);

        runAll(runOnPreview);

        if (drawSquares) {
        	if (multipleSquares) {
        		for (GPUImageSquareFilter sideSquare : squareFilters) {
        			sideSquare.drawSquare(flip);
        		}
        	} else {
        		squareFilter.drawSquare(flip);
        	}
        }
        
        // Reads back using the preview buffers, which adjustImageScaling keeps equal to the drawn
        // coordinates.
        filter.readBack(yuvPlanes, previewVertexBuffer, previewTextureBuffer);
        Log.w("GPUImageRenderer", "GPUImageRenderer  onDrawFrame end:");
    }

    /**
     * Resets the filter's input, read-back and crop sizes to the image size, which overrides any
     * earlier setPictureSize call.
     */
    protected void updateFilterSize() {
        filter.setInputSize(imageWidth, imageHeight);
        filter.setReadBackSize(imageWidth, imageHeight);

        filter.setCropSize(imageWidth, imageHeight);
        filter.onOutputSizeChanged(outputWidth, outputHeight);
        filter.setPixelReader(renderTarget);
    }

    /**
     * The queue stays locked until it is empty. Another thread calling runOnDraw meanwhile waits,
     * and a task queued from inside a running task, on the same thread, runs in the same pass.
     */
    private void runAll(Queue<Runnable> queue) {
        synchronized (queue) {
            while (!queue.isEmpty()) {
                queue.poll().run();
            }
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, final Camera camera) {
        // The preview size is queried again for every frame. The queued conversion below captures
        // the size from that frame.
        final Camera.Size previewSize = camera.getParameters().getPreviewSize();
        if (rgbaBuffer == null) {
            rgbaBuffer = IntBuffer.allocate(previewSize.width * previewSize.height);
        }
        // At most one conversion waits at a time. Frames that arrive while one is pending are not
        // queued: their buffers go straight back to the camera.
        if (runOnDraw.isEmpty()) {
            runOnDraw(new Runnable() {
                @Override
                public void run() {
                    // The conversion and upload run on the GL thread, because loadTexture needs
                    // the context.
                    GPUImageNativeLibrary.YUVtoRBGA(data, previewSize.width, previewSize.height, rgbaBuffer.array());
                    glTextureId = OpenGlUtils.loadTexture(rgbaBuffer, previewSize.width, previewSize.height, glTextureId);
                    // The buffer goes back to the camera only after the conversion has read it.
                    camera.addCallbackBuffer(data);

                    // Only a width change triggers rescaling; the height is updated together with
                    // the width.
                    if (imageWidth != previewSize.width) {
                        imageWidth = previewSize.width;
                        imageHeight = previewSize.height;
                        adjustImageScaling();
                    }
                }
            });
        } else {
            camera.addCallbackBuffer(data);
        }
    }


    /**
     * The old filter is destroyed and the new one initialised on the GL thread during the next
     * draw. Afterwards the new filter receives the current sizes and the pixel reader through
     * updateFilterSize.
     */
    public void setFilter(final GPUImageFilter filter) {
        runOnDraw(new Runnable() {

            @Override
            public void run() {
                final GPUImageFilter oldFilter = GPUImageRenderer.this.filter;
                if (oldFilter != null) {
                	Log.w("GPUImageRenderer", "onDrawFrame destroy:" +
                			"setFilter");
                    oldFilter.destroy();
                }
                GPUImageRenderer.this.filter = filter;
                GPUImageRenderer.this.filter.init();
                GLES20.glUseProgram(GPUImageRenderer.this.filter.getProgram());
                updateFilterSize();
            }
        });
    }

    public void deleteImage() {
        runOnDraw(new Runnable() {

            @Override
            public void run() {
                // Does nothing if no texture exists. After deletion, the next loadTexture call is
                // handed NO_TEXTURE instead of a deleted id.
                if (glTextureId != OpenGlUtils.NO_TEXTURE) {
                	Log.e("GPUImageRenderer", "onDrawFrame mGLTextureId:deleteImage ");
                    GLES20.glDeleteTextures(1, new int[]{
                            glTextureId
                    }, 0);
                    glTextureId = OpenGlUtils.NO_TEXTURE;
                }
            }
        });
    }

    public void setImage(final Bitmap bitmap, final boolean prep) {
        if (bitmap == null) {
            return;
        }
        runOnDraw(new Runnable() {

            @Override
            public void run() {
                // Odd widths are padded by one transparent column.
                Bitmap toTexture = null;
                // A 301-pixel-wide bitmap becomes a 302-pixel texture with paddingOffset 1, while
                // imageWidth below stays 301.
                if (bitmap.getWidth() % 2 == 1) {
                    toTexture = Bitmap.createBitmap(bitmap.getWidth() + 1, bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(toTexture);
                    canvas.drawARGB(0, 0, 0, 0);
                    canvas.drawBitmap(bitmap, 0, 0, null);
                    paddingOffset = 1;
                } else {
                    paddingOffset = 0;
                }
                glTextureId = OpenGlUtils.loadTexture(
                        toTexture != null ? toTexture : (bitmap),
                                glTextureId,
                                prep);
                if (toTexture != null) {
                    // Only the padded copy is recycled; the caller's bitmap is left alone.
                    toTexture.recycle();
                }
                imageWidth = bitmap.getWidth();
                imageHeight = bitmap.getHeight();
                adjustImageScaling();
            }
        });
    }

    public void setScaleType(GPUImage.ScaleType scaleType) {
        // Only stores the value; it takes effect at the next adjustImageScaling, for example after
        // setImage, setImageSize or setRotation.
        this.scaleType = scaleType;
    }

    protected int getOutputWidth() {
        return outputWidth;
    }

    protected int getOutputHeight() {
        return outputHeight;
    }

    private void adjustImageScaling() {
        float outputWidth = this.outputWidth;
        float outputHeight = this.outputHeight;
        // At 90 or 270 degrees the picture's width lies along the output's height, so the output
        // sides are swapped for the comparison.
        if (rotation == Rotation.ROTATION_270 || rotation == Rotation.ROTATION_90) {
            outputWidth = this.outputHeight;
            outputHeight = this.outputWidth;
        }

        float ratio1 = outputWidth / imageWidth;
        float ratio2 = outputHeight / imageHeight;
        // The larger ratio scales the image until it covers the output on both sides. For a
        // 1920x1080 image on 1080x1920 output the ratios are 0.5625 and 1.778, so the image
        // becomes 3413x1920 and ratioWidth is 3.16 while ratioHeight is 1.
        float ratioMax = Math.max(ratio1, ratio2);
        int imageWidthNew = Math.round(imageWidth * ratioMax);
        int imageHeightNew = Math.round(imageHeight * ratioMax);

        float ratioWidth = imageWidthNew / outputWidth;
        float ratioHeight = imageHeightNew / outputHeight;

        float[] cube = QUAD_VERTICES;
        float[] textureCords = TextureRotationUtil.getRotation(rotation, flipHorizontal, flipVertical);
        if (scaleType == GPUImage.ScaleType.CENTER_CROP) {
            // Crop by moving the texture edges inward: with ratioWidth 3.16, distHorizontal is (1
            // - 0.316) / 2 = 0.342, so x runs from 0.342 to 0.658 and the middle third of the
            // width is shown.
            float distHorizontal = (1 - 1 / ratioWidth) / 2;
            float distVertical = (1 - 1 / ratioHeight) / 2;
            textureCords = new float[]{
                    addDistanceCentered(textureCords[0], distHorizontal), addDistanceCentered(textureCords[1], distVertical),
                    addDistanceCentered(textureCords[2], distHorizontal), addDistanceCentered(textureCords[3], distVertical),
                    addDistanceCentered(textureCords[4], distHorizontal), addDistanceCentered(textureCords[5], distVertical),
                    addDistanceCentered(textureCords[6], distHorizontal), addDistanceCentered(textureCords[7], distVertical),
            };
        } else {
            // Fit by shrinking the quad on the axis that did not overflow. In the example above x
            // stays at ±1 and y becomes ±1/3.16 = ±0.316, which letterboxes the whole picture.
            cube = new float[]{
                    QUAD_VERTICES[0] / ratioHeight, QUAD_VERTICES[1] / ratioWidth,
                    QUAD_VERTICES[2] / ratioHeight, QUAD_VERTICES[3] / ratioWidth,
                    QUAD_VERTICES[4] / ratioHeight, QUAD_VERTICES[5] / ratioWidth,
                    QUAD_VERTICES[6] / ratioHeight, QUAD_VERTICES[7] / ratioWidth,
            };
        }
        
        // Each buffer is cleared before put so that the 8 floats start at index 0, and its
        // position is reset so that GL reads from the start.
        vertexBuffer.clear();
        vertexBuffer.put(cube).position(0);
        textureBuffer.clear();
        textureBuffer.put(textureCords).position(0);
        previewVertexBuffer.clear();
        previewVertexBuffer.put(cube).position(0);
        previewTextureBuffer.clear();
        previewTextureBuffer.put(textureCords).position(0);
        tileTextureBuffer.clear();
        tileTextureBuffer.put(tileTextureCoords(textureCords, screenCount)).position(0);
    }

    /** Columns of the tile grid: 2 and 4 tiles have two, 3, 6 and 9 have three. */
    static int tileColumns(int count) {
        // Any count outside 1, 2 and 4, including 0 and values missing from the listed set, gets
        // three columns.
        return count == 1 ? 1 : count == 2 || count == 4 ? 2 : 3;
    }

    /**
     * A tile keeps the picture's proportions: of the output's texture coordinates it takes the
     * middle rows/columns part of the width, e.g. the middle half for 2 tiles side by side.
     */
    static float[] tileTextureCoords(float[] coords, int count) {
        int columns = tileColumns(count);
        // keep is rows divided by columns. For 6 tiles it is 2/3, so x coordinates of 0 and 1
        // become 1/6 and 5/6; for 4 and 9 it is 1 and nothing is cut.
        float keep = (float) (count / columns) / columns;
        // The caller's array is cloned, not modified, and only the even indices (the x values) are
        // scaled.
        float[] tile = coords.clone();
        for (int i = 0; i < tile.length; i += 2) {
            tile[i] = 0.5f + (tile[i] - 0.5f) * keep;
        }
        return tile;
    }

    /** Size of the I420 frames that putYuv gets; the planes are made anew. */
    public void setImageSize(final int width, final int height) {
        // Planes are reallocated first, which clears readiness; then the filter sizes and
        // coordinates follow the new size. A frame of the old size given to putYuv and queued
        // before this call is still copied first.
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                imageWidth = width;
                imageHeight = height;
                yuvPlanes.allocate(width, height);
                updateFilterSize();
                adjustImageScaling();
            }
        });
    }

    /** Hands one I420 frame of the image size to the next draw. */
    public void putYuv(final byte[] data) {
        // The array is read only when the task runs on the next draw. It must hold at least
        // width*height*3/2 bytes for the size set by setImageSize.
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                yuvPlanes.fillFromBytes(data);
                yuvPlanes.setReady(true);
            }
        });
    }

    /** Zoom and pan: x and y move the picture in clip space (at scale 1), then it is scaled about the centre. */
    public void setMatrix(final float scale, final float x, final float y) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                // The change sits between a push and a pop, and the result only replaces
                // mvpMatrix; a later onSurfaceChanged sets the unscaled matrix again.
                matrixHelper.pushMatrix();
                matrixHelper.scale(scale, scale, 1f);
                matrixHelper.translate(x, y, 0f);
                mvpMatrix = matrixHelper.getFinalMatrix();
                matrixHelper.popMatrix();
            }
        });
    }

    public void setFlip(boolean flip) {
        // Read directly by the next draw, without going through the task queue.
        this.flip = flip;
    }

    public void setSideBySide(boolean sideBySide) {
        this.sideBySide = sideBySide;
    }

    /** 1, 2, 3, 4, 6 or 9 copies of the picture. */
    public void setScreenCount(final int count) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                // The tile coordinates depend on the count, so they are recomputed together with
                // it.
                screenCount = count;
                adjustImageScaling();
            }
        });
    }

    public void setFlipSettings(final FlipSettings settings) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                // The rotation is reset to NORMAL; only the two flip flags are taken from the
                // settings.
                setRotationAndFlip(Rotation.NORMAL, settings.getFlipHorizontal(), settings.getFlipVertical());
            }
        });
    }

    public void setRenderTarget(final PixelReader reader) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                renderTarget = reader;
                filter.setPixelReader(reader);
            }
        });
    }

    /** Size of the read-back picture. */
    public void setPictureSize(final int width, final int height) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                // These sizes last until the next updateFilterSize, which setFilter and
                // setImageSize both call and which resets them to the image size.
                filter.setReadBackSize(width, height);
                filter.setCropSize(width, height);
            }
        });
    }

    /** Draws the current frame again at another output size, e.g. into a recording surface. */
    public void drawFrameAt(int width, int height) {
        // Swaps in the given size, draws, then restores the screen size and its coordinates.
        // Because onDrawFrame runs the queued tasks, any pending work happens during this draw.
        // The calling thread must have the GL context current.
        int screenWidth = outputWidth;
        int screenHeight = outputHeight;
        outputWidth = width;
        outputHeight = height;
        adjustImageScaling();
        GLES20.glViewport(0, 0, width, height);
        onDrawFrame(null);
        outputWidth = screenWidth;
        outputHeight = screenHeight;
        adjustImageScaling();
        GLES20.glViewport(0, 0, screenWidth, screenHeight);
    }
    
    public void setRotation(Rotation rotation) {
        // Unlike the queued setters, this recomputes the coordinate buffers at once, on the
        // calling thread.
        this.rotation = rotation;
        adjustImageScaling();
    }
    
    public void setRotationAndFlip(final Rotation rotation, final boolean flipHorizontal, final boolean flipVertical) {
        // The flags are stored before setRotation, because setRotation recomputes the coordinates
        // using them.
        this.flipHorizontal = flipHorizontal;
        this.flipVertical = flipVertical;
        setRotation(rotation);
    }
    
    protected void runOnDraw(final Runnable runnable) {
        synchronized (runOnDraw) {
            runOnDraw.add(runnable);
        }
    }
    
    private float addDistanceCentered(float current, float distance) {
        // Maps a coordinate of 0 to the distance and any other value to 1 minus it: with a
        // distance of 0.342, 0 becomes 0.342 and 1 becomes 0.658.
        return current == 0.0f ? distance : 1 - distance;
    }
}
