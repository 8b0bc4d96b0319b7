/*
 * Holds three pages (KPageCity, KPageWeather, KPageTrend) laid side by side and scrolls between
 * them horizontally, wrapping from the last page to the first. onInterceptTouchEvent decides
 * whether a drag or a two-finger gesture begins. onTouchEvent then moves a target offset that
 * computeScroll eases toward. On release snapToScreen starts the Scroller, and when it ends
 * computeScroll commits mNextScreen and resumes only the new page. A two-finger vertical swipe
 * runs startSwitchCity, which appends weather and trend pages for a neighbouring city, animates
 * them in dispatchDraw and lets the fast draw path remove the old pages. setBgSwitcher and
 * setIndicatorView must run before any scrolling or drawing.
 */
package com.cloud.weather.workspace;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.cloud.weather.data.WeatherData;
import com.cloud.weather.global.Gl;
import com.cloud.weather.global.TenLog;
import com.cloud.weather.skin.main.BaseView;
import com.cloud.weather.skin.main.cityView.CityInfo;
import com.cloud.weather.skin.main.cityView.CityMgrView;
import com.cloud.weather.skin.main.trendView.TrendView;
import com.cloud.weather.skin.main.weatherView.WeatherView;
import com.cloud.weather.startup.IndicatorView;
import com.cloud.weather.util.iconGetter.IconGetter;
import com.cloud.weather.utils.TouchOptUtil;
import com.cloud.weather.utils.UiUtil;
import com.cloud.weather.utils.Util;
import com.cloud.weather.utils.ViewAnimUtil;
import com.cloud.weather.widget.WidgetManager;
import com.cloud.weather.widget.service.AbstractWidgetService;
import com.cloud.weather.workspace.WorkspaceAttrs.TDrawState;
import com.cloud.weather.workspace.WorkspaceAttrs.TGestureType;
import com.cloud.weather.workspace.WorkspaceAttrs.TScrollAnimType;
import com.cloud.weather.workspace.bgSwitcher.BgSurfaceView;

import java.util.ArrayList;

/**
 * Child order matters: onLayout places child i at x = i * width, and the snap, wrap and draw code
 * index pages by child position, so children 0 to 2 must stay the three pages except during a city
 * switch.
 */
public class WorkspaceLoop extends ViewGroup
{
	/**
	 * Number of pages in mBaseViews and on the indicator; the child count can briefly exceed it
	 * during a city switch.
	 */
	private static final int KPageCount             = 3;
	
	/**
	 * Time unit in milliseconds for snap animations; snapToScreen multiplies it by the page
	 * distance plus one.
	 */
	private final int KScroolSpeed              = 150;
	
	/**
	 * Fling threshold in pixels per second, compared with the velocity onTapUp reads after
	 * computeCurrentVelocity(1000).
	 */
	private static final int KSnapVelocity          = 600;
	
	/**
	 * Marks "no snap pending" in mNextScreen; it must differ from -1 and the child count, which
	 * are valid wrap targets.
	 */
	private static final int KInvalidScreen         = -999;
	
	private static final float KSmoothingSpeed      = 0.75f;
	
	/**
	 * ln(0.75) is negative, so this is about -0.0556; computeScroll uses it so that 16 ms after
	 * the last update the factor is exp(-0.2877) = 0.75.
	 */
	private static final float KSmoothingConstant   = (float) (0.016 / Math.log(KSmoothingSpeed));
	
	/**
	 * Fling speed at which the velocity term in snapToScreen equals the plain duration before the
	 * 0.4 weighting.
	 */
	private static final float KBaselineFlingVelocity = 2500.f;
	
	private static final float KFlingVelocityInfluence = 0.4f;
	
	/**
	 * Converts System.nanoTime() to seconds for the smoothing timestamps.
	 */
	private static final float KNanoTimeDiv         = 1000000000.0f;
	
	private static final int KInvalidPointer = -1;
	
	public final int KPageCity                   = 0;
	
	public final int KPageWeather                = 1;
	
	public final int KPageTrend                  = 2;
	
	/**
	 * Page shown at start and by moveToDefaultScreen.
	 */
	private final int KDefaultPage               = KPageWeather;
	
	/**
	 * Duration in milliseconds of the vertical city-switch scroll started in startSwitchCity.
	 */
	private final int KSwitchCitySpeed           = 500;
	
	private final float KScaleMax                   = 1.0f;
	
	/**
	 * The outgoing page shrinks to this scale at the end of the vertical switch animation.
	 */
	private final float KScaleMin                   = 0.5f;
	
	/**
	 * After startSwitchCity appends two pages the count is 5; reaching this value tells the fast
	 * draw path that the old pages must be removed.
	 */
	private final int KCountNeedRemoveView       = 4;

	/**
	 * Holds the replaced weather and trend pages (slots 0 and 1) until dispatchDraw removes their
	 * views and destroys them.
	 */
	private BaseView[] mBvRecycle                = null;
	
	private static final String TAG                 = WorkspaceLoop.class.getSimpleName();
	
	// 当前手势类型
	private TGestureType mGestureType               = TGestureType.ENone;
	
	// worksapce执行的动画
	private TDrawOrientation mDrawOrientation       = TDrawOrientation.EHorizontal;
	
	// 整个worksapce绘图状态
	private TDrawState mDrawState                   = TDrawState.EDrawNormal;
	
	// 滚动动画
	private TScrollAnimType mScrollAnimType         = TScrollAnimType.ENormal;

	private Activity mContext                       = null;
	
	private BgSurfaceView mBgSwitcher               = null;
	
	private IndicatorView mIndicatorView            = null;

	private Scroller mScroller;

	private VelocityTracker mVelocityTracker;

	private boolean mFirstLayout                    = true;
	
	private int mCurrScreen;
	
	/**
	 * Target page of the running snap; it may be -1 or the child count, which computeScroll turns
	 * into the last or first page.
	 */
	private int mNextScreen                         = KInvalidScreen;

	private float mSmoothingTime;
	
	private int mWidth;
	
	private int mHeight;
	
	/**
	 * Scroll x that the finger asks for; computeScroll moves the real scroll toward it gradually
	 * rather than jumping.
	 */
	private float mTouchX;

	/**
	 * Anchor of the current touch; horizontal moves update x on each step, so deltas are per
	 * event, not from the first touch.
	 */
	private PointF mPointTapMain                    = new PointF();
	
	private int mTouchSlop;
	
	private int mMaximumVelocity;

	private TTouchState mTouchState                 = TTouchState.ERest;

	private boolean mAllowLongPress                 = true;

	/**
	 * Pointer followed during a single-finger drag; KInvalidPointer also tells computeScroll that
	 * no fingers remain down.
	 */
	private int mActivePointerId                    = KInvalidPointer;

	/**
	 * Posted after every layout pass, not just the first.
	 */
	private Runnable mAfterLayout                   = null;
	
	private WorkspaceInterpolator mInterpolator;
	
