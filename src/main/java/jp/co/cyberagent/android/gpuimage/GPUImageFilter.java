package jp.co.cyberagent.android.gpuimage;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import jp.co.cyberagent.android.gpuimage.util.OpenGlUtils;

/**
 * The fork's base filter: GPUImage's filter with an I420 input and an MVP matrix. The Y, U and V
 * planes are uploaded as three textures and turned into one RGB texture, which the filter's own
 * shader then draws through the matrix (uniform textureTransform). A second pass draws the frame
 * into an offscreen target of the picture size and hands it to a PixelReader.
 */
public class GPUImageFilter extends jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter {
    public static final String MVP_VERTEX_SHADER = "attribute vec4 position;\n"
            + "attribute vec4 inputTextureCoordinate;\n"
            + "uniform mat4 textureTransform;\n"
            + "varying vec2 textureCoordinate;\n"
            + "void main()\n"
            + "{\n"
            + "    gl_Position = textureTransform * position;\n"
            + "    textureCoordinate = inputTextureCoordinate.xy;\n"
            + "}";

    private static final String YUV_FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D yTexture;\n"
            + "uniform sampler2D uTexture;\n"
            + "uniform sampler2D vTexture;\n"
            + "void main()\n"
            + "{\n"
            + "    highp float y = texture2D(yTexture, textureCoordinate).r;\n"
            + "    highp float u = texture2D(uTexture, textureCoordinate).r - 0.5;\n"
            + "    highp float v = texture2D(vTexture, textureCoordinate).r - 0.5;\n"
            + "    gl_FragColor = vec4(y + 1.402 * v, y - 0.344 * u - 0.714 * v, y + 1.772 * u, 1.0);\n"
            + "}";

    /**
     * The planes are uploaded top row first, so texture row 0 lands at the bottom of the RGB target:
     * the RGB texture then has the layout of an uploaded bitmap, as GPUImage's coordinates expect.
     */
    private static final float[] PLANE_VERTICES = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    private static final float[] PLANE_TEXTURE = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    /** The read-back is drawn upside down, so the reader gets the top row first. */
    private static final float[] READ_BACK_MATRIX = new float[16];
    private static final float[] IDENTITY = new float[16];

    static {
        Matrix.setIdentityM(IDENTITY, 0);
        Matrix.setIdentityM(READ_BACK_MATRIX, 0);
        Matrix.scaleM(READ_BACK_MATRIX, 0, 1f, -1f, 1f);
    }

    /** The MVP matrix, and the same turned by 180 degrees for an upside-down camera. */
    protected float[] mvpMatrix = IDENTITY;
    protected float[] flippedMvpMatrix = IDENTITY;
    /** Uniform location of textureTransform in the filter's program. */
    protected int textureTransformLocation = -1;

    private PixelReader pixelReader;
    private int inputWidth, inputHeight;
    private int readWidth, readHeight;
    private int cropWidth, cropHeight;

    private int yuvProgram;
    private int yuvPosition, yuvCoordinate;
    private final int[] planeUniforms = new int[3];
    private final FloatBuffer planeVertices = floatBuffer(PLANE_VERTICES);
    private final FloatBuffer planeTexture = floatBuffer(PLANE_TEXTURE);
    private final int[] rgbTarget = {0, 0, 0, 0};
    private final int[] readTarget = {0, 0, 0, 0};

    public GPUImageFilter() {
        this(NO_FILTER_FRAGMENT_SHADER);
    }

    public GPUImageFilter(String fragmentShader) {
        this(MVP_VERTEX_SHADER, fragmentShader);
    }

