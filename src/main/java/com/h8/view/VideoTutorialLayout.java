/*
 * A LinearLayout that inflates the video-tutorial layout into itself and sets up its title image
 * and title text from the ImageViewWithText styled attributes given in XML. The constructor
 * inflates before its findViewById calls, because the child views exist only after inflation.
 * After construction, callers change the title image, the text, the text colour and the play
 * image's visibility through setters that act directly on the found child views. The Uri and the
 * Drawable are only held here for callers to read back.
 */
package com.h8.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.h8.R;

public class VideoTutorialLayout extends LinearLayout implements MediaPlayer.OnCompletionListener {

    private Context context;

    private Uri uri;

    public VideoView videoView;

    public ImageView titleImage;
    public ImageView playImage;

    public TextView titleText;

    /**
     * The constructor's local int named drawable shadows this field, so the attribute image is
     * never stored here.
     */
    private Drawable drawable;

    public VideoTutorialLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Reads the image resource, the title text resource and the two paddings; the paddings are
        // truncated to whole pixels and default to 0.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.ImageViewWithText);

        // A value of -1 means no image was set.
        int drawable = typedArray.getResourceId(R.styleable.ImageViewWithText_imageRes, -1);
        int imagepadding = (int) typedArray.getDimension(R.styleable.ImageViewWithText_iconPadding, 0);

        int text = typedArray.getResourceId(R.styleable.ImageViewWithText_titleText, -1);
        int textpadding = (int) typedArray.getDimension(R.styleable.ImageViewWithText_titleTextPadding, 0);

        // Recycled right after the four reads, since a TypedArray must not be used once it is
        // released.
        typedArray.recycle();

        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The root is this layout, so the inflated children are attached here and the findViewById
        // calls below can find them.
        layoutInflater.inflate(R.layout.group_video_tutorial, this);

        videoView = (VideoView) findViewById(R.id.video_view);
        titleImage = (ImageView) findViewById(R.id.title_img);
        playImage = (ImageView) findViewById(R.id.play_img);
        titleText = (TextView) findViewById(R.id.title_tv);

        // When no image or text attribute is given, the layout's own image or text is kept.
        if (drawable != -1) {
            titleImage.setImageResource(drawable);
        }

        if (text != -1) {
            titleText.setText(text);
        }
        // Padding is applied even when no padding attribute was given, so in that case the
        // layout's own padding on these children is reset to 0 on all sides.
        titleText.setPadding(textpadding, textpadding, textpadding, textpadding);
        titleImage.setPadding(imagepadding, imagepadding, imagepadding, imagepadding);
    }

    @Override
    public int getOrientation() {
        return super.getOrientation();
    }

    /**
     * Copies GONE, VISIBLE or INVISIBLE onto the play image; any other value is ignored and leaves
     * its visibility as it was.
     */
    public void setYellowImgVisible(int visible){
        switch(visible){
            case View.GONE:
                playImage.setVisibility(GONE);
                break;
            case View.VISIBLE:
                playImage.setVisibility(VISIBLE);
                break;
            case View.INVISIBLE:
                playImage.setVisibility(INVISIBLE);
                break;
        }
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public ImageView getImageView() {
        return titleImage;
    }

    /**
     * Takes a drawable resource id and replaces the title image's content.
     */
    public void setImageView(int source) {
        this.titleImage.setImageResource(source);
    }

    public void setText(int text) {
        titleText.setText(text);
    }

    public void setText(CharSequence text) {
        titleText.setText(text);
    }

    public void setTextColor(int color) {
        titleText.setTextColor(color);
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {

    }
}
