/*
 * Checks ADFilterTool under Robolectric, using the app's real resources. hasAd must accept a URL
 * on a listed ad host and reject an ordinary site. getClearAdDivJs must build a javascript: URL
 * that looks up and removes every id in the adBlockDiv array.
 */
package com.branevel.client.lottery.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.branevel.client.lottery.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ADFilterToolTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void hasAdFindsListedAdHostsOnly() {
		assertTrue(ADFilterTool.hasAd(context, "https://ad.doubleclick.net/ddm/ad/x?y=1"));
		assertFalse(ADFilterTool.hasAd(context, "https://www.example.com/lottery/results"));
	}

	@Test
	public void clearAdDivJsRemovesEveryListedElement() {
		String js = ADFilterTool.getClearAdDivJs(context);
		String[] ids = context.getResources().getStringArray(R.array.adBlockDiv);

		assertTrue(js.startsWith("javascript:"));
		assertFalse(js.contains("alert"));
		for (String id : ids) {
			assertTrue(id, js.contains("document.getElementById('" + id + "')"));
		}
		// Splitting with limit -1 keeps trailing empty pieces, so pieces minus one counts every
		// removeChild, even one at the very end; "aremoveChildb" splits into 2 pieces, meaning 1
		// call.
		assertEquals(ids.length, js.split("removeChild", -1).length - 1);
	}
}
