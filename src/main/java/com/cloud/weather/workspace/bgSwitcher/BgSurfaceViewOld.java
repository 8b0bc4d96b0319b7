/*
 * Paints the weather background on a transparent SurfaceView, either as one wide bitmap panned a
 * fixed step per month page or as full-screen bitmaps that cross-fade into one another. Callers
 * set the page with initMonthPos, then drag it with setOffset or move it with setNextMonth and
 * setMonthOffset. startAnimation loads any next bitmap, restarts mInUtil and sets mDrawState to
 * EDrawAnim. draw reads that state and the interpolation factor on each call; once the factor
 * reaches Consts.KInterpolatorMax, stopAnimation commits the next page or bitmap and returns to
 * EDrawStatic. surfaceCreated runs the mode setup and starts a BgThread that surfaceDestroyed
 * stops. In dynamic multi mode a Handler triggers a switch on a timer and resumes the paused
 * thread, and stopAnimation pauses it again.
 */
package com.cloud.weather.workspace.bgSwitcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.cloud.weather.global.Consts;
import com.cloud.weather.global.Gl;
import com.cloud.weather.global.TenLog;
import com.cloud.weather.settings.SettingInfo;
import com.cloud.weather.skin.main.SkinInfo;
import com.cloud.weather.util.iconGetter.BgIconGetter;
import com.cloud.weather.util.iconGetter.BmpUtil;
import com.cloud.weather.util.timer.InterpolatorUtil;
import com.cloud.weather.utils.UiUtil;
import com.cloud.weather.workspace.WorkspaceAttrs;

import java.util.ArrayList;

public class BgSurfaceViewOld extends SurfaceView implements SurfaceHolder.Callback
{
	private static final String TAG = BgSurfaceViewOld.class.getSimpleName();
	
	/**
	 * Portrait size of each multi-mode bitmap before scaling by Gl.getScale(); initBgModeMulti
	 * swaps the two values in landscape to center the image.
	 */
	private static final int KMultiBgMaxWidth = 800;//多图最大宽度
	private static final int KMultiBgMaxHeight = 1424;//多图最大高度
	/**
	 * Delays in milliseconds for the handler built in initBgModeMulti: the first tick comes after
	 * 4000, then each later tick 13000 after the previous one.
	 */
	private final int KMultiAutoInterval = 13000;//动态多图切换间隔
	private final int KMultiAutoIntervalFirst = 4000;//多图第一次切换间隔
	private final int KMsgWhatMulti = 0;//hanlder message
	//背景动画分隔距离
	private final int KSeperateBaseMulti = 6;
	/**
	 * The single bitmap's spare width, bitmap width minus screen width, is split into 12 steps,
	 * one per month page.
	 */
	private final int KSeperateBaseSingle = 12;
	/**
	 * Fixed fade length in milliseconds that startAnimation uses for every dynamic multi-mode
	 * switch.
	 */
	private final float KSpeedAlphaAuto = 3000.0f;//动态多图渐变时长
	/**
	 * draw switches on this value; startAnimation sets EDrawAnim and stopAnimation returns to
	 * EDrawStatic.
	 */
	public enum TDrawState 
	{
		EDrawStatic,//静置时刻
		EDrawDragging,//拖动背景时刻
		EDrawAnim,//背景动画时刻
		EDrawSingleAuto//自动滚动动画时刻
	}
	
	private BgBase.TBgModeType mBgModeType;//单图和多图的模式
	private BgBase.TBgAnimType mBgAnimType;//动画效果
	private boolean mIsBgDynamic;//是否为动态多图
	
	private SurfaceHolder mHolder;
	private BgThread mBgThread;
	private float mWidth;//当前屏幕的宽度
	private float mHeight;//当前屏幕的高度
	private Bitmap mBmpSingle;//单图
	private Bitmap mBmpMultiCur;//要显示的多图 当前显示的多图
	private Bitmap mBmpMultiNext;//要显示的多图 下一个要显示的多图
	private Matrix mMatrixMutli;//多图变换矩阵
	
