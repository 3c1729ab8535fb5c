/*
 * Arranges child views in rows that wrap when the next child would pass the content width, and can
 * fill them from a BaseAdapter. In onMeasure each child is measured, either at its content size or
 * at an exact share of the width set by numColumn, and appended to a Table, which opens a new Line
 * on overflow and reports the running height. onLayout then has each Line place its views by
 * gravity, centered vertically in the row. The Table persists between passes and is reset when the
 * content width changes or adapter data reloads. Dividers are drawn over the children afterwards.
 */
package com.branevel.client.lottery.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.BaseAdapter;

import com.branevel.client.lottery.R;

import java.util.ArrayList;
import java.util.List;

public class FlowLayout extends ViewGroup {

	private BaseAdapter mAdapter;
	
	private int INVALID_POSITION = -1;

	private int COLUMN_AUTO_FIT = -1;
	/**
	 * Columns per row when positive, fractions allowed; children are then measured at the content
	 * width divided by it, while -1 lets them wrap their content.
	 */
	private float mNumColumn = COLUMN_AUTO_FIT;

	/**
	 * Row cap checked in Table.addElement; views past it are recorded but join no row, so the
	 * table never positions them.
	 */
	private int mMaxLine = Integer.MAX_VALUE;

	private int mGravity = Gravity.START;

	private Table mTable;

	List<View> childs = new ArrayList<View>();

	/**
	 * Added to each row's height and used as the thickness of the bands drawn between rows.
	 */
	private float dividerHeight;
	private Paint mDividerPaint;

	private boolean vertical_divider;

	private boolean horizontal_divider;

	private boolean mSingleColumn;
	
	private OnClickListenerItem mClickListener = new OnClickListenerItem();

	private OnItemClickListener mItemClickListener;

	private DataSetObserver mDataSetObserver;

	public FlowLayout(Context context) {
		super(context);
	}
	
