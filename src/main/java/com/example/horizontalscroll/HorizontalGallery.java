/*
 * A horizontal scrolling strip that builds every adapter view at once into a single LinearLayout,
 * with no view recycling. Taps are reported to an OnCustomListener along with the tapped item's
 * index. Each constructor calls viewCreate, so the inner layout exists before setAdapter fills it.
 */
package com.example.horizontalscroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public class HorizontalGallery extends HorizontalScrollView {

	LinearLayout layout;
	BaseAdapter adapter;
	Context context;
	public HorizontalGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		viewCreate(context);
	}

	public HorizontalGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		viewCreate(context);
	}

	public HorizontalGallery(Context context) {
		super(context);
		viewCreate(context);
	}
	
	private void viewCreate(Context context)
	{
		this.context = context;
		layout=new LinearLayout(context);
		addView(layout);
		setVerticalScrollBarEnabled(false);
		setHorizontalScrollBarEnabled(false);
	}

	OnCustomListener listener;
	public void setAdapter(BaseAdapter adapter)
	{
		this.adapter=adapter;
		// Clearing first lets a second setAdapter call replace the strip rather than append to it.
		layout.removeAllViews();

		for(int	i=0;i<adapter.getCount();i++)
		{
			final View v = adapter.getView(i, null, layout);
			// the item's id doubles as its position
			v.setId(i);
			v.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The listener is read at tap time, so setCustomClickListner may be called
					// before or after setAdapter; with none set, taps are ignored.
					if(listener!=null)
					{
						listener.onItemClick(HorizontalGallery.this,v,v.getId());
					}
				}
			});
			LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Margins are raw pixels, 10 on every side.
			lp.setMargins(10, 10, 10, 10);
			v.setLayoutParams(lp);
			layout.addView(v);
		}
		
	}


	public void setCustomClickListner(OnCustomListener listener)
	{
		this.listener=listener;
	}
}
