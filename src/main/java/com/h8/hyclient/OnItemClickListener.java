/*
 * Callback for a tap on a list row, given the row's view and its adapter position.
 */
package com.h8.hyclient;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