	//动画相关参数
	private float mSpeed;//滚动动画速度
	/**
	 * Distance the single bitmap has to travel, measured when the animation starts; drawScrolling
	 * applies it multiplied by the interpolation factor.
	 */
	private float mTotalMoveDis;//总移动距离
	private int mSeperateDis;//每页背景的间隔距离
	private Paint mPaint;
	private Paint mPaintAlpha;//用于滚动背景时对上一张渐变的那部分背景透明度的修改
	/**
	 * Holds the drag alpha in on-time mode and the fade progress in delay mode; it is reset to 255
	 * when an animation ends.
	 */
	private int mCurAlpha;//当前透明度
	/**
	 * Left edge of the single bitmap on screen; page p rests at -p * mSeperateDis.
	 */
	private float mDrawPosX;//滚动时候的当前位置
	private boolean mIsDoingAnim;//正在进行动画
	private boolean mIsWaitingForNextAnim;//正在等待下一个动画
	private InterpolatorUtil mInUtil;
	/**
	 * Start delay passed to mInUtil with each animation.
	 */
	private long mDelay;
	
	private boolean mPause;//系统暂停广播和Activity暂停广播的接收，设置这个值
	private boolean mIsBgPaused;//背景线程暂停
	private boolean mIsDragging;//是否正在拖动
	
	//月份相关变量
	private int mCurPage;
	private int mNextPage;
	private WorkspaceAttrs.TMoveDirection mMoveDirection;//滚动方向
	private TDrawState mDrawState;//绘制状态
	/**
	 * Six distinct background indexes in shuffled order, refilled by resetRandomMonth;
	 * mCurUseRandomIdx points at the next one to use.
	 */
	private int[] mRandomBgIdx;//多图随机其一的索引
	private int mCurUseRandomIdx;//当前使用哪个随机值
	
	//hanler相关
	private Handler mHandlerMulti;
	/**
	 * Direction the auto-scrolling single bitmap is moving; draw flips it at each edge.
	 */
	private WorkspaceAttrs.TMoveDirection mBgDirection;
	
	private SkinInfo mSkinInfo;
	private SettingInfo mSettingInfo;
	
	public BgSurfaceViewOld(Context context) 
	{
		super(context);
		mPaint = new Paint();
		mPaintAlpha = new Paint();
		mMoveDirection = WorkspaceAttrs.TMoveDirection.EMoveNone;
		mDrawState = TDrawState.EDrawStatic;
		// The array is allocated before init runs, because init calls resetRandomMonth, which
		// writes into it.
		mRandomBgIdx = new int[6];
		mBgDirection = WorkspaceAttrs.TMoveDirection.EMoveRight;
		init();
	}
	
	private void init()
	{
		// Screen size is read once here; surfaceChanged does not update it.
		mWidth = Gl.getScreenParams().mWidth;
		mHeight = Gl.getScreenParams().mHeight;
		
		mHolder = getHolder();
		mHolder.setFormat(PixelFormat.TRANSPARENT);
		mHolder.addCallback(this);
		
		mSkinInfo = Gl.getSkinInfo();
		mSettingInfo = Gl.getSettingInfo();
		mBgAnimType = mSkinInfo.getBgAnimType();
		mBgModeType = mSkinInfo.getBgModeType();
		mIsBgDynamic = mSettingInfo.isBgDynamic();
		
		mInUtil = new InterpolatorUtil();
		
		resetRandomMonth();
	}
	
	/**
	 * 初始化当前月份
	 * @param monthToSet
	 */
	public void initMonthPos(int monthToSet)
	{
		// If this runs before the surface exists, mSeperateDis is still zero and the position here
		// is 0; initBgModeSingle later recomputes it from mCurPage.
		mCurPage = monthToSet;
		mNextPage = mCurPage;
		
		mDrawPosX = -mCurPage * mSeperateDis;
		
		switch (mBgModeType) 
		{
		case EMultiOrder://多图按照季节切换
			mBmpMultiCur = BgIconGetter.getInstance().getMultiBgBmp(mCurPage);
			break;
		case EMultiRandom://多图随机切换加载的图
			// Random mode uses up one shuffled index for the first bitmap.
			mBmpMultiCur = BgIconGetter.getInstance().getMultiBgBmp(mRandomBgIdx[mCurUseRandomIdx]);
			mCurUseRandomIdx++;
			break;
		default:
			break;
		}
	}
	
	/**
	 * 设置当前的绘制状态
	 * @param state
	 */
	public void setDrawState(TDrawState state)
	{
		mDrawState = state;
	}
	
