/*
 * Drives the life tab of the settings screen. The constructor finds only the tab's base view.
 * setValues stores the area size, margins and orientation, computes the scaled start position and
 * finds the scroll container and list, so it must run before init. init attaches a LifeListAdapter
 * once, expands its groups, sizes the container and list, and places the base view absolutely.
 * show and hide toggle the scroll container, and both click handlers consume their clicks.
 */
package com.cloud.weather.settings.life;

import android.graphics.Point;
import android.view.View;
import android.widget.ExpandableListView;

import com.cloud.weather.R;
import com.cloud.weather.global.Gl;
import com.cloud.weather.settings.SettingsActivity;
import com.cloud.weather.utils.UiUtil;

/**
 * <b>TabLifeView</b>
 * 
 * Life Settings
 * 
 */
public class TabLifeView implements ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener{
	private static final String TAG = TabLifeView.class.getSimpleName();
	private View mBaseView;	
	private View mSv;
	private ExpandableListView mLvLife;
	
    private int mShowAreaWidth = 0;
    private int mShowAreaHeight = 0;    
    private int mMarginLeft;
    private int mMarginTop;
    
	private SettingsActivity mAct;
	private LifeListAdapter mListAdapter;
	private int mOrientation;
	private float mScale;
	private Point mStartPos;
	private final int KSplitOffsetXLandscape = 140;
	
    /**
     * Guards init so that the adapter and listeners are set up only once. Later calls to init,
     * even after a new setValues, change nothing.
     */
    private boolean mInit = false;
    /**
     * Slot 0 holds the last clicked group and slot 1 the last clicked child, both written by
     * onChildClick.
     */
    private int[] mPosition = new int[2];	// record selected position in  list view
	
	public TabLifeView(SettingsActivity act, View parentView){
		mAct = act;
		mBaseView = parentView.findViewById(R.id.setting_tab_life);
	}
	
	public void setValues(int areaWidth, int areaHeight, int marginLeft, int marginTop, int orientation){
		mShowAreaWidth = areaWidth;
        mShowAreaHeight = areaHeight;
        mMarginLeft = marginLeft;
        mMarginTop = marginTop;
        mOrientation = orientation;
        mScale = Gl.getScale();
        // The orientation indexes SettingsActivity.KStartPos, so it must be a valid index into
        // that array. The chosen point is scaled like the adapter's positions.
        mStartPos = new Point((int)(SettingsActivity.KStartPos[orientation].x * mScale), 
        		(int)(SettingsActivity.KStartPos[orientation].y * mScale));
		findViews();
	}
	
	private void findViews(){
		mSv = mBaseView.findViewById(R.id.setting_tab_life_sv);	
		
		mLvLife = (ExpandableListView)mBaseView.findViewById(R.id.setting_tab_life_lv);	
	}
	
	public void init(){
		if(!mInit){
			mListAdapter = new LifeListAdapter(mAct);
			mLvLife.setAdapter(mListAdapter);
			
			mLvLife.setOnGroupClickListener(this);
			mLvLife.setOnChildClickListener(this);
			
			// Every group is expanded once at setup. With this adapter that is group 0 only, which
			// holds all forecast days.
			int count = mListAdapter.getGroupCount();
			for (int position = 0; position < count; position++)
				mLvLife.expandGroup(position);
			
			mSv.setLayoutParams(UiUtil.getLinearParams(
					mShowAreaWidth, 
					mShowAreaHeight));
			mLvLife.setLayoutParams(UiUtil.getScrollViewParams(
	        		mShowAreaWidth, 
	        		mShowAreaHeight));
			// The tab is placed at the scaled start point plus the margins. For example, a start
			// point of (10, 20) at scale 2 with margins (5, 5) gives a position of (25, 45).
			mBaseView.setLayoutParams(UiUtil.getAbsParams(
					mShowAreaWidth, 
	                mShowAreaHeight, 
	                mStartPos.x + mMarginLeft, 
	                mStartPos.y + mMarginTop));
			
			if(mOrientation == SettingsActivity.KPortrait){
				mSv.setLayoutParams(UiUtil.getLinearParams(
						mShowAreaWidth, 
						mShowAreaHeight));
				mLvLife.setLayoutParams(UiUtil.getScrollViewParams(
		        		mShowAreaWidth, 
		        		mShowAreaHeight));
				mBaseView.setLayoutParams(UiUtil.getAbsParams(
						mShowAreaWidth, 
		                mShowAreaHeight, 
		                mStartPos.x + mMarginLeft, 
		                mStartPos.y + mMarginTop));
			}
			mInit = true;
		}
	}
	
	public void show(){
		// Visibility is changed only when it differs, so repeated calls to show or hide have no
		// further effect.
		if(mSv.getVisibility() != View.VISIBLE){
			mSv.setVisibility(View.VISIBLE);
		}
	}
	
	public void hide(){
		if(mSv.getVisibility() != View.GONE){
			mSv.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// The position is only recorded. Returning true marks the click as handled, so the list
		// does no default processing.
		mPosition[0] = groupPosition;
		mPosition[1] = childPosition;
		return true;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		return true;	// consume the click so the group stays expanded
	}
	
	
}
