/*
 * Full-screen dialog whose circular progress view fills in steps of 10 every 200 ms, then switches
 * to a result text with a submit button. The fill is a self-rescheduling Handler message that
 * onResume starts, and that onPause and showResult remove. Text set through showMessage goes to
 * the bottom label before showResult hides it, and to the content label after. The submit button
 * dismisses the dialog and then calls the listener's onCancel. Views are bound by ButterKnife in
 * onCreateView and released in onDestroyView.
 */
package com.h8.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.h8.R;
import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.h8.dialog.CustomDialogFragment;

public class DetectionFragment extends CustomDialogFragment {
	Unbinder unbinder;
	@BindView(R.id.progress_view)
	CircularProgressView progressView;
	@BindView(R.id.content_tv)
	TextView contentTv;
	@BindView(R.id.submit_tv)
	TextView submitTv;
	@BindView(R.id.constraint_layout)
	ConstraintLayout constraintLayout;
	@BindView(R.id.bottom_tv)
	TextView bottomTv;
	/**
	 * Each message 0 adds 10 while progress is below the maximum, then always reschedules itself.
	 * Once the maximum is reached, ticks keep arriving every 200 ms and change nothing until the
	 * messages are removed.
	 */
	private Handler progressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				if (progressView.getProgress() < progressView.getMaxProgress()) {
					progressView.setProgress(progressView.getProgress() + 10);
				}
				sendEmptyMessageDelayed(0, 200);
			}
		}
	};


	public DetectionFragment() {
		// Required empty public constructor
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_detection_progress, container, false);
		unbinder = ButterKnife.bind(this, view);
		setupFullScreen();
		bottomTv.setText(title);
		progressView.setProgress(0);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		progressView.startAnimation();
		// The first tick comes after 100 ms. Progress is only reset in onCreateView, so a pause
		// and resume continues from the current value. Because onPause removes pending messages,
		// resuming never runs two loops.
		progressHandler.sendEmptyMessageDelayed(0, 100);
	}

	@Override
	public void onPause() {
		super.onPause();
		progressView.stopAnimation();
		progressHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * The target depends on the bottom label's visibility, so calls made after showResult go to
	 * the content label.
	 */
	public void showMessage(int resId) {
		if (bottomTv.getVisibility() == View.VISIBLE) {
			bottomTv.setText(resId);
		} else {
			contentTv.setText(resId);
		}
	}

	public void showResult() {
		// Ticks stop before the progress view is hidden, so no later tick changes it.
		progressHandler.removeCallbacksAndMessages(null);
		progressView.setVisibility(View.INVISIBLE);
		bottomTv.setVisibility(View.INVISIBLE);
		contentTv.setVisibility(View.VISIBLE);
		submitTv.setVisibility(View.VISIBLE);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		unbinder.unbind();
	}

	public void setListener(DetectionFragment.DetectionListener listener) {
		this.listener = listener;
	}

	private DetectionFragment.DetectionListener listener;

	public interface DetectionListener {
		void onCancel();
	}

	@OnClick(R.id.submit_tv)
	public void onViewClicked() {
		// The dialog dismisses first. A listener that was never set through setListener is
		// skipped.
		dismiss();
		if (listener != null) {
			listener.onCancel();
		}
	}
}
