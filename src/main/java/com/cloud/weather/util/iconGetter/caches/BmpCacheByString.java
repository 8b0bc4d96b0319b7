/*
 * Maps string keys to bitmaps through soft references that the garbage collector may clear under
 * memory pressure. References are tied to mRefQueue and carry their key, so add first removes the
 * entries whose bitmaps were collected. get returns null both for a missing key and for a
 * collected bitmap, so callers must treat null as a miss and load the image again.
 */
package com.cloud.weather.util.iconGetter.caches;

import android.graphics.Bitmap;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.Hashtable;

public class BmpCacheByString
{
	//以键值对的方式保存引用。
	private Hashtable<String, MySoftRef> mHashRefs = new Hashtable<String, MySoftRef>();
	
	//通过与下面的联合缓存类对应起来来更容易实现对不需要的缓存数据的释放。
	private ReferenceQueue<Bitmap> mRefQueue = new ReferenceQueue<Bitmap>();
	
	
	public void add(Bitmap t, String key)
	{
		cleanCache();
		// An existing entry under the same key is replaced.
		MySoftRef ref = new MySoftRef(t, mRefQueue, key);
		
		mHashRefs.put(key, ref);
	}
	
	public Bitmap get(String key)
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
	 * Drops all references without recycling the bitmaps, then requests a GC and finalization.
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
		private String mKey;
		
		/**
		 * Keeping the key lets cleanCache remove the right map entry once this reference is
		 * enqueued.
		 */
		public MySoftRef(Bitmap r, ReferenceQueue<Bitmap> q, String key)
		{
			super(r, q);
			mKey = key;
		}
	}
}
