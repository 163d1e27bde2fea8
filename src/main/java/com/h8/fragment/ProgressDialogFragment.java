/*
 * Full-screen progress dialog whose circular view fills in steps of 10 every 200 ms while resumed,
 * then can switch to showing only the content text. The fill is a self-rescheduling Handler
 * message that onResume starts, and that onPause and showResult remove. showMessage writes to the
 * bottom label until showResult hides it, and to the content label after that. It has no buttons
 * or listener.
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
import butterknife.Unbinder;

import com.h8.R;
import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.h8.dialog.CustomDialogFragment;

public class ProgressDialogFragment extends CustomDialogFragment {
	Unbinder unbinder;
	@BindView(R.id.progress_view)
	CircularProgressView progressView;
	@BindView(R.id.content_tv)
	TextView contentTv;
	@BindView(R.id.constraint_layout)
	ConstraintLayout constraintLayout;
	@BindView(R.id.bottom_tv)
	TextView bottomTv;
	/**
	 * Message 0 adds 10 only while progress is below the maximum, but always reschedules itself.
	 * The loop therefore keeps ticking every 200 ms after the view is full, until the messages are
	 * removed.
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

	public ProgressDialogFragment() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_calibrate_progress, container, false);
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
		// The first tick comes 100 ms after resuming. Progress is reset only in onCreateView, so a
		// resume continues from the last value.
		progressHandler.sendEmptyMessageDelayed(0, 100);
	}

	@Override
	public void onPause() {
		super.onPause();
		progressView.stopAnimation();
		progressHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * The bottom label's visibility decides the target, which means calls made after showResult
	 * land in the content label.
	 */
	public void showMessage(int resId) {
		if (bottomTv.getVisibility() == View.VISIBLE) {
			bottomTv.setText(resId);
		} else {
			contentTv.setText(resId);
		}
	}

	public void showResult() {
		// Ticks are removed before the progress view is hidden, so a pending message cannot update
		// it afterwards.
		progressHandler.removeCallbacksAndMessages(null);
		progressView.setVisibility(View.INVISIBLE);
		bottomTv.setVisibility(View.INVISIBLE);
		contentTv.setVisibility(View.VISIBLE);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		unbinder.unbind();
	}
}
