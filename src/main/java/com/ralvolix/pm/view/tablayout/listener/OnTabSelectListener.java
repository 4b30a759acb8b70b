/*
 * Callback for a tab being selected or tapped again, identified by its position.
 */
package com.ralvolix.pm.view.tablayout.listener;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
