/*
 * Full-screen confirm dialog that shows the base class title in its content label and offers
 * cancel and submit buttons. Each button dismisses the dialog and then calls the matching method
 * of a GalleryListener. That listener arrives through the base class hook onDialogListenerReady
 * and is kept only when it implements GalleryListener. If no listener of that type is supplied,
 * clicks only dismiss.
 */
package com.h8.fragment;

import android.os.Bundle;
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
import com.h8.dialog.CustomDialogFragment;

public class GalleryDialogFragment extends CustomDialogFragment {
	Unbinder unbinder;
	@BindView(R.id.content_tv)
	TextView contentTv;
	@BindView(R.id.cancel_tv)
	TextView cancelTv;
	@BindView(R.id.submit_tv)
	TextView submitTv;
	private GalleryDialogFragment.GalleryListener listener;

	public static GalleryDialogFragment newInstance() {
		return new GalleryDialogFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_custom_delect, container, false);
		unbinder = ButterKnife.bind(this, view);
		setupFullScreen();
		contentTv.setText(title);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		unbinder.unbind();
	}

	public interface GalleryListener extends DialogListener {
		void onCancel();

		void onSubmit();
	}

	@Override
	protected void onDialogListenerReady(DialogListener listener) {
		super.onDialogListenerReady(listener);
		// A DialogListener of any other type leaves the field as it was, often null, so the
		// callbacks are skipped.
		if (listener instanceof GalleryDialogFragment.GalleryListener) {
			this.listener = (GalleryDialogFragment.GalleryListener) listener;
		}
	}
	@OnClick({R.id.cancel_tv, R.id.submit_tv})
	public void onViewClicked(View view) {
		// Both buttons share this handler and the clicked view's id picks the branch. Each branch
		// dismisses before notifying, so the callback runs with the dialog already closing.
		switch (view.getId()) {
			case R.id.cancel_tv:
				dismiss();
				if (listener != null) {
					listener.onCancel();
				}
				break;
			case R.id.submit_tv:
				dismiss();
				if (listener != null) {
					listener.onSubmit();
				}
				break;
		}
	}
}