	/**
	 * Set for the whole city-switch animation; while true both touch handlers consume every event.
	 */
	private boolean mIsDoingAnim                    = false;
	
	/**
	 * Indexed by the page constants, so after a city switch it points to the new pages even before
	 * the old child views are removed.
	 */
	private BaseView[] mBaseViews                   = null;
	
	public WorkspaceLoop(Activity context)
	{
		super(context);
		
		mContext = context;
		
		init();
	}

	/**
	 * Builds the scroller with the custom interpolator, starts on the weather page and adds the
	 * three pages as children 0, 1 and 2 in page-constant order.
	 */
	private void init()
	{
		mInterpolator = new WorkspaceInterpolator();
		mScroller = new Scroller(getContext(), mInterpolator);
		mCurrScreen = KDefaultPage;

		final ViewConfiguration configuration = ViewConfiguration.get(getContext());

		// Fixed slop of 10 px; the ViewConfiguration is only used for the maximum fling velocity.
		mTouchSlop = 10;
		mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
		
		ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		
		mWidth = Gl.getScreenParams().mWidth;
		mHeight = Gl.getScreenParams().mHeight;
		
		// Page sizes come from the global screen size, not from measurement, so all offset math
		// assumes a full-screen workspace.
		mBaseViews = new BaseView[KPageCount]; // 三页
		
		CityMgrView cityMgrView = new CityMgrView(mContext, this);
		mBaseViews[KPageCity] = cityMgrView;
		WeatherView weatherView = new WeatherView(mContext, this);
		mBaseViews[KPageWeather] = weatherView;
		TrendView trendView = new TrendView(mContext, this);
		mBaseViews[KPageTrend] = trendView;

		for (int i = 0; i < KPageCount; ++i)
		{
			addView(mBaseViews[i].getView(), i, p);
		}
		
		// startSwitchCity fills only slots 0 and 1.
		mBvRecycle = new BaseView[3];
	}
	