	public void setOnItemClickListener(OnItemClickListener li){
		mItemClickListener = li;
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context, attrs);

	}

	public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	private void init(Context context, AttributeSet attrs) {

		setWillNotDraw(false);

		TypedArray attr = context.obtainStyledAttributes(attrs,
				R.styleable.FlowLayout);

		vertical_divider = attr.getBoolean(R.styleable.FlowLayout_vertical_divider, false);

		horizontal_divider = attr.getBoolean(R.styleable.FlowLayout_horizontal_divider, false);

		mNumColumn = attr.getFloat(R.styleable.FlowLayout_numColumn, COLUMN_AUTO_FIT);

		dividerHeight = attr.getDimension(R.styleable.FlowLayout_dividerHeight, 0.f);

		mGravity = attr.getInt(R.styleable.FlowLayout_gravity, Gravity.START);

		mMaxLine = attr.getInt(R.styleable.FlowLayout_maxLine, Integer.MAX_VALUE);

		mSingleColumn = attr.getBoolean(R.styleable.FlowLayout_singleColumn, false);

		attr.recycle();

		mDividerPaint = new Paint();
		mDividerPaint.setAntiAlias(true);
		mDividerPaint.setColor(0xffd8d9db);
	}
	
	/**
	 * Climbs to the ancestor that is a direct child of this layout and returns its index, which
	 * equals the adapter position when resetData added every child. A parent that is not a View
	 * throws ClassCastException and yields -1, as does a failed match.
	 */
	public int getPositionForView(View view) {
        View listItem = view;
        try {
            View v;
            while (!(v = (View) listItem.getParent()).equals(this)) {
                listItem = v;
            }
        } catch (ClassCastException e) {
            return INVALID_POSITION;
        }

        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            if (getChildAt(i).equals(listItem)) {
                return i;
            }
        }

        return INVALID_POSITION;
    }

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		float maxWidth = getMeasuredWidth();

		// Not measured yet: build the table from the layout bounds
		if (changed && maxWidth <= 0) {
			int height = 0;
			int count = getChildCount();
			for (int i = 0; i < count; i++) {
				View child = getChildAt(i);
				if (mTable == null) {
					// Uses the full r - l span without subtracting padding, unlike onMeasure.
					mTable = new Table(r - l, this);
					mTable.setSingleColumn(mSingleColumn);
				}
				if (i == 0) {
					mTable.resetMeasure(r - l, this);
				}
				height = mTable.addElement(child);
			}
			setMeasuredDimension(0, height);
		}

		// Line coordinates start from the padding, so they are already relative to this view and
		// l, t, r, b are not needed.
		if (mTable != null) {
			mTable.layout();
		}
	}

	/**
	 * One row: its views in insertion order, the width used so far, and a height equal to the
	 * tallest view plus dividerHeight.
	 */
	class Line {
		private List<View> views = new ArrayList<View>();
		private float mCacheWidth;
		private int mRight;
		private int mLeft;
		private int mTop;
		private float maxHeight;
		private float maxWidth;
		private boolean isEnd;

		public void setTop(int top) {
			this.mTop = top;
		}

		public void setMaxWidth(float maxWidth) {
			this.maxWidth = maxWidth;
		}

		public void setRight(int right) {
			this.mRight = right;
		}

		public void setLeft(int left) {
			this.mLeft = left;
		}

		public float getHeight() {
			return maxHeight;
		}

		public void layout() {
			switch (mGravity) {
			case Gravity.START:

				layoutStart();

				break;

			case Gravity.END:

				layoutEnd();

				break;

			case Gravity.CENTER_HORIZONTAL:

				layoutCenter();

				break;

			default:
				layoutStart();
				break;
			}
		}

		private void layoutStart() {
			int cacheWidth = mLeft;
			for (View child : views) {
				int width = child.getMeasuredWidth();
				int height = child.getMeasuredHeight();
				// For example, a 30px view in a 40px row (30 plus a 10px divider) gets the top
				// mTop + 5.
				int mtop = (int) (mTop + (maxHeight - height) / 2.f);
				child.layout(cacheWidth, mtop, cacheWidth + width, mtop + height);
				cacheWidth += width;
			}
		}

		private void layoutCenter() {

			// For example, maxWidth 300, a used width of 200 and a left padding of 10 start the
			// first view at 60.
			int cacheWidth = (int) ((maxWidth - mCacheWidth) / 2.f) + mLeft;

			for (View child : views) {
				int width = child.getMeasuredWidth();
				int height = child.getMeasuredHeight();

				int mtop = (int) (mTop + (maxHeight - height) / 2.f);

				child.layout(cacheWidth, mtop, cacheWidth + width, mtop + height);
				cacheWidth += width;

			}
		}

		private void layoutEnd() {
			// Views are placed from the right edge leftward, so the first view of the row ends up
			// rightmost.
			int cacheWidth = mRight;

			for (View child : views) {
				int width = child.getMeasuredWidth();
				int height = child.getMeasuredHeight();
				int mtop = (int) (mTop + (maxHeight - height) / 2.f);
				child.layout(cacheWidth - width, mtop, cacheWidth, mtop + height);
				cacheWidth -= width;
			}
		}

		// Returns the line height, or -1 when the element does not fit
		public float addElement(View childAt) {
			int width = childAt.getMeasuredWidth();
			int height = childAt.getMeasuredHeight();

			// An empty line accepts any view, even one wider than maxWidth, so every view lands in
			// a row. Once a view is rejected, isEnd stays set and a narrower later view cannot
			// fill the gap.
			if ((mCacheWidth + width <= maxWidth && !isEnd) || views.size() <= 0) {
				if (height > maxHeight) {
					// maxHeight already includes the divider, so it rises only for a view taller
					// than the previous tallest plus dividerHeight.
					maxHeight = height + dividerHeight;
				}
				mCacheWidth += width;
				views.add(childAt);

			} else {
				isEnd = true;
				return -1.f;
			}

			return maxHeight;
		}
	}

	/**
	 * Builds the rows for one content width; the element list keeps a view from being placed twice
	 * between resets.
	 */
	class Table {

		float maxWidth;

		float mTop;

		private boolean singleColumn = false;

		float mLeft;
		float mRight;
		float mBottom;

		List<Line> lines = new ArrayList<Line>();
		List<View> elements = new ArrayList<View>();

		float cacheLineHeight;

		public Table(float measuredWidth, View view) {
			this.maxWidth = measuredWidth;
			this.mTop = view.getPaddingTop();
			this.mLeft = view.getPaddingLeft();
			this.mRight = mLeft + measuredWidth;
			this.mBottom = view.getPaddingBottom();
		}

		/**
		 * Must run before views are added again, since addElement skips any view already in
		 * elements.
		 */
		public void resetMeasure(float measuredWidth, View view) {
			cacheLineHeight = 0;
			elements.clear();
			lines.clear();
			this.maxWidth = measuredWidth;
			this.mTop = view.getPaddingTop();
			this.mLeft = view.getPaddingLeft();
			this.mRight = mLeft + measuredWidth;
			this.mBottom = view.getPaddingBottom();
		}

		public float getMaxWidth() {
			return maxWidth;
		}

		public void setSingleColumn(boolean single) {
			singleColumn = single;
		}

		public void layout() {
			for (Line line : lines) {
				line.layout();
			}
		}

		/**
		 * mTop is the top of the last row. For example, paddings of 10 and rows of 40 and 30 give
		 * 50 + 30 + 10 = 90.
		 */
		private int getHeight() {
			return (int) (mTop + cacheLineHeight + mBottom);
		}

		public List<Line> getLines() {
			return lines;
		}

		public List<View> getChilds() {
			return elements;
		}

		public int addElement(View childAt) {
			// A view that is already placed, as on a repeated measure at the same width, only
			// reports the current height.
			if (elements.contains(childAt)) {

				return getHeight();
			}

			elements.add(childAt);

			Line line = getLastLine();
			float tempHeight = singleColumn && !line.views.isEmpty() ? -1 : line.addElement(childAt);

			// A new row is opened on overflow, or for every view after the first in single-column
			// mode.
			if (tempHeight == -1) {
				// With mMaxLine rows open, the view stays in elements but joins no row.
				if (lines.size() == mMaxLine) {
					return getHeight();
				}
				Line newLine = createLine();
				tempHeight = newLine.addElement(childAt);
			}
			
			// Only the last row's height is kept here; createLine has already folded the earlier
			// rows into mTop.
			cacheLineHeight = tempHeight;

			return getHeight();
		}

		private Line createLine() {
			// After a reset cacheLineHeight is 0, so the first row starts at the top padding.
			mTop += cacheLineHeight;
			Line line = new Line();
			line.setTop((int) mTop);
			line.setLeft((int) mLeft);
			line.setRight((int) mRight);
			line.setMaxWidth(maxWidth);

			lines.add(line);

			return line;
		}

		private Line getLastLine() {
			return lines.size() > 0 ? lines.get(lines.size() - 1)
					: createLine();
		}

	}

	/**
	 * Compared with the gravity attribute in Line.layout; any other value falls back to start.
	 */
	public class Gravity {

		public static final int CENTER_HORIZONTAL = 16;

		public static final int START = 1;

		public static final int END = 256;

	}

	class OnClickListenerItem implements OnClickListener{

		@Override
		public void onClick(View v) {
			int position = getPositionForView(v);
			
			if(mItemClickListener!=null){
				mItemClickListener.onItemClick(v, position);
			}
		}
		
	}
	
	public interface OnItemClickListener{
		
		public void onItemClick(View view,int position);
		
	}
	
	/**
	 * A null adapter is ignored. The old observer is unregistered so the previous adapter stops
	 * triggering reloads.
	 */
	public void setAdapter(BaseAdapter adapter){
		
		if(adapter!=null){
			if(mAdapter!=null){
				mAdapter.unregisterDataSetObserver(mDataSetObserver);
			}
			mDataSetObserver = new DataSetObserver(){

				@Override
				public void onChanged() {
					super.onChanged();
					
					resetData();
					
				}
				
			};
			adapter.registerDataSetObserver(mDataSetObserver);
			mAdapter = adapter;
			resetData();
		}
	}

	/**
	 * Rebuilds all children from the adapter, offering the table's earlier views as convert views
	 * by position, then requests a new pass.
	 */
	private void resetData() {
		removeAllViews();
		
		childs.clear();
		
		if (mTable != null) {
			// Copied before resetMeasure, which clears the element list these views come from.
			childs.addAll(mTable.getChilds());

			// Without this reset, returned views that are the same objects would be skipped as
			// duplicates.
			mTable.resetMeasure(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), this);
			
			for(int i=0;i<mAdapter.getCount();i++){
				
				View child = null;
				if(childs.size()>i){
					child = childs.get(i);
				}
				View view = mAdapter.getView(i, child, this);
				ViewParent parent = view.getParent();
				// addView throws for a view that already has a parent, so the view is detached
				// first.
				if(parent instanceof ViewGroup){
					((ViewGroup)parent).removeView(view);
				}
				
				view.setOnClickListener(mClickListener);
				addView(view);
				
			}
			
		}else{
			for(int i=0;i<mAdapter.getCount();i++){
				
				View view = mAdapter.getView(i, null, this);
				
				ViewParent parent = view.getParent();
				if(parent instanceof ViewGroup){
					((ViewGroup)parent).removeView(view);
				}
				
				view.setOnClickListener(mClickListener);
				addView(view);
				
			}
		}
		
		requestLayout();
		
		
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);

		// Drawn after the children so the dividers sit on top of them.
		drawVerticalDivider(canvas);

		drawHorizontalDivider(canvas);

	}

	/**
	 * Draws a full-width band below each row except the last; for example, a top padding of 10 and
	 * a first row of 40 put the first band at y 50.
	 */
	private void drawVerticalDivider(Canvas canvas) {
		if (mTable != null && vertical_divider) {

			List<Line> lines = mTable.getLines();

			int cacheHeight = getPaddingTop();

			for (int i = 0; i < lines.size() - 1; i++) {
				Line line = lines.get(i);

				float height = line.getHeight();
				cacheHeight += height;
				canvas.drawRect(0, cacheHeight, getWidth(), cacheHeight
						+ dividerHeight, mDividerPaint);
			}
		}
	}

	/**
	 * Draws vertical lines at column boundaries. For example, with 3 columns in 600px of content
	 * they fall 200 and 400 past the left padding.
	 */
	private void drawHorizontalDivider(Canvas canvas) {
		if (mNumColumn > 1 && horizontal_divider) {
			float columWidth = (getWidth() - getPaddingLeft() - getPaddingRight())
					/ mNumColumn;

			float cacheWidth = getPaddingLeft();

			// A fractional count such as 2.5 runs the loop for i = 0 and 1, so two lines are
			// drawn.
			for (int i = 0; i < mNumColumn - 1; i++) {

				cacheWidth += columWidth;

				canvas.drawLine(cacheWidth, 0, cacheWidth, getHeight(),
						mDividerPaint);

			}
		}
	}

	@Override
	@SuppressLint("DrawAllocation")
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int count = getChildCount();

		int paddingLeft = getPaddingLeft();
		int paddingRight = getPaddingRight();

		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = 0;

		// A pass at another width wraps the rows again.
		if (mTable != null && mTable.getMaxWidth() != width - paddingLeft - paddingRight) {
			mTable.resetMeasure(width - paddingLeft - paddingRight, this);
		}

		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);

			int childWidthMeasureSpec = getChildMeasureSpec(widthMeasureSpec, 0,
					LayoutParams.WRAP_CONTENT);

			int childHeightMeasureSpec = getChildMeasureSpec(heightMeasureSpec,
					0, LayoutParams.WRAP_CONTENT);

			// For example, 600px of content and 3 columns measure every child at exactly 200,
			// three to a row.
			if (mNumColumn > 0) {
				childWidthMeasureSpec = getChildMeasureSpec(widthMeasureSpec, 0,
						(int) ((width - paddingLeft - paddingRight) / mNumColumn));
			}

			child.measure(childWidthMeasureSpec, childHeightMeasureSpec);

			if (mTable == null) {
				mTable = new Table(width - paddingLeft - paddingRight, this);
				mTable.setSingleColumn(mSingleColumn);
			}

			// Each call returns the running total, so the last one gives the layout's height; with
			// no children it stays 0.
			height = mTable.addElement(child);

		}

		// Width is the spec size in any mode, and height is the row total whatever the height
		// spec.
		setMeasuredDimension(width, height);
	}

}
