/*
 * Callback receiving a clicked item's view and its adapter position.
 */
package com.h8.a;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View v, final int position);
}
