/*
 * Renders one native ad, described by a FotoNativeInfo, into the views inherited from
 * NativeBaseView, and sizes those views from the screen width. loadNativeView copies the ad's text
 * and image URLs into the inherited views and swaps any earlier ad-choices badge for a new one.
 * resetViewInHomePage lays out each frame as a fraction of a card width, and the save page reuses
 * that same layout. The adChoicesView field is the only state kept between calls, so each load
 * first detaches the badge left by the previous load.
 */
package com.brinedor.ads;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.duapps.ad.DuAdChoicesView;
import com.duapps.ad.DuNativeAd;
import com.brinedor.customad.NativeBaseView;

import unnamed.ImageLoader;

public class DuAdNativeView extends NativeBaseView {

	private static final String TAG = "DUAdNativeView";

	/**
	 * Badge added by the last loadNativeView call for a DuNativeAd, or null; it is detached and
	 * cleared before each new load so badges do not stack up in this view.
	 */
	DuAdChoicesView adChoicesView;

	public DuAdNativeView(Context context) {
		super(context);
		// Hides the square icon background and shows the round one, which is the view that
		// loadNativeView later fills with the icon image.
		iconBG.setVisibility(View.INVISIBLE);
		icon_roundbg.setVisibility(View.VISIBLE);
	}

