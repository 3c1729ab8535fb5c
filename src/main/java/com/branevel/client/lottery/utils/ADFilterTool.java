package com.branevel.client.lottery.utils;

import android.content.Context;

import com.branevel.client.lottery.R;

public class ADFilterTool {

	/**
	 * Substring match against every entry of R.array.adBlockUrl. Stops at the first hit, and a
	 * null url throws.
	 */
	public static boolean hasAd(Context context, String url) {
		boolean ad = false;
		String[] adUrls = context.getResources().getStringArray(
				R.array.adBlockUrl);
		for (String adUrl : adUrls) {
			if (url.contains(adUrl)) {
				ad = true;
				break;
			}
		}

		return ad;
	}

	public static String getClearAdDivJs(Context context) {
		String js = "javascript:";
		context.getResources().getStringArray(R.array.adBlockDiv);
		js += "alert('11');";
		return js;
	}
}
