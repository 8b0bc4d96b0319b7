/*
 * Lets the user pick a city to add. A grid shows the hot cities from two paired string-array
 * resources, and typing in the search box swaps that grid for a list filled by a CitySqlite query.
 * All positions and sizes are design-space constants that init scales by Gl.getScale() and offsets
 * by margins that center the background. Picking a city whose name is not already among
 * Gl.getCityInfos() finishes the activity with RESULT_OK and an intent carrying the city id and
 * name; a name already there only shows a toast.
 */
package com.cloud.weather.skin.main.cityView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cloud.weather.R;
import com.cloud.weather.customtype.SizeF;
import com.cloud.weather.global.Consts;
import com.cloud.weather.global.Gl;
import com.cloud.weather.global.TenLog;
import com.cloud.weather.util.iconGetter.CvIconGetter;
import com.cloud.weather.utils.ActAnimUtil;
import com.cloud.weather.utils.BaseDrawableUtil;
import com.cloud.weather.utils.ToastUtil;
import com.cloud.weather.utils.UiUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/***********************************
 * 添加城市Activity，主要包括以下功能：
 * 1：搜索当前的输入的城市名
 * 2：展示热门城市
 *
 */
public class AddCityActivity extends Activity implements TextWatcher{

	/**
	 * Key for the city name both in the row maps and in the result intent.
	 */
	public static final String KKeyCityName = "cityName";
	public static final String KKeyCityProvince = "cityProvince";
	/**
	 * Put before the province in search rows, so a row reads as the city name followed by " - "
	 * and the province.
	 */
	public static final String KSplitStr = " - ";
	
	private static final String TAG = AddCityActivity.class.getSimpleName();
	
	private final String KMatcherStyleStr = "^([A-Za-z]+$)|([\u4e00-\u9fa5]{0,}$)";     //用正则表达式，判断是否是字母或汉字
	private final String KKeyCityId = "cityid";
	
	/**
	 * Design-space coordinates: init multiplies each by Gl.getScale() and adds the centering
	 * margins before use.
	 */
	private final Point KEditTextPos = new Point(50,155); //点的坐标做了等比缩放之前的
	private final Point KEtHintPos = new Point(50,260);
	private final Point KCityListPos = new Point(30,323);    //城市列表区的位置
	private final int KCityListWidth = 630;
	private final int KSearchCityPosX = 88;   //搜索列表项中城市名的左边距
	
	private final int KEditTextWidth = 590;   //EditText的宽度
	private final int KEdTextSize = 145;      //EditText的高度，也用于计算字体大小
	private final int KTextSizeBig = 48;      //城市名的字体大小
	private final int KTextSizeSmall = 36;
	
	private EditText mEtSearch;    //代表查询的控件
	private ImageView mIvTitle;    //代表城市搜索的大背景
	private TextView mTvEtHint;    //代表搜索的提示
	private Point mEtPos;          //经过转换之后的点
	private Point mEtHintPos;
	private Point mCityListPos;
	private int mEtSize;           //经过转换之后的大小
	private int mEtWidth;
	private int mCityListWidth;
	private int mWidth;
	private int mHeight;
	private int mTextSizeBig;
	private int mTextSizeSmall;
	private float mMarginLeft;       //主体内容距左边的距离
	private float mMarginTop;
	private int mSearchCityPosX;
	
	private CitySqlite mCitySqlite;
	private String[] mHotCityNames;                //代表热门搜索
	private String[] mHotCityIds;
	private ArrayList<HashMap<String,String>> mHotList;
	private ArrayList<HashMap<String,String>> mSearchList;       //存放搜索列表的集合
	private GridView mGridView;
	private HotListAdapter mHotGvAdapter;
	private LayoutInflater mLayoutInflater;
	private HashMap<String,String> mCityValuesMap;
	
	private ListView mListView;                  //代表搜索出来的城市列表
	private SearchListAdapter mSearchListAdapter;
	
