/*
 * LinearLayout that keeps an AdContent; updateLayout stores it and makes the parent view visible,
 * and getDrawable returns null here.
 */
package com.brinedor.adloadhelper.ads;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

import unnamed.AdContent;

public class AdViewBaseLayout extends LinearLayout {
	private AdContent adContent;

	public AdViewBaseLayout(Context context) {
		super(context);
		
	}

	public void updateLayout(AdContent adContent) {
		this.adContent = adContent;
		
		// With no parent yet, only the content is stored.
		if (getParent() != null) {
			View parent = (View) getParent();
			parent.setVisibility(View.VISIBLE);
		}
	}

	public Drawable getDrawable() {
		return null;
	}

	public AdContent getAdContent() {
		return adContent;
	}
}
