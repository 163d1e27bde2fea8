package jp.co.cyberagent.android.gpuimage.a;

import android.opengl.Matrix;

/**
 * Projection, camera and model matrices for the renderer's MVP, over android.opengl.Matrix. The
 * model matrix can be saved with pushMatrix() and restored with popMatrix().
 */
public class MatrixState {
    private final float[] projection = new float[16];
    private final float[] view = new float[16];
    private float[] model = new float[16];
    private final java.util.ArrayDeque<float[]> saved = new java.util.ArrayDeque<float[]>();

    public MatrixState() {
        Matrix.setIdentityM(projection, 0);
        Matrix.setIdentityM(view, 0);
        Matrix.setIdentityM(model, 0);
    }

    /** Orthographic projection. */
    public void setProjectOrtho(float left, float right, float bottom, float top, float near, float far) {
        Matrix.orthoM(projection, 0, left, right, bottom, top, near, far);
    }

    /** Camera position, the point it looks at and its up direction. */
    public void setCamera(float eyeX, float eyeY, float eyeZ, float centerX, float centerY, float centerZ,
                  float upX, float upY, float upZ) {
        Matrix.setLookAtM(view, 0, eyeX, eyeY, eyeZ, centerX, centerY, centerZ, upX, upY, upZ);
    }

    /** Saves the model matrix. */
    public void pushMatrix() {
        saved.push(model.clone());
    }

    /** Restores the model matrix saved last. */
    public void popMatrix() {
        model = saved.pop();
    }

    /** Scales the model. */
    public void scale(float x, float y, float z) {
        Matrix.scaleM(model, 0, x, y, z);
    }

    /** Moves the model; applied before the scales given earlier. */
    public void translate(float x, float y, float z) {
        Matrix.translateM(model, 0, x, y, z);
    }

    /** projection x view x model. */
    public float[] getFinalMatrix() {
        float[] viewModel = new float[16];
        float[] mvp = new float[16];
        Matrix.multiplyMM(viewModel, 0, view, 0, model, 0);
        Matrix.multiplyMM(mvp, 0, projection, 0, viewModel, 0);
        return mvp;
    }
}
