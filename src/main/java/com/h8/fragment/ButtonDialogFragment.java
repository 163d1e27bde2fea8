/*
 * Shows an inflated layout as a centered, untitled dialog with a transparent background and passes
 * clicks on chosen child views to one listener. newInstance inflates the view and puts the ids in
 * the arguments. onCreate reads the ids back, and onCreateView sets up the window and wires a
 * click handler to each id present in the view. setText and setListener return the dialog for
 * chaining, and show() then displays it through the context's Activity fragment manager.
 */
package com.h8.fragment;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.h8.R;

public class ButtonDialogFragment extends DialogFragment implements View.OnClickListener {


    private View contentView;
    //设置点击事件的ids
    private int[] clickIds;
    private OnDialogClickListener listener;


    public interface OnDialogClickListener {
        void onDialogClick(View v, int id, ButtonDialogFragment dialog);
    }

    private Context context;
    //默认点击后不消失
    private boolean dismissOnClick = false;

    public static ButtonDialogFragment newInstance(Context context, int layoutId, int[] clickIds) {
        ButtonDialogFragment dialog = new ButtonDialogFragment();
        dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.Translucent_Origin);

        Bundle args = new Bundle();
        // The "ids" key must match the one read in onCreate.
        args.putIntArray("ids", clickIds);

        dialog.setArguments(args);

        // contentView and context are set only here, not in the arguments, so setText can fill
        // views before show().
        dialog.contentView = View.inflate(context,layoutId,null);

        dialog.context = context;

        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();

        if(bundle != null)
        {
            clickIds = bundle.getIntArray("ids");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        setupWindow();

        return contentView;
    }


    private void setupWindow()
    {

        Window window = getDialog().getWindow();
        if(window != null)
        {
            window.setGravity(Gravity.CENTER);
            final WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.windowAnimations = R.style.UniversalDialong;

            window.setAttributes(attributes);
            //对话框的背景透明度
            window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        }
        // Runs before DialogFragment puts the returned view into the dialog, while a window
        // feature can still be requested.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        if(clickIds != null && clickIds.length > 0)
        {
            bindClickListeners(clickIds);
        }
    }


    private void bindClickListeners(int[] ids)
    {

        clickIds = ids;

        for(int id : ids)
        {
            // Ids not found in the layout are skipped.
            if(contentView != null && contentView.findViewById(id) != null) {
                contentView.findViewById(id).setOnClickListener(this);
            }
        }
    }


    public ButtonDialogFragment setListener(OnDialogClickListener listener )
    {
        this.listener = listener;

        return this;
    }



    @Override
    public final void onClick(View v) {
        if(listener != null)
        {
            // The dialog is passed so the listener can dismiss it itself.
            listener.onDialogClick(v, v.getId(), this);
        }

        //默认值是不消失
        if(dismissOnClick)
        {
            dismiss();
        }
    }

    /**
     * 设置TextView的值
     */
    public ButtonDialogFragment setText(CharSequence text,int id)
    {
        // Ids that are missing or not TextViews are ignored.
        if(contentView != null && contentView.findViewById(id) instanceof TextView)
        {
            ((TextView)contentView.findViewById(id)).setText(text);
        }
        return this;
    }

    /**
     * 显示Dialog
     */
    public void show()
    {
        // context must be an Activity, or this cast throws ClassCastException.
        this.show(((Activity)context).getFragmentManager(), "fix_type");
    }
}
