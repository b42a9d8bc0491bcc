/*
 * Draws a date-scrubber fast-scroll thumb, track and section overlay on top of a ListView child,
 * and drives the list from drags on that thumb. When a ListView is added, this view becomes its
 * scroll listener and takes a FastScrollSectionIndexer from its adapter. onScroll places the thumb
 * in proportion to the list position and schedules ScrollFade, which later fades and hides the
 * thumb. A touch on the thumb sets mDragging; each drag move turns the finger Y into a 0..1
 * fraction, and scrollTo turns that into a list selection plus overlay title and subtitle. draw
 * relies on the bounds set in onSizeChanged and intializeCustomViewParams, so the view must be
 * laid out before the thumb math means anything.
 */
package com.adobe.revel.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.adobe.revel.R;
import com.adobe.revel.log.Logger;

import java.util.Arrays;

/**
 * Listens to its own hierarchy, to catch the ListView, and to that list's scrolling. All thumb
 * state is shared across draw, touch, scroll and ScrollFade callbacks on the UI thread.
 */
public class CustomFastScrollView extends FrameLayout implements AbsListView.OnScrollListener,
		ViewGroup.OnHierarchyChangeListener {
	/**
	 * Full opacity for Drawable.setAlpha, and the scale the fade arithmetic divides by.
	 */
	private static final int ALPHA_MAX = 255;
	/**
	 * Milliseconds ScrollFade takes to go from full opacity to zero.
	 */
	private static final long FADE_DURATION = 2000;
	private ListView mList;
	private boolean mThumbVisible;
	private ScrollFade mScrollFade;
	private Rect mOverlayPos, mTrackPos;
	private boolean mDragging;
	private Drawable mThumbTrack, mCurrentThumb, mOverlayDrawable;
	private boolean mDrawOverlay;
	private FastScrollSectionIndexer mSectionIndexer;
	private String mSectionText, mSubSectionText;
	private boolean mChangedBounds;
	/**
	 * Created with no looper argument, so posted ScrollFade runs run on the thread that built this
	 * view.
	 */
	private Handler mHandler = new Handler();
	private Paint mPaint, mPaintSubtitle;
	/**
	 * mThumbW and mThumbH are copied from the attribute sizes in useThumbDrawable. mThumbY is the
	 * thumb top in view pixels: onScroll and drag moves write it, while draw, the hit tests and
	 * ScrollFade read it.
	 */
	private int mThumbW, mThumbH, mThumbY;
	/**
	 * scrollTo sets this false and onScroll sets it true again, so drag moves request a new jump
	 * only after the list has reported the previous one.
	 */
	private boolean mScrollCompleted;
	/**
	 * Pixel sizes: some are read from XML attributes in init, the rest are derived from the view
	 * height in intializeCustomViewParams.
	 */
	private int mThumbWidth, mThumbHeight, mThumbTrackWidth,
			mThumbTrackHeight, mThumbPaddingRight, mThumbInactiveMargin,
			mThumbMarginFromTop, mThumbMarginFromBottom, mInactiveThumbRightOffset,
			mOverlayWidth, mOverlayHeight, mOverlayPaddingTop, mOverlayTextPaddingTop,
			mThumbTrackPaddingTop, mThumbTrackPaddingBottom, mThumbTrackBottomPos,
            mThumbTrackMarginBottom, mThumbTrackMarginTop,
            mVisibleItem;
    private float mOverlayTextSize, mOverlaySubTitleTextSize;

    float mLastPosition = 0;

    public CustomFastScrollView(Context context) {
		super(context);
		init(context, null);
	}

	public CustomFastScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public CustomFastScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	/**
	 * Setting mChangedBounds makes the next qualifying onScroll reset the thumb bounds to the
	 * inactive position.
	 */
	private void useThumbDrawable(Drawable drawable) {
		mCurrentThumb = drawable;
		mThumbW = mThumbWidth;
		mThumbH = mThumbHeight;
		mChangedBounds = true;
	}

	/**
	 * Attributes default to 0 when absent, and all stay 0 when attrs is null. Text sizes must be
	 * read before the paints below are built.
	 */
	private void init(Context context, AttributeSet attrs) {

		if (attrs != null) {
			TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CustomFastScrollView);
			mOverlayHeight =  ta.getDimensionPixelSize(R.styleable.CustomFastScrollView_overlayHeight, 0);
			mOverlayWidth = ta.getDimensionPixelSize(R.styleable.CustomFastScrollView_overlayWidth, 0);
			mOverlayPaddingTop = ta.getDimensionPixelSize(R.styleable.CustomFastScrollView_overlayPaddingTop, 0);
			mOverlayTextSize = ta.getDimensionPixelSize(R.styleable.CustomFastScrollView_overlayTextSize, 0);
			mOverlaySubTitleTextSize = ta.getDimensionPixelSize(R.styleable.CustomFastScrollView_overlaySubTitleTextSize, 0);
			mOverlayTextPaddingTop = ta.getDimensionPixelSize(R.styleable.CustomFastScrollView_overlayTextPaddingTop, 0);
			mThumbWidth = ta.getDimensionPixelSize(R.styleable.CustomFastScrollView_overlayScrollThumbWidth, 0);
			mThumbHeight = ta.getDimensionPixelSize(R.styleable.CustomFastScrollView_overlayScrollThumbHeight, 0);
			mThumbPaddingRight = ta.getDimensionPixelSize(R.styleable.CustomFastScrollView_overlayScrollThumbPaddingRight, 0);
			mThumbInactiveMargin =  ta.getDimensionPixelSize(R.styleable.CustomFastScrollView_overlayScrollThumbInactiveMargin, 0);
			mThumbTrackWidth = ta.getDimensionPixelSize(R.styleable.CustomFastScrollView_thumbTrackWidth, 0);
			mThumbTrackPaddingTop = ta.getDimensionPixelSize(R.styleable.CustomFastScrollView_overlayScrollThumbTrackPaddingTop, 0);
			mThumbTrackPaddingBottom = ta.getDimensionPixelSize(R.styleable.CustomFastScrollView_overlayScrollThumbTrackPaddingBottom, 0);
			ta.recycle();
		}

		final Resources res = context.getResources();
		final Drawable thumbDrawable = res.getDrawable(R.drawable.datescrubber_nub);
		useThumbDrawable(thumbDrawable);

		mOverlayDrawable = res.getDrawable(R.drawable.datescrubber_overlay);
		mThumbTrack = res.getDrawable(R.drawable.datescrubber_bgtrack);

		mScrollCompleted = true;
		// ViewGroups skip their own drawing by default, and draw() must run to paint the thumb
		// over the list.
		setWillNotDraw(false);

		// Need to know when the ListView is added
		setOnHierarchyChangeListener(this);
		mOverlayPos = new Rect();
		mTrackPos = new Rect();
		mScrollFade = new ScrollFade();

		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(mOverlayTextSize);
		mPaint.setColor(Color.WHITE);
		mPaint.setShadowLayer(2, 2, 2, Color.BLACK);

		mPaintSubtitle = new Paint();
		mPaintSubtitle.setAntiAlias(true);
		mPaintSubtitle.setTextAlign(Paint.Align.CENTER);
		mPaintSubtitle.setTextSize(mOverlaySubTitleTextSize);
		mPaintSubtitle.setColor(Color.WHITE);
	}

    /**
     * The track fills the middle 80% of the height. For height 1000 the margins are 100 each, the
     * track is 800 tall and ends at 900. With 10px track paddings and a 40px thumb, the thumb top
     * may range from 110 to 900 - 50 = 850.
     */
    private void intializeCustomViewParams() {

        Integer customViewHeight = getHeight();

        Double topMargin = customViewHeight * 0.1;
        mThumbTrackMarginTop = topMargin.intValue();
        mThumbTrackMarginBottom = mThumbTrackMarginTop;

        mThumbTrackHeight = customViewHeight - mThumbTrackMarginBottom * 2;

        mThumbMarginFromTop = mThumbTrackMarginTop + mThumbTrackPaddingTop;
        mThumbMarginFromBottom = mThumbH + mThumbTrackPaddingBottom;
        mThumbTrackBottomPos = mThumbTrackMarginTop + mThumbTrackHeight;

		// Added to the view width, this gives the left edge of the strip invalidated for the
		// inactive thumb; it is negative when the inactive margin is narrower than the thumb.
		mInactiveThumbRightOffset = mThumbInactiveMargin - mThumbW;
	}

	/**
	 * Hides the thumb, parks its bounds in the top-right corner and repaints the strip it
	 * occupied.
	 */
	private void removeThumb() {
		mThumbVisible = false;
		int width = getWidth();
		mCurrentThumb.setBounds(width - mThumbW, 0, width, mThumbH);
		invalidate(width + mInactiveThumbRightOffset, 0, width, mThumbH);
	}

	@Override
	public void draw(Canvas canvas) {
		
		// Children are drawn first, so the thumb, track and overlay appear on top of the list.
		super.draw(canvas);

        if (mThumbVisible) {

            int translateYBy = mThumbY;

			final int viewWidth = getWidth();

			final ScrollFade scrollFade = mScrollFade;
			int alpha = -1;

            if (scrollFade.mStarted) {
                // Thumb is fading out
                alpha = scrollFade.getAlpha();
                // As alpha falls the thumb slides right, e.g. thumb 40 at alpha 128 gives left
                // edge w - 20. Drawable alpha is only lowered once alpha drops below half, so
                // opacity holds at full for the first half of the fade and then falls to 0.
                int thumbLeftPos = viewWidth - mThumbW * alpha / ALPHA_MAX;
                if (alpha < ALPHA_MAX / 2) {
                    mCurrentThumb.setAlpha(alpha * 2);
                    mThumbTrack.setAlpha(alpha * 2);
                }
                mCurrentThumb.setBounds(thumbLeftPos + mThumbInactiveMargin, mThumbTrackMarginTop, viewWidth, mThumbH + mThumbTrackMarginTop);
                mChangedBounds = true;

                Rect trackRect = mTrackPos;
                trackRect.left = viewWidth - mThumbTrackWidth;
                trackRect.right = viewWidth;
                trackRect.top = mThumbTrackMarginTop;
                trackRect.bottom = mThumbTrackMarginTop + mThumbTrackHeight;
                mThumbTrack.setBounds(trackRect);
            }

            // Keep the thumb within the track
            if (translateYBy < mThumbMarginFromTop) {
                translateYBy = mThumbMarginFromTop;
            }
            else if((translateYBy + mThumbMarginFromBottom) > mThumbTrackBottomPos) {
                translateYBy = mThumbTrackBottomPos - mThumbMarginFromBottom;
            }
            canvas.translate(0, translateYBy);
            mCurrentThumb.draw(canvas);
            canvas.translate(0, -translateYBy);

			// While dragging, the thumb is pinned at the padded position, and the track and
			// overlay are drawn before the thumb is drawn again on top. The invalidate call
			// requests another frame, so this keeps repainting during the drag.
			if (mDragging && mDrawOverlay) {// thumb being dragged

				final int thumbOffset = viewWidth - mThumbPaddingRight;
                mCurrentThumb.setAlpha(ALPHA_MAX);
				mCurrentThumb.setBounds(thumbOffset - mThumbW, 0, thumbOffset, mThumbH);
				invalidate(thumbOffset - mThumbW, 0, thumbOffset, mThumbH);

				mOverlayDrawable.draw(canvas);
				mThumbTrack.draw(canvas);

                canvas.translate(0, translateYBy);
                mCurrentThumb.draw(canvas);
                canvas.translate(0, -translateYBy);

				final Paint p = mPaint;
				final Paint ps = mPaintSubtitle;

				float descent = p.descent();
				final Rect position = mOverlayPos;
				// The title is centred in the overlay rect; the subtitle sits one title height
				// lower.
				canvas.drawText(mSectionText, (position.left + position.right) / 2,
						position.top + mOverlayTextPaddingTop + descent, p);

				Rect bounds = new Rect();
				p.getTextBounds(mSectionText, 0, mSectionText.length(), bounds);

				canvas.drawText(mSubSectionText, (position.left + position.right) / 2, position.top + mOverlayTextPaddingTop + descent
						+ bounds.height(), ps);

			} else if (alpha == 0) { // fade completed. opacity zero
				scrollFade.mStarted = false;
				removeThumb();
			} else {
                // Keeps the track and overlay areas repainting, which also advances an active fade
                // frame by frame.
                invalidate(mTrackPos);
                invalidate(mOverlayPos);
            }
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		final int thumbW = mThumbW;
		final int thumbH = mThumbH;
		if (mCurrentThumb != null) {
			mCurrentThumb.setBounds(w - thumbW - mThumbPaddingRight, 0, w - mThumbPaddingRight, thumbH);
		}
		intializeCustomViewParams();

		// Put the overlay image in the center of the ListView
		final Rect pos = mOverlayPos;
		pos.left = (w - mOverlayWidth) / 2;
		pos.right = pos.left + mOverlayWidth;
		pos.top = mOverlayPaddingTop;
		pos.bottom = pos.top + mOverlayHeight;
		mOverlayDrawable.setBounds(pos);

		Rect trackRect = mTrackPos;
		trackRect.left = w - mThumbTrackWidth;
		trackRect.right = w;
		trackRect.top = mThumbTrackMarginTop;
		trackRect.bottom = mThumbTrackMarginTop + mThumbTrackHeight;
		mThumbTrack.setBounds(trackRect);
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
        // Runs only when the list is longer than what is visible and the user is not dragging, so
        // a drag owns mThumbY.
        if (totalItemCount - visibleItemCount > 0 && !mDragging) {
			// Map the list scroll position proportionally onto the thumb range, scaled so that
			// the thumb reaches the end of the track when the list reaches its end.
            int height = view.getChildAt(0).getHeight();
            Rect r = new Rect();
            int partialFirst = view.getChildAt(0).getHeight();
            if (view.getChildAt(0).getGlobalVisibleRect(r))
                partialFirst -= r.height();
            // partialFirst is the hidden part of the first child. With rows 100 high and 30px of
            // item 10 showing: 10.7; over 100 items that is 0.107. With an 800px list, maxScroll
            // is 9200, the factor is about 1.087 and the result about 0.116.
            double avgPosition = firstVisibleItem + partialFirst * 1.0 / height;
            avgPosition = avgPosition / totalItemCount;
            int visibleLength = view.getHeight();
            int maximumScroll = view.getCount() * height - visibleLength;
            avgPosition = avgPosition * (1f + visibleLength * 1f / maximumScroll);
            int position = (int) ((visibleLength - (mThumbMarginFromTop * 2 + mThumbH)) * avgPosition);
			mThumbY = mThumbMarginFromTop + position;
            if (mChangedBounds) {
				final int viewWidth = getWidth();
				mCurrentThumb.setBounds(viewWidth + mInactiveThumbRightOffset, 0, viewWidth, mThumbH);
				mChangedBounds = false;
            }
		}

		mScrollCompleted = true;
        // Scrolling within the same first item returns here, without showing the thumb or
        // restarting the fade timer.
        if (firstVisibleItem == mVisibleItem) {
			return;
		}
        mVisibleItem = firstVisibleItem;

		// Brings the thumb back to full opacity, including when it is part-way through a fade.
		if (!mThumbVisible || mScrollFade.mStarted) {
			mThumbVisible = true;
			mCurrentThumb.setAlpha(ALPHA_MAX);
			mThumbTrack.setAlpha(ALPHA_MAX);
		}

		final Handler handler = mHandler;
		// Cancels any pending fade and restarts a 1500ms countdown, unless a drag is in progress;
		// drag release posts its own 1000ms fade.
		handler.removeCallbacks(mScrollFade);
		mScrollFade.mStarted = false;
		final int viewWidth = getWidth();
		if (!mDragging) {
			mCurrentThumb.setBounds(mInactiveThumbRightOffset + viewWidth, 0, mThumbInactiveMargin + viewWidth, mThumbH);
			handler.postDelayed(mScrollFade, 1500);
		}
		invalidate(mInactiveThumbRightOffset + viewWidth, 0, viewWidth, mThumbH);
	}

	/**
	 * Posted on mHandler after scrolling stops. The first run starts the fade clock; later frames
	 * come from draw's invalidate calls.
	 */
	public class ScrollFade implements Runnable {

		long mStartTime;
		long mFadeDuration;
		boolean mStarted;

		void startFade() {
			mFadeDuration = FADE_DURATION;
			mStartTime = SystemClock.uptimeMillis();
			mStarted = true;
		}

		/**
		 * Linear from 255 to 0 over mFadeDuration using long division; at 1000ms of 2000 it gives
		 * 255 - 127 = 128.
		 */
		int getAlpha() {

				if (!mStarted) {
					return ALPHA_MAX;
				}
				long now = SystemClock.uptimeMillis();
				if (now > mStartTime + mFadeDuration) {
					return 0;
				}
				return (int) (ALPHA_MAX - ((now - mStartTime) * ALPHA_MAX) / mFadeDuration);


		}

		/**
		 * Clamps y to the track before repainting the thumb strip, and hides the thumb once alpha
		 * reaches 0.
		 */
		public void run() {
			if (!mStarted) {
				startFade();
				invalidate();
			}

            int alpha = getAlpha();
			if (alpha > 0) {

				int y = mThumbY;
				final int viewWidth = getWidth();
                if (mThumbY > mThumbTrackHeight)
					y = mThumbTrackHeight;
                else if (mThumbY < mThumbMarginFromTop)
					y = mThumbMarginFromTop;
				invalidate(viewWidth + mInactiveThumbRightOffset, y, viewWidth, y + mThumbH);
			} else {
				mStarted = false;
				removeThumb();
			}
		}
	}

	private void getSections() {
		// HeaderViewListAdapter is checked first because ListView wraps the adapter in one when it
		// has header or footer views.
		Adapter adapter = mList.getAdapter();
		if (adapter instanceof HeaderViewListAdapter
				&& ((HeaderViewListAdapter) adapter).getWrappedAdapter() instanceof FastScrollSectionIndexer) {
			// Used only when the wrapped adapter implements FastScrollSectionIndexer. If
			// neither branch matches, the previous indexer stays.
			mSectionIndexer = (FastScrollSectionIndexer) ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		} else if (adapter instanceof FastScrollSectionIndexer) {
			mSectionIndexer = (FastScrollSectionIndexer) adapter;
		}
	}

	/**
	 * Replaces any scroll listener already set on the list. Sections are looked up from the
	 * adapter set at this point; a drag start looks them up again.
	 */
	public void onChildViewAdded(View parent, View child) {
		if (child instanceof ListView) {
			mList = (ListView) child;
			mList.setOnScrollListener(this);
			getSections();
		}
	}

	public void onChildViewRemoved(View parent, View child) {
		if (child == mList) {
			mList = null;
		}
	}

	/**
	 * Takes events from the list when a down or move lands in the thumb's vertical span within the
	 * rightmost mThumbW pixels; later events then go to onTouchEvent.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mThumbVisible && (ev.getAction() == MotionEvent.ACTION_DOWN || ev.getAction() == MotionEvent.ACTION_MOVE)
				&& ev.getX() > getWidth() - mThumbW && ev.getY() >= mThumbY && ev.getY() <= mThumbY + mThumbH) {
			mDragging = true;
			return true;
		}
		return false;
	}

	/**
	 * Top pixel offset of each header slot and item, in ascending order so it can be binary
	 * searched; mTotalListHeight is the summed height.
	 */
	private int[] mItemTopPos;
	private int mTotalListHeight;

	// When the listview contains a varying size of items, the behavior of
	// scrolling to a particular position is not exact.
	// This function tries to take care of that.

	private void getListItemHeights(int nSections) {
		// Recomputes only when the indexer reports a data change, a flag the call also clears;
		// otherwise the cached offsets are reused.
		if(mSectionIndexer == null || !mSectionIndexer.getAndResetHasDataSetChangedFlag()) {
			return;
		}

		if (mList.getChildCount() <= 0) {
			return;
		}

		Logger.getInstance().logD("SmoothScroll", "Begin : Recalculate total height");

		int numHeaderViews = mList.getHeaderViewsCount();
		mItemTopPos = new int[nSections + numHeaderViews];
		int index = 0;
		int totalheight = 0;

		if(numHeaderViews > 0) {
			int headerHeight = mSectionIndexer.getHeaderHeight();
			mItemTopPos[index++] = totalheight;
			totalheight += headerHeight;
		}

		// The first non-header child is the template: its height minus its image height is the
		// fixed part. Each item adds imageWidth / aspectRatio, capped at 2500, so width 300 at
		// ratio 1.5 adds 200 plus the fixed part.
		View child = mList.getChildAt(index);
		if (child != null) {

			int cellHeight = child.getMeasuredHeight();
			View imageView = child.findViewById(R.id.image);
			int imageWidth = imageView.getMeasuredWidth();
			int imageHeight = imageView.getMeasuredHeight();
			int otherCellHeight = cellHeight - imageHeight;

			for (int i = 0; i < nSections; i++) {
				double aspectRatio = mSectionIndexer.getItemAspectRatio(i);
				imageHeight = (int) (imageWidth / aspectRatio);
				if (imageHeight > 2500)
					imageHeight = 2500;
				mItemTopPos[index++] = totalheight;
				totalheight += imageHeight + otherCellHeight;
			}

			mTotalListHeight = totalheight;

			Logger.getInstance().logD("SmoothScroll", "END : Recalculate total height");
		} else {
			mTotalListHeight = totalheight;
		}
	}




    /**
     * position is the drag fraction 0..1. With 10 sections and 0.35: index 3, next 4, fPrev 0.3,
     * fNext 0.4, so smoothScrollTo is 3 + (int)(1 * 0.05 / 0.1) = 3.
     */
    private void scrollTo(float position) {
		int listCount = mList.getCount();
		mScrollCompleted = false;
        final FastScrollSectionIndexer sectionIndexer = mSectionIndexer;

		int nSections = 0;
        if (sectionIndexer != null) {
			nSections = sectionIndexer.getSectionsCount();
		}

        if (sectionIndexer != null) {
			int choosenIndex = (int) (nSections * position);
			if (choosenIndex >= nSections)
				choosenIndex = nSections - 1;

			final int index = choosenIndex;
            int nextIndex = listCount;
			int prevIndex = index;
				
			int prevSection = index;
			int nextSection = index + 1;
			if (index < nSections - 1) {
				nextIndex = index + 1;
			}

			if (nextIndex == prevIndex) {
				// Scan backwards to find a different one
				while (prevSection > 0) {
					prevSection--;
					prevIndex = prevSection;
					if (prevIndex != nextIndex) {
						break;
					}
				}
			}

			// Skip forward past a following section at the same position
			int scanPosition = nextSection;
			while (++scanPosition < nSections) {
				final int scanValue = scanPosition;
				if (scanValue != nextIndex) {
					break;
				}
				nextIndex = scanValue;
				++nextSection;
			}
				
			float fPrev = (float) prevSection / nSections;
			float fNext =  (float) nextSection / nSections;
			
			int smoothScrollTo = prevIndex + (int)((nextIndex - prevIndex)
					* (position - fPrev)
					/ (fNext - fPrev));
				
			if (smoothScrollTo > nSections){
				smoothScrollTo = nSections - 1;
			}
				
			int pos = smoothScrollTo;
			
			// Variable heights: target pixel = (total - view height) * position. A miss returns
			// -(insertion) - 1, turned into the last entry whose top is at or below the target,
			// e.g. tops [0,300,550] with target 400 gives entry 1 and offset -100.
			if (mSectionIndexer.getHasVariableSizeItems()) {
				getListItemHeights(nSections);

				int height = getHeight();
				int pixelsToScroll = mTotalListHeight - height;

				int forInt = (int) ((float) (pixelsToScroll) * position);
				int sectionIndex = Arrays.binarySearch(mItemTopPos, forInt);
				if (sectionIndex < 0) {
					sectionIndex = -(sectionIndex + 1) - 1;
				}
				int off = mItemTopPos[sectionIndex] - forInt;
				mList.setSelectionFromTop(sectionIndex, off);
				pos = sectionIndex - mList.getHeaderViewsCount();
				if (pos >= nSections) {
					pos = nSections - 1;
				}

			} else {
				// Uniform rows: with rows 100 high, 50 sections and an 800px view, 4200 pixels can
				// scroll; at 0.505 the target is 2121, so row 21 starts 21px above the top.
				int height = 0;
				if (mList.getChildCount() > 0) {
					View child = mList.getChildAt(0);
					height = child.getHeight();
				}
				int pixelsToScroll = (height * nSections) - getHeight();

				int forInt = (int) ((float) (pixelsToScroll) * position);
				int sectionIndex = forInt / height;
				int off = (sectionIndex * height) - forInt;
				mList.setSelectionFromTop(sectionIndex, off);

				pos = sectionIndex;
				if (pos >= nSections) {
					pos = nSections - 1;
				}
			}
            // Null titles and subtitles fall back to string resources; a title of a single space
            // suppresses the overlay.
            if (pos >= 0) {
                mSectionText = sectionIndexer.getSectionOverlayDrawableTitle(pos);
				if (mSectionText == null)
					mSectionText = getResources().getString(R.string.unknown);

                mSubSectionText = sectionIndexer.getSectionOverlayDrawableSubtitle(pos);
				if (mSubSectionText == null)
					mSubSectionText = getResources().getString(R.string.date);

                mDrawOverlay = (mSectionText.length() != 1 || mSectionText.charAt(0) != ' ')
                        && pos < nSections;
            }
            else {
                mDrawOverlay = false;
            }

        } else {

            // Without an indexer, jumps to the matching fraction of the adapter count with no
            // offset and no overlay.
            int index = (int) (listCount * position);
            mList.setSelectionFromTop(index, 0);

            mDrawOverlay = false;

        }
	}

	private void cancelFling() {
		// Cancel the list fling
		MotionEvent cancelFling = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0);
		mList.onTouchEvent(cancelFling);
		cancelFling.recycle();
	}

	@Override
	public boolean onTouchEvent(MotionEvent me) {
		// The down hit test widens the touch area by the right padding; a hit refreshes the
		// indexer and stops any fling before the drag begins.
		if (me.getAction() == MotionEvent.ACTION_DOWN) {
			if (me.getX() > getWidth() - mThumbW - mThumbPaddingRight && me.getY() >= mThumbY && me.getY() <= mThumbY + mThumbH) {
				mDragging = true;
				if (mList != null) {
					getSections();
				}
				cancelFling();
				return true;
			}
		} else if (me.getAction() == MotionEvent.ACTION_UP || me.getAction() == MotionEvent.ACTION_CANCEL) {
			if (mDragging) {
				mDragging = false;
				final Handler handler = mHandler;
				handler.removeCallbacks(mScrollFade);
				int viewWidth = getWidth();
				mCurrentThumb.setBounds(mInactiveThumbRightOffset + viewWidth, 0, mThumbInactiveMargin + viewWidth, mThumbH);
				handler.postDelayed(mScrollFade, 1000);
				return true;
			}
		} else if (me.getAction() == MotionEvent.ACTION_MOVE) {

			if (mDragging) {
				int viewHeight = getHeight();
                int maxPosition = viewHeight - mThumbMarginFromTop * 2;

				// The finger is treated as the thumb's bottom edge. With height 1000, top margin
				// 110, a 40px thumb and bottom margin 50, the divisor is 740: finger 500 gives
				// 350/740 ≈ 0.47, and the clamped ends give 0 and 1.
				mThumbY = (int) me.getY() - mThumbH;
				int position = mThumbY;
                if (mThumbY <= mThumbMarginFromTop) {
                    mThumbY = mThumbMarginFromTop;
					position = 0;
				}
                else if ((mThumbY + mThumbMarginFromBottom) > mThumbTrackBottomPos) {
                    mThumbY = mThumbTrackBottomPos - mThumbMarginFromBottom;
                    position = maxPosition - mThumbH;
                }
                else {
                    position -= mThumbMarginFromTop;
                }

				if (mScrollCompleted) {
					scrollTo((float) position / (maxPosition - mThumbH));
				}
				return true;
			}
		}

		return super.onTouchEvent(me);
	}

	/**
	 * Implemented by the list adapter: section count, per-section overlay title and subtitle,
	 * aspect ratio and header height for variable-height layout, and a data-changed flag that is
	 * cleared when read.
	 */
	public interface FastScrollSectionIndexer {
		boolean getAndResetHasDataSetChangedFlag();

		boolean getHasVariableSizeItems();

		int getHeaderHeight();

		double getItemAspectRatio(int position);

		String getSectionOverlayDrawableSubtitle(int section);

		String getSectionOverlayDrawableTitle(int section);

		int getSectionsCount();
	}

}