	/**
	 * Sizes the indicator to KPageCount normal icons wide, pins it bottom-centre with a 5 px
	 * bottom margin, and marks the current page.
	 */
	public void setIndicatorView(View v)
	{
		mIndicatorView = (IndicatorView) v;
		Bitmap normalIndicator = IconGetter.getInstance().getMainIndicatorNormalBmp();
		mIndicatorView.init(
			normalIndicator, 
			IconGetter.getInstance().getMainIndicatorFocusBmp(), 
			KPageCount, 
			0);
		mIndicatorView.setIndex(mCurrScreen);
		RelativeLayout.LayoutParams params = UiUtil.getRelativeParams(
			normalIndicator.getWidth() * KPageCount, 
			normalIndicator.getHeight());
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, v.getId());
		params.addRule(RelativeLayout.CENTER_HORIZONTAL, v.getId());
		params.setMargins(0, 0, 0, 5);
		mIndicatorView.setLayoutParams(params);
	}
	
	/**
	 * Also syncs the background to the current page; snapToScreen, onTapMove and dispatchDraw all
	 * call this object.
	 */
	public void setBgSwitcher(BgSurfaceView bgSwitcher)
	{
		mBgSwitcher = bgSwitcher;
		mBgSwitcher.setCurrPage(mCurrScreen);
	}

	/**
	 * Jumps without animation, cancelling any running scroll, and clamps to 0..count-1, so no wrap
	 * is possible here.
	 */
	void setCurrentScreen(int currentScreen)
	{
		if (!mScroller.isFinished())
			mScroller.abortAnimation();

		mCurrScreen = Math.max(0, Math.min(currentScreen, getChildCount() - 1));
		
		scrollTo(mCurrScreen * mWidth, 0);
		invalidate();
	}
	
	/**
	 * Keeps mTouchX and the smoothing clock in step with every programmatic scroll, so the next
	 * drag eases from the real position.
	 */
	@Override
	public void scrollTo(int x, int y)
	{
		super.scrollTo(x, y);
		mTouchX = x;
		mSmoothingTime = System.nanoTime() / KNanoTimeDiv;
	}
	
	/**
	 * Runs every frame and handles, in priority order, a running Scroller, a finished snap, drag
	 * easing and the end of a two-finger gesture.
	 */
	@Override
	public void computeScroll()
	{
		if (mScroller.computeScrollOffset())
		{
			// In vertical mode the Scroller's Y only feeds dispatchDraw; the horizontal scroll
			// position stays where it is.
			if (mDrawOrientation == TDrawOrientation.EHorizontal)
			{
				scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			}
			else
			{
				mSmoothingTime = System.nanoTime() / KNanoTimeDiv;
			}
			postInvalidate();
		}
		else if (mNextScreen != KInvalidScreen)
		{
			// A snap to -1 landed one page left of page 0, where dispatchDraw showed the last
			// page; jumping to the last page's real position looks the same.
			if (mNextScreen == -1)
			{
				mCurrScreen = getChildCount() - 1;
				mIndicatorView.setIndex(mCurrScreen);
				scrollTo(mCurrScreen * mWidth, getScrollY());
			}
			else
			if (mNextScreen == getChildCount())
			{
				// A snap past the last page showed page 0 on the right, so scroll x resets to 0.
				mCurrScreen = 0;
				mIndicatorView.setIndex(mCurrScreen);
				scrollTo(0, getScrollY());
			}
			else
			{
				mCurrScreen = Math.max(0, Math.min(mNextScreen, getChildCount() - 1));
				mIndicatorView.setIndex(mCurrScreen);
			}
			
			// Only the settled page stays active; every other page is paused.
			for (int i = 0; i < KPageCount; ++i)
			{
				if (i == mCurrScreen)
				{
					mBaseViews[i].onResume();
				}
				else
				{
					mBaseViews[i].onPause();
				}
			}
			
			// Clearing the marker makes later frames take the drag or idle branches and lets
			// dispatchDraw use the fast path.
			mNextScreen = KInvalidScreen;
			clearChildrenCache();
		}
		else
		if (mTouchState == TTouchState.EScrolling)
		{
			if (mGestureType == TGestureType.ESingleMove)
			{
				final float now = System.nanoTime() / KNanoTimeDiv;
				// With 16 ms since the last frame e = 0.75, so a 100 px gap becomes a 75 px step;
				// with no time elapsed e = 1 and the scroll lands on the target.
				final float e = (float) Math.exp((now - mSmoothingTime) / KSmoothingConstant);
				final float dx = mTouchX - getScrollX();
				final int scrolltoX = getScrollX() + (int) (dx * e);
				// super.scrollTo is used so the drag target mTouchX is not overwritten by this
				// partial step.
				super.scrollTo(scrolltoX, getScrollY());
				mSmoothingTime = now;
				
				// Keep animating until the gap is within one pixel.
				if (dx > 1.0f || dx < -1.0f)
					postInvalidate();
			}
		}
		else if (mGestureType != TGestureType.EMultiplePrepare || mActivePointerId == KInvalidPointer)
		{
			// 上下滚的状态，重置 (a two-finger gesture whose fingers are still down is kept)
			mGestureType = TGestureType.ENone;
			// When a city-switch scroll ends, the gesture is EMultipleUp or EMultipleDown, so
			// control reaches here and horizontal mode and touch handling return.
			stopSwitchCity();
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas)
	{
		if (mDrawOrientation == TDrawOrientation.EVertical)
		{
			// 上下滚动
			// 城市切换
			// 固定当前的Y，另一边动态
			final long drawingTime = getDrawingTime();
			
			// 0 at the start of the switch and 1 at the end; at halfway the old page is drawn at
			// 0.75 scale with alpha 127.
			float scaleAlpha = mScroller.getCurrY() / (float) mHeight;
			float scale = KScaleMin * scaleAlpha;
			
			View currView = getChildAt(mCurrScreen);
						
			// 透明动画，上下滚动时
			int alpha = (int) (255 - 255 * scaleAlpha);
			canvas.save();
			// Null bounds make the layer cover the whole canvas; this save and the one above need
			// the two matching restores below.
			canvas.saveLayerAlpha(null, alpha, Canvas.HAS_ALPHA_LAYER_SAVE_FLAG); // alpha layer flag
			canvas.scale(
				1.0f - scale,
				1.0f - scale,
				currView.getLeft() + mWidth / 2, 
				mHeight / 2);
			drawChild(canvas, currView, drawingTime);
			canvas.restore();
			canvas.restore();
			
			// startSwitchCity appends the new pages at the end, so from page 1 this is the new
			// weather view (child 3) and from page 2 the new trend view (child 4).
			int nextScreenIdx = mCurrScreen + 2;
			
			// 下滚情况，要把下一页放上去 
			if (mGestureType == TGestureType.EMultipleDown)
			{
				// That child is laid out two pages to the right, so translating by -2 widths puts
				// it over the current page; a down swipe brings it in from above, an up swipe from
				// below.
				canvas.save();
				canvas.translate(-mWidth * 2, mScroller.getCurrY() - mHeight);
				drawChild(canvas, getChildAt(nextScreenIdx), drawingTime);
				canvas.restore();
				
			}
			else
			{
				canvas.save();
				canvas.translate(-mWidth * 2, mHeight - mScroller.getCurrY());
				drawChild(canvas, getChildAt(nextScreenIdx), drawingTime);
				canvas.restore();
			}
		}
		else
		{
			// 左右滚动
			
			boolean fastDraw = mTouchState != TTouchState.EScrolling && mNextScreen == KInvalidScreen;
			
			// Idle, with no drag and no pending snap: only the current page is drawn. In the
			// EDrawClear state nothing is drawn at all.
			if (fastDraw)
			{	
				if (mDrawState == TDrawState.EDrawNormal)
				{
					// 下一页在第三页时，上一页在一页时，要换一下页
					if (getChildCount() >= KCountNeedRemoveView)
					{
						// Draws the new page from its appended position shifted by 2 widths, then
						// deletes the two old pages so the new ones become children 1 and 2.
						canvas.save();
						canvas.translate(-mWidth * 2, 0);
						int nextIdx = mCurrScreen + 2;
						drawChild(canvas, getChildAt(nextIdx), getDrawingTime());
						canvas.restore();
						
						// From page 1 the old views are at 1 and 2, so removing index 1 twice
						// removes both; from page 2 it removes 2 and then 1.
						if(mCurrScreen == 1)
						{
							removeViewAt(mCurrScreen);
							removeViewAt(mCurrScreen);
						}
						else if(mCurrScreen == 2)
						{
							removeViewAt(mCurrScreen);
							removeViewAt(mCurrScreen - 1);
						}
						
						// Only runs after a city switch, so both recycle slots are filled.
						mBvRecycle[0].onDestroy();
						mBvRecycle[1].onDestroy();
						
						IconGetter.getInstance().notifyRunGc();
						
						// 重新布置
						getView(mCurrScreen).onResume();
					}
					else
					{
						drawChild(canvas, getChildAt(mCurrScreen), getDrawingTime());
					}
				}
			}
			else
			{
				final long drawingTime = getDrawingTime();
				
				// Scroll position in pages; for example a scroll x of 600 with width 480 gives
				// 1.25, so pages 1 and 2 are visible.
				final float scrollPos = (float) getScrollX() / mWidth;
				
				/* 允许跨越边界的滚动 */
				final boolean endlessScrolling = true;
				
				int leftScreen ;
				int rightScreen ;
				boolean isScrollToRight = false;
				
				int childCount = getChildCount();
				
				// Scrolled left of page 0: the last page is shown on the left and page 0 on the
				// right.
				if (scrollPos < 0 && endlessScrolling) // 边界为非法值的情况
				{
					leftScreen = childCount - 1;
					rightScreen = 0;
				}
				else // 在边界内
				{
					// Beyond the last page, for example 2.29 with three pages, the right neighbour
					// wraps to 0 through the modulo below.
					leftScreen = Math.min((int) scrollPos, childCount - 1);
					rightScreen = leftScreen + 1;
					
					if (endlessScrolling) // 允许跨越边界的情况
					{
						rightScreen = rightScreen % childCount;
						isScrollToRight = true;					// 跨越边界标记
					}
				}
				
				// Offsets shift a wrapped page by the full strip width (3 pages x 480 = 1440) so
				// it is drawn next to its neighbour rather than at its laid-out position.
				int offset = 0;
				
				// While dragging, every child is drawn and only the two visible pages receive wrap
				// offsets. At other times only the left and right pages are drawn.
				if (mTouchState == TTouchState.EScrolling)
				{
					for (int i = 0; i < childCount; i ++)
					{
						if (leftScreen == i) // 左边的图
						{
							if (isScreenNoValid(leftScreen)) // 判断是否有效，只有View有效的情况
							{
								// At scroll x -200 with 3 pages of 480, the last page (left 960)
								// moves by -1440 to -480, directly left of page 0.
								if(rightScreen == 0 && !isScrollToRight)
								{
									// 如果是从最后滚动到最前面，需要偏移，即和下面的同时看到的情况
									offset = -1 * childCount * mWidth;
								}
								else
								{
									offset = 0;
								}
							}

						}
						else if (rightScreen == i)
						{
							// When the scroll sits exactly on a page, only the left page is
							// visible, so the right one is skipped.
							if (!(scrollPos == leftScreen) && isScreenNoValid(rightScreen))
							{
								// Page 0 moves by +1440 to sit right of the last page when
								// scrolling past the end.
								if (endlessScrolling && rightScreen == 0 && isScrollToRight) // 取余之后,在第0屏时说明,此时滚动到了终点,此时的childCount * mWidth 即是与第一屏同时显示
									offset = childCount * mWidth;
								else
									offset = 0;
							}
						}
						else {
							offset = 0;
						}
						drawChildEffect(canvas, i, offset, drawingTime);
					}
				}
				else
				{
					// The same choice of visible pages and offsets as the dragging branch, but
					// only those two pages are drawn.
					if (isScreenNoValid(leftScreen)) // leftScreen不需要取余，当其越界之时，从外面走的
					{
						if(rightScreen == 0 && !isScrollToRight)
						{
							// 如果是从最后滚动到最前面，需要偏移，即和下面的同时看到的情况
							offset = -1 * childCount * mWidth;
						}
						else
						{
							offset = 0;
						}
						drawChildEffect(canvas, leftScreen, offset, drawingTime);

					}
					
					if (!(scrollPos == leftScreen) && isScreenNoValid(rightScreen))
					{
						if (endlessScrolling && rightScreen == 0 && isScrollToRight) // 取余之后,在第0屏时说明,此时滚动到了终点,此时的childCount * mWidth 即是与第一屏同时显示
							offset = childCount * mWidth;
						else
							offset = 0;
						drawChildEffect(canvas, rightScreen, offset, drawingTime);
					}
				}
					
				
			}
			
			// Lets the background draw its drag state on every horizontal frame.
			mBgSwitcher.drawOnlySingleDrag();
		}
	}
	
	/**
	 * Chooses the per-page effect from mScrollAnimType.
	 */
	private void drawChildEffect(Canvas canvas, int childIdx, int offset, long drawingTime)
	{
		switch(mScrollAnimType)
		{
			case ENormal:
			{
				drawChildNomal(canvas, childIdx, offset, drawingTime);
				break;
			}
			case EGradient:
			{
				drawChildGradient(canvas, childIdx, offset, drawingTime);
				break;
			}
			case EStack:
			{
				drawChildStack(canvas, childIdx, offset, drawingTime);
				break;
			}
		}
	}
	
	// draw child with nomal scroll
	private void drawChildNomal(Canvas canvas, int childIdx, int offset, long drawingTime)
	{
		canvas.save();
		canvas.translate(offset, 0);
		drawChild(canvas, getChildAt(childIdx), drawingTime);
		canvas.restore();
	}
	
	// draw child with gradient effect
	private void drawChildGradient(Canvas canvas, int childIdx, int offset, long drawingTime)
	{
		// The fade depends on the page's distance from the scroll x: 120 px off-centre with width
		// 480 gives scale 0.25 and alpha 191.
		final View view = getChildAt(childIdx);
		final int childLeft = view.getLeft() + offset;
		final int dx = Math.abs(getScrollX() - childLeft);
		
		float scale = (float) dx / mWidth; // 0 -- 1
		int alpha = (int) (255 - scale * 255);
		
		canvas.save();
		canvas.saveLayerAlpha(null, alpha, Canvas.HAS_ALPHA_LAYER_SAVE_FLAG); // alpha layer flag
		canvas.translate(offset, 0);
		drawChild(canvas, view, drawingTime);
		canvas.restore();
		canvas.restore();
	}
	
	// draw child with second effect
	private void drawChildStack(Canvas canvas, int childIdx, int offset, long drawingTime)
	{
		final View view = getChildAt(childIdx);
		final int childLeft = view.getLeft() + offset;
		final int dx = Math.abs(getScrollX() - childLeft);
		
		float scale = (float) dx / mWidth; // 0 -- 1
		
		int alpha = (int) (255 - scale * 255);
		
		canvas.save();
		canvas.saveLayerAlpha(null, alpha, Canvas.HAS_ALPHA_LAYER_SAVE_FLAG); // alpha layer flag
		canvas.translate(offset, 0);
		drawChild(canvas, view, drawingTime);
		canvas.restore();
		canvas.restore();
	}

	/**
	 * Raises the page in proportion to its distance from the scroll x, using its own left edge
	 * without the offset; at a distance of one width or more it is fully raised by one height.
	 */
	private void drawChildJump(Canvas canvas, int childIdx, int offset, long drawingTime)
	{
		View view = getChildAt(childIdx);
		int childLeft = view.getLeft();
		int dx = Math.abs(getScrollX() - childLeft);
		
		canvas.save();
		if(dx <= mWidth)
		{
			canvas.translate(0, -1.0f * dx / mWidth * mHeight);
			drawChild(canvas, view, drawingTime);
			canvas.restore();
		}
		else
		{
			canvas.translate(0, -1.0f * mHeight);
			drawChild(canvas, view, drawingTime);
			canvas.restore();
		}
	}
	
	/**
	 * Returns true for an index inside 0..count-1.
	 */
	private boolean isScreenNoValid(int screen)
	{
		return screen >= 0 && screen < getChildCount();
	}

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		// Applies any pending scroll or snap state as soon as the view is attached.
		computeScroll();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		final int width = MeasureSpec.getSize(widthMeasureSpec);
		final int count = getChildCount();
		
		for (int i = 0; i < count; i ++)
		{
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
		
		// On the first measure only, scrolls to the current page using the measured width. The
		// scrollbar is disabled around the call so it does not appear.
		if (mFirstLayout)
		{
			setHorizontalScrollBarEnabled(false);
			scrollTo(mCurrScreen * width, 0);
			setHorizontalScrollBarEnabled(true);
			mFirstLayout = false;
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		// Places visible children left to right, so child i sits at i times its width; a GONE
		// child takes no space and shifts later pages.
		int childLeft = 0;
		final int count = getChildCount();

		for (int i = 0; i < count; ++i)
		{
			final View child = getChildAt(i);
			
			if (child.getVisibility() != View.GONE)
			{
				final int childWidth = child.getMeasuredWidth();
				child.layout(childLeft, 0, childLeft + childWidth, child.getMeasuredHeight());
				childLeft += childWidth;
			}
		}

		if (mAfterLayout != null)
			post(mAfterLayout);
	}
	
	public void setAfterLayoutListener(Runnable afterLayout)
	{
		mAfterLayout = afterLayout;
	}

	@Override
	public boolean requestChildRectangleOnScreen(View child, Rect rectangle, boolean immediate)
	{
		// Snaps when the child is on another page, or when a scroll is still running even on the
		// same page.
		int screen = indexOfChild(child);
		if (screen != mCurrScreen || !mScroller.isFinished())
		{
			snapToScreen(screen);
			return true;
		}
		return false;
	}

	@Override
	public boolean dispatchUnhandledMove(View focused, int direction)
	{
		// Keyboard focus moves stay within 0..count-1 and never wrap.
		if (direction == View.FOCUS_LEFT)
		{
			if (mCurrScreen > 0)
			{
				snapToScreen(mCurrScreen - 1);
				return true;
			}
		}
		else if (direction == View.FOCUS_RIGHT)
		{
			if (mCurrScreen < getChildCount() - 1)
			{
				snapToScreen(mCurrScreen + 1);
				return true;
			}
		}
		return super.dispatchUnhandledMove(focused, direction);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		// During a city switch all touches are taken so the pages cannot be dragged.
		if (mIsDoingAnim)
		{
			return true;
		}
		
		final int action = ev.getAction();      
		
		// Once a drag has started, later moves go straight to onTouchEvent.
		if ((action == MotionEvent.ACTION_MOVE) && (mTouchState != TTouchState.ERest)) 
		{
			return true;
		}

		// While a two-finger gesture is pending or running, events go to onTouchEvent, whose
		// onTapUp decides the switch.
		if (mGestureType == TGestureType.EMultiplePrepare || 
			mGestureType == TGestureType.EMultipleUp || 
			mGestureType == TGestureType.EMultipleDown)
		{
			return true;
		}

		// Every intercepted event is also added to the velocity tracker, so fling speed includes
		// the movement before interception.
		acquireVelocityTrackerAndAddMovement(ev);
		
		switch (action & MotionEvent.ACTION_MASK)
		{
			case MotionEvent.ACTION_DOWN:
			{
				onInterceptTapDown(ev);
				break;
			}
	 
			case MotionEvent.ACTION_MOVE:
			{
				// Dragging cannot start while a data update runs or while the city page is
				// preparing a delete.
				if (Gl.getUpdateType() == Gl.TUpdateType.ENone && // 不是在刷新的情况
						!(((CityMgrView)getView(KPageCity)).isPreparingDelCity())) // 删除的时候不能滚动
				{
					onInterceptTapMove(ev);
				}
				break;
			}
			// This case has no break, so a pointer-up also runs the pointer-down handling below.
			case MotionEvent.ACTION_POINTER_UP:
			{
				Log.d(TAG, "ACTION_POINTER_UP");
			}
			case MotionEvent.ACTION_POINTER_DOWN:
			{
				onInterceptTapPointerDown(ev);
				break;
			}
				
			case MotionEvent.ACTION_UP:  
			case MotionEvent.ACTION_CANCEL:
			{
				onInterceptTapUp(ev);
				break;
			}
		}
		
		// Returning true hands the rest of the gesture to onTouchEvent.
		return mTouchState != TTouchState.ERest;
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		return super.dispatchTouchEvent(ev);
	}
	
	private void onSecondaryPointerUp(MotionEvent ev)
	{
		// Extracts the index of the lifted pointer from the action bits.
		final int pointerIndex = ev.getAction() >> MotionEvent.ACTION_POINTER_ID_SHIFT;
		
		final int pointerId = ev.getPointerId(pointerIndex);

		if (pointerId == mActivePointerId)
		{
			// Switches to the other of the first two pointers and re-anchors there; clearing the
			// tracker stops the switch from being read as a fling.
			final int newPointerIndex = (pointerIndex == 0) ? 1 : 0;
			mPointTapMain.set(ev.getX(newPointerIndex), ev.getY(newPointerIndex));
			mActivePointerId = ev.getPointerId(newPointerIndex);
			if (mVelocityTracker != null)
				mVelocityTracker.clear();
		}
	}

	@Override
	public void focusableViewAvailable(View focused)
	{
		// Walks up from the focusable view and forwards it only if it lies inside the current
		// page, so off-screen pages cannot take focus.
		View current = getChildAt(mCurrScreen);
		View v = focused;
		while (true)
		{
			if (v == current)
			{
				super.focusableViewAvailable(focused);
				return;
			}
			if (v == this)
			{
				return;
			}
			ViewParent parent = v.getParent();
			if (parent instanceof View)
			{
				v = (View) v.getParent();
			}
			else
			{
				return;
			}
		}
	}

	/**
	 * Accepts the range in either order and clamps it, so (curr - 1, curr + 1) on page 0 caches
	 * only children 0 and 1.
	 */
	void enableChildrenCache(int fromScreen, int toScreen)
	{
		if (fromScreen > toScreen)
		{
			final int temp = fromScreen;
			fromScreen = toScreen;
			toScreen = temp;
		}

		final int count = getChildCount();

		fromScreen = Math.max(fromScreen, 0);
		toScreen = Math.min(toScreen, count - 1);

		for (int i = fromScreen; i <= toScreen; i++)
		{
			final View layout = getChildAt(i);
			layout.setDrawingCacheEnabled(true);
		}
	}

	void clearChildrenCache()
	{
		final int count = getChildCount();
		for (int i = 0; i < count; i++)
		{
			final View layout = getChildAt(i);
			layout.setDrawingCacheEnabled(false);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		// Blocks input for the whole city-switch animation.
		if (mIsDoingAnim)
		{
			return true;
		}
		
		acquireVelocityTrackerAndAddMovement(ev);
		
		final int action = ev.getAction();

		switch (action & MotionEvent.ACTION_MASK)
		{
			case MotionEvent.ACTION_DOWN:
			{
				onTapDown(ev);
				break;
			}
			case MotionEvent.ACTION_MOVE:
			{
				if (Gl.getUpdateType() == Gl.TUpdateType.ENone)
					onTapMove(ev);
				break;
			}
			case MotionEvent.ACTION_UP:
			{
				onTapUp(ev);
				break;
			}
			case MotionEvent.ACTION_CANCEL:
			{
				onTapCancel(ev);
				break;
			}
			case MotionEvent.ACTION_POINTER_UP:
			{
				// Re-anchoring on a lifted finger only matters during a single-finger drag.
				if (mGestureType == TGestureType.ESingleMove)
				{
					onSecondaryPointerUp(ev);
				}
				break;
			}
		}

		return true;
	}
	
	/**
	 * Called only from onTapUp, which excludes the city page, so the current page is weather or
	 * trend.
	 */
	private void startSwitchCity()
	{
		mDrawOrientation = TDrawOrientation.EVertical;
		
		ArrayList<CityInfo> cities = Gl.getCityInfos();
		int citySize = Gl.getCityInfos().size();
		int currIndex = Gl.getCurrCityIdx();

		// Up selects the next city and down the previous one, wrapping; with three cities, up from
		// index 2 gives 0.
		if (mGestureType == TGestureType.EMultipleUp)
		{
			currIndex++;
			if (currIndex >= citySize)
				currIndex = 0;
		}
		else
		if (mGestureType == TGestureType.EMultipleDown)
		{
			currIndex--;
			if (currIndex < 0)
				currIndex = citySize - 1;
		}
		
		// The new pages get cached data if it loads, otherwise they show the hidden-data state.
		WeatherData data = new WeatherData();
		data.setCityId(cities.get(currIndex).getValue(CityInfo.TCityInfoType.ECityId));
		data.setCityName(cities.get(currIndex).getValue(CityInfo.TCityInfoType.ECityName));
		
		boolean loadCache = Util.loadCityCacheData(data);
		
		
		WeatherView newWv = new WeatherView(mContext, this);
	    TrendView newTv = new TrendView(mContext, this);
	    
		// Both new pages receive the same data object that later becomes the global weather data.
		if(loadCache)
		{
			newWv.setData(data);	    
			newTv.setData(data);	    
		}
		else
		{
			newWv.hideData(data);	    
			newTv.hideData(data);	    			
		}

		ViewGroup.LayoutParams p = UiUtil.getViewGroupParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
		// Appended as children 3 and 4, after the three pages; dispatchDraw relies on this
		// position.
		addView(newWv.getView(), p);
		addView(newTv.getView(), p);

		// Pauses whichever old page is showing; the old pages stay as children until the fast draw
		// path removes them.
		if(mCurrScreen == KPageWeather)
			mBaseViews[KPageWeather].onPause();
		else
			mBaseViews[KPageTrend].onPause();
		
		// Swaps the new pages into the page array now, while the old ones wait in mBvRecycle for
		// destruction.
		mBvRecycle[0] = mBaseViews[KPageWeather];
		mBvRecycle[1] = mBaseViews[KPageTrend];
		mBaseViews[KPageWeather] = newWv;
		mBaseViews[KPageTrend] = newTv;
		
		Util.setCurrCityInfo(currIndex);
		
		Gl.setWeatherData(data);
		
		Gl.getBgSwitcher().getBgBase().resetRandomIdx(false);
		mBgSwitcher.startAnimation();
		
		// Scrolls Y from 0 to the full height over 500 ms with no X change; dispatchDraw reads
		// this Y for scale, fade and the slide.
		mScroller.startScroll(getScrollX(), 0, 0, mHeight, KSwitchCitySpeed);
		
		// Cleared by stopSwitchCity once computeScroll sees the scroller finish.
		mIsDoingAnim = true;
		
		// Asks the widget service to redraw for the new current city.
		WidgetManager.startService(mContext, AbstractWidgetService.TWidgetServiceType.ERedraw);
	}
	
	/**
	 * Does nothing unless a city switch is in progress.
	 */
	private void stopSwitchCity()
	{
		if (mDrawOrientation == TDrawOrientation.EVertical)
		{
			mDrawOrientation = TDrawOrientation.EHorizontal;
			mIsDoingAnim = false;
		}
	}

	private void acquireVelocityTrackerAndAddMovement(MotionEvent ev)
	{
		if (mVelocityTracker == null)
		{
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
	}

	private void releaseVelocityTracker()
	{
		if (mVelocityTracker != null)
		{
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	public void snapToScreen(int whichScreen)
	{
		snapToScreen(whichScreen, 0, false);
	}

	public void snapToScreen(int whichScreen, int velocity, boolean settle)
	{
		// Allows -1 and the child count as wrap targets; with three pages the range is -1..3.
		whichScreen = Math.max(-1, Math.min(whichScreen, getChildCount()));
		enableChildrenCache(mCurrScreen, whichScreen);

		// computeScroll uses this value to commit the page when the Scroller finishes.
		mNextScreen = whichScreen;

		View focusedChild = getFocusedChild();
		
		if (focusedChild != null && whichScreen != mCurrScreen && 
				focusedChild == getChildAt(mCurrScreen))
		{
			focusedChild.clearFocus();
		}

		// Has a minimum of 1, so a snap back to the current page still gets a non-zero duration.
		final int screenDelta = Math.max(1, Math.abs(whichScreen - mCurrScreen));
				
		final int newX = whichScreen * mWidth;
		
		final int delta = newX - getScrollX();
		
		// From page 1 to page 2 this is (1 + 1) x 150 = 300 ms, then 150 more with no fling gives
		// 450 ms.
		int duration = (screenDelta + 1) * KScroolSpeed;

		if (!mScroller.isFinished())
			mScroller.abortAnimation();

		// A settle snap tells the interpolator how many pages it covers; other snaps turn settling
		// off.
		if (settle)
		{
			mInterpolator.setDistance(screenDelta);
		}
		else
		{
			mInterpolator.disableSettle();
		}
		
		velocity = Math.abs(velocity);
		// At 5000 px/s the ratio is 2.0, so a 300 ms base adds 300 / 2 x 0.4 = 60 ms, giving 360
		// ms.
		if (velocity > 0)
			duration += (duration / (velocity / KBaselineFlingVelocity)) * KFlingVelocityInfluence;
		else
			duration += KScroolSpeed;
		
		// The background scrolls by the same distance and duration so it stays in step with the
		// pages.
		mBgSwitcher.setNextPage(mNextScreen);
		mBgSwitcher.startScroll(delta, duration);
		
		// The delta is measured from the current scroll x, so a half-dragged page only travels the
		// rest of the way.
		mScroller.startScroll(getScrollX(), 0, delta, 0, duration);
		
		invalidate();
	}

	@Override
	protected Parcelable onSaveInstanceState()
	{
		final SavedState state = new SavedState(super.onSaveInstanceState());
		state.currentScreen = mCurrScreen;
		return state;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state)
	{
		SavedState savedState = (SavedState) state;
		super.onRestoreInstanceState(savedState.getSuperState());
		// -1 means nothing was saved, so the current page is left unchanged.
		if (savedState.currentScreen != -1)
		{
			mCurrScreen = savedState.currentScreen;
		}
	}

	/**
	 * While a snap runs, steps from its target instead of the settled page, so repeated calls add
	 * up; -1 is the lowest target.
	 */
	public void scrollLeft()
	{
		if (mScroller.isFinished())
		{
			if (mCurrScreen > -1)
			{
				snapToScreen(mCurrScreen - 1);
			}
		}
		else
		{
			if (mNextScreen > -1)
			{
				snapToScreen(mNextScreen - 1);
			}
		}
	}

	/**
	 * As scrollLeft but to the right; a target equal to the child count wraps to page 0 in
	 * computeScroll.
	 */
	public void scrollRight()
	{
		if (mScroller.isFinished())
		{
			if (mCurrScreen < getChildCount() + 0)
			{
				snapToScreen(mCurrScreen + 1);
			}
		}
		else
		{
			if (mNextScreen < getChildCount() + 0)
			{
				snapToScreen(mNextScreen + 1);
			}
		}
	}

	/**
	 * Matches the view's direct parent against the pages; returns -1 for null or for views nested
	 * deeper.
	 */
	public int getScreenForView(View v)
	{
		int result = -1;
		if (v != null)
		{
			ViewParent vp = v.getParent();
			int count = getChildCount();
			for (int i = 0; i < count; i++)
			{
				if (vp == getChildAt(i))
				{
					return i;
				}
			}
		}
		return result;
	}

	public View getViewForTag(Object tag)
	{
		return null;
	}

	/**
	 * 
	 * @return True is long presses are still allowed for the current touch
	 */
	public boolean allowLongPress()
	{
		return mAllowLongPress;
	}

	/**
	 * Set true to allow long-press events to be triggered.
	 * 
	 * @param allowLongPress
	 *            Whether or not to allow the widget to respond to a long press
	 */
	public void setAllowLongPress(boolean allowLongPress)
	{
		mAllowLongPress = allowLongPress;
	}

	/**
	 * Moves to the weather page, animated or at once, then gives it focus.
	 */
	void moveToDefaultScreen(boolean animate)
	{
		if (animate)
		{
			snapToScreen(KDefaultPage);
		}
		else
		{
			setCurrentScreen(KDefaultPage);
		}
		getChildAt(KDefaultPage).requestFocus();
	}

	/**
	 * Stores only the current page after the superclass state; -1 means none was saved.
	 */
	public static class SavedState extends BaseSavedState
	{
		int currentScreen = -1;

		SavedState(Parcelable superState)
		{
			super(superState);
		}

		private SavedState(Parcel in)
		{
			super(in);
			currentScreen = in.readInt();
		}

		@Override
		public void writeToParcel(Parcel out, int flags)
		{
			super.writeToParcel(out, flags);
			out.writeInt(currentScreen);
		}

		public static final Parcelable.Creator<SavedState> CREATOR = 
				new Parcelable.Creator<SavedState>()
		{
			public SavedState createFromParcel(Parcel in)
			{
				return new SavedState(in);
			}

			public SavedState[] newArray(int size)
			{
				return new SavedState[size];
			}
		};
	}
	
	/**
	 * Resets the gesture and touches during a running scroll count as scrolling, so a moving page
	 * can be caught.
	 */
	private void onInterceptTapDown(MotionEvent ev)
	{
		Log.d(TAG, "onInterceptTapDown");
		
		mPointTapMain.set(ev.getX(), ev.getY());
		mActivePointerId = ev.getPointerId(0);
		mAllowLongPress = true;
		mGestureType = TGestureType.ENone;
		
		mTouchState = mScroller.isFinished() ? TTouchState.ERest : TTouchState.EScrolling;
	}
	
	private void onInterceptTapUp(MotionEvent ev)
	{
		Log.d(TAG, "onInterceptTapUp");
		
		mPointTapMain.set(ev.getX(), ev.getY());
		mActivePointerId = ev.getPointerId(0);
		mAllowLongPress = true;
		mTouchState = mScroller.isFinished() ? TTouchState.ERest : TTouchState.EScrolling;
	}
	
	/**
	 * A move becomes a drag only when horizontal distance exceeds the 10 px slop; vertical
	 * movement alone only cancels long press.
	 */
	private void onInterceptTapMove(MotionEvent ev)
	{
		Log.d(TAG, "onInterceptTapMove");
		
		// Follows the pointer chosen on touch-down or after a pointer change.
		final int pointerIndex = ev.findPointerIndex(mActivePointerId);
		
		final float x = ev.getX(pointerIndex);
		final float y = ev.getY(pointerIndex);
		
		final int xDiff = (int) Math.abs(x - mPointTapMain.x);
		final int yDiff = (int) Math.abs(y - mPointTapMain.y);
		
		final boolean xMoved = xDiff > mTouchSlop;
		final boolean yMoved = yDiff > mTouchSlop;
		
		if (xMoved || yMoved)
		{
			// Starts a single-finger drag: re-anchors x, aligns the target with the real scroll,
			// caches both neighbours and notifies the background.
			if (xMoved)
			{
				mGestureType = TGestureType.ESingleMove;
				mTouchState = TTouchState.EScrolling;
				mPointTapMain.x = x;
				mTouchX = getScrollX();
				mSmoothingTime = System.nanoTime() / KNanoTimeDiv;
				
				enableChildrenCache(mCurrScreen - 1, mCurrScreen + 1);
				
				mBgSwitcher.getBgBase().onDragStart();
			}
			if (mAllowLongPress)
			{
				mAllowLongPress = false;
				// Try canceling the long press. It could also have been
				// scheduled
				// by a distant descendant, so use the mAllowLongPress flag to
				// block
				// everything
				final View currentScreen = getChildAt(mCurrScreen);
				currentScreen.cancelLongPress();
			}
		}
	}
	
	/**
	 * A second finger only marks a two-finger gesture as pending if nothing else has started.
	 */
	private void onInterceptTapPointerDown(MotionEvent ev)
	{
		Log.d(TAG, "onInterceptTapPointerDown");
		
		if (mGestureType == TGestureType.ENone)
		{
			Log.d(TAG, "ACTION_POINTER_DOWN set");
			mGestureType = TGestureType.EMultiplePrepare;
		}
	}

	private void onTapDown(MotionEvent ev)
	{
		Log.d(TAG, "onTapDown");
		
		// A new touch is only anchored when no scroll is animating.
		if (mScroller.isFinished())
		{
			mPointTapMain.x = ev.getX();
			mActivePointerId = ev.getPointerId(0);
			
			if (mTouchState == TTouchState.EScrolling)
			{
				enableChildrenCache(mCurrScreen - 1, mCurrScreen + 1);
			}
		}
	}

	/**
	 * Ends a drag with a snap or a two-finger gesture with a possible city switch, then always
	 * resets touch state and frees the tracker.
	 */
	private void onTapUp(MotionEvent ev)
	{
		Log.d(TAG, "onTapUp");
		
		switch (mGestureType)
		{
			case ESingleMove:
			{
				if (mTouchState == TTouchState.EScrolling)
				{
					final VelocityTracker velocityTracker = mVelocityTracker;

					// Velocity in pixels per second, capped at the system maximum fling velocity.
					velocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
					int velocityX = (int) velocityTracker.getXVelocity();

					final int screenWidth = mWidth;
					TenLog.d(TAG, "getScrollX() = " + getScrollX());
					
					// Nearest page by rounding: scroll x 600 with width 480 gives floor(840 / 480)
					// = 1; scroll x -300 gives -1, a wrap target.
					int whichScreen = (int) Math.floor((getScrollX() + screenWidth / 2.0) / screenWidth);
					final float scrolledPos = (float) getScrollX() / screenWidth;

					// A positive velocity means the finger moved right, so the snap goes to the
					// previous page, capped at current - 1 when the page has passed the rounding
					// point.
					if (velocityX > KSnapVelocity && mCurrScreen > -1)
					{
						if (scrolledPos < whichScreen)
							whichScreen = Math.min(whichScreen, mCurrScreen - 1);
						else
							whichScreen = Math.min(whichScreen, mCurrScreen);

						snapToScreen(whichScreen, velocityX, true);
						
					}
					else if (velocityX < -KSnapVelocity && mCurrScreen < getChildCount())
					{
						// A negative velocity moves forward, with at least current + 1 when past
						// the rounding point.
						if (scrolledPos > whichScreen)
							whichScreen = Math.max(whichScreen, mCurrScreen + 1);
						else
							whichScreen = Math.max(whichScreen, mCurrScreen);

						snapToScreen(whichScreen, velocityX, true);
					}
					else
					{
						// Slow release: settle on the nearest page.
						snapToScreen(whichScreen, 0, true);
					}

					mGestureType = TGestureType.ENone;
				}
				break;
			}
			
			case EMultiplePrepare:
			{
				// City switching is skipped on the city page and during a drag; TouchOptUtil
				// classifies the movement from the anchor to the release point.
				if (mTouchState != TTouchState.EScrolling && 
					mCurrScreen != KPageCity)
				{
					TGestureType type;
					type = TouchOptUtil.getSwitchCityGesture(
						mPointTapMain, new PointF(ev.getX(), ev.getY()));
					
					if (type != TGestureType.ENone)
					{
						mGestureType = type;
					}
					
					Log.d(TAG, "双指  type = " + type);
					
					if (type == TGestureType.EMultipleUp)
					{
						startSwitchCity();
					}
					else if (type == TGestureType.EMultipleDown)
					{
						startSwitchCity();
					}
					else
					{
						mGestureType = TGestureType.ENone;
					}
				}
				break;
			}
		}
		
		// Always runs, even when no case matched.
		mTouchState = TTouchState.ERest;
		mActivePointerId = KInvalidPointer;
		releaseVelocityTracker();
	}

	private void onTapCancel(MotionEvent ev)
	{
		Log.d(TAG, "onTapCancel");
		
		if (mTouchState == TTouchState.EScrolling)
		{
			final int screenWidth = mWidth;
			// A cancelled drag settles on the nearest page, using the same rounding as onTapUp.
			final int whichScreen = (int) Math.floor((getScrollX() + screenWidth / 2.0) / screenWidth);
			snapToScreen(whichScreen, 0, true);
		}
		mTouchState = TTouchState.ERest;
		mActivePointerId = KInvalidPointer;
		releaseVelocityTracker();
	}
	
	/**
	 * Only moves the drag target; computeScroll eases the real scroll toward it.
	 */
	private void onTapMove(MotionEvent ev)
	{
		if (mGestureType == TGestureType.ESingleMove && mTouchState == TTouchState.EScrolling)
		{
			// Scroll to follow the motion event
			final int pointerIndex = ev.findPointerIndex(mActivePointerId);
			
			final float x = ev.getX(pointerIndex);
			// Positive when the finger moves left, which scrolls toward higher pages.
			final float deltaX = mPointTapMain.x - x;
			mPointTapMain.x = x;
			
			// 背景随第一个View同步移动一定距离
			mBgSwitcher.offset(deltaX);
			
			// Moving toward lower pages is clamped at 0 while the target is positive: at 50 a -80
			// step lands on 0, and only the next step continues below into the wrap zone.
			if (deltaX < 0)
			{
				if (mTouchX > 0)
				{
					mTouchX += Math.max(-mTouchX, deltaX);
					mSmoothingTime = System.nanoTime() / KNanoTimeDiv;
					invalidate();
				}
				else
				if (mTouchX > -mWidth)
				{
					// Past 0 the target moves freely until it passes minus one width, which limits
					// dragging to one wrapped page.
					mTouchX += deltaX;
					mSmoothingTime = System.nanoTime() / KNanoTimeDiv;
					invalidate();
				}
			}
			else
			if (deltaX > 0)
			{
				// Moving forward stops at the last child's right edge, 1440 with three pages of
				// 480, where page 0 appears wrapped.
				final float availableToScroll = 
					getChildAt(getChildCount() - 1).getRight() - mTouchX;
				if (availableToScroll > 0)
				{
					mTouchX += Math.min(availableToScroll, deltaX);
					mSmoothingTime = System.nanoTime() / KNanoTimeDiv;
					invalidate();
				}
			}
		}
	}
	
	/**
	 * Refreshes the data pages and then the current city's entry on the city page.
	 */
	public void forceRedrawAll()
	{
		setData();
		
		CityMgrView cv = (CityMgrView)getView(KPageCity);
		cv.refreshItem(Gl.getCurrCityIdx());
	}
	
	/**
	 * Starts at 1, so only the weather and trend pages get data; the city page is skipped.
	 */
	public void setData()
	{
		WeatherData data = Gl.getWeatherData();	    
		for (int i = 1; i < KPageCount; ++i)
		{
			mBaseViews[i].setData(data);
		}
	}
	
	public void hideData()
	{
		WeatherData data = Gl.getWeatherData();	    
		for (int i = 1; i < KPageCount; ++i)
		{
			mBaseViews[i].hideData(data);
		}
	}
	
	/**
	 * Blanks the data pages before the city page handles the result.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		hideData();
		mBaseViews[KPageCity].onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * EDrawClear makes the fast draw path draw nothing until onResume restores normal drawing.
	 */
	public void clearAllWhenEnterSettingAct()
	{
		mDrawState = TDrawState.EDrawClear;
		mIndicatorView.setVisibility(View.GONE);
		invalidate();
	}
	
	/**
	 * When returning from the cleared state, restores drawing and fades in. The current page is
	 * resumed in every case.
	 */
	public void onResume()
	{
		if (mDrawState != TDrawState.EDrawNormal)
		{
			mDrawState = TDrawState.EDrawNormal;
			mIndicatorView.setVisibility(View.VISIBLE);
			
			// The global flag is consumed here, so each page is told about the format change only
			// once.
			if (Gl.needRedrawAllBuffer())
			{
				Gl.setRedrawAllBufferState(false);
				for (int i = 0; i < KPageCount; ++i)
				{
					mBaseViews[i].onTempFormatChanged();
				}
			}
			
			startAnimation(ViewAnimUtil.getAnim(ViewAnimUtil.TViewAnimType.EFade_MinToMax, null));
		}
		mBaseViews[mCurrScreen].onResume();
	}
	
	/**
	 * Cancels the current update on the current page only, then pauses that page.
	 */
	public void onStop()
	{
		cancelUpdate(Gl.getCurrUpdateIdx());
		mBaseViews[mCurrScreen].onPause();
	}
	
	public void onDestroy()
	{
		for (int i = 0; i < KPageCount; ++i)
		{
			mBaseViews[i].onDestroy();
		}
	}
	
	/**
	 * Reports the Scroller; touch blocking uses mIsDoingAnim instead.
	 */
	public boolean isDoingAnim()
	{
		return !mScroller.isFinished();
	}
	
	public int getCurrScreen()
	{
		return mCurrScreen;
	}
	
	public BaseView getView(int index)
	{
		return mBaseViews[index];
	}
	
	public boolean isScrollFinished()
	{
		return mScroller.isFinished();
	}
	
	/**
	 * Forwarded only to the page currently shown.
	 */
	public void cancelUpdate(int index)
	{
		mBaseViews[mCurrScreen].cancelUpdate(index);
	}
	
	public void showIndicator()
	{
		if (mIndicatorView.getVisibility() != View.VISIBLE)
		{
			mIndicatorView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * EScrolling covers both a finger drag and touching while a snap is still animating.
	 */
	private enum TTouchState
	{
		ERest,
		EScrolling;
	}
	
	/**
	 * EVertical is used only during a city switch and changes both dispatchDraw and computeScroll.
	 */
	private enum TDrawOrientation
	{
		EHorizontal,
		EVertical;
	}
}
