/*
 * Feeds an expandable list with exactly one group, whose children are the days in the forecast
 * list of the global weather data. The constructor scales fixed pixel positions, text sizes and
 * the index gap by the global scale factor. getChildView styles and places a row's text views only
 * when it inflates that row. On every bind it then writes the weekday, the date line, the
 * temperature and weather line, and the life index values. Only the first row shows the index
 * block and, when it applies, the holiday tag; every other row shows a divider instead.
 */
package com.cloud.weather.settings.life;

import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.cloud.weather.R;
import com.cloud.weather.data.LifeIndexData;
import com.cloud.weather.data.WeatherData;
import com.cloud.weather.data.WeatherFcData;
import com.cloud.weather.global.Consts;
import com.cloud.weather.global.Gl;
import com.cloud.weather.settings.skin.SkinItemCaches;
import com.cloud.weather.skin.main.SkinInfo;
import com.cloud.weather.skin.main.settingView.SvSkinInfo;
import com.cloud.weather.util.holiday.HolidayService;
import com.cloud.weather.util.iconGetter.SvIconGetter;
import com.cloud.weather.utils.LunarUtil;
import com.cloud.weather.utils.ResUtil;
import com.cloud.weather.utils.UiUtil;

import java.util.HashMap;

/**
 * <b>LifeListAdapter</b>
 * 
 */
public class LifeListAdapter extends BaseExpandableListAdapter{
	private Context mContext;
	
	/**
	 * Taken from Gl once in the constructor. Child counts and row data are read from its forecast
	 * list on each call, not copied.
	 */
	private WeatherData mData;
	public static final int KTextSizeSmall = 30;// week small text size
	public static final int KTextSizeBig = 36;// week big text size
	/**
	 * Compared with the year from getConvertDate. The holiday lookup in getChildView runs only
	 * when the two are equal.
	 */
	private final int KHolidayYear = 113;
	private final String KWeekPrefix = "星期";
	private final String KLowTempStr = "低温";
	
	// position of setting items
	private final Point KWeekPos =  new Point(60, 16);
	private final Point KLine1Pos =  new Point(60, 73);
	private final Point KLine2Pos =  new Point(60, 123);
	private final Point KIvPos =  new Point(0, 180);
	private final Point KIndexPos =  new Point(60, 266);
	private final Point KHolidayPos =  new Point(504, 20);
	private final int KIndexGap = 77;
	
	private Point mWeekPos;
	private Point mLine1Pos;
	private Point mLine2Pos;
	private Point mHolidayPos;
	private Point mIndexIvPos;
	private Point mIndexDespPos;
	private int mTextSizeSmall;
	private int mTextSizeBig;
	private int mIndexGap;
	
	private final String KSymbolCStr = "℃";
	
	/**
	 * Constructor
	 */
	public LifeListAdapter(Context context){
		mContext = context;
		mData = Gl.getWeatherData();
		// Every base coordinate and size is multiplied by this factor and cut to an int. For
		// example, with scale 1.5 the week position (60, 16) becomes (90, 24), and the gap 77
		// becomes 115, because 115.5 is truncated.
		float scale = Gl.getScale();
		mWeekPos = new Point((int)(KWeekPos.x * scale), (int)(KWeekPos.y * scale));
		mLine1Pos = new Point((int)(KLine1Pos.x * scale), (int)(KLine1Pos.y * scale));
		mLine2Pos = new Point((int)(KLine2Pos.x * scale), (int)(KLine2Pos.y * scale));
		mHolidayPos = new Point((int)(KHolidayPos.x * scale), (int)(KHolidayPos.y * scale));
		mIndexIvPos = new Point((int)(KIvPos.x * scale), (int)(KIvPos.y * scale));
		mIndexDespPos = new Point((int)(KIndexPos.x * scale), (int)(KIndexPos.y * scale));
		mTextSizeSmall = (int)(KTextSizeSmall * scale);
		mTextSizeBig = (int)(KTextSizeBig * scale);
		mIndexGap = (int)(KIndexGap * scale);
	}
	
