/*
 * Builds number images for dates and temperatures by loading one bitmap per decimal digit, named
 * resName followed by the digit, and drawing them left to right onto a new ARGB_8888 bitmap with a
 * fixed gap between them. Under the default skin the digits come from built-in resources by name,
 * and otherwise from PNG paths. Each digit bitmap is recycled once it has been drawn. The
 * composite is then passed to getScaleBmp, which resizes it by the global scale and recycles its
 * input whenever the scale is not exactly 1.
 */
package com.cloud.weather.util.iconGetter;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.cloud.weather.global.Gl;

public class IconGetterUtil {
	
	private static final String KNegFuffix = "_neg";
	
	/**
	 * 生成日期数字bitmap
	 * @param num 数字
	 * @param gap 间距
	 */
	public static Bitmap getDateNumBmp(String resName, int num, int gap) {
		// The tens digit starts at 0, so a single digit still draws two images: 7 becomes
		// "resName0" then "resName7", and 25 becomes 2 then 5.
		int tenNum = 0;
		int unitsNum = num;
		if (num > 9) {
			tenNum = num / 10;
			unitsNum = num % 10;
		}
		Bitmap tenNumBmp = null;
		Bitmap unitsNumBmp = null;
		if (Gl.isUsingDefaultSkin()) {
			tenNumBmp = BmpUtil.getBitmapByName(resName + tenNum);
			unitsNumBmp = BmpUtil.getBitmapByName(resName + unitsNum);
		} else {
			tenNumBmp = BmpUtil.getPngByPath(resName + tenNum);
			unitsNumBmp = BmpUtil.getPngByPath(resName + unitsNum);
		}
		// The width is both digit widths plus one gap, and the height is taken from the tens
		// digit; digit widths 20 and 22 with gap 2 give 44.
		Bitmap tmpBmp = Bitmap.createBitmap(tenNumBmp.getWidth() + unitsNumBmp.getWidth() + gap, tenNumBmp.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas c = BmpUtil.createCanvas(tmpBmp);
		int start = 0;
		c.drawBitmap(tenNumBmp, start, 0, null);
		start += tenNumBmp.getWidth() + gap;
		c.drawBitmap(unitsNumBmp, start, 0, null);
		// The digits are already drawn into tmpBmp, so they can be released before scaling.
		BmpUtil.recycleBmp(tenNumBmp);
		BmpUtil.recycleBmp(unitsNumBmp);
		Bitmap retBmp = getScaleBmp(tmpBmp);
		return retBmp;
	}
	
	/**
	 * Works on the absolute value and picks a layout by magnitude; unlike getDateNumBmp, 0 to 9
	 * draw one digit with no leading zero, and -123 gives 1, 2 and 3 with the minus image
	 * prepended.
	 */
	public static Bitmap getTempNumBmp(String resName, int num, int gap) {
		Bitmap tmpBmp = null;
		int retNum = Math.abs(num);
		boolean usingDefaultSkin = Gl.isUsingDefaultSkin();
		if (retNum >= 100) {
			int hundredNum = retNum / 100;
			int teenNunm = (retNum % 100);
			int tenNum = teenNunm / 10;
			int unitsNum = teenNunm % 10;
			Bitmap ten = null;
			Bitmap unit = null;
			Bitmap hundred = null;
			if (usingDefaultSkin) {
				ten = BmpUtil.getBitmapByName(resName + tenNum);
				unit = BmpUtil.getBitmapByName(resName + unitsNum);
				hundred = BmpUtil.getBitmapByName(resName + hundredNum);
			} else {
				ten = BmpUtil.getPngByPath(resName + tenNum);
				unit = BmpUtil.getPngByPath(resName + unitsNum);
				hundred = BmpUtil.getPngByPath(resName + hundredNum);
			}
			tmpBmp = Bitmap.createBitmap(ten.getWidth() + unit.getWidth() + hundred.getWidth() + gap * 2, ten.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas c = BmpUtil.createCanvas(tmpBmp);
			int start = 0;
			c.drawBitmap(hundred, start, 0, null);
			start += hundred.getWidth() + gap;
			c.drawBitmap(ten, start, 0, null);
			// The units digit's x is hundred width + gap + ten width + gap, because start only
			// advanced past the hundreds digit.
			c.drawBitmap(unit,start + ten.getWidth() + gap, 0, null);
			BmpUtil.recycleBmp(ten);
			BmpUtil.recycleBmp(unit);
			BmpUtil.recycleBmp(hundred);
		} else if (retNum > 9 && retNum < 100) {
			int tenNum = retNum / 10;
			int unitsNum = retNum % 10;
			Bitmap numTen = null;
			Bitmap numUnits = null;
			if (Gl.isUsingDefaultSkin()) {
				numTen = BmpUtil.getBitmapByName(resName + tenNum);
				numUnits = BmpUtil.getBitmapByName(resName + unitsNum);
			} else {
				numTen = BmpUtil.getPngByPath(resName + tenNum);
				numUnits = BmpUtil.getPngByPath(resName + unitsNum);
			}
			tmpBmp = Bitmap.createBitmap(numTen.getWidth() + numUnits.getWidth() + gap, numTen.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas c = BmpUtil.createCanvas(tmpBmp);
			int start = 0;
			c.drawBitmap(numTen, start, 0, null);
			start += numTen.getWidth() + gap;
			c.drawBitmap(numUnits, start, 0, null);
			BmpUtil.recycleBmp(numTen);
			BmpUtil.recycleBmp(numUnits);
		} else {
			if (usingDefaultSkin) {
				// The loaded digit bitmap itself becomes tmpBmp, so the later recycle or scaling
				// acts on it directly.
				tmpBmp = BmpUtil.getBitmapByName(resName + retNum);
			} else {
				tmpBmp = BmpUtil.getPngByPath(resName + retNum);
			}
		}
		//-
		if (num < 0) {
			// The minus image is drawn at x 0 with no gap, and the number is shifted right by its
			// width; the height follows the number bitmap.
			Bitmap bmpSub = null;
			if (usingDefaultSkin) {
				bmpSub = BmpUtil.getBitmapByName(resName + KNegFuffix);
			} else {
				bmpSub = BmpUtil.getPngByPath(resName + KNegFuffix);
			}
			Bitmap bmpTmp2 = Bitmap.createBitmap(tmpBmp.getWidth() + bmpSub.getWidth(), tmpBmp.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas c = BmpUtil.createCanvas(bmpTmp2);
			c.drawBitmap(bmpSub, 0, 0, null);
			c.drawBitmap(tmpBmp, bmpSub.getWidth(), 0, null);
			// The unsigned number has been copied into bmpTmp2, so it is released and replaced.
			BmpUtil.recycleBmp(tmpBmp);
			tmpBmp = bmpTmp2;
		}
		Bitmap retBmp = getScaleBmp(tmpBmp);
		return retBmp;
	}
	
	/**
	 * 返回缩放后的bitmap
	 */
	public static Bitmap getScaleBmp(Bitmap bmp) {
		float scale = Gl.getScale();
		return getScaleBmp(bmp, scale);
	}
	
	/**
	 * 返回缩放后的bitmap
	 * @param scale 缩放比例
	 */
	public static Bitmap getScaleBmp(Bitmap bmp, final float scale) {
		Bitmap retBmp = null;
		// At a scale of exactly 1 the same object is returned; otherwise bmp is recycled, so
		// callers must not use it after this call.
		if (scale != 1f) {
			retBmp = BmpUtil.resizeBmpMutable(bmp, scale);
			bmp.recycle();
		} else {
			retBmp = bmp;
		}
		return retBmp;
	}

}