	/**
	 * 设置位置偏差
	 * @param offset
	 */
	public void setOffset(float offset, int alphaDrag)
	{
		// A finger offset is scaled from screen pixels to page steps: with a 480 px screen and
		// mSeperateDis 100, a 240 px drag moves the bitmap by 50.
		mDrawPosX += offset / mWidth * mSeperateDis;
		
		if (mBgAnimType == BgBase.TBgAnimType.EGradientOntime)
		{
			mCurAlpha = alphaDrag;
		}
	}
	
	/**
	 * 设置滚动动画的速度和方向
	 * @param speed
	 * @param moveDirection
	 */
	public void setScrollAttrs(float speed, WorkspaceAttrs.TMoveDirection moveDirection)
	{
		mSpeed = speed;
		mMoveDirection = moveDirection;
	}
	
	/**
	 * 设置下一个要显示的月份
	 * @param monthToSet
	 */
	public void setNextMonth(int monthToSet)
	{
		if (mNextPage != monthToSet)
		{
			mNextPage = monthToSet;
		}
		
		// In delay mode a request that arrives while an animation runs is only flagged;
		// stopAnimation then starts it with the latest mNextPage, so several requests collapse
		// into one.
		if (mBgAnimType == BgBase.TBgAnimType.EGradientDelay)
		{
			if (!mIsDoingAnim)
			{
				mDelay = 0;
				startAnimation();
			}
			else
			{
				mIsWaitingForNextAnim = true;
			}
		}
		else
		{
			startAnimation();
		}
	}
	
	/**
	 * 设置相对于当前月份的相对月份偏移
	 * @param offset
	 */
	public void setMonthOffset(int offset)
	{
		int monthToSet = mCurPage + offset;
		// The wrap is not modular: any sum above 11 becomes 0 and any sum below 0 becomes 11, so
		// page 11 plus 1 gives 0 and page 0 minus 1 gives 11.
		if (monthToSet > 11)
			monthToSet = 0;
		else if (monthToSet < 0)
			monthToSet = 11;
		
		if (mNextPage != monthToSet)
		{
			mNextPage = monthToSet;
		}
		
		if (mBgAnimType == BgBase.TBgAnimType.EGradientDelay)
		{
			if (!mIsDoingAnim)
			{
				mDelay = 0;
				startAnimation();
			}
			else
			{
				mIsWaitingForNextAnim = true;
			}
		}
		else
		{
			startAnimation();
		}
	}
	
	private void startAnimation()
	{
		mIsDoingAnim = true;
		
		switch (mBgModeType)
		{
		case ESingle:
			if (mDrawState == TDrawState.EDrawSingleAuto)//单图自动滚动模式的动画
			{
				// Auto mode measures the distance back to the current page's rest position.
				int originalDrawX = mCurPage * mSeperateDis;
				mTotalMoveDis = Math.abs(Math.abs(mDrawPosX) - originalDrawX);
			}
			else//普通手动翻页滚动模式的动画
			{
				// There is no page change and the month sits at its position, so no animation runs
				// and the flag is cleared again.
				if (mCurPage == mNextPage && mDrawPosX == -mCurPage * mSeperateDis)
				{
					TenLog.d(TAG, "startAnim return");
					mIsDoingAnim = false;
					return;
				}
				
				// Example: mDrawPosX -250, next page 3 and step 100 give |250 - 300| = 50 px to
				// travel.
				mTotalMoveDis = Math.abs(Math.abs(mDrawPosX) - mNextPage * mSeperateDis);
			}
			break;
		case EMultiOrder:
		case EMultiRandom:
			if (!mIsBgDynamic)
			{
				// In on-time mode setDirection already loaded the next bitmap during the drag, so
				// the flag is cleared instead of fetching again.
				if ((mBgAnimType == BgBase.TBgAnimType.EGradientOntime) && mIsDragging)
					mIsDragging = false;
				else
					getNextMultipleBg();
			}
			else//动态多图
			{
				// Dynamic switches fade from zero over the fixed 3000 ms length.
				mCurAlpha = 0;
				getNextMultipleBg();
				mSpeed = KSpeedAlphaAuto;
			}
			// Multi modes only fade, so no distance is used.
			mTotalMoveDis = 0;
			break;
		default:
			break;
		}
		
		mDrawState = TDrawState.EDrawAnim;
		
		if (mBgAnimType == BgBase.TBgAnimType.EGradientDelay)
		{
			// In delay mode the start delay equals the length, so a 3000 ms switch waits 3000 ms
			// before fading.
			mDelay = (long)mSpeed;
		}
		
		// Each draw helper reads this interpolator's factor, and reaching Consts.KInterpolatorMax
		// ends the animation.
		mInUtil.setAttrs((long)mSpeed, InterpolatorUtil.TInterpolatorType.ETypeDecelerate, mDelay);
		mInUtil.start();
	}
	
