/*
 * Callback for ScrollViewExtend that receives the new and previous x and y scroll offsets.
 */
package com.draderix.view;

public interface ScrollViewListener {

    void onScrollChanged(ScrollViewExtend scrollView, int x, int y, int oldx, int oldy);

}
