/*
 * A compound view that inflates an icon, a second "yellow" image and a title into itself, styled
 * from ImageViewWithText XML attributes. The constructor reads every attribute and recycles the
 * TypedArray, then inflates group_text_image and applies the values to the inner views. The public
 * setters later change the icon, the title text and colour, and the yellow image's visibility.
 * Only the AttributeSet constructor exists, so an attribute set is always needed to build it.
 */
package com.h8.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.h8.R;

public class ImageLinearLayout extends LinearLayout {
    private Context context;
    public LinearLayout groupLayout;
    public ImageView modeImage, yellowImage;
    public TextView titleText;

    public ImageLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ImageViewWithText);

        // Unlike hint and title, the image id is applied without a -1 check, so that attribute
        // must be set.
        int imageRes = typedArray.getResourceId(R.styleable.ImageViewWithText_imageRes, -1);
        int iconPadding = (int) typedArray.getDimension(R.styleable.ImageViewWithText_iconPadding, 0);
        int yellowImgPadding = (int) typedArray.getDimension(R.styleable.ImageViewWithText_yellowImgPadding, 0);
        // Defaults to GONE; the value goes through setYellowImgVisible, so only VISIBLE, INVISIBLE
        // or GONE take effect.
        int yellowImgVisible = typedArray.getInteger(R.styleable.ImageViewWithText_yellowImgVisible, GONE);

        int titleRes = typedArray.getResourceId(R.styleable.ImageViewWithText_titleText, -1);
        // getDimension returns pixels, which is why the size is applied with COMPLEX_UNIT_PX
        // below; 0 keeps the layout's own text size.
        float textDimension = typedArray.getDimension(R.styleable.ImageViewWithText_titleTextSize, 0);
        int txtPadding = (int) typedArray.getDimension(R.styleable.ImageViewWithText_titleTextPadding, 0);
        // 1 gives a vertical inner layout; any other value, including the default 0, gives a
        // horizontal one.
        int layoutOrientation = typedArray.getInteger(R.styleable.ImageViewWithText_layoutOrientation, 0);
        // 1 marks both the icon and the title as selected, for use by selector drawables and
        // colours.
        int selectedStatus = typedArray.getInteger(R.styleable.ImageViewWithText_selectedStatus, 0);
        int hint = typedArray.getResourceId(R.styleable.ImageViewWithText_titleTextHint, -1);

        // All values are read before recycling, because a recycled TypedArray must not be used.
        typedArray.recycle();

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as the root attaches the layout's views under this view, so the
        // findViewById calls below find them.
        inflater.inflate(R.layout.group_text_image, this);
        groupLayout = (LinearLayout) findViewById(R.id.group_layout);

        groupLayout.setOrientation(layoutOrientation == 1 ? VERTICAL : HORIZONTAL);

        modeImage = (ImageView) findViewById(R.id.mode_img);
        yellowImage = (ImageView) findViewById(R.id.yellow_img);
        titleText = (TextView) findViewById(R.id.title_tv);

        modeImage.setImageResource(imageRes);
        if(titleRes != -1) {
            titleText.setText(titleRes);
        }
        if(textDimension > 0) {
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textDimension);
        }
        if(hint != -1) {
            titleText.setHint(hint);
        }
        // Paddings are applied unconditionally; a missing attribute gives 0 on all sides.
        titleText.setPadding(txtPadding, txtPadding, txtPadding, txtPadding);
        modeImage.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
        yellowImage.setPadding(yellowImgPadding,yellowImgPadding,yellowImgPadding,yellowImgPadding);
        setYellowImgVisible(yellowImgVisible);
        modeImage.setSelected(selectedStatus == 1);
        titleText.setSelected(selectedStatus == 1);
    }

    @Override
    public int getOrientation () {
        // Returns this outer layout's orientation, not that of groupLayout, which is the one the
        // layoutOrientation attribute sets.
        return super.getOrientation();
    }

    public void setYellowImgVisible(int visible) {
        // Values other than the three visibility constants leave the yellow image unchanged.
        switch (visible) {

            case VISIBLE:
                yellowImage.setVisibility(VISIBLE);
                break;
            case INVISIBLE:

                yellowImage.setVisibility(INVISIBLE);
                break;
            case GONE:
                yellowImage.setVisibility(GONE);
                break;
        }
    }

    public ImageView getImageView() {
        return modeImage;
    }

    public void setImageView(int imageRes) {
        modeImage.setImageResource(imageRes);
    }

    public void setText(int textRes) {
        titleText.setText(textRes);
    }
    public void setText(CharSequence text) {
        titleText.setText(text);
    }
    public void setTextColor(int color){
        titleText.setTextColor(color);
    }
}
