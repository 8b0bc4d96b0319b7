/*
 * Scales, rotates, loads and recycles bitmaps for the icon getters. The resizing methods draw the
 * source through a scale matrix onto a new ARGB_8888 bitmap using an antialiased canvas from
 * createCanvas, so their results can be drawn on. The rotating methods use Bitmap.createBitmap
 * with a matrix and filtering instead. Loading goes through ResUtil, either by a drawable name
 * resolved to an id or by a file path with .jpg or .png appended.
 */
package com.cloud.weather.util.iconGetter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import com.cloud.weather.customtype.SizeF;
import com.cloud.weather.utils.ResUtil;
import com.cloud.weather.utils.UiUtil;

/**
 * 描述: Bitmap相关变换
 */
public class BmpUtil {
	/**
	 * Smallest width or height, in pixels, that the single-factor resize allows.
	 */
	private static final float KMinValue = 1.0f;
	
	/**
	 * Ignores its argument and returns ARGB_8888 for every source.
	 */
	protected static Bitmap.Config getBmpConfig(Bitmap bmp) {
		return Bitmap.Config.ARGB_8888;
	}
	
	/**
	 * 描述: 缩放Bitmap为可变Bitmap
	 * @param srcBmp - 原图
	 * @return 新图
	 */
	public static Bitmap resizeBmpMutable(Bitmap srcBmp, float newWidth, float newHeight) {
		int width = srcBmp.getWidth();
		int height = srcBmp.getHeight();
		
		// Separate width and height factors let the aspect ratio change; e.g. 200x100 resized to
		// 100x100 gives factors 0.5 and 1.0.
		float scaleW = newWidth / width;
		float scaleH = newHeight / height;
		
		Matrix matrix = new Matrix();
		matrix.setScale(scaleW, scaleH);

		Bitmap.Config config = getBmpConfig(srcBmp);

		// The target size is truncated to whole pixels, so a width of 33.7 becomes 33; no minimum
		// size is applied here.
		Bitmap retBmp = Bitmap.createBitmap((int)newWidth, (int)newHeight, config);
		createCanvas(retBmp).drawBitmap(srcBmp, matrix, null);
		
		return retBmp;
	}
	
	/**
	 * 描述: 缩放Bitmap为可变Bitmap
	 * @param srcBmp - 原图
	 * @param scale - 缩放尺寸
	 * @return 新图
	 */
	public static Bitmap resizeBmpMutable(Bitmap srcBmp, float scale) {
		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);
		Bitmap.Config config = getBmpConfig(srcBmp);
		
		// The scaled size can fall below one pixel; e.g. 3x3 at scale 0.2 gives 0.6, which the
		// clamp below raises to 1 because createBitmap rejects a zero size.
		float newWidth = srcBmp.getWidth() * scale;
		float newHeight = srcBmp.getHeight() * scale;
		
		/*----------------------------------------------------------------*/
		/*缩放后的图片宽度或高度小于1，设定其宽或高为1。*/
		newWidth = newWidth < KMinValue ? KMinValue : newWidth;
		newHeight = newHeight < KMinValue ? KMinValue : newHeight;
		/*----------------------------------------------------------------*/
		
