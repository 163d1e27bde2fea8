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
import com.h8.model.GalleryInfo;
import com.h8.util.PreferenceStore;

import java.util.ArrayList;

/**
 * Full-screen progress dialog that waits for a gallery list to appear in PreferenceStore. While
 * resumed, it polls every 200 ms and adds 10 to the progress view on each poll. When the stored
 * list is non-empty, it passes the list and the keepSelection flag to the ResultListener. It then
 * stores an empty list, so the same result is not delivered again. Polling starts in onResume,
 * stops in onPause, and also stops once a non-empty list is seen.
 */
public class PreviewFragment extends CustomDialogFragment {

	Unbinder unbinder;
	@BindView(R.id.progress_view)
	CircularProgressView progressView;
	@BindView(R.id.content_tv)
	TextView contentTv;
	@BindView(R.id.constraint_layout)
	ConstraintLayout constraintLayout;
	@BindView(R.id.bottom_tv)
	TextView bottomTv;
	private ArrayList<GalleryInfo> galleryList;

	private Handler pollHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				if (progressView.getProgress() < progressView.getMaxProgress()) {
					progressView.setProgress(progressView.getProgress() + 10);
				}
				// The list is re-read from the store on every tick, so it picks up whatever
				// another component has saved since.
				galleryList = PreferenceStore.getInstance(getActivity()).getMediacodecMp4List();
				// A non-empty list ends the loop because no further message is scheduled. If the
				// listener is null at that moment, polling still stops and the stored list stays
				// in place.
				if (galleryList.size() > 0){
					if (listener != null) {
						listener.onResult(galleryList,keepSelection);
						// The stored list is overwritten with an empty one after delivery, so a
						// later poll, here or in another instance, does not hand back the same
						// items.
						PreferenceStore.getInstance(getContext()).setMediacodecMp4List(new ArrayList<GalleryInfo>());
					}
				} else {
					sendEmptyMessageDelayed(0, 200);
				}
			}
		}
	};
	/**
	 * Passed through unchanged to onResult. It must be set before the list appears, because its
	 * value is read at delivery time.
	 */
	private boolean keepSelection;

	public void setKeepSelection(boolean keepSelection) {
		this.keepSelection = keepSelection;
	}

	public void setListener(ResultListener listener) {
		this.listener = listener;
	}

	private ResultListener listener;

	public PreviewFragment() {
		// Required empty public constructor
	}

	public interface ResultListener {
		void onResult(ArrayList<GalleryInfo> galleryList, boolean keepSelection);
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
		// The first poll comes 100 ms after resuming. onPause removes any pending poll, so pausing
		// and resuming never leaves two polls in flight.
		pollHandler.sendEmptyMessageDelayed(0, 100);
	}

	@Override
	public void onPause() {
		super.onPause();
		progressView.stopAnimation();
		pollHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		unbinder.unbind();
	}
}
