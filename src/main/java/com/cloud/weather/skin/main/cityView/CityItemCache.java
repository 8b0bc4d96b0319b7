/*
 * View holder for a city row: it keeps the inflated row and looks up each child view by id only
 * when its getter is first called, then returns the cached reference. Callers create one per
 * inflated row, usually storing it as the view's tag, so recycled rows skip repeated findViewById
 * calls. If the row's layout lacks one of these ids, that getter returns null, and since null is
 * what was cached, it searches again on the next call.
 */
package com.cloud.weather.skin.main.cityView;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cloud.weather.R;

public class CityItemCache 
{
	/**
	 * The inflated row that every getter searches; set once by the constructor.
	 */
	private View mBaseView;
	
	private TextView mTvWeatherDesp;  //天气的描述信息
	private TextView mTvCityName;     //城市的名字
	private TextView mTvTemp;         //气温
	private TextView mTvUpdateTime;   //更新的时间
	
	private ImageView mIvBg;
	private ImageView mIvDel;
	private ImageView mIvWeatherIcon;
	private ImageView mIvUpdate;
	private ImageView mIvLocation;
	private ImageView mIvAdd;
	
	/**
	 * Container for the row's data views, fetched by getViewAllData.
	 */
	private View mLayoutAllData;
	
	/**
	 * Takes the row view only; no child lookups happen until a getter is called.
	 */
	public CityItemCache(View baseView)
	{
		mBaseView = baseView;
	}
	
	public View getViewAllData(){
		if (mLayoutAllData == null)
		{
			mLayoutAllData = mBaseView.findViewById(R.id.cv_item_all_data);
		}
		return mLayoutAllData;
	}
	
	/***********
	 *  获取天气的描述信息
	 */
	public TextView getTvWeatherDesp()
	{
		if (mTvWeatherDesp == null)
		{
			mTvWeatherDesp = (TextView)mBaseView.findViewById(R.id.cv_item_tv_weather_desp);
		}
		return mTvWeatherDesp;
	}
	
	public ImageView getIvBg(){
		if (mIvBg==null)
		{
			mIvBg = (ImageView)mBaseView.findViewById(R.id.cv_item_iv_bg);
		}
		return mIvBg;
	}
	
	public ImageView getIvDel(){
		if (mIvDel==null)
		{
			mIvDel = (ImageView)mBaseView.findViewById(R.id.cv_item_iv_del);
		}
		return mIvDel;
	}
	
	public ImageView getIvWeatherIcon(){
		if (mIvWeatherIcon == null)
		{
			mIvWeatherIcon = (ImageView)mBaseView.findViewById(R.id.cv_item_iv_weather_icon);
		}
		return mIvWeatherIcon;
	}
	
	public ImageView getIvUpdate(){
		if (mIvUpdate == null)
		{
			mIvUpdate = (ImageView)mBaseView.findViewById(R.id.cv_item_iv_update);
		}
		return mIvUpdate;
	}
	
	public ImageView getIvLocation(){
		if (mIvLocation == null)
		{
			mIvLocation = (ImageView)mBaseView.findViewById(R.id.cv_item_iv_location);
		}
		return mIvLocation;
	}
	
	public ImageView getIvAdd(){
		if (mIvAdd == null)
		{
			mIvAdd = (ImageView)mBaseView.findViewById(R.id.cv_item_iv_add);
		}
		return mIvAdd;
	}
	
	public TextView getTvCityName(){
		if (mTvCityName == null)
		{
			mTvCityName = (TextView)mBaseView.findViewById(R.id.cv_item_tv_city_name);
		}
		return mTvCityName;
	}
	
	public TextView getTvTemp(){
		if(mTvTemp == null)
		{
			mTvTemp = (TextView)mBaseView.findViewById(R.id.cv_item_tv_temp);
		}
		return mTvTemp;
	}
	
	public TextView getTvUpdateTime(){
		if (mTvUpdateTime == null)
		{
			mTvUpdateTime = (TextView)mBaseView.findViewById(R.id.cv_item_tv_update_time);
		}
		return mTvUpdateTime;
	}
}