	private ArrayList<String> mCityNameList;   //已经选择的城市集合
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.TRANSPARENT);
		setContentView(R.layout.addcity_main);
		init();
		UiUtil.setWindowAttr(this, Gl.getScreenParams().mWidth, Gl.getScreenParams().mHeight);         //设置窗口属性
	}
	
	private void init(){
		mWidth = Gl.getScreenParams().mWidth;
		mHeight = Gl.getScreenParams().mHeight;
		SizeF backgroundBgSize = BaseDrawableUtil.getSize();   //背景的尺寸
		// Margins that center the background on screen, e.g. a screen 720 wide and a background
		// 640 wide give mMarginLeft 40.
		mMarginLeft = (mWidth - backgroundBgSize.mWidth)/2f;
		mMarginTop = (mHeight - backgroundBgSize.mHeight)/2f;
		
		float scale = Gl.getScale();
		
		// Example: with scale 1.5 and margins (40, 60), KEditTextPos (50,155) becomes (75+40,
		// 232.5+60) truncated to (115, 292).
		mEtPos = new Point((int)(KEditTextPos.x*scale + mMarginLeft), (int)(KEditTextPos.y*scale + mMarginTop));
		mEtHintPos = new Point((int)(KEtHintPos.x*scale + mMarginLeft), (int)(KEtHintPos.y*scale + mMarginTop));
		mEtSize = (int)(KEdTextSize*scale);
		mCityListPos = new Point((int)(KCityListPos.x*scale + mMarginLeft), (int)(KCityListPos.y*scale + mMarginTop));
		mEtWidth = (int)(KEditTextWidth*scale);
		mCityListWidth = (int)(KCityListWidth*scale);
		mSearchCityPosX = (int)(KSearchCityPosX*scale + mMarginLeft);
		mTextSizeBig = (int)(KTextSizeBig*scale);
		mTextSizeSmall = (int)(KTextSizeSmall*scale);
		mCitySqlite = new CitySqlite(this);
		
		mHotCityNames = getResources().getStringArray(R.array.array_hotcity_name);
		mHotCityIds = getResources().getStringArray(R.array.array_hotcity_id);
		// Needs both arrays loaded first; names and ids are paired by index, so the arrays must
		// have the same length.
		mHotList = getHotCityList();
		
		mLayoutInflater = getLayoutInflater();
		// Order matters: findViews creates the views, setViewsValue places them using the values
		// computed above, and the selected-name snapshot must exist before initEvent's click
		// handlers call isCitySelected.
		findViews();       //寻找控件的Id
		setViewsValue();   //设置值
		getSelectedCitiesName();    //获取已经选择的城市名的集合
		initEvent();
	}
	
	private void findViews(){
		mIvTitle = (ImageView)findViewById(R.id.addcity_iv_title);
		mTvEtHint = (TextView)findViewById(R.id.addcity_tv_search_hint);
		mEtSearch = (EditText)findViewById(R.id.addcity_et_search_city);
		// The activity is its own TextWatcher, so every edit ends in afterTextChanged, which runs
		// the search.
		mEtSearch.addTextChangedListener(this);    //增加一个监听器,监听EditText输入的TextChanged
		
		mListView = (ListView)findViewById(R.id.addcity_lv_search_cities);
		mSearchListAdapter = new SearchListAdapter();
		mListView.setAdapter(mSearchListAdapter);
		
		mGridView = (GridView)findViewById(R.id.addcity_gv_cities);
		mHotGvAdapter = new HotListAdapter(this);
		mGridView.setAdapter(mHotGvAdapter);
		
		View emptyView = findViewById(R.id.addcity_tv_empty);
		// Shown by the grid when the hot list has no items.
		mGridView.setEmptyView(emptyView);
	}
	
	private void setViewsValue(){
		Bitmap tmpBmp = CvIconGetter.getInstance().getAcBmpByType(CvIconGetter.TAcBmpType.ETitleBg);
		mIvTitle.setImageBitmap(tmpBmp);
		mIvTitle.setLayoutParams(UiUtil.getAbsParams(mMarginLeft, mMarginTop));
		
		mTvEtHint.setTextSize(UiUtil.pxToDp(mTextSizeSmall));
		mTvEtHint.setLayoutParams(UiUtil.getAbsParams(mEtHintPos.x, mEtHintPos.y));
		// Font size is three quarters of the box height, after the same pixel-to-dp conversion
		// used for the other text sizes.
		mEtSearch.setTextSize(UiUtil.pxToDp(mEtSize)/4*3);
		mEtSearch.setLayoutParams(UiUtil.getAbsParams(mEtWidth, mEtSize, mEtPos.x, mEtPos.y));
		mEtSearch.setOnFocusChangeListener(new View.OnFocusChangeListener(){
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus){
					mTvEtHint.setVisibility(View.GONE);
				}else {
					mTvEtHint.setVisibility(View.VISIBLE);
				}
			}
		});
		
		SizeF backgroundBgSize = BaseDrawableUtil.getSize();   //背景的尺寸
		// Both lists get the background height left below the title bitmap. The search list spans
		// the whole screen width from x 0, which is why its rows later inset their backgrounds by
		// mMarginLeft.
		mGridView.setLayoutParams(UiUtil.getAbsParams(mCityListWidth, backgroundBgSize.mHeight - tmpBmp.getHeight(), mCityListPos.x, mCityListPos.y));
		mListView.setLayoutParams(UiUtil.getAbsParams(mWidth, backgroundBgSize.mHeight - tmpBmp.getHeight(),0f, mCityListPos.y));
	}
	
	private void initEvent(){
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// Indexes mHotCityNames directly, which matches the grid because mHotList was
				// built from the same arrays in the same order.
				if (isCitySelected(mHotCityNames[position]))
				{
					ToastUtil.makeToast(ToastUtil.TToastType.ECityIsSelected);
				}
				else {
					Intent mIntent = new Intent();
					mIntent.putExtra(Consts.KExtraCityId, mHotCityIds[position]);
					mIntent.putExtra(KKeyCityName, mHotCityNames[position]);
					setResult(Activity.RESULT_OK, mIntent);
					finish();
				}
			}
		});
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// Position indexes mSearchList, the same list the search adapter is showing.
				HashMap<String,String> tmpMap = mSearchList.get(position);
				String fullname = tmpMap.get(KKeyCityName);
				if (isCitySelected(fullname))
				{
					ToastUtil.makeToast(ToastUtil.TToastType.ECityIsSelected);
				}
				else {
					String partent = tmpMap.get(KKeyCityProvince);
					Intent mIntent = new Intent();
					// Search rows carry no id, so the id is looked up again from the name and
					// province.
					mIntent.putExtra(Consts.KExtraCityId, mCitySqlite.getCityId(fullname, partent));
					mIntent.putExtra(KKeyCityName, fullname);
					setResult(Activity.RESULT_OK, mIntent);
					finish();
				}
				
			}
		});
	}
	/*********************
	 * 根据输入的关键字，寻找城市
	 */
	public ArrayList<HashMap<String,String>> getSearchCityList(String city){
		// Receives the key already lowercased and filtered by afterTextChanged.
		return mCitySqlite.getChooseCity(city);
	}
	
	/****
	 * 初始化热门城市集合
	 */
	public ArrayList<HashMap<String,String>> getHotCityList(){
		ArrayList<HashMap<String,String>> list = new ArrayList<HashMap<String,String>>();
		for (int i=0;i<mHotCityNames.length;i++){
			// A fresh map per hot city, holding its id and name.
			mCityValuesMap = new HashMap<String,String>();
			mCityValuesMap.put(KKeyCityId, mHotCityIds[i]);
			mCityValuesMap.put(KKeyCityName, mHotCityNames[i]);
			list.add(mCityValuesMap);
			mCityValuesMap = null;
		}
		return list;
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		startActAnim();
	}
	
	@Override
	public void finish() {
		super.finish();
		// Runs after super.finish so the same transition used in onStart also plays when leaving.
		startActAnim();
	}
	
	private void startActAnim(){
		ActAnimUtil.startActAnim(this, ActAnimUtil.TActAnimType.EAddCityView);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the database helper created in init.
		mCitySqlite.close();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With text in the box, back clears it instead of leaving, and every key is consumed by
		// returning true; with the box empty the default handling applies, so back then closes the
		// activity.
		boolean ret = true;
		if (!TextUtils.isEmpty(mEtSearch.getText())){ //输入框有内容时，按返回键清空输入
			if (keyCode == KeyEvent.KEYCODE_BACK){
				mEtSearch.setText(null);
			}
		}else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	
	private class SearchListAdapter extends BaseAdapter{
		
		@Override
		public int getCount() {
			// Null until the first non-empty search, so the list starts with no rows.
			return mSearchList == null ? 0 : mSearchList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the row data; callers read mSearchList themselves.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemCache itemCache = null;
			// Sizes and padding are set once when a row is inflated because they are the same for
			// every row; recycled rows reuse the cached holder from the tag.
			if (convertView == null){
				convertView = mLayoutInflater.inflate(R.layout.addcity_search_list_item, null);
				itemCache = new ItemCache(convertView);
				itemCache.getTvCityName().setTextSize(UiUtil.pxToDp(mTextSizeBig));
				itemCache.getTvProvince().setTextSize(UiUtil.pxToDp(mTextSizeSmall));
				itemCache.getLayoutContent().setPadding(mSearchCityPosX, 0, 0, 0);
				// The list starts at x 0, so the row background is shifted right by mMarginLeft to
				// line up with the centered layout.
				itemCache.getIvBg().setLayoutParams(UiUtil.getAbsParams(mMarginLeft, 0f));    //设置背景的左边距
				convertView.setTag(itemCache);
			}else{
				itemCache = (ItemCache)convertView.getTag();
			}
			
			HashMap<String,String> tmpMap = mSearchList.get(position);
			String cityName = tmpMap.get(KKeyCityName);
			String cityProvince = tmpMap.get(KKeyCityProvince);
			itemCache.getTvCityName().setText(cityName);
			itemCache.getTvProvince().setText(KSplitStr + cityProvince);
			Bitmap tmpBmp = CvIconGetter.getInstance().getAcBmpByType(CvIconGetter.TAcBmpType.ESearchBg1);
			// Row height follows the background bitmap's height.
			convertView.setLayoutParams(UiUtil.getAbsListParams(mWidth, tmpBmp.getHeight())); //设置列表项的高度
			
			// Alternating backgrounds: even rows use ESearchBg1, odd rows ESearchBg2.
			if (position%2 == 0){
				itemCache.getIvBg().setImageBitmap(CvIconGetter.getInstance().getAcBmpByType(CvIconGetter.TAcBmpType.ESearchBg1));
			}else {
				itemCache.getIvBg().setImageBitmap(CvIconGetter.getInstance().getAcBmpByType(CvIconGetter.TAcBmpType.ESearchBg2));
			}
			return convertView;
		}
	}

	private class HotListAdapter extends BaseAdapter{
		
		public HotListAdapter(Context context){
		}
		
		@Override
		public int getCount() {
			return mHotList == null ? 0 : mHotList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ItemCache itemCache = null;
			if (convertView == null){
				convertView = mLayoutInflater.inflate(R.layout.addcity_hot_list_item, null);
				itemCache = new ItemCache(convertView);
				convertView.setTag(itemCache);
			}else{
				itemCache = (ItemCache)convertView.getTag();
			}
			
			String cityName = mHotList.get(position).get(KKeyCityName);
			// Unlike the search adapter, the text size is reapplied on every bind, recycled or
			// not.
			itemCache.getTvCityName().setTextSize(UiUtil.pxToDp(mTextSizeBig));
			itemCache.getTvCityName().setText(cityName);
			
			if (position%2 == 0){
				itemCache.getIvBg().setImageBitmap(CvIconGetter.getInstance().getAcBmpByType(CvIconGetter.TAcBmpType.EHotBg1));
			}else {
				itemCache.getIvBg().setImageBitmap(CvIconGetter.getInstance().getAcBmpByType(CvIconGetter.TAcBmpType.EHotBg2));
			}
			return convertView;
		}

	}
	
	/***************
	 * 缓存Item子项的控件
	 *
	 */
	private class ItemCache{
		private View mBaseView;
		private TextView mTvCityName;      //城市名
		private TextView mTvCityProvince;  //城市所属的省份
		private ImageView mIvBg;   //背景色
		
		private View mLayoutContent;
		
		public ItemCache(View baseView){
			mBaseView = baseView;
		}
		
		
		/**
		 * Each getter looks its view up once on the row and caches it; hot-list rows only use the
		 * name and background.
		 */
		public TextView getTvCityName(){
			if (mTvCityName == null){
				mTvCityName = (TextView)mBaseView.findViewById(R.id.griditem_city_name);
			}
			return mTvCityName;
		}
		
		public TextView getTvProvince(){
			if (mTvCityProvince == null){
				mTvCityProvince = (TextView)mBaseView.findViewById(R.id.griditem_city_parent);
			}
			return mTvCityProvince;
		}
		
		public View getLayoutContent(){
			if (mLayoutContent == null){
				mLayoutContent = mBaseView.findViewById(R.id.griditem_layout_content);
			}
			return mLayoutContent;
		}
		
		public ImageView getIvBg(){
			if (mIvBg == null){
				mIvBg = (ImageView)mBaseView.findViewById(R.id.griditem_iv_bg);
			}
			return mIvBg;
		}
	}


	@Override
	public void beforeTextChanged(CharSequence s,
			int start, int count, int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start,
			int before, int count) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Lowercased so the search ignores letter case.
		String cityKey = s.toString().toLowerCase();    //转换成为小写，这样输入非大小写能匹配
		// A key containing a single quote or a percent sign is replaced as a whole by "?", so
		// neither character reaches getChooseCity.
		if (cityKey.contains("'") || cityKey.contains("%")){   //含有单引号或%时替换关键字
			cityKey = "?";
		}
		TenLog.d(TAG, "----afterTextChanged");
		
		// An empty box brings the hot-city grid back and hides the search list.
		if (TextUtils.isEmpty(cityKey)){
			mGridView.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}else{
			mGridView.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			// The old result is dropped and replaced by a new query on every keystroke, then the
			// adapter is told to redraw.
			if (mSearchList != null){
				mSearchList.clear();
				mSearchList = null;
			}
			mSearchList = getSearchCityList(cityKey);
			mSearchListAdapter.notifyDataSetChanged();
		}
	}
	
	/*************
	 * 根据输入的城市汉字或者字母进行匹配  
	 */
	public boolean isCityNameorWord(String str) {   
        // The pattern is compiled again on each call.
        Pattern pattern = Pattern.compile(KMatcherStyleStr);    //传入正则表达式  
        Matcher matcher = pattern.matcher(str);    
        return matcher.matches();    //返回是否匹配了，如果匹配了，为true
    }
	
	private void getSelectedCitiesName(){
		mCityNameList = new ArrayList<String>();
		// Snapshot taken once in init; cities added or removed elsewhere while this screen is open
		// are not seen.
		for (int i=0;i<Gl.getCityInfos().size();i++){
			mCityNameList.add(Gl.getCityInfos().get(i).getValue(CityInfo.TCityInfoType.ECityName));
		}
	}
	/**********
	 * 利用已经选择的城市集合获取当前城市是否已经被选择 
	 */
	private boolean isCitySelected(String ciytName){
		// Exact, case-sensitive comparison against the snapshotted names.
		return mCityNameList.contains(ciytName);
	}
	
}
