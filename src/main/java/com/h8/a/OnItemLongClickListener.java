/*
 * Callback receiving a long-pressed item's view and its adapter position.
 */
package com.h8.a;

import android.view.View;

public interface OnItemLongClickListener {
    void onItemLongClick(View v, final int position);
}