	private void getNextMultipleBg()
	{
		if (mBgModeType == BgBase.TBgModeType.EMultiOrder)
		{
			mBmpMultiNext = BgIconGetter.getInstance().getMultiBgBmp(mNextPage);
		}
		else //动画开始的时候获取要绘制的下一张背景大图
		{
			// Random mode takes the next shuffled index; after the sixth use the order is
			// reshuffled, so no bitmap repeats within one round of six.
			mBmpMultiNext = BgIconGetter.getInstance().getMultiBgBmp(mRandomBgIdx[mCurUseRandomIdx]);
			mCurUseRandomIdx++;
			if (mCurUseRandomIdx > 5)
			{
				resetRandomMonth();
			}
		}
	}
	
	/**
	 * 设置多图渐变在同步渐变的切换模式下的运行方向
	 * @param moveDirection
	 */
	public void setDirection(WorkspaceAttrs.TMoveDirection moveDirection)
	{
		if (mBgAnimType == BgBase.TBgAnimType.EGradientOntime)
		{
			if (moveDirection == WorkspaceAttrs.TMoveDirection.EMoveLeft)
			{
				// On-time mode cycles among three pages, 0 to 2: moving left from 2 goes to 0, and
				// moving right from 0 goes to 2.
				mNextPage = mCurPage + 1;
				if (mNextPage > 2)
					mNextPage = 0;
			}
			else if (moveDirection == WorkspaceAttrs.TMoveDirection.EMoveRight)
			{
				mNextPage = mCurPage - 1;
				if (mNextPage < 0)
					mNextPage = 2;
			}
			getNextMultipleBg();//准备要显示的下个时刻的图
			// The flag tells startAnimation that the next bitmap is already loaded.
			mIsDragging = true;
		}
	}
	
	/**
	 * 重置随机的月份序列
	 */
	public void resetRandomMonth()
	{
		mCurUseRandomIdx = 0;
		// Day picks from indexes 0 to 5, night from 6 to 11.
		ArrayList<Integer> orgMonths = new ArrayList<Integer>();
		if (Gl.getWeatherData().isDay())
		{
			for (int month = 0; month < 6; month++) {
				orgMonths.add(month);
			}
		}
		else
		{
			for (int month = 6; month < 12; month++) {
				orgMonths.add(month);
			}
		}
		
		// Each step draws one remaining index at random and removes it, so the six entries are a
		// shuffle with no repeats.
		for (int i = 0; i < 6; i++)
		{
			int count = orgMonths.size();
			int rdm = (int)(Math.random() * count);
			mRandomBgIdx[i] = orgMonths.get(rdm);
			orgMonths.remove(rdm);
		}
	}
	
	/**
	 * 停止多图渐变动画
	 */
	private void stopAnimation()
	{
		if (mIsDoingAnim)
		{	
			mIsDoingAnim = false;
			if (mIsWaitingForNextAnim)//多图同步渐变模式时候，接受到要处理下个一图的指令
			{
				// The faded-in bitmap becomes the current one before the queued request starts, so
				// the next fade begins from it.
				mDelay = 0;
				mIsWaitingForNextAnim = false;
				
				if (mBmpMultiNext != null)
					mBmpMultiCur = mBmpMultiNext;//把next赋值给cur
				
				startAnimation();
			}
			else 
			{
				switch (mBgModeType)
				{
				case ESingle:
					mCurPage = mNextPage;
					mDrawPosX = -mCurPage * mSeperateDis;
					break;
				case EMultiOrder:
					// A dynamic ordered switch leaves mCurPage alone; the handler advances only
					// mNextPage.
					if (!mIsBgDynamic)
					{
						mCurPage = mNextPage;
					}
					if (mBmpMultiNext != null)
					{
						mBmpMultiCur = mBmpMultiNext;
						mBmpMultiNext = null;
					}		
					break;
				case EMultiRandom:
					mCurPage = mNextPage;
					if (mBmpMultiNext != null)
					{
						mBmpMultiCur = mBmpMultiNext;//把next赋值给cur
						mBmpMultiNext = null;
					}
					
					break;
				default:
					break;
				}
				
				setDrawState(TDrawState.EDrawStatic);//切换到静置模式
				// Alpha returns to full for the rest state.
				mCurAlpha = 255;
				mPaintAlpha.setAlpha(mCurAlpha);
				
				if (mIsBgDynamic && mBgModeType != BgBase.TBgModeType.ESingle)
				{
					// Dynamic multi mode has nothing to animate between switches, so the thread
					// stays paused until the handler's next tick resumes it.
					pauseBgThread();
				}
				
				mMoveDirection = WorkspaceAttrs.TMoveDirection.EMoveNone;//停止背景滚动
			}
		}
	}
	
