package jp.co.cyberagent.android.gpuimage;

/**
 * Takes the frame that the filter's read-back pass drew, on the GL thread while its framebuffer is
 * bound: src is the converted input texture, texWidth x texHeight the read-back texture texColorBuffer
 * attached to framebuffer fbo, and the crop the part to read, top row first.
 */
public interface PixelReader {
    void readPixels(int src, int texWidth, int texHeight, int fbo, int texColorBuffer,
                    int cropX, int cropY, int cropW, int cropH);
}