	@Override
	public int getGroupCount() {
		// With a single group, getGroup and getGroupId only ever see position 0.
		return 1;	// only one group
	}

	@Override
	public int getChildrenCount(int groupPosition) {
	    return mData.getFcDatas().size();	// days in day forcast
	}

	@Override
	public Object getGroup(int groupPosition) {
		// The group carries no data of its own, so its position serves as the group object.
		return groupPosition;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mData.getFcDatas().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * Ids are the plain group and child positions, which the list treats as stable between data
	 * changes.
	 */
	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		View view = convertView;
		SkinItemCaches.SettingGroupItemCache gCache = null; 
		LayoutInflater mInflater = LayoutInflater.from(mContext);
		if (view == null) {				
			view = mInflater.inflate(R.layout.setting_list_groupitem, null);
			gCache = new SkinItemCaches.SettingGroupItemCache(view);
			view.setTag(gCache);
		} else {
			gCache = (SkinItemCaches.SettingGroupItemCache)view.getTag();
		}
	
		// The shared group layout's title is hidden, so the single group header shows no title
		// text.
		gCache.getTvTitle().setVisibility(View.GONE);
		return view;
	}
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		View view = convertView;
		LifeItemCaches.LifeChildItemCache vh = null;
		// Styling and placement happen only for a freshly inflated row. A recycled row already
		// carries them, so on reuse only its content and visibility are updated below.
		if (view == null) {				
			LayoutInflater mInflater = LayoutInflater.from(mContext);
			view = mInflater.inflate(R.layout.life_childitem, null);
			LifeItemCaches.LifeChildItemCache holder = new LifeItemCaches.LifeChildItemCache(view);
			view.setTag(holder);
			
			SvSkinInfo svInfo = Gl.getSvSkinInfo();
			
			// TextView.setTextSize(float) reads its argument in scaled pixels, so the scaled pixel
			// sizes are first converted with UiUtil.pxToDp.
			int textSmall = UiUtil.pxToDp(mTextSizeSmall);
			int textBig = UiUtil.pxToDp(mTextSizeBig);
			
			// initialize;
			setTvParams(holder.getTvWeek(), textBig, svInfo.getDetailColor(), mWeekPos.x, mWeekPos.y);
			setTvParams(holder.getTvLine1(), textSmall, svInfo.getDetailColor(), mLine1Pos.x, mLine1Pos.y);
			setTvParams(holder.getTvLine2(), textSmall, svInfo.getDetailColor(), mLine2Pos.x, mLine2Pos.y);
			setTvParams(holder.getTvHoliday(), textSmall, svInfo.getHolidayColor(), mHolidayPos.x, mHolidayPos.y);
			
			// divider
			holder.getIvDivider().setImageBitmap(SvIconGetter.getInstance().getSettingItemBmp(SvIconGetter.TSettingItemBmpType.EDivider));
			
			// info icon
			holder.getIvInfo().setImageBitmap(SvIconGetter.getInstance().getSettingItemBmp(SvIconGetter.TSettingItemBmpType.EHeaderViewInfo));
			holder.getIvInfo().setLayoutParams(UiUtil.getAbsParams(mIndexIvPos.x, mIndexIvPos.y));
			
			holder.getLayoutIndexInfo().setLayoutParams(UiUtil.getAbsParams(mIndexDespPos.x, mIndexDespPos.y));
			
			// Each index view is placed one gap further to the right than the one before. At scale
			// 1 that gives Cy 0, Uv 77, Xc 154, Tr 231, Co 308, Cl 385, Ls 462 and Ag 539, so Tr
			// comes before Co on screen.
			int gap = 0;
			setTvIndexParams(holder.getTvIndexCy(), mTextSizeBig, textBig, svInfo.getDetailColor(), gap);
			gap += mIndexGap;
			setTvIndexParams(holder.getTvIndexUv(), mTextSizeBig, textBig, svInfo.getDetailColor(), gap);
			gap += mIndexGap;
			setTvIndexParams(holder.getTvIndexXc(), mTextSizeBig, textBig, svInfo.getDetailColor(), gap);
			gap += mIndexGap;
			setTvIndexParams(holder.getTvIndexTr(), mTextSizeBig, textBig, svInfo.getDetailColor(), gap);
			gap += mIndexGap;
			setTvIndexParams(holder.getTvIndexCo(), mTextSizeBig, textBig, svInfo.getDetailColor(), gap);
			gap += mIndexGap;
			setTvIndexParams(holder.getTvIndexCl(), mTextSizeBig, textBig, svInfo.getDetailColor(), gap);
			gap += mIndexGap;
			setTvIndexParams(holder.getTvIndexLs(), mTextSizeBig, textBig, svInfo.getDetailColor(), gap);
			gap += mIndexGap;
			setTvIndexParams(holder.getTvIndexAg(), mTextSizeBig, textBig, svInfo.getDetailColor(), gap);
			vh = holder;
		} else {
			vh = (LifeItemCaches.LifeChildItemCache)view.getTag();
		}
		