	/**
	 * 当进入此皮肤单图模式的时候进行的初始化操作
	 */
	private void initBgModeSingle()
	{
		if (mBmpSingle == null)
		{
			mBmpSingle = BgIconGetter.getInstance().getSingleBgBmp();
			// Example: a 1680 px bitmap on a 480 px screen gives (1680 - 480) / 12 = 100 px per
			// page.
			mSeperateDis = (mBmpSingle.getWidth() - (int)mWidth) / KSeperateBaseSingle;
			
			mDrawPosX = -mCurPage * mSeperateDis;
			
			// Dynamic single mode scrolls on its own instead of resting on a month.
			if (mIsBgDynamic)
				setDrawState(TDrawState.EDrawSingleAuto);
			else
				setDrawState(TDrawState.EDrawStatic);
		}
	}
	
	/**
	 * 当进入到多图模式的时候进行的初始化操作
	 */
	private void initBgModeMulti()
	{
		if (mMatrixMutli == null)
		{
			mMatrixMutli = new Matrix();
			float scale = Gl.getScale();
			
			float top = 0;
			float left = 0;
			
			if (Gl.isPortrait())
			{
				// The scaled image is centered, so an image larger than the screen gets a negative
				// offset: with width 480, height 854 and scale 0.6, left is 0 and top is (854 -
				// 854.4) / 2 = -0.2.
				left = (mWidth - KMultiBgMaxWidth * scale) / 2;
				top = (mHeight - KMultiBgMaxHeight * scale) / 2;
			}
			else 
			{
				left = (mWidth - KMultiBgMaxHeight * scale) / 2;
				top = (mHeight - KMultiBgMaxWidth * scale) / 2;
			}
			
			mMatrixMutli.setTranslate(left, top);
		}
		
		if (mHandlerMulti == null)
		{
			mHandlerMulti = new Handler()
			{
				@Override
				public void handleMessage(Message msg) 
				{
					// Every message schedules the next one after 13000 ms, even while paused or
					// not dynamic, so the chain runs until its messages are removed.
					if (!mPause && mIsBgDynamic)
					{
						switch (mBgModeType)
						{
						case ESingle:
							break;
						case EMultiOrder:
							// Ordered mode cycles mNextPage through 0 to 2, and the thread is
							// resumed before the animation starts.
							mNextPage++;
							if (mNextPage > 2)
								mNextPage = 0;
							resumeBgThread();
							startAnimation();
							break;
						case EMultiRandom:
							resumeBgThread();
							startAnimation();
							break;
						default:
							break;
						}
						
						sendEmptyMessageDelayed(KMsgWhatMulti, KMultiAutoInterval);
					}
					else 
					{
						sendEmptyMessageDelayed(KMsgWhatMulti, KMultiAutoInterval);
					}
				}
			};
		}
		
		// Only dynamic mode starts the chain, with a 4000 ms first delay.
		if (mIsBgDynamic)
			mHandlerMulti.sendEmptyMessageDelayed(KMsgWhatMulti, KMultiAutoIntervalFirst);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		// Mode setup runs before the thread is started, so the bitmap, step and matrix are already
		// set when it starts.
		switch (mBgModeType)
		{
		case ESingle:
			initBgModeSingle();
			break;
		case EMultiOrder:
		case EMultiRandom:
			initBgModeMulti();
			break;
		default:
			break;
		}
		
		mBgThread = new BgThread(mHolder, this);
		mBgThread.start();
		// The new thread starts unpaused, so the flag is reset to match.
		mIsBgPaused = false;
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height)
    {

    }
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		if (mBgThread != null)
		{
			// Stop the render thread (waking it if it waits while paused), and drop the handler's
			// messages so no switch fires on a surface that is gone.
			mBgThread.setRunState(false);
			synchronized (mHolder) {
				mHolder.notifyAll();
			}
			mBgThread = null;
		}
		
