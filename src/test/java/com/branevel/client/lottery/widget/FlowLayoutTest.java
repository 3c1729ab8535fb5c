/*
 * Tests FlowLayout under Robolectric by building it from attribute pairs, as inflation would, and
 * giving it a SizeAdapter. Each test measures at an exact width with unbounded height, lays out,
 * and checks child bounds, measured height, drawn pixels or click dispatch. Several tests call
 * notifyDataSetChanged and lay out again, to show the result holds after the children are rebuilt.
 * The default width is 600, so row arithmetic in the tests works against that figure.
 */
package com.branevel.client.lottery.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Space;

import com.branevel.client.lottery.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FlowLayoutTest {

	private static final int ITEM_HEIGHT = 40;

	/** New items of the given natural widths, each ITEM_HEIGHT high. */
	static class SizeAdapter extends BaseAdapter {
		/**
		 * Not final, so a test can swap in new widths before calling notifyDataSetChanged.
		 */
		int[] widths;

		SizeAdapter(int... widths) {
			this.widths = widths;
		}

		@Override
		public int getCount() {
			return widths.length;
		}

		@Override
		public Object getItem(int position) {
			return widths[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Space draws nothing, and its minimum width and height give the item's natural size,
			// so bounds depend only on these numbers.
			View view = new Space(parent.getContext());
			view.setMinimumWidth(widths[position]);
			view.setMinimumHeight(ITEM_HEIGHT);
			return view;
		}
	}

	/** Builds the layout as inflation does, from attribute name and value pairs. */
	private static FlowLayout flow(BaseAdapter adapter, String... attributes) {
		Robolectric.AttributeSetBuilder builder = Robolectric.buildAttributeSet();
		// Attributes come as name then value, so the array is read two at a time; an odd count
		// would index past the end.
		for (int i = 0; i < attributes.length; i += 2) {
			int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(
					attributes[i], "attr", "com.branevel.client.lottery");
			builder.addAttribute(id, attributes[i + 1]);
		}
		FlowLayout flow = new FlowLayout(RuntimeEnvironment.getApplication(), builder.build());
		flow.setAdapter(adapter);
		layOut(flow, 600);
		return flow;
	}

	private static void layOut(FlowLayout flow, int width) {
		// An exact width fixes the row width. An unspecified height lets the layout report the
		// total height of its rows, which the tests compare with multiples of ITEM_HEIGHT.
		flow.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		flow.layout(0, 0, width, flow.getMeasuredHeight());
	}

	private static void assertBounds(View child, int left, int top, int right) {
		assertEquals(left, child.getLeft());
		assertEquals(top, child.getTop());
		assertEquals(right, child.getRight());
	}

	@Test
	public void wrapsItemsIntoRowsAtTheirNaturalWidth() {
		// At 600 wide, 250 + 250 = 500 fits, but a third item would reach 750, so it wraps. At 300
		// wide, only one item fits per row.
		FlowLayout flow = flow(new SizeAdapter(250, 250, 250));

		assertBounds(flow.getChildAt(0), 0, 0, 250);
		assertBounds(flow.getChildAt(1), 250, 0, 500);
		assertBounds(flow.getChildAt(2), 0, ITEM_HEIGHT, 250);
		assertEquals(2 * ITEM_HEIGHT, flow.getMeasuredHeight());

		// A narrower pass wraps again.
		layOut(flow, 300);
		assertBounds(flow.getChildAt(1), 0, ITEM_HEIGHT, 250);
		assertEquals(3 * ITEM_HEIGHT, flow.getMeasuredHeight());
	}

	@Test
	public void numColumnSplitsTheWidthAndMaxLineLeavesTheRestUnplaced() {
		// numColumn 3 gives every item 600 / 3 = 200, ignoring its own width of 10. maxLine 1
		// keeps items 3 and 4 off the layout with zero width, and the height stays at one row.
		FlowLayout flow = flow(new SizeAdapter(10, 10, 10, 10, 10), "numColumn", "3",
				"maxLine", "1");

		assertBounds(flow.getChildAt(0), 0, 0, 200);
		assertBounds(flow.getChildAt(2), 400, 0, 600);
		assertEquals(0, flow.getChildAt(3).getWidth());
		assertEquals(0, flow.getChildAt(4).getWidth());
		assertEquals(ITEM_HEIGHT, flow.getMeasuredHeight());
	}

	@Test
	public void centerHorizontalCentresEachRow() {
		// Row one is 100 + 100 = 200, so half of the 400 left over puts it at 200. The 500 item
		// alone leaves 100 and starts at 50.
		FlowLayout flow = flow(new SizeAdapter(100, 100, 500), "gravity", "center_horizontal");

		assertBounds(flow.getChildAt(0), 200, 0, 300);
		assertBounds(flow.getChildAt(1), 300, 0, 400);
		assertBounds(flow.getChildAt(2), 50, ITEM_HEIGHT, 550);
	}

	@Test
	public void gravityEndFillsLeftwardFromTheContentsRightEdge() {
		// With gravity end, the first item takes the rightmost 200 slot and later ones move left.
		// The fourth starts a new row back at the right edge.
		FlowLayout flow = flow(new SizeAdapter(1, 1, 1, 1, 1), "gravity", "end", "numColumn", "3");

		assertBounds(flow.getChildAt(0), 400, 0, 600);
		assertBounds(flow.getChildAt(1), 200, 0, 400);
		assertBounds(flow.getChildAt(2), 0, 0, 200);
		assertBounds(flow.getChildAt(3), 400, ITEM_HEIGHT, 600);

		// With padding 20 left and 40 right, rows end at 560 and hold 540, also after a change.
		SizeAdapter adapter = new SizeAdapter(200, 200, 200);
		FlowLayout padded = flow(adapter, "gravity", "end");
		padded.setPadding(20, 0, 40, 0);
		// Setting the adapter again after the padding change, then laying out, makes the checked
		// bounds come from a pass that sees the padding.
		padded.setAdapter(adapter);
		layOut(padded, 600);
		// The second pass repeats the checks after notifyDataSetChanged. 560 - 200 = 360 and 360 -
		// 200 = 160; a third item would end left of the 20 padding, so it wraps.
		for (int pass = 0; pass < 2; pass++) {
			assertBounds(padded.getChildAt(0), 360, 0, 560);
			assertBounds(padded.getChildAt(1), 160, 0, 360);
			assertBounds(padded.getChildAt(2), 360, ITEM_HEIGHT, 560);
			adapter.notifyDataSetChanged();
			layOut(padded, 600);
		}
	}

	@Test
	public void singleColumnStacksEveryItemInItsOwnRow() {
		// singleColumn gives each item its own row although 50 + 100 would fit together. Centring
		// puts the 50 item at (600 - 50) / 2 = 275.
		FlowLayout flow = flow(new SizeAdapter(50, 100, 50), "singleColumn", "true", "gravity",
				"center_horizontal");

		assertBounds(flow.getChildAt(0), 275, 0, 325);
		assertBounds(flow.getChildAt(1), 250, ITEM_HEIGHT, 350);
		assertBounds(flow.getChildAt(2), 275, 2 * ITEM_HEIGHT, 325);
		assertEquals(3 * ITEM_HEIGHT, flow.getMeasuredHeight());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void verticalDividerDrawsABarBetweenRows() {
		FlowLayout flow = flow(new SizeAdapter(400, 400), "vertical_divider", "true",
				"dividerHeight", "4px");
		// Native graphics mode is set on this test so that drawing to the canvas really fills
		// bitmap pixels.
		Bitmap bitmap = Bitmap.createBitmap(600, flow.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
		flow.draw(new Canvas(bitmap));

		// Rows are 44 high with the divider folded in; the bar lies at 44..48.
		assertEquals(0xffd8d9db, bitmap.getPixel(300, 46));
		// Space draws nothing, so a point inside the first row stays fully transparent.
		assertEquals(0, bitmap.getPixel(300, 20));
	}

	@Test
	public void notifyDataSetChangedRebuildsTheChildren() {
		SizeAdapter adapter = new SizeAdapter(100, 100);
		FlowLayout flow = flow(adapter);
		// The adapter's data is replaced in place. Three 300 items fill 600 exactly with two per
		// row, so the third wraps.
		adapter.widths = new int[] {300, 300, 300};
		adapter.notifyDataSetChanged();
		layOut(flow, 600);

		assertEquals(3, flow.getChildCount());
		assertBounds(flow.getChildAt(1), 300, 0, 600);
		assertBounds(flow.getChildAt(2), 0, ITEM_HEIGHT, 300);
	}

	@Test
	public void itemClicksReachTheListenerWithTheirPosition() {
		SizeAdapter adapter = new SizeAdapter(100, 100, 100, 100);
		FlowLayout flow = flow(adapter);
		flow.getChildAt(2).performClick(); // no listener set: nothing happens

		List<Object> clicks = new ArrayList<Object>();
		// The listener records the clicked view and its position, so both can be checked.
		flow.setOnItemClickListener((view, position) -> {
			clicks.add(view);
			clicks.add(position);
		});
		// The child is fetched again on each pass, so the second pass shows that the listener
		// still reaches rebuilt children with the right position.
		for (int pass = 0; pass < 2; pass++) {
			clicks.clear();
			flow.getChildAt(2).performClick();
			assertEquals(2, clicks.size());
			assertSame(flow.getChildAt(2), clicks.get(0));
			assertEquals(2, clicks.get(1));
			adapter.notifyDataSetChanged();
			layOut(flow, 600);
		}
	}
}