		// Visibility is set in both branches because rows are recycled: a view first bound at
		// position 0 can later show another day and must drop the index block and holiday tag.
		if(childPosition == 0){
			vh.getIvInfo().setVisibility(View.VISIBLE);
			vh.getLayoutIndexInfo().setVisibility(View.VISIBLE);
			vh.getIvDivider().setVisibility(View.GONE);
			
			
			if(mData.getConvertDate().getYear() == KHolidayYear){
				// holiday information
				HolidayService holiday = Gl.getHolidayService();
				HolidayService.HolidayType type = holiday.getHoliday(mData.getConvertDate().getMonth(), mData.getConvertDate().getDate());
				// A null type means the date has no holiday entry, so the tag is hidden.
				if(type != null){
					vh.getTvHoliday().setVisibility(View.VISIBLE);
					switch(type){					
					case ERest:
						vh.getTvHoliday().setText("放假");
						break;
					case EWork:
						vh.getTvHoliday().setText("上班");
						break;
					default:
						break;
					}
				}else{
					vh.getTvHoliday().setVisibility(View.GONE);
				}
			}else{
				vh.getTvHoliday().setVisibility(View.GONE);
			}
		}else{
			vh.getIvInfo().setVisibility(View.GONE);
			vh.getLayoutIndexInfo().setVisibility(View.GONE);
			vh.getIvDivider().setVisibility(View.VISIBLE);
			vh.getTvHoliday().setVisibility(View.GONE);
		}
		
		// Records the position this row now shows in its cache.
		vh.setGroup(groupPosition, childPosition);
		
		WeatherFcData data = mData.getFcDatas().get(childPosition);
		
		// week
		int resId = ResUtil.getResIdentifier(Consts.KWeekPrefix + data.getDayOfWeek(), Consts.KTypeDefString);
		vh.getTvWeek().setText(KWeekPrefix + ResUtil.getStringById(resId));
		
		// get lunar date information
		LunarUtil lunar = new LunarUtil(data.getCalendar());
		// The gregorian date string, three spaces, a fixed label, then the lunar month and day.
		vh.getTvLine1().setText(lunar.getGregorianStr() + "   农历 " + lunar.getLunarMonthStr() + lunar.getLunarDayStr());
		
		WeatherFcData.WeatherFcStruck day = data.getFcDay();
		WeatherFcData.WeatherFcStruck night = data.getFcNight();
		StringBuffer sBuffer = new StringBuffer();
		
		// When the day temperature is invalid, only the night value is shown, prefixed with
		// KLowTempStr. For night 3 and day 10 the text is "3℃ ~ 10℃  "; with an invalid day it is
		// KLowTempStr followed by "3℃  ". The weather description and wind follow, each separated
		// by two spaces.
		if(day.getTemp() == Consts.KTempInvalid){
			sBuffer.append(KLowTempStr);
		}
		sBuffer.append(night.getTemp());
		sBuffer.append(KSymbolCStr);
		