		if (mHandlerMulti != null)
		{
			mHandlerMulti.removeMessages(KMsgWhatMulti);
			mHandlerMulti = null;
		}
	}
	
	@Override
	public void draw(Canvas canvas)
	{
		// What is painted depends only on mDrawState and, during animations, on mBgAnimType.
		switch (mDrawState)
		{
		case EDrawStatic:
			if (mBgModeType == BgBase.TBgModeType.ESingle)
				canvas.drawBitmap(mBmpSingle, mDrawPosX, 0, null);
			else
				canvas.drawBitmap(mBmpMultiCur, mMatrixMutli, null);
			break;
		case EDrawDragging:
			if (mBgModeType == BgBase.TBgModeType.ESingle)
				drawDraggingSingle(canvas);
			else
				drawDraggingMulti(canvas);
			break;
		case EDrawAnim:
			switch (mBgAnimType)
			{
			case EMove:
				drawScrolling(canvas);
				break;
			case EGradientDelay:
				drawGradientDelay(canvas);
				break;
			case EGradientOntime:
				drawGradientOnTime(canvas);
				break;
			default:
				break;
			}
			break;
		case EDrawSingleAuto:
			// Auto mode moves one pixel per draw call: right until the left edge reaches 0, then
			// left until the right edge meets the screen's right edge, e.g. -1200 for a 1680 px
			// bitmap on a 480 px screen.
			if (mBgDirection == WorkspaceAttrs.TMoveDirection.EMoveRight)
			{
				mDrawPosX += 1;
				if (mDrawPosX >= 0)
				{
					mBgDirection = WorkspaceAttrs.TMoveDirection.EMoveLeft;
					mDrawPosX = 0;
				}
			}
			else if (mBgDirection == WorkspaceAttrs.TMoveDirection.EMoveLeft)
			{
				mDrawPosX -= 1;
				if (mDrawPosX <= -mBmpSingle.getWidth() + mWidth)
				{
					mBgDirection = WorkspaceAttrs.TMoveDirection.EMoveRight;
						
				}
			}
			
			drawSingleAuto(canvas);

			break;
		default:
			break;
		}
	}
	
	private void drawSingleAuto(Canvas canvas)
	{
		canvas.drawBitmap(mBmpSingle, mDrawPosX, 0, null);
		//绘制拼接部分
		if (mDrawPosX > 0)
		{
			float spliceDstL = 0;
			float spliceSrcL = mBmpSingle.getWidth() - mDrawPosX;
			
			Rect srcRectSpliceAfter = new Rect((int)spliceSrcL, 0, mBmpSingle.getWidth(), (int)mHeight);
			RectF dstRectSpliceAfter = new RectF(spliceDstL, 0, mDrawPosX, mHeight);
			canvas.drawBitmap(mBmpSingle, srcRectSpliceAfter, dstRectSpliceAfter, null);
		}
	}
	
	/**
	 * Same drawing as drawSingleAuto, used while the user drags.
	 */
	private void drawDraggingSingle(Canvas canvas)
	{
		canvas.drawBitmap(mBmpSingle, mDrawPosX, 0, null);
		//绘制拼接部分
		if (mDrawPosX > 0)
		{
			float spliceDstL = 0;
			float spliceSrcL = mBmpSingle.getWidth() - mDrawPosX;
			
			Rect srcRectSpliceAfter = new Rect((int)spliceSrcL, 0, mBmpSingle.getWidth(), (int)mHeight);
			RectF dstRectSpliceAfter = new RectF(spliceDstL, 0, mDrawPosX, mHeight);
			canvas.drawBitmap(mBmpSingle, srcRectSpliceAfter, dstRectSpliceAfter, null);
		}
	}
	
	private void drawDraggingMulti(Canvas canvas)
	{
		if (mBgAnimType == BgBase.TBgAnimType.EGradientOntime)
		{
			// The current bitmap is drawn over the next one with alpha 255 minus the drag alpha,
			// e.g. a drag alpha of 64 leaves it at 191.
			int alphaCur = 255 - mCurAlpha;
			mPaintAlpha.setAlpha(alphaCur);
			canvas.drawBitmap(mBmpMultiNext, mMatrixMutli, null);
			canvas.drawBitmap(mBmpMultiCur, mMatrixMutli, mPaintAlpha);
		}
		else 
			canvas.drawBitmap(mBmpMultiCur, mMatrixMutli, null);
	}
	
	/**
	 * 绘制同时渐变式月份循环背景
	 * @param canvas
	 */
	private void drawGradientOnTime(Canvas canvas)
	{
		float curFactor = mInUtil.getInterpolation();
		
		// The fade continues from where the drag stopped: alpha is (255 - mCurAlpha) * (1 -
		// factor), e.g. drag alpha 64 and factor 0.5 give about 95, and factor 1 gives 0.
		float deltaAlpha = 255 - mCurAlpha;
		float decreaseAlpha = deltaAlpha * curFactor;
		int alphaCur = UiUtil.limiteAlpha(255 - mCurAlpha - decreaseAlpha);
		
		canvas.drawBitmap(mBmpMultiNext, mMatrixMutli, null);
		mPaintAlpha.setAlpha(alphaCur);
		canvas.drawBitmap(mBmpMultiCur, mMatrixMutli, mPaintAlpha);
		
		stopAnimIfNeed(curFactor);
	}
	
	/**
	 * 绘制隔段延迟渐变式月份循环背景
	 * @param canvas
	 */
	private void drawGradientDelay(Canvas canvas)
	{
		float curFactor = mInUtil.getInterpolation();
		
		// A factor of 0 means the start delay is still running, so only the current bitmap is
		// shown.
		if (curFactor == 0)
		{
			canvas.drawBitmap(mBmpMultiCur, mMatrixMutli, null);
		}
		else
		{
			// Factor 0.4 gives mCurAlpha 102, so the current bitmap is drawn at 153 over the next
			// one.
			mCurAlpha = (int)(255 * curFactor);
			
			canvas.drawBitmap(mBmpMultiNext, mMatrixMutli, null);
			
			int alpha = 255 - mCurAlpha;
			mPaintAlpha.setAlpha(alpha);
			canvas.drawBitmap(mBmpMultiCur, mMatrixMutli, mPaintAlpha);
			
			stopAnimIfNeed(curFactor);
		}
	}
	
	private void drawScrolling(Canvas canvas)
	{
		float curOffsetFactor = mInUtil.getInterpolation();
		
		//一月和十二月特殊处理
		if ((mNextPage == 11 && mCurPage == 0) || (mNextPage == 0 && mCurPage == 11))
		{
			// Between the last and first month the bitmap would scroll across its whole width, so
			// it cross-fades instead: the next page is drawn opaque at its rest position and the
			// current one fades out on top.
			mCurAlpha = (int)(255 * curOffsetFactor);
			if (mCurAlpha > 255)
				mCurAlpha = 255;
			else if (mCurAlpha < 0)
				mCurAlpha = 0;
			
			mPaintAlpha.setAlpha(255);
			canvas.drawBitmap(mBmpSingle, -mNextPage * mSeperateDis, 0, mPaintAlpha);
			
			mPaintAlpha.setAlpha(255 - mCurAlpha);
			canvas.drawBitmap(mBmpSingle, mDrawPosX, 0, mPaintAlpha);
		}
		else 
		{
			// Elsewhere the offset grows with the factor, e.g. a distance of 50 at factor 0.5
			// moves the bitmap 25 px, left or right according to mMoveDirection.
			float posXOffset = mTotalMoveDis * curOffsetFactor;
			
			if (mMoveDirection == WorkspaceAttrs.TMoveDirection.EMoveLeft)
			{
				float drawPosX = mDrawPosX - posXOffset;
				canvas.drawBitmap(mBmpSingle, drawPosX, 0, mPaint);
			}
			else 
			{
				float drawPosX = mDrawPosX + posXOffset;
				canvas.drawBitmap(mBmpSingle, drawPosX, 0, mPaint);
			}
		}
		
		stopAnimIfNeed(curOffsetFactor);
	}
	
	private void stopAnimIfNeed(float factor)
	{
		// The animation ends only when the factor equals Consts.KInterpolatorMax exactly.
		if (factor == Consts.KInterpolatorMax)
		{
			stopAnimation();
		}
	}
	
	public int getCurMonth()
	{
		return mCurPage;
	}
	
	public void onPause()
	{
		TenLog.d(TAG, "onPause");
		// mPause makes the handler skip switches while the thread is paused.
		mPause = true;
		pauseBgThread();
	}
	
	public void onResume()
	{
		TenLog.d(TAG, "onResume");
		mPause = false;
		resumeBgThread();
		
		// The mode and the dynamic flag are read again from the skin and settings; the animation
		// type is not.
		mBgModeType = mSkinInfo.getBgModeType();
		mIsBgDynamic = mSettingInfo.isBgDynamic();
		switch (mBgModeType)
		{
		case ESingle:
			if (mIsBgDynamic)
			{
				setDrawState(TDrawState.EDrawSingleAuto);
			}
			//动画可能停在两个月之间，滚动回当前月份
			else
			{
				// A pause may leave the scroll between months; e.g. rest -300 and position -350
				// mean the bitmap is too far left, so it moves right over 250 ms, and
				// startAnimation returns at once if it is already at rest.
				int originalDrawX = -mCurPage * mSeperateDis;
				
				WorkspaceAttrs.TMoveDirection direction;
				if (mDrawPosX - originalDrawX < 0)
				{
					direction = WorkspaceAttrs.TMoveDirection.EMoveRight;
				}
				else 
					direction = WorkspaceAttrs.TMoveDirection.EMoveLeft;
				
				setScrollAttrs(250, direction);
				startAnimation();
			}
			break;
		case EMultiOrder:
			if (mHandlerMulti != null)
			{
				mHandlerMulti.removeMessages(KMsgWhatMulti);
			}
			if (!mIsBgDynamic)
			{
				TenLog.d(TAG, "next month = " + mNextPage);
				TenLog.d(TAG, "cur month = " + mCurPage);
				//动画可能停在两个月之间，渐变回当前月份
				if (mNextPage != mCurPage)
				{
					mNextPage = mCurPage;
					mCurAlpha = 0;
					startAnimation();
				}
			}
			else
			{
				if (mHandlerMulti != null)
					mHandlerMulti.sendEmptyMessageDelayed(KMsgWhatMulti, KMultiAutoIntervalFirst);
			}
			break;
		case EMultiRandom:
			if (mHandlerMulti != null)
			{
				mHandlerMulti.removeMessages(KMsgWhatMulti);
				if (mIsBgDynamic)
					mHandlerMulti.sendEmptyMessageDelayed(KMsgWhatMulti, KMultiAutoIntervalFirst);
			}
			break;
		default:
			break;
		}
	}
	
	public void onDestory()
	{
		// Tears down the thread and handler as if the surface were gone, then recycles the single
		// bitmap.
		surfaceDestroyed(mHolder);
		BmpUtil.recycleBmp(mBmpSingle);
		mBmpSingle = null;
	}
	
	/**
	 * 是否允许滑动
	 * @return
	 */
	public boolean enable()
	{
		// Dragging is allowed only when the background is not dynamic.
		if (mIsBgDynamic)
			return false;
		else 
			return true;
	}
	
	private void pauseBgThread()
	{
		// The flag makes repeated pause calls no-ops.
		if (!mIsBgPaused)
		{
			mIsBgPaused = true;
			if (mBgThread != null)
				mBgThread.setPauseState(true);
		}
	}
	
	private void resumeBgThread()
	{
		if (mIsBgPaused)
		{
			mIsBgPaused = false;
			if (mBgThread != null)
				mBgThread.setPauseState(false);
			
			// notifyAll wakes anything waiting on the holder's monitor, the same monitor
			// surfaceDestroyed uses to wake the thread.
			try {
				synchronized (mHolder) {
					mHolder.notifyAll();
				}
			} catch (Exception e) {
				
			}
		}
	}
	
	/**
	 * 多图模式下将当前透明度重置为0
	 */
	public void setAlphaWhenMultiDynimic()
	{
		// In single mode the alpha is left unchanged.
		if (mBgModeType != BgBase.TBgModeType.ESingle)
			mCurAlpha = 0;
	}
}
