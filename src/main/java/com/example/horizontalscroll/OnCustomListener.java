package com.example.horizontalscroll;

import android.view.View;

/**
 * Told by HorizontalGallery which item was tapped. The item's position is also its view id.
 */
public interface OnCustomListener {

	void onItemClick(View parentView, View view, int position);
}
