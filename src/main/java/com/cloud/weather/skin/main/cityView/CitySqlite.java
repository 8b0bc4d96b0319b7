/*
 * Answers city searches and city-code lookups against a SQLite database that is copied from a
 * bundled raw resource into the app's database directory. The constructor copies the file before
 * opening it, and every query then goes through the single mDatabase handle until close releases
 * it. The queries use two tables, province and county, each with a code in column 0 and a name in
 * column 1. Both tables are joined by a county's code beginning with its province's code.
 */
package com.cloud.weather.skin.main.cityView;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cloud.weather.R;
import com.cloud.weather.global.Consts;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class CitySqlite {
	private static final int BUFFER_READ_COUNT = 0;
	private static final int BUFFER_SIZE = 8192;
	private static final String PATH_SEPARATOR = "/";
	private Context mContext = null;
	private SQLiteDatabase mDatabase = null;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文关系
	 */
	public CitySqlite(Context context) {
		this.mContext = context;
		// The copy must finish before the open; otherwise openOrCreateDatabase would make an empty
		// database under the same name and the queries would find no tables.
		ensureDBExist();
		this.mDatabase = context.openOrCreateDatabase(Consts.KCityDbName,
				Context.MODE_WORLD_READABLE, null);
	}

	/**
	 * 获得选中城市的值
	 * 
	 * @param str
	 *            要匹配的字串
	 * @return HashMap值的集合
	 */
	public ArrayList<HashMap<String, String>> getChooseCity(String str) {
		String sql = "";
		String countyCode = "";
		HashMap<String, String> map;
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		sql = "select * from province where value like ?";
		// The trailing % makes this a prefix match on province names, with str bound as a
		// parameter rather than spliced into the SQL.
		Cursor mCursor = mDatabase.rawQuery(sql, new String[] { str + "%" });
		if (mCursor == null || mCursor.getCount() == 0) {
			if (mCursor != null) {
				mCursor.close();
			}
			// Only when no province name matches does the search fall back to county names with
			// the same prefix.
			sql = "select * from county where value like ?";
			mCursor = mDatabase.rawQuery(sql, new String[] { str + "%" });
			if (mCursor == null || mCursor.getCount() == 0) {

			} else {
				while (mCursor.moveToNext()) {
					// select * puts the code in column 0 and the name in column 1; str is reused
					// to hold each county name.
					countyCode = mCursor.getString(0);
					str = mCursor.getString(1);
					map = new HashMap<String, String>();
					map.put(AddCityActivity.KKeyCityName, str);
					map.put(AddCityActivity.KKeyCityProvince, getProvinceName(countyCode));
					list.add(map);
				}
			}
		} else {
			while (mCursor.moveToNext()) {
				String provinceName = mCursor.getString(1);
				// A matching province yields every county whose code starts with its code, so a
				// province match lists its counties, not the province itself.
				sql = "select * from county where code like ?";
				Cursor mCursor_1 = mDatabase.rawQuery(sql,
						new String[] { mCursor.getString(0) + "%" });
				while (mCursor_1.moveToNext()) {
					str = mCursor_1.getString(1);
					map = new HashMap<String, String>();
					map.put(AddCityActivity.KKeyCityName, str);
					map.put(AddCityActivity.KKeyCityProvince, provinceName);
					list.add(map);
				}
				mCursor_1.close();
			}
		}
		// Closes whichever cursor ended up in mCursor: the province cursor, or the county cursor
		// from the fallback.
		mCursor.close();
		return list;
	}

	/**
	 * 获得省份名
	 * 
	 * @param countyCode
	 *            区县编号
	 * @return 省份名
	 */
	private String getProvinceName(String countyCode) {
		String provinceName = "";
		String sql = "select value from province where code = ?";
		// The first five characters of the county code are taken as the province code; a shorter
		// code makes substring throw, and an unknown one leaves the name empty.
		Cursor mCursor = mDatabase.rawQuery(sql,
				new String[] { countyCode.substring(0, 5) });
		if (mCursor != null && mCursor.getCount() != 0) {
			mCursor.moveToFirst();
			provinceName = mCursor.getString(0);
		}
		mCursor.close();
		return provinceName;
	}

	/**
	 * 获得城市编号
	 * 
	 * @param cityStr
	 *            区县名
	 * @param bigCityStr
	 *            省份名
	 * @return 城市编号
	 */
	public String getCityId(String cityStr, String bigCityStr) {
		String cityId = null;
		try {
			String sql = "select code from province where value = ?";
			Cursor mCursor = mDatabase.rawQuery(sql,
					new String[] { String.valueOf(bigCityStr) });
			// If the province or the county under it is not found, moveToFirst finds no row,
			// getString throws, and the catch returns null.
			mCursor.moveToFirst();
			String p_code = mCursor.getString(0);
			mCursor.close();
			String sql_1 = "select code from county where value = ? and code like ?";
			Cursor mCursor_1 = mDatabase.rawQuery(sql_1, new String[] {
					String.valueOf(cityStr), p_code + "%" });
			mCursor_1.moveToFirst();
			cityId = mCursor_1.getString(0);
			mCursor_1.close();
		} catch (Exception e) {
		}
		return cityId;
	}

	/**
	 * 获得定位城市的编号和名称
	 * 
	 * @param cityStr
	 *            区县名
	 * @param smallCityStr
	 *            城市名
	 * @param bigCityStr
	 *            省份名
	 * @return 城市编号和名称
	 */
	public String[] getLocationCityInfo(String cityStr, String smallCityStr,
			String bigCityStr) {
		String[] cityInfo = new String[2];
		try {
			String sql = "select code from county where value = ?";
			Cursor mCursor = mDatabase.rawQuery(sql,
					new String[] { String.valueOf(cityStr) });
			// An exact district-name match wins; otherwise the city name is searched only among
			// counties under the named province.
			if (mCursor.moveToFirst()) {
				cityInfo[0] = mCursor.getString(0);
				cityInfo[1] = cityStr;
				mCursor.close();
			} else {
				mCursor.close();
				String sql_1 = "select code from province where value = ?";
				Cursor mCursor_1 = mDatabase.rawQuery(sql_1,
						new String[] { String.valueOf(bigCityStr) });
				String provinceCode = "";
				// With no matching province the prefix is just %, so the city name is searched
				// across all counties.
				if (mCursor_1.moveToFirst()) {
					provinceCode = mCursor_1.getString(0);
				}
				mCursor_1.close();
				sql = "select code from county where value = ? and code like ?";
				mCursor = mDatabase.rawQuery(sql, new String[] {
						String.valueOf(smallCityStr), provinceCode + "%" });
				// If neither lookup matches, both entries of the returned array stay null.
				if (mCursor.moveToFirst()) {
					cityInfo[0] = mCursor.getString(0);
					cityInfo[1] = smallCityStr;
				}
				mCursor.close();
			}
		} catch (Exception e) {
		}
		return cityInfo;
	}

	/**
	 * 保证数据源被复制
	 */
	public void ensureDBExist() {
		File curFile = mContext.getDatabasePath(Consts.KCityDbName);
		// The parent directory is cut from the path at its last /; mkdir creates only that one
		// level.
		String strTmp = curFile.toString().substring(0,
				curFile.toString().lastIndexOf(PATH_SEPARATOR));
		File file = new File(strTmp);
		if (!file.exists()) {
			file.mkdir();
		}
		try {
			// Any existing copy is deleted first, so each construction overwrites the database
			// with the bundled resource.
			if (curFile.exists()) {
				curFile.delete();
			}
			if (!curFile.exists()) {
				InputStream is = mContext.getResources().openRawResource(
						R.raw.weather_city);
				FileOutputStream output = new FileOutputStream(curFile);
				byte[] buffer = new byte[BUFFER_SIZE];
				int count = BUFFER_READ_COUNT;
				while ((count = is.read(buffer)) > 0) {
					output.write(buffer, 0, count);
				}
				output.close();
				is.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void close() {
		if (mDatabase != null)
			mDatabase.close();
	}

}
