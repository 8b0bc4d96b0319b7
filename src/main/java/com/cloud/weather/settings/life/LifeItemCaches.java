/*
 * Caches the child views of one life-list row so that each lookup runs on the view tree only on
 * first use. Each getter calls findViewById on the base view when its field is still null, stores
 * the result and returns that stored reference on later calls. The adapter makes one cache for
 * each newly inflated row, keeps it as the row's tag and takes it back when the row is recycled.
 * The cache also records the group and child position the row was last bound to.
 */
package com.cloud.weather.settings.life;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cloud.weather.R;

public class LifeItemCaches {
	//views of childitemlayout
	public static class LifeChildItemCache{
		/**
		 * Root of the inflated row. Every getter searches below this view, so it must be the
		 * layout that holds all the life_childitem ids.
		 */
		private View mBaseView;
		private TextView mTvWeek;// week
		private TextView mTvLine1;// gregorian date string and lunar date string
		private TextView mTvLine2;// temperature range, weather description, wind
		private TextView mTvHoliday;// holiday information
		private ImageView mIvInfo;// life index
		//life index info
		private TextView mTvIndexCy;// chuanyi
		private TextView mTvIndexUv;// ziwaixian
		private TextView mTvIndexXc;
		private TextView mTvIndexCo;
		private TextView mTvIndexCl;
		private TextView mTvIndexTr;// lvyou
		private TextView mTvIndexLs;
		private TextView mTvIndexAg;// guomin
		
		private ImageView mIvDivider;// divider
		private View mLayoutIndexInfo;// index info layout
		/**
		 * Two slots: index 0 holds the group position and index 1 the child position, both written
		 * by setGroup.
		 */
		private int[] mGroup;
		
		/**
		 * Nothing is looked up here. Each view field starts as null and is filled on the first
		 * call to its getter, so building a cache costs no view search.
		 */
		public LifeChildItemCache(View view){
			mTvWeek = null;
			mTvLine1 = null;
			mTvLine2 = null;
			mTvHoliday = null;
			mIvInfo = null;
			mTvIndexCy = null;
			mTvIndexUv = null;
			mTvIndexXc = null;
			mTvIndexCo = null;
			mTvIndexCl = null;
			mTvIndexTr = null;
			mTvIndexLs = null;
			mTvIndexAg = null;
			mIvDivider = null;
			mLayoutIndexInfo = null;
			mGroup = new int[2];
			mBaseView = view;
		}
		
		public TextView getTvWeek(){
			// A null field means the view has not been found yet. If the id is absent from the
			// row, the field stays null and the search runs again on every call.
			if(mTvWeek == null)
				mTvWeek = (TextView)mBaseView.findViewById(R.id.life_childitem_tv_week);			
			return mTvWeek;			
		}		
		
		public TextView getTvLine1(){
			if(mTvLine1 == null)
				mTvLine1 = (TextView)mBaseView.findViewById(R.id.life_childitem_tv_line1);			
			return mTvLine1;			
		}	
		
		public TextView getTvLine2(){
			if(mTvLine2 == null)
				mTvLine2 = (TextView)mBaseView.findViewById(R.id.life_childitem_tv_line2);			
			return mTvLine2;			
		}	
		
		public TextView getTvHoliday(){
			if(mTvHoliday == null)
				mTvHoliday = (TextView)mBaseView.findViewById(R.id.life_childitem_tv_holiday);			
			return mTvHoliday;			
		}	
		
		public ImageView getIvDivider(){
			if(mIvDivider == null)
				mIvDivider = (ImageView)mBaseView.findViewById(R.id.life_childitem_iv_divider);			
			return mIvDivider;			
		}	

		public ImageView getIvInfo(){
			if(mIvInfo == null)
				mIvInfo = (ImageView)mBaseView.findViewById(R.id.life_childitem_iv_info);			
			return mIvInfo;			
		}	
		
		/**
		 * Returned as a plain View because only its visibility and layout params are changed,
		 * never text or image.
		 */
		public View getLayoutIndexInfo(){
			if(mLayoutIndexInfo == null)
				mLayoutIndexInfo = mBaseView.findViewById(R.id.life_childitem_layout_index_info);
			return mLayoutIndexInfo;
		}
		
		public TextView getTvIndexCy(){
			if(mTvIndexCy == null)
				mTvIndexCy = (TextView)mBaseView.findViewById(R.id.life_childitem_tv_index_info_cy);			
			return mTvIndexCy;			
		}	
		
		public TextView getTvIndexUv(){
			if(mTvIndexUv == null)
				mTvIndexUv = (TextView)mBaseView.findViewById(R.id.life_childitem_tv_index_info_uv);			
			return mTvIndexUv;			
		}	
		
		public TextView getTvIndexXc(){
			if(mTvIndexXc == null)
				mTvIndexXc = (TextView)mBaseView.findViewById(R.id.life_childitem_tv_index_info_xc);			
			return mTvIndexXc;			
		}	
		
		public TextView getTvIndexCo(){
			if(mTvIndexCo == null)
				mTvIndexCo = (TextView)mBaseView.findViewById(R.id.life_childitem_tv_index_info_co);			
			return mTvIndexCo;			
		}	
		
		public TextView getTvIndexCl(){
			if(mTvIndexCl == null)
				mTvIndexCl = (TextView)mBaseView.findViewById(R.id.life_childitem_tv_index_info_cl);			
			return mTvIndexCl;			
		}	
		
		public TextView getTvIndexTr(){
			if(mTvIndexTr == null)
				mTvIndexTr = (TextView)mBaseView.findViewById(R.id.life_childitem_tv_index_info_tr);			
			return mTvIndexTr;			
		}	
		
		public TextView getTvIndexLs(){
			if(mTvIndexLs == null)
				mTvIndexLs = (TextView)mBaseView.findViewById(R.id.life_childitem_tv_index_info_ls);			
			return mTvIndexLs;			
		}	
		
		public TextView getTvIndexAg(){
			if(mTvIndexAg == null)
				mTvIndexAg = (TextView)mBaseView.findViewById(R.id.life_childitem_tv_index_info_ag);			
			return mTvIndexAg;			
		}	
		
		/**
		 * Overwrites both slots on each call. The adapter calls this on every bind, so a recycled
		 * row reports its current position rather than an older one.
		 */
		public void setGroup(int groupIdx, int childIdx){
			mGroup[0] = groupIdx;
			mGroup[1] = childIdx;
		}
		
		/**
		 * Hands out the cache's own array, so a caller that writes into it changes the stored
		 * position too.
		 */
		public int[] getGroup() {
			return mGroup;
		}
	}
}
