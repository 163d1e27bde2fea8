/*
 * Drives the renderers directly, without a real GL surface. GLRenderer's picture size must reach
 * its pixel reader, and GPUImageRenderer must hand back a preview buffer it cannot take. Its tile
 * helpers must keep the picture's proportions, and MatrixState's stacked MVP must map a point as
 * the zoom and pan intend. Each test builds its own objects, so no state is shared between them.
 */
package jp.co.cyberagent.android.gpuimage;

import android.hardware.Camera;
import android.opengl.Matrix;
import android.view.SurfaceView;

import com.h8.media.GLRenderer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.a.MatrixState;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GPUImageRendererTest {

    /** Takes a photo's way: the picture size set on the renderer reaches the read-back of the next frame. */
    @Test
    public void frameIsReadBackAtThePictureSize() {
        List<int[]> reads = new ArrayList<>();
        GLRenderer renderer = new GLRenderer();
        renderer.setSize(4, 2, 40, 20);
        // The reader records the sizes it receives instead of reading pixels, so the test sees the
        // read-back size without any GL.
        renderer.setPixelReader((src, texWidth, texHeight, fbo, texColorBuffer, cropX, cropY, cropW, cropH) ->
                reads.add(new int[]{texWidth, texHeight, cropX, cropY, cropW, cropH}));
        renderer.setFilter(new FilterList(RuntimeEnvironment.getApplication()).getDefaultFilter());
        // The picture size is set before the surface exists, and the frame drawn after putYuvData
        // must still use 16x8 rather than the 40x20 surface.
        renderer.setPictureSize(16, 8);
        SurfaceView view = new SurfaceView(RuntimeEnvironment.getApplication());
        renderer.surfaceCreated(view.getHolder());
        renderer.surfaceChanged(view.getHolder(), 0, 40, 20);
        renderer.putYuvData(new byte[12]);
        renderer.surfaceDestroyed(view.getHolder());
        // Exactly one read is expected: the frame after putYuvData, with a crop that covers the
        // whole 16x8 picture.
        assertEquals(1, reads.size());
        assertArrayEquals(new int[]{16, 8, 0, 0, 16, 8}, reads.get(0));
    }

    /** A camera preview frame that comes while one waits for the draw hands its buffer straight back. */
    @Test
    public void previewFrameSkippedWhileOneWaitsGoesBackToTheCamera() {
        Camera camera = Camera.open();
        GPUImageRenderer renderer = new GPUImageRenderer(new GPUImageFilter());
        byte[] waiting = new byte[16];
        byte[] skipped = new byte[16];
        renderer.onPreviewFrame(waiting, camera);
        // The first frame is held for the draw. This one arrives while it waits, so it must be the
        // only buffer given back to the camera.
        renderer.onPreviewFrame(skipped, camera);
        assertEquals(Collections.singletonList(skipped), shadowOf(camera).getAddedCallbackBuffers());
    }

    /** 2 and 4 tiles have two columns, 3, 6 and 9 three; a tile keeps the middle rows/columns of the width. */
    @Test
    public void tilesKeepThePictureProportions() {
        assertEquals(2, GPUImageRenderer.tileColumns(4));
        assertEquals(3, GPUImageRenderer.tileColumns(6));
        float[] full = {0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f};
        // With two columns and one row, a tile is half as wide as the picture, so keeping the
        // proportions keeps the middle half of u, 0.25 to 0.75, with v still running 0 to 1.
        assertArrayEquals(new float[]{0.25f, 1f, 0.75f, 1f, 0.25f, 0f, 0.75f, 0f},
                GPUImageRenderer.tileTextureCoords(full, 2), 1e-6f);
        // Nine tiles form a three-by-three grid, the same shape as the picture, so nothing is
        // cropped.
        assertArrayEquals(full, GPUImageRenderer.tileTextureCoords(full, 9), 1e-6f);
        float[] six = GPUImageRenderer.tileTextureCoords(full, 6);
        // Six tiles form three columns and two rows, giving each tile (1/3)/(1/2) = 2/3 of the
        // picture's aspect, so 2/3 of the width is kept.
        assertEquals(2f / 3f, six[2] - six[0], 1e-6f);
    }

    /** The renderer's MVP: zoom 3 with the pan at its limit puts the picture's left edge on the view's. */
    @Test
    public void zoomAndPanMoveThePictureInClipSpace() {
        MatrixState matrix = new MatrixState();
        matrix.setProjectOrtho(-1, 1, -1, 1, 0, 10);
        matrix.setCamera(0, 0, 10, 0, 0, 0, 0, 1, 0);
        matrix.pushMatrix();
        matrix.scale(3f, 3f, 1f);
        // Worked example: x -1 becomes 3 * (-1 + 2/3) = -1, the view's left edge, while y 0.5
        // becomes 1.5. The ortho projection and the camera on the z axis leave x and y unchanged.
        matrix.translate(2f / 3f, 0f, 0f);
        float[] mvp = matrix.getFinalMatrix();
        // popMatrix restores the untransformed model, so the second product maps the point
        // unchanged.
        matrix.popMatrix();
        float[] edge = new float[4];
        Matrix.multiplyMV(edge, 0, mvp, 0, new float[]{-1f, 0.5f, 0f, 1f}, 0);
        assertEquals(-1f, edge[0], 1e-5f);
        assertEquals(1.5f, edge[1], 1e-5f);
        Matrix.multiplyMV(edge, 0, matrix.getFinalMatrix(), 0, new float[]{-1f, 0.5f, 0f, 1f}, 0);
        assertEquals(-1f, edge[0], 1e-5f);
        assertEquals(0.5f, edge[1], 1e-5f);
    }
}
