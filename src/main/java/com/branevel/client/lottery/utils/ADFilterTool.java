/*
 * Checks URLs against a resource list of ad fragments, and builds a javascript: string that
 * removes page elements whose ids come from a second resource list.
 */
package com.branevel.client.lottery.utils;

import android.content.Context;

import com.branevel.client.lottery.R;

public class ADFilterTool {

	public static boolean hasAd(Context context, String url) {
		boolean ad = false;
		String[] adUrls = context.getResources().getStringArray(
				R.array.adBlockUrl);
		for (String adUrl : adUrls) {
			// This is a substring match, so a fragment anywhere in the url counts; an empty list
			// yields false.
			if (url.contains(adUrl)) {
				ad = true;
				break;
			}
		}

		return ad;
	}

	public static String getClearAdDivJs(Context context) {
		String js = "javascript:";
		String[] adDivs = context.getResources().getStringArray(
				R.array.adBlockDiv);
		for (String adDiv : adDivs) {
			// A page without the element skips it, so later ids are still removed.
			js += "var e=document.getElementById('" + adDiv
					+ "');if(e)e.parentNode.removeChild(e);";
		}
		return js;
	}
}
