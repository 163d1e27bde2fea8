/*
 * Full-screen dialog for an update download, with three layouts: progress, submit and download
 * offer. When its view is created, a fill of the progress view starts after 200 ms. A background
 * thread posts steps of 10 to the main thread every 250 ms until the view is full or the thread is
 * interrupted. showSubmitState and showDownloadState switch the visible layout, and setPercent and
 * showFormattedText update the labels. A download click returns to the progress layout and calls
 * the listener's onDownloadStart. Cancel and submit only dismiss. onDestroyView interrupts the
 * fill thread before the views are unbound.
 */
package com.h8.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.Nullable;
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

public class UpdateDialogFragment extends CustomDialogFragment {

	Unbinder unbinder;
	@BindView(R.id.progress_view)
	CircularProgressView progressView;
	@BindView(R.id.content_tv)
	TextView contentTv;
	@BindView(R.id.bottom_tv)
	TextView bottomTv;
	@BindView(R.id.progress_center_tv)
	TextView progressCenterTv;
	@BindView(R.id.submit_tv)
	TextView submitTv;
	@BindView(R.id.download_tv)
	TextView downloadTv;
	@BindView(R.id.cancel_tv)
	TextView cancelTv;
    /**
     * Read directly when download is clicked; if it is null, the click only changes the layout.
     */
    DownloadListener listener;
    private Thread downloadThread;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_custom_setting, container, false);
		unbinder = ButterKnife.bind(this, view);
		setupFullScreen();
		bottomTv.setText(title);
		// Every new view starts a fresh fill. startProgress interrupts a worker that is still
		// running, so fills do not overlap.
		startProgress(200);
		return view;
	}

	public void showContent(int resId) {
		contentTv.setText(resId);
	}

	/**
	 * The resource string must contain a specifier that accepts an int. With a %d template and 40,
	 * the bottom label shows the number 40 in its place.
	 */
	public void showFormattedText(int contentId, int percentage) {
		bottomTv.setText(String.format(getResources().getString(contentId), percentage));
	}

	/**
	 * The centre label is made visible on first use; 40 is shown as "40%".
	 */
	public void setPercent(int percentage) {
		if (progressCenterTv.getVisibility() != View.VISIBLE) {
			progressCenterTv.setVisibility(View.VISIBLE);
		}
		progressCenterTv.setText(percentage + "%");
	}

	/**
	 * The progress parts are hidden, not removed, so the download click can show them again in the
	 * same positions.
	 */
	public void showSubmitState() {
		progressView.setVisibility(View.INVISIBLE);
		bottomTv.setVisibility(View.INVISIBLE);
		progressCenterTv.setVisibility(View.INVISIBLE);
		contentTv.setVisibility(View.VISIBLE);
		submitTv.setVisibility(View.VISIBLE);
	}

	/**
	 * Hides every progress and submit view and shows the content label with the download and
	 * cancel buttons. This is the layout whose download click is handled in onViewClicked.
	 */
	public void showDownloadState() {
		progressCenterTv.setVisibility(View.INVISIBLE);
		progressView.setVisibility(View.INVISIBLE);
		bottomTv.setVisibility(View.INVISIBLE);
		submitTv.setVisibility(View.INVISIBLE);
		// -- download state
		contentTv.setVisibility(View.VISIBLE);
		downloadTv.setVisibility(View.VISIBLE);
		cancelTv.setVisibility(View.VISIBLE);

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The next onCreateView starts the progress again.
		if (downloadThread != null) {
			downloadThread.interrupt();
		}
		unbinder.unbind();
	}

	private void startProgress(long delay) {
		// A worker from an earlier call is interrupted first; otherwise two loops would post steps
		// to the same view.
		if (downloadThread != null && downloadThread.isAlive()) {
			downloadThread.interrupt();
		}
		// The Handler belongs to the calling thread. This is the main thread when called from
		// onCreateView, so both the delayed start and every posted step run there.
		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The worker and its steps keep this view: a dismiss within the fill unbinds the field.
				final CircularProgressView progressView = UpdateDialogFragment.this.progressView;
				// The delayed run can fire after the view is destroyed and unbound; it then does
				// nothing.
				if (progressView == null) {
					return;
				}
				// Only a determinate view gets the stepping thread; an indeterminate one just
				// animates.
				if (!progressView.isIndeterminate()){
					progressView.setProgress(0);
					downloadThread = new Thread(new Runnable() {
						@Override
						public void run() {
							// Progress is read on the worker while the steps are applied later on
							// the main thread, so one or more steps can still be queued when the
							// loop sees the maximum. Each pass takes about 250 ms, so reaching a
							// maximum of N needs roughly N/10 passes. SystemClock.sleep defers an
							// interrupt until it returns, so the loop exits at the next check.
							while (progressView.getProgress() < progressView.getMaxProgress() && !Thread.interrupted()) {
								handler.post(new Runnable() {
									@Override
									public void run() {
										progressView.setProgress(progressView.getProgress() + 10);
									}
								});

								SystemClock.sleep(250);
							}
						}
					});
					downloadThread.start();
				}
				// Runs for both determinate and indeterminate views once the fill, if any, has
				// started.
				progressView.startAnimation();
			}
		}, delay);
	}

	@OnClick({R.id.cancel_tv, R.id.download_tv, R.id.submit_tv})
	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.cancel_tv:
				// Cancel closes the dialog without notifying the listener.
				dismiss();
				break;
			case R.id.download_tv:
				// Reverses showDownloadState by showing the progress parts and hiding the content
				// and all buttons, then notifies the listener. The progress value itself is left
				// as it was.
				progressCenterTv.setVisibility(View.VISIBLE);
				progressView.setVisibility(View.VISIBLE);
				bottomTv.setVisibility(View.VISIBLE);
				contentTv.setVisibility(View.INVISIBLE);
				submitTv.setVisibility(View.INVISIBLE);
				downloadTv.setVisibility(View.INVISIBLE);
				cancelTv.setVisibility(View.INVISIBLE);
				if (listener != null) {
					listener.onDownloadStart();
				}
				break;
			case R.id.submit_tv:
				dismiss();
				break;
		}
	}

	public interface DownloadListener{
		void onDownloadStart();
	}
}
