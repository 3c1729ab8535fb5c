/*
 * Tests MyPageTransformer and UltraScaleTransformer in two ways. In a real ViewPager laid out in a
 * Robolectric activity, the shown page must keep full scale while its right neighbour is shrunk.
 * Direct transformPage calls at chosen positions cover each branch of the position handling. Each
 * direct call starts from scale 0.5, so a branch that sets no scale shows up as 0.5.
 */
package com.branevel.client.lottery.widget.viewpager;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PageTransformerTest {

	/**
	 * Filled by instantiateItem, so tests can read the scale the pager gave each page.
	 */
	private final View[] pages = new View[3];

	/** A ViewPager of three pages in a window, on page 0, so page 1 sits at position 1. */
	private void layOutPager(ViewPager.PageTransformer transformer) {
		// setup() drives the activity through creation and resume, so the pager is attached to a
		// live window.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ViewPager pager = new ViewPager(activity);
		activity.setContentView(pager);
		pager.setPageTransformer(false, transformer);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				pages[position] = new View(container.getContext());
				container.addView(pages[position]);
				return pages[position];
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// A fixed 300 by 300 size gives the pages real widths, from which the pager derives each
		// page's position.
		int spec = MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY);
		pager.measure(spec, spec);
		pager.layout(0, 0, 300, 300);
	}

	private static void assertScale(float expected, View page) {
		assertEquals(expected, page.getScaleX(), 1e-4f);
		assertEquals(expected, page.getScaleY(), 1e-4f);
	}

	private static void assertScaleAt(ViewPager.PageTransformer transformer, float position,
			float expected) {
		View page = new View(RuntimeEnvironment.getApplication());
		page.setScaleX(0.5f);
		page.setScaleY(0.5f);
		transformer.transformPage(page, position);
		assertScale(expected, page);
	}

	@Test
	public void myPageTransformerShrinksTheNeighbourInAViewPager() {
		layOutPager(new MyPageTransformer());

		assertScale(1f, pages[0]);
		// The neighbour at position 1 gets 1 - 1/15, and it matches the direct call at 3f below.
		assertScale(1f - 1f / 15, pages[1]);
	}

	@Test
	public void myPageTransformerPositionBranches() {
		MyPageTransformer transformer = new MyPageTransformer();
		// Positions beyond ±1 are expected to give 0.93333334, the float nearest 1 - 1/15, the
		// same as position 1.
		assertScaleAt(transformer, -3f, 0.93333334f);
		assertScaleAt(transformer, -0.5f, 1f - 0.5f / 15);
		assertScaleAt(transformer, 0f, 1f);
		assertScaleAt(transformer, 0.75f, 1f - 0.75f / 15);
		assertScaleAt(transformer, 3f, 0.93333334f);
	}

	@Test
	public void ultraScaleTransformerShrinksTheNeighbourInAViewPager() {
		layOutPager(new UltraScaleTransformer());

		assertScale(1f, pages[0]);
		// The neighbour at position 1 gets 0.85, the value also seen at -2.
		assertScale(0.85f, pages[1]);
	}

	@Test
	public void ultraScaleTransformerPositionBranches() {
		UltraScaleTransformer transformer = new UltraScaleTransformer();
		assertScaleAt(transformer, -2f, 0.85f);
		// At ±0.5 the scale is 0.925, halfway between 1 and 0.85.
		assertScaleAt(transformer, -0.5f, 0.925f);
		assertScaleAt(transformer, 0f, 1f);
		assertScaleAt(transformer, 0.5f, 0.925f);
		// Beyond the right neighbour the page keeps the scale it had.
		assertScaleAt(transformer, 2f, 0.5f);
	}
}