		if(day.getTemp() != Consts.KTempInvalid){
			sBuffer.append(" ~ ");
			sBuffer.append(day.getTemp());
			sBuffer.append(KSymbolCStr);
		}
		sBuffer.append("  ");

		// weather Description
		sBuffer.append(data.getWeatherDespTotal());
		sBuffer.append("  ");
		// wind
		sBuffer.append(data.getWindTotal());
		vh.getTvLine2().setText(sBuffer.toString());
		// The life index values do not depend on childPosition, so every row gets the same texts,
		// though only row 0 shows them.
		LifeIndexData mIndexData = mData.getLifeIndexData();
		vh.getTvIndexCy().setText(mIndexData.getValue(LifeIndexData.TLifeIndexType.ECy));
		vh.getTvIndexUv().setText(mIndexData.getValue(LifeIndexData.TLifeIndexType.EUv));
		vh.getTvIndexXc().setText(mIndexData.getValue(LifeIndexData.TLifeIndexType.EXc));
		vh.getTvIndexCo().setText(mIndexData.getValue(LifeIndexData.TLifeIndexType.ECo));
		vh.getTvIndexCl().setText(mIndexData.getValue(LifeIndexData.TLifeIndexType.ECl));
		vh.getTvIndexTr().setText(mIndexData.getValue(LifeIndexData.TLifeIndexType.ETr));
		vh.getTvIndexLs().setText(mIndexData.getValue(LifeIndexData.TLifeIndexType.ELs));
		vh.getTvIndexAg().setText(mIndexData.getValue(LifeIndexData.TLifeIndexType.EAg));
	    
		return view;
	}
	
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// No row can be selected, and clicks are consumed by TabLifeView.
		return false;
	}
	
	/**
	 * Applies text size, color and, if the skin asks for it, a shadow of radius 1 with the skin's
	 * offsets and color. The two padding arguments become the view's position in absolute layout
	 * params with wrap-content size.
	 */
	private void setTvParams(TextView tv, int textSize, int color, int paddingLeft, int paddingTop){
		tv.setTextSize(textSize);		
		tv.setTextColor(color);
		SkinInfo sInfo = Gl.getSkinInfo();
		if(sInfo.isTextUseShadow()) {
			tv.setShadowLayer(1, sInfo.getTextShadowOffsetX(), sInfo.getTextShadowOffsetY(), sInfo.getShadowColor());
		}
		tv.setLayoutParams(UiUtil.getAbsParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 
				paddingLeft, paddingTop));
	}
	
	/**
	 * Like setTvParams, but dTextSize sets the text size, while textSize is passed to getAbsParams
	 * as its first argument where setTvParams passes WRAP_CONTENT. The y offset is always 0 inside
	 * the index layout.
	 */
	private void setTvIndexParams(TextView tv, int textSize, int dTextSize, int color, int paddingLeft){
		tv.setTextSize(dTextSize);		
		tv.setTextColor(color);
		SkinInfo sInfo = Gl.getSkinInfo();
		if(sInfo.isTextUseShadow()) {
			tv.setShadowLayer(1, sInfo.getTextShadowOffsetX(), sInfo.getTextShadowOffsetY(), sInfo.getShadowColor());
		}
		tv.setLayoutParams(UiUtil.getAbsParams(textSize, ViewGroup.LayoutParams.WRAP_CONTENT, paddingLeft, 0));
	}
	
	
	
	private class LifeClickListener implements View.OnClickListener{
		private int[] mPosition;
		public LifeClickListener(){}
		
		public void setViews(int[] position) {
			mPosition = position;
		}
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			default:
				return;
			}
		}
		
	}
	

	/**
	 * On destroy, recycle resources
	 */
	public void onDestroy(){
		mBtnListeners.clear();
	}
	protected HashMap<String, LifeClickListener> mBtnListeners = new HashMap<String, LifeClickListener>();
}
