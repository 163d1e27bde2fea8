package com.h8.dialog;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.h8.fragment.GalleryDialogFragment;

/**
 * Shows the dialog tagged "confirm" and keeps its listener in a holder that can find it again by
 * class name after recreation.
 */
public class ConfirmDialogHelper {
    private FragmentManager fragmentManager;

    public DialogListenerHolder listenerHolder = new DialogListenerHolder();

    /**
     * bundle is null on first creation. The holder then has no class name, and attachListener does
     * nothing.
     */
    public ConfirmDialogHelper(FragmentManager fragmentManager, Bundle bundle) {
        this.fragmentManager = fragmentManager;

        listenerHolder.restoreState(bundle);
    }

    public void attachListener(Object object) {
        listenerHolder.injectListener(object);
    }

    /**
     * The listener goes through setListener, so GalleryListener has to be a DialogListener.
     */
    public void showDialog(Bundle args, GalleryDialogFragment.GalleryListener listener) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment fragment = fragmentManager.findFragmentByTag("confirm");
        if (fragment != null) {
            // Removed at once, so the old dialog's destroy clears its listener before the new
            // one is set.
            fragmentTransaction.remove(fragment).commitNow();
        }

        // The listener is stored before the dialog exists, which records its class name for
        // saveState.
        listenerHolder.setListener(listener);
        GalleryDialogFragment dialogFragment = GalleryDialogFragment.newInstance();
        dialogFragment.setArguments(args);
        dialogFragment.show(fragmentManager, "confirm");
        // Runs the show transaction now, so the fragment is added before this method returns.
        fragmentManager.executePendingTransactions();
    }
}