		Bitmap retBmp = Bitmap.createBitmap((int)newWidth, (int)newHeight, config);
		Canvas canvas = createCanvas(retBmp);
		canvas.drawBitmap(srcBmp, matrix, null);
		return retBmp;
	}
	
	/*-----------------------------------------------------------------------*/
	/**
	 * @ Name: 缩放旋转bitmap 
	 * 功能描述: 
	 *	- 缩放并旋转当前的图片
	 * @ Parameter: 
	 * - srcBmp Bitmap 原图
	 * - scale float 缩放尺寸
	 * - degree int 旋转角度
	 * @ Return: 变换后生成的新的Bitmap对象
	 */
	/*-----------------------------------------------------------------------*/
	public static Bitmap resizeAndRotateBmpInMutable(Bitmap srcBmp,
			float scale, int degree) {
		Matrix matrix = new Matrix();
		// Scaling is applied first and rotation after it; the new bitmap's size follows the scaled
		// and rotated bounds, and filtering smooths the result.
		matrix.preScale(scale, scale);
		matrix.postRotate(degree);
		Bitmap tempDirection = Bitmap.createBitmap(srcBmp, 0, 0,
				srcBmp.getWidth(), srcBmp.getHeight(), matrix, true);
		return tempDirection;
	}
	
	/**
	 * @ Name: 描述: 缩放Bitmap为可变Bitmap,缩小至指定大小 
	 * @ Parameter: 原图,最终大小
	 * @ Return: 新图
	 */
	public static Bitmap resizeBmpMutable(Bitmap srcBmp, SizeF sizeF) {
		// Same as the two-float overload but takes the target from a SizeF; the size is truncated
		// to whole pixels and not clamped.
		float scaleW = sizeF.mWidth / srcBmp.getWidth();
		float scaleH = sizeF.mHeight / srcBmp.getHeight();
		
		Matrix matrix = new Matrix();
		matrix.setScale(scaleW, scaleH);
		Bitmap.Config config =  getBmpConfig(srcBmp);

		Bitmap retBmp = Bitmap.createBitmap((int)sizeF.mWidth, (int)sizeF.mHeight, config);
		createCanvas(retBmp).drawBitmap(srcBmp, matrix, null);
		
		return retBmp;
	}
	
	/*-----------------------------------------------------------------------*/
	/**
	 * @ Name: 描述:旋转位图 
	 * @ Parameter: 原图,角度
	 * @ Return: 新图
	 */
	/*-----------------------------------------------------------------------*/
	public static Bitmap rotateBmpInmutable(Bitmap srcBmp, int degrees){
		int width = srcBmp.getWidth();
		int height = srcBmp.getHeight();
		
		Matrix m = new Matrix();
		m.setRotate(degrees);
		
		return Bitmap.createBitmap(srcBmp, 0, 0, width, height, m, true);
	}
	
	/**
	 * 根据资源名获取其ID号
	 * @param name - 资源名称
	 * @return 该资源在R文件中的ID		
	 */
	public static int getResIdentifier(String name) {
		return ResUtil.getResIdentifier(name, "drawable");
	}

	/**
	 * 回收Bitmap
	 */
	public static void recycleBmp(Bitmap bmp) {
		// Null input and bitmaps that are already recycled are ignored, so calling this twice on
		// one bitmap is harmless.
		if (bmp == null) {
			return;
		} else if (!bmp.isRecycled()) {
			bmp.recycle();
		} 
	}
	
	/**
	 * 创建Canvas，同时设为抗锯齿
	 * @param bmp - Bitmap对象
	 * @return	配置抗锯齿后的Canvas对象
	 */
	public static Canvas createCanvas(Bitmap bmp) {
		Canvas canvas = new Canvas(bmp);
		UiUtil.setCanvasAntialias(canvas);
		return canvas;
	}
	
	/**
	 * 描述:根据图片名称获取图片，经过编码器解码。
	 * @param name - 该图片的名字
	 * @return bitmap - 返回该图片经过编码器解码后的bitmap
	 **/
	public static Bitmap getBitmapByName(String name) {
		// Resolves the name as a drawable id through getResIdentifier, then decodes that id.
		return ResUtil.getBitmapById(getResIdentifier(name));
	}
	
	/**
	 * 从JPG文件获取Bitmap
	 * @param path 图片路径
	 * @return Bitmap
	 */
	public static Bitmap getJpgByPath(String path) {
		// Callers pass the path without an extension; e.g. folder + "bg" is read as folder +
		// "bg.jpg".
		return ResUtil.getBitmapByPath(path + ".jpg");
	}
	
	/**
	 * 从PNG文件获取Bitmap
	 * @param path 图片路径
	 * @return Bitmap
	 */
	public static Bitmap getPngByPath(String path) {
		return ResUtil.getBitmapByPath(path + ".png");
	}
}