	public void loadNativeView(FotoNativeInfo info) {
		try {
			// Null strings become empty so a reused view never keeps text from a previously shown
			// ad.
			nativeAdTitle.setText(info.title == null ? "" : info.title);
			// 设置副标题
			nativeAdBody.setText(info.detail != null ? info.detail : "");
			// 设置调用行为文本
			nativeAdCallToAction.setText(info.action != null ? info.action : "");
			// 设置图标

			if (info.iconUrl != null) {
				ImageLoader.getInstance().loadImage(getContext(), info.iconUrl, icon_roundbg, true);
			} else {
				// With no URL the image is cleared rather than left over from a previous ad.
				icon_roundbg.setImageBitmap(null);
			}

			// 设置大图

			if (info.imageUrl != null) {
				ImageLoader.getInstance().loadImage(getContext(), info.imageUrl, nativeAdImage, false);
			} else {
				nativeAdImage.setImageBitmap(null);
			}

			if (adChoicesView != null) {
				ViewGroup parent = (ViewGroup) adChoicesView.getParent();
				if (parent != null) {
					parent.removeView(adChoicesView);
				}
				adChoicesView = null;
			}
			// 设置Adchoice
			if (info.nativeData != null && info.nativeData instanceof DuNativeAd) {
				adChoicesView = new DuAdChoicesView(getContext(), ((DuNativeAd) info.nativeData));
				LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.TOP);
				addView(adChoicesView, params);
			}

		} catch (Throwable e) {
			// Any failure, including a null info, is printed and swallowed, so the view may be
			// left partly filled with the new ad's data.
			e.printStackTrace();
		}
	}

	@Override
	public void resetViewInHomePage() {
		float btnWidth;
		float btnHeight;
		int globalMargin;

		// The screen width in pixels. With a width of 1080:
		// globalMargin = 5*1080/300 = 18, btnWidth = 1080 - 4*18 = 1008, and btnHeight =
		// 1008*247/300 = 829.92, which becomes 829 when cast.
		float screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;

		globalMargin = (int) (5 * screenWidth / 300);
		btnWidth = screenWidth - 4 * globalMargin;
		btnHeight = btnWidth * 247 / 300;

		// These casts assume each child's current params are of this LayoutParams type; the method
		// has no catch, so a mismatch throws ClassCastException to the caller.
		LayoutParams layoutParams = (LayoutParams) nativeFrame.getLayoutParams();
		layoutParams.width = (int) btnWidth;
		layoutParams.height = (int) btnHeight;
		layoutParams.gravity = Gravity.CENTER;
		nativeFrame.setLayoutParams(layoutParams);

		// imageFrame
		LayoutParams layoutParamsPhoto = (LayoutParams) imageFrame.getLayoutParams();
		layoutParamsPhoto.width = (int) btnWidth;
		// Photo area is 157/300 of the card width, anchored at the top: a width of 1008 gives 527
		// pixels high.
		layoutParamsPhoto.height = (int) (btnWidth * 157 / 300);
		layoutParamsPhoto.gravity = Gravity.TOP;
		imageFrame.setLayoutParams(layoutParamsPhoto);

		FrameLayout.LayoutParams layoutParamsSocialContext = (android.widget.FrameLayout.LayoutParams) nativeAdSocialContext.getLayoutParams();
		layoutParamsSocialContext.gravity = Gravity.LEFT | Gravity.TOP;
		nativeAdSocialContext.setLayoutParams(layoutParamsSocialContext);

		// iconFrame
		LayoutParams layoutParamsIcon = (LayoutParams) iconFrame.getLayoutParams();
		layoutParamsIcon.height = (int) (btnWidth * 40 / 300);
		layoutParamsIcon.width = (int) (btnWidth * 40 / 300);
		layoutParamsIcon.leftMargin = globalMargin;
		// Icon frame sits one margin below the photo; with width 1008 it is 134 pixels square and
		// its top margin is 527 + 18 = 545.
		layoutParamsIcon.topMargin = layoutParamsPhoto.height + globalMargin;
		layoutParamsIcon.gravity = Gravity.TOP | Gravity.LEFT;
		iconFrame.setLayoutParams(layoutParamsIcon);
		iconFrame.setBackgroundColor(0x0fffffff);
		// icon
		LayoutParams layoutParamsIconS = (LayoutParams) nativeAdIcon.getLayoutParams();
		layoutParamsIconS.height = (int) (btnWidth * 50 / 300);
		layoutParamsIconS.width = (int) (btnWidth * 50 / 300);
		layoutParamsIconS.gravity = Gravity.CENTER;
		nativeAdIcon.setLayoutParams(layoutParamsIconS);

		// clickFrame
		LayoutParams layoutParamsClickFrame = (LayoutParams) clickFrame.getLayoutParams();
		// Call-to-action strip spans the full card width at the bottom and is 35/300 of it high,
		// 117 pixels for width 1008.
		layoutParamsClickFrame.height = (int) (btnWidth * 35 / 300);
		layoutParamsClickFrame.width = (int) (btnWidth);
		layoutParamsClickFrame.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		layoutParamsClickFrame.bottomMargin = 0;
		layoutParamsClickFrame.rightMargin = 0;
		clickFrame.setLayoutParams(layoutParamsClickFrame);
		clickFrameBg.setVisibility(View.VISIBLE);
		clickRoundBg.setVisibility(View.INVISIBLE);
		nativeAdCallToAction.setBackgroundColor(getRandomColor());

		LayoutParams layoutParamsText = (LayoutParams) textFrame.getLayoutParams();
		layoutParamsText.height = (int) (btnWidth * 50 / 300);
		layoutParamsText.width = (int) (btnWidth * 230 / 300);
		layoutParamsText.gravity = Gravity.TOP | Gravity.LEFT;
		layoutParamsText.topMargin = layoutParamsPhoto.height;
		// Text block starts at the photo's bottom edge, right of the icon with a margin on each
		// side: 134 + 2*18 = 170 pixels in, and 772 wide for width 1008.
		layoutParamsText.leftMargin = layoutParamsIcon.width + 2 * globalMargin;
		textFrame.setLayoutParams(layoutParamsText);

		FrameLayout.LayoutParams layoutParamsTitle = (android.widget.FrameLayout.LayoutParams) nativeAdTitle.getLayoutParams();
		layoutParamsTitle.gravity = Gravity.BOTTOM | Gravity.LEFT;
		nativeAdTitle.setLayoutParams(layoutParamsTitle);

		nativeAdTitle.setTextColor(0xffffffff);
		nativeAdTitle.setShadowLayer(0.0f, 0.0f, 0.0f, 0xff000000);
		FrameLayout.LayoutParams layoutParamsBody = (android.widget.FrameLayout.LayoutParams) nativeAdBody.getLayoutParams();
		layoutParamsBody.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		nativeAdBody.setLayoutParams(layoutParamsBody);

		nativeAdBody.setTextColor(0xffffffff);
		nativeAdBody.setShadowLayer(0.0f, 0.0f, 0.0f, 0xff000000);

		// The whole view takes the card size, the same width and height given to nativeFrame
		// above.
		LayoutParams layoutParamsSn = new FrameLayout.LayoutParams((int) (btnWidth), (int) (btnWidth * 247 / 300));
		setLayoutParams(layoutParamsSn);

	}

	@Override
	public void resetViewInSavePage() {
		// Both pages share one layout, so a change to the home-page sizes also changes the save
		// page.
		resetViewInHomePage();
	}
}
