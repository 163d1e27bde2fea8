package jp.co.cyberagent.android.gpuimage;

import android.content.Context;

import com.h8.R;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter;

/**
 * The filters offered on the main and MV screens, each with its name and icon. Entry 0 is the
 * picture as it comes. The filter objects are kept, so a chosen filter is the same object each time;
 * the renderer builds and frees its GL program.
 */
public class FilterList {
    private static final String SEPIA_FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "void main()\n"
            + "{\n"
            + "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    gl_FragColor = vec4(dot(color.rgb, vec3(0.393, 0.769, 0.189)),\n"
            + "            dot(color.rgb, vec3(0.349, 0.686, 0.168)),\n"
            + "            dot(color.rgb, vec3(0.272, 0.534, 0.131)), color.a);\n"
            + "}";

    private static final int[] NAMES = {R.string.filter_original, R.string.filter_gray, R.string.filter_sepia,
            R.string.filter_invert};
    private static final int[] ICONS = {R.drawable.filter_original, R.drawable.filter_gray, R.drawable.filter_sepia,
            R.drawable.filter_invert};

    private final Context context;
    private final List<GPUImageFilter> filters = new ArrayList<GPUImageFilter>();

    public FilterList(Context context) {
        this.context = context;
        filters.add(new GPUImageFilter());
        filters.add(new GPUImageFilter(GPUImageGrayscaleFilter.GRAYSCALE_FRAGMENT_SHADER));
        filters.add(new GPUImageFilter(SEPIA_FRAGMENT_SHADER));
        filters.add(new GPUImageFilter(GPUImageColorInvertFilter.COLOR_INVERT_FRAGMENT_SHADER));
    }

    /** Icon of the filter at position. */
    public int getIcon(int position) {
        return ICONS[position];
    }

    /** The filter at position. */
    public GPUImageFilter getFilter(int position) {
        return filters.get(position);
    }

    /** Name of the filter at position. */
    public String getName(int position) {
        return context.getString(NAMES[position]);
    }

    /** Number of filters. */
    public int size() {
        return filters.size();
    }

    public GPUImageFilter getDefaultFilter() {
        return filters.get(0);
    }

    /** Drops the filters when the screen goes; their GL objects went with the renderer's context. */
    public void release() {
        filters.clear();
    }
}
