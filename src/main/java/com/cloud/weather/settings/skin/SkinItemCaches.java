/*
 * Caches the child views of three kinds of list rows, so that an adapter can tag a row view with
 * one of these objects and skip repeated view lookups when the row is recycled. Each getter calls
 * findViewById on the row's base view only the first time it is asked, stores the result, and
 * returns the stored reference after that. If the base view was inflated from a layout without the
 * matching id, findViewById returns null, the field stays null, and the lookup runs again on every
 * later call. Besides views, the row caches keep plain position data set by whoever binds the row.
 */
package com.cloud.weather.settings.skin;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cloud.weather.R;

public class SkinItemCaches {
    /**
     * Row cache for rows whose ids are the recommand_* ones: name, description, logo, divider,
     * progress bar and progress text. It also holds an index recording which data item the row was
     * last bound to.
     */
    public static class RecChildItemChche {
        private View mBaseView = null;
        private TextView mTvName = null;
        private TextView mTvDesc = null;
        private ImageView mIvLogo = null;
        private ImageView mIvDivider = null;
        private ProgressBar mProgressBar = null;
        private TextView mTvProgress = null;
        
        /**
         * -1 means the row has not been bound yet; setBindIndex and getBindIndex only store and
         * return the value, so its meaning is up to the caller.
         */
        private int mBindIndex = -1;
        
        public RecChildItemChche(View vBase) {
            mBaseView = vBase;
        }
        
        public TextView getTvName() {
            // The lookup runs once. The stored reference stays valid as long as mBaseView keeps
            // the same child hierarchy; every other getter in this file follows the same pattern.
            if (null == mTvName) {
                mTvName = (TextView)mBaseView.findViewById(R.id.recommand_child_name);
            }
            
            return mTvName;
        }
        
        public TextView getTvDesc() {
            if (null == mTvDesc) {
                mTvDesc = (TextView)mBaseView.findViewById(R.id.recommand_child_desc);
            }
            
            return mTvDesc;
        }
        
        public ImageView getIvLogo() {
            if (null == mIvLogo) {
                mIvLogo = (ImageView)mBaseView.findViewById(R.id.recommand_child_logo);
            }
            
            return mIvLogo;
        }
        
        public ImageView getIvDivider() {
            if (null == mIvDivider) {
                mIvDivider = (ImageView)mBaseView.findViewById(R.id.recommand_iv_divider);
            }
            
            return mIvDivider;
        }
        
        public ProgressBar getProgressBar() {
            if (null == mProgressBar) {
                mProgressBar = (ProgressBar)mBaseView.findViewById(R.id.recommand_progressbar);
            }
            
            return mProgressBar;
        }
        
        public TextView getTvProgress() {
            if (null == mTvProgress) {
                mTvProgress = (TextView)mBaseView.findViewById(R.id.recommand_tv_progress);
            }
            return mTvProgress;
        }
        
        public void setBindIndex(int index) {
            mBindIndex = index;
        }
        
        public int getBindIndex() {
            return mBindIndex;
        }
    }
    /**
     * Row cache for a settings group header, which holds only the group title TextView.
     */
    public static class SettingGroupItemCache {
        private TextView mTvTitle = null;
        private View mBaseView = null;
        
        public SettingGroupItemCache(View viewBase) {
            mBaseView = viewBase;
        }
        
        public TextView getTvTitle() {
            if (null == mTvTitle) {
                mTvTitle = (TextView)mBaseView.findViewById(R.id.setting_list_group_title);
            }
            
            return mTvTitle;
        }
    }

    /**
     * Row cache used by SkinListAdapter for each installed-skin row. The adapter stores it as the
     * row's tag when inflating and reads it back when the row is recycled.
     */
    public static class SkinChildItemCache {
        private View mBaseView = null;
        private TextView mTvFileName = null;
        private ImageView mIvInstall = null;
        
        
        private ImageView mIvPreview = null;
        private ImageView mIvUse = null;
        private ImageView mIvDel = null;
        private ImageView mIvDivider = null;
        private TextView mTvName = null;
        private TextView mTvAuthor = null;
        private TextView mTvVersion = null;
        /**
         * Two-element pair written by setGroup: index 0 holds the group index and index 1 the
         * child index. Both start at 0.
         */
        private int[] mGroup = new int[2];
        
        public SkinChildItemCache(View viewBase) {
            mBaseView = viewBase;
        }
        
        public TextView getTvFileName() {
            if (null == mTvFileName) {
                mTvFileName = (TextView)mBaseView.findViewById(R.id.skin_item_fileName);
            }
            
            return mTvFileName;
        }
        
        public ImageView getIvInstall() {
            if (null == mIvInstall) {
                mIvInstall = (ImageView)mBaseView.findViewById(R.id.skin_item_iv_install);
            }
            
            return mIvInstall;
        }
        
        public ImageView getIvPreview() {
            if (null == mIvPreview) {
                mIvPreview = (ImageView)mBaseView.findViewById(R.id.skin_item_iv_preview);
            }
            
            return mIvPreview;
        }
        
        public ImageView getIvUse() {
            if (null == mIvUse) {
                // Maps to the skin_item_iv_select id. SkinListAdapter's click listener switches on
                // this same id to apply a skin, so renaming the id affects both places.
                mIvUse = (ImageView)mBaseView.findViewById(R.id.skin_item_iv_select);
            }
            
            return mIvUse;
        }
        
        public ImageView getIvDivider() {
            if (null == mIvDivider) {
                mIvDivider = (ImageView)mBaseView.findViewById(R.id.skin_item_iv_divider);
            }
            
            return mIvDivider;
        }
        
        public ImageView getIvDel() {
            if (null == mIvDel) {
                // The skin_item_iv_del id is also the case the adapter's click listener matches to
                // start a deletion.
                mIvDel = (ImageView)mBaseView.findViewById(R.id.skin_item_iv_del);
            }
            
            return mIvDel;
        }
        
        public TextView getTvName() {
            if (null == mTvName) {
                mTvName = (TextView)mBaseView.findViewById(R.id.skin_item_install_skin_name);
            }
            
            return mTvName;
        }
        
        public TextView getTvAuthor() {
            if (null == mTvAuthor) {
                mTvAuthor = (TextView)mBaseView.findViewById(R.id.skin_item_install_author);
            }
            
            return mTvAuthor;
        }
        
        public TextView getTvVersion() {
            if (null == mTvVersion) {
                mTvVersion = (TextView)mBaseView.findViewById(R.id.skin_item_install_version);
            }
            return mTvVersion;
        }
        
        public void setGroup(int groupIdx, int childIdx) {
            mGroup[0] = groupIdx;
            mGroup[1] = childIdx;
            return;
        }
        
        /**
         * Returns the internal array itself rather than a copy, so a caller that writes into it
         * changes this cache's pair, and a later setGroup changes what the caller holds.
         */
        public int[] getGroup() {
            return mGroup;
        }
        
    }
}
