/*
 * Carries the text and image URLs of one native ad together with the ad object they came from, and
 * forwards lifecycle and click-registration calls to that object. Each forwarding method checks
 * the runtime type of nativeData against the three supported ad classes and calls the matching
 * API; any other type is ignored. The static factories fill the fields from an ad object and
 * return null on failure, with infoFormNative choosing the factory by type. Every method catches
 * Throwable and only prints it.
 */
package com.brinedor.ads;

import android.view.View;

import com.duapps.ad.DuNativeAd;
import com.facebook.ads.NativeAd;

import java.io.Serializable;
import java.util.List;

import unnamed.SoloNativeAd;

public class FotoNativeInfo implements Serializable {

	public String title;//标题
	public String detail;//副标题
	public String action;//action
	public String iconUrl;//icon url
	public String imageUrl;//大图url
	/**
	 * Ad object the fields were taken from; the type checks below decide which API receives
	 * forwarded calls, and an unsupported type makes them all do nothing.
	 */
	public Object nativeData;//native

	public void destoryAd(){
		try {
			if(nativeData!=null){
				if(nativeData instanceof NativeAd){
					((NativeAd)nativeData).destroy();
				}else  if(nativeData instanceof DuNativeAd){
					((DuNativeAd)nativeData).destory();
				}else  if(nativeData instanceof SoloNativeAd){
					((SoloNativeAd)nativeData).destroy();
				}
				
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
	}
	
	public void unregisterView(){
		try {
			if(nativeData!=null){
				if(nativeData instanceof NativeAd){
					((NativeAd)nativeData).unregisterView();
				}else  if(nativeData instanceof DuNativeAd){
					((DuNativeAd)nativeData).unregisterView();
				}else  if(nativeData instanceof SoloNativeAd){
					((SoloNativeAd)nativeData).unregisterNativeView();
				}
				
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Registers a single view as the clickable area; a null view or null ad does nothing.
	 */
	public void registerViewForInteraction(View referView){
		try {
			if(nativeData!=null&&referView!=null){
				if(nativeData instanceof NativeAd){
					((NativeAd)nativeData).registerViewForInteraction(referView);
				}else  if(nativeData instanceof DuNativeAd){
					((DuNativeAd)nativeData).registerViewForInteraction(referView);
				}else  if(nativeData instanceof SoloNativeAd){
					((SoloNativeAd)nativeData).registerNativeView(referView);
				}
				
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	
	}
	public void registerViewForInteraction(List<View> referViews){
		try {
			// The first view is passed as the main view and the whole list as the clickable views;
			// the SoloNativeAd call here takes only the first view, so the rest are not registered
			// with it. A null or empty list does nothing.
			if(nativeData!=null&&referViews!=null&&!referViews.isEmpty()){
				if(nativeData instanceof NativeAd){
					((NativeAd)nativeData).registerViewForInteraction(referViews.get(0), referViews);
				}else  if(nativeData instanceof DuNativeAd){
					((DuNativeAd)nativeData).registerViewForInteraction(referViews.get(0), referViews);
				}else  if(nativeData instanceof SoloNativeAd){
					((SoloNativeAd)nativeData).registerNativeView(referViews.get(0));
				}
				
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		
	}
	
	
	/**
	 * A null ad, or a null icon or cover image, makes a getter call throw; the exception is caught
	 * and null is returned.
	 */
	public static   FotoNativeInfo  infoFromFBNative(NativeAd nativeAd){
		try {
			FotoNativeInfo info = new FotoNativeInfo();
			// 设置按钮文本
			info.action = nativeAd.getAdCallToAction();
			info.title = nativeAd.getAdTitle();
			// For this ad type the social-context line fills detail.
			info.detail = nativeAd.getAdSocialContext();
			info.iconUrl = nativeAd.getAdIcon().getUrl();
			info.imageUrl = nativeAd.getAdCoverImage().getUrl();
			info.nativeData = nativeAd;
			return info;
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return null;
		
	}
	public static   FotoNativeInfo  infoFromDUNative(DuNativeAd nativeAd){
		try {
			FotoNativeInfo info = new FotoNativeInfo();
			// 设置按钮文本
			info.action = nativeAd.getCallToAction();
			info.title = nativeAd.getTitle();
			info.detail = nativeAd.getShortDesc();
			info.iconUrl = nativeAd.getIconUrl();
			info.imageUrl = nativeAd.getImageUrl();
			info.nativeData = nativeAd;
			return info;
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return null;
		
	}
	private static  FotoNativeInfo  infoFromSolo(SoloNativeAd nativeAd){
		try {
			// Unlike the other two factories, a null ad is checked here and yields null without an
			// exception.
			if(nativeAd!=null){
				FotoNativeInfo info = new FotoNativeInfo();
				// 设置按钮文本
				info.action = nativeAd.getAd().getAdCallToAction();
				info.title = nativeAd.getAd().getTitle();
				info.detail = nativeAd.getAd().getDescription();
				info.iconUrl = nativeAd.getAd().getIconUrl();
				info.imageUrl = nativeAd.getAd().getCoverImageUrl();
				info.nativeData = nativeAd;
				return info;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return null;
		
	}
	
	
	/**
	 * A null argument, or a type other than the three supported ones, falls through to null.
	 */
	public static FotoNativeInfo infoFormNative(Object nativeAd){
		try {
			if(nativeAd instanceof  NativeAd){
				return infoFromFBNative((NativeAd)nativeAd);
			}else  if(nativeAd instanceof DuNativeAd){
				return infoFromDUNative((DuNativeAd)nativeAd);
			}else  if(nativeAd instanceof SoloNativeAd){
				return infoFromSolo((SoloNativeAd)nativeAd);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return null;
	}
	
}
