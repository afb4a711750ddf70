/*
 * Stand-in for MoPub's ViewBinder (com.mopub.nativeads). The ad library only keeps the binders the
 * app registers per location; MoPub's served SDK names its Android dependencies untyped and has no
 * platform manager here.
 */
package com.mopub.nativeads;

public class ViewBinder {
}
