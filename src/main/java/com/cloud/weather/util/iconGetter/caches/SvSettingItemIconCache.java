/*
 * Holds bitmaps per TSettingItemBmpType through soft references, so any icon may disappear when
 * memory runs low. Every reference is registered with mRefQueue and remembers its enum key; add
 * drains that queue first and removes entries whose bitmaps were collected. get answers null for a
 * key never added and for a collected bitmap alike, so callers must be ready to rebuild the icon.
 */
package com.cloud.weather.util.iconGetter.caches;

import android.graphics.Bitmap;

import com.cloud.weather.util.iconGetter.SvIconGetter.TSettingItemBmpType;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.Hashtable;

/**
 * 设置界面中每个条目的icon cache
 *
 */
public class SvSettingItemIconCache
{
	//以键值对的方式保存引用。
	private Hashtable<TSettingItemBmpType, MySoftRef> mHashRefs = new Hashtable<TSettingItemBmpType, MySoftRef>();
	
	//通过与下面的联合缓存类对应起来来更容易实现对不需要的缓存数据的释放。
	private ReferenceQueue<Bitmap> mRefQueue = new ReferenceQueue<Bitmap>();
	
	
	public void add(Bitmap t, TSettingItemBmpType key)
	{
		cleanCache();
		// A second add for the same type replaces the earlier reference.
		MySoftRef ref = new MySoftRef(t, mRefQueue, key);
		
		mHashRefs.put(key, ref);
	}
	
	public Bitmap get(TSettingItemBmpType key)
	{
		Bitmap result = null;
		
		if(mHashRefs.containsKey(key))
		{
			MySoftRef ref = mHashRefs.get(key);
			
			result = ref.get();
		}
		
		return result;
	}
	
	/**
	 * GC收集后的清理工作，清理缓存
	 */
	@SuppressWarnings("unchecked")
	private void cleanCache()
	{
		MySoftRef mRef = null;
		//从队列中获取无用的键值
		while ((mRef = (MySoftRef) mRefQueue.poll()) != null)
		{
			mHashRefs.remove(mRef.mKey);
		}
	}
	
	/**
	 * Clears every reference without recycling the bitmaps, then requests a GC and finalization.
	 */
	public void clearCache()
	{
		cleanCache();
		mHashRefs.clear();
		System.gc();
		System.runFinalization();
	}
	
	/**
	 * 联合缓存的软引用类
	 * 
	 */
	private class MySoftRef extends SoftReference<Bitmap>
	{
		private TSettingItemBmpType mKey;
		
		/**
		 * The key lets a polled reference be matched back to its map entry.
		 */
		public MySoftRef(Bitmap r, ReferenceQueue<Bitmap> q, TSettingItemBmpType key)
		{
			super(r, q);
			mKey = key;
		}
	}
}