    public GPUImageFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
    }

    /** Creates the GL objects once a context is current; GPUImage 2 names this ifNeedInit. */
    public void init() {
        ifNeedInit();
    }

    @Override
    public void onInit() {
        super.onInit();
        textureTransformLocation = GLES20.glGetUniformLocation(getProgram(), "textureTransform");
        yuvProgram = OpenGlUtils.loadProgram(NO_FILTER_VERTEX_SHADER, YUV_FRAGMENT_SHADER);
        yuvPosition = GLES20.glGetAttribLocation(yuvProgram, "position");
        yuvCoordinate = GLES20.glGetAttribLocation(yuvProgram, "inputTextureCoordinate");
        planeUniforms[0] = GLES20.glGetUniformLocation(yuvProgram, "yTexture");
        planeUniforms[1] = GLES20.glGetUniformLocation(yuvProgram, "uTexture");
        planeUniforms[2] = GLES20.glGetUniformLocation(yuvProgram, "vTexture");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GLES20.glDeleteProgram(yuvProgram);
        deleteTarget(rgbTarget);
        deleteTarget(readTarget);
    }

    /** Sets the MVP matrix (zoom and pan) for the following draws. */
    public void setMvpMatrix(float[] mvp) {
        mvpMatrix = mvp;
        flippedMvpMatrix = new float[16];
        Matrix.rotateM(flippedMvpMatrix, 0, mvp, 0, 180f, 0f, 0f, 1f);
    }

    /** Size of the I420 input. */
    public void setInputSize(int width, int height) {
        inputWidth = width;
        inputHeight = height;
    }

    /** Size of the read-back texture (the picture size). */
    public void setReadBackSize(int width, int height) {
        readWidth = width;
        readHeight = height;
    }

    /** Size of the centred part of the read-back texture that the reader takes. */
    public void setCropSize(int width, int height) {
        cropWidth = width;
        cropHeight = height;
    }

    /** The read-back target; null turns the read-back pass off. */
    public void setPixelReader(PixelReader reader) {
        pixelReader = reader;
    }

    /**
     * Uploads the planes and converts them into the RGB texture that the draws sample. The whole
     * frame is converted, so the quad and texture buffers of the draws are not needed here.
     */
    public void uploadYuv(YuvBuffers yuv, FloatBuffer cube, FloatBuffer texture) {
        if (inputWidth <= 0 || inputHeight <= 0) {
            return;
        }
        uploadPlane(yuv.getYTextureIds(), yuv.getYBuffer(), inputWidth, inputHeight);
        uploadPlane(yuv.getUTextureIds(), yuv.getUBuffer(), inputWidth / 2, inputHeight / 2);
        uploadPlane(yuv.getVTextureIds(), yuv.getVBuffer(), inputWidth / 2, inputHeight / 2);
        int[] viewport = new int[4];
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, viewport, 0);
        bindTarget(rgbTarget, inputWidth, inputHeight);
        GLES20.glUseProgram(yuvProgram);
        int[][] ids = {yuv.getYTextureIds(), yuv.getUTextureIds(), yuv.getVTextureIds()};
        for (int i = 0; i < 3; i++) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[i][0]);
            GLES20.glUniform1i(planeUniforms[i], i);
        }
        planeVertices.position(0);
        planeTexture.position(0);
        GLES20.glVertexAttribPointer(yuvPosition, 2, GLES20.GL_FLOAT, false, 0, planeVertices);
        GLES20.glEnableVertexAttribArray(yuvPosition);
        GLES20.glVertexAttribPointer(yuvCoordinate, 2, GLES20.GL_FLOAT, false, 0, planeTexture);
        GLES20.glEnableVertexAttribArray(yuvCoordinate);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(yuvPosition);
        GLES20.glDisableVertexAttribArray(yuvCoordinate);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glViewport(viewport[0], viewport[1], viewport[2], viewport[3]);
    }

    /**
     * Draws the converted frame into the current viewport: through the MVP matrix when useMatrix is
     * set, turned by 180 degrees when flip is set, mirrored left to right when mirror is set.
     */
    public void drawYuv(YuvBuffers yuv, FloatBuffer cube, FloatBuffer texture, boolean flip, boolean mirror,
                  boolean useMatrix) {
        float[] matrix = useMatrix ? (flip ? flippedMvpMatrix : mvpMatrix) : IDENTITY;
        if (mirror) {
            matrix = matrix.clone();
            Matrix.scaleM(matrix, 0, -1f, 1f, 1f);
        }
        draw(matrix, cube, texture);
    }

    /**
     * The read-back pass: draws the frame without zoom into the picture-sized target and lets the
     * PixelReader take the centred crop, then returns to the screen.
     */
    public void readBack(YuvBuffers yuv, FloatBuffer cube, FloatBuffer texture) {
        if (pixelReader == null || readWidth <= 0 || readHeight <= 0 || rgbTarget[1] == 0) {
            return;
        }
        int[] viewport = new int[4];
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, viewport, 0);
        bindTarget(readTarget, readWidth, readHeight);
        draw(READ_BACK_MATRIX, cube, texture);
        int cropW = Math.min(cropWidth, readWidth);
        int cropH = Math.min(cropHeight, readHeight);
        pixelReader.readPixels(rgbTarget[1], readWidth, readHeight, readTarget[0], readTarget[1],
                (readWidth - cropW) / 2, (readHeight - cropH) / 2, cropW, cropH);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glViewport(viewport[0], viewport[1], viewport[2], viewport[3]);
    }

    private void draw(float[] matrix, FloatBuffer cube, FloatBuffer texture) {
        GLES20.glUseProgram(getProgram());
        GLES20.glUniformMatrix4fv(textureTransformLocation, 1, false, matrix, 0);
        onDraw(rgbTarget[1], cube, texture);
    }

    private static void uploadPlane(int[] textureId, ByteBuffer plane, int width, int height) {
        plane.position(0);
        if (textureId[0] == -1) {
            GLES20.glGenTextures(1, textureId, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId[0]);
            setTextureParameters();
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId[0]);
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, width, height, 0,
                GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, plane);
    }

    /** target = {framebuffer, texture, width, height}; rebuilt when the size changes. */
    private static void bindTarget(int[] target, int width, int height) {
        if (target[0] == 0 || target[2] != width || target[3] != height) {
            deleteTarget(target);
            int[] id = new int[1];
            GLES20.glGenTextures(1, id, 0);
            target[1] = id[0];
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, target[1]);
            setTextureParameters();
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            GLES20.glGenFramebuffers(1, id, 0);
            target[0] = id[0];
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, target[0]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                    GLES20.GL_TEXTURE_2D, target[1], 0);
            target[2] = width;
            target[3] = height;
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, target[0]);
        GLES20.glViewport(0, 0, width, height);
    }

    private static void deleteTarget(int[] target) {
        if (target[0] != 0) {
            GLES20.glDeleteFramebuffers(1, target, 0);
            GLES20.glDeleteTextures(1, target, 1);
        }
        target[0] = target[1] = target[2] = target[3] = 0;
    }

    private static void setTextureParameters() {
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    }

    private static FloatBuffer floatBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }
}
