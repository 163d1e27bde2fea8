/*
 * Keeps the current dialog listener together with its class name, so the listener can be found
 * again after recreation. saveState stores only the name and restoreState reads it back.
 * injectListener then matches the owner, or one of its fields, by exact class name.
 */
package com.h8.dialog;

import android.os.Bundle;

import com.h8.dialog.CustomDialogFragment.DialogListener;

import java.lang.reflect.Field;

public class DialogListenerHolder {
    private DialogListener listener;
    private String listenerClassName;

    public DialogListener getListener() {
        return listener;
    }

    public void setListener(DialogListener dialogListener) {
        listener = dialogListener;
        listenerClassName = listener == null ? null : listener.getClass().getName();
    }

    public void saveState(Bundle bundle) {
        if (bundle != null) {
            // Stored under "key" even when null, which clears any earlier name on restore.
            bundle.putString("key", listenerClassName);
        }
    }

    public void restoreState(Bundle bundle) {
        // A null bundle keeps the current name.
        if (bundle != null) {
            listenerClassName = bundle.getString("key");
        }
    }

    public void injectListener(Object owner) {
        if (owner == null) {
            return;
        }
        if (!needsInjection()) {
            return;
        }
        if (owner instanceof DialogListener) {
            // Names must match exactly, so an instance of a subclass does not count.
            if (owner.getClass().getName().equals(listenerClassName)) {
                setListener((DialogListener) owner);
                return;
            }
        }
        // Only fields declared on the object's own class are scanned, not inherited ones, private
        // ones included. The loop does not stop at a match, so the last matching field wins.
        for (Field field : owner.getClass().getDeclaredFields()) {
            try {
                field.setAccessible(true);
                Object obj = field.get(owner);
                if (obj instanceof DialogListener) {
                    if (obj.getClass().getName().equals(listenerClassName)) {
                        setListener((DialogListener) field.get(owner));
                    }
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    private boolean needsInjection() {
        // True only while a name is known but no listener has been set yet.
        return listenerClassName != null && listener == null;
    }
}
