/*
 * Builds fixed paths under the external storage root for crash logs, widget snapshots, recommended
 * skin and advert files, and per-city weather data, and writes, copies and deletes files there.
 * The static block joins each directory constant to the storage root once, at class load, and
 * creates most of those directories then. The crash, bitmap temp and widget cache directories are
 * only built as paths, not created. Save methods delete any existing entry and then write the
 * string through saveFile, which drops write errors. Live weather data goes through a temporary
 * file: saveWeatherDataLiveTmpFile writes it, and saveWeatherDataLiveFile then copies it over the
 * live file and removes it.
 */
package com.cloud.weather.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import com.cloud.weather.global.Consts;
import com.cloud.weather.global.Gl;
import com.cloud.weather.global.TenLog;
import com.cloud.weather.widget.WidgetInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 缓存工具类
 *
 */
public class CacheUtil {

    private static final String TAG = CacheUtil.class.getSimpleName();

    /**
     * Most directory constants start and end with a slash, so they join directly onto sSdcardDir
     * and a file name can be appended without a separator. The two ...NoSplit constants lack the
     * trailing slash.
     */
    private static final String KHomeDir = "/xianyun/weather/";
    private static final String KBmpTmpDir = "/xianyun/weather/bmp_tmp/";
    private static final String KCrashFileDir = "/xianyun/weather/crash/";
    private static final String KWidgetCacheDir = "/xianyun/weather/widget_cache/";

    private static final String KFolderSkinNoSplit = "/xianyun";
    private static final String KFolderSkinInstallNoSplit = "/xianyun/weather/skin";
    private static final String KFolderRecSkin = "/xianyun/weather/rec_skin/";
    private static final String KFolderRecSkinTmp = "/xianyun/weather/rec_skin/tmp/";
    private static final String KFolderRecAdvt = "/xianyun/weather/rec_advt/";
    private static final String KFolderRecAdvtLogoCache = "/xianyun/weather/bmp_cache/";
    public static final String KFolderNoMedia = "/xianyun/weather/.nomedia/";

    private static final String KFolderWeatherData = "/xianyun/weather/weather_data/";
    private static final String KWeatherDataLiveJsonName = "weather_live";
    private static final String KWeatherDataLiveJsonNameTmp = "weather_live_tmp";
    private static final String KWeatherDataFcJsonName = "weather_fc";
    private static final String KTxtExtend = ".txt";

    private static final int BUFFER_SIZE = 4096;

    private static String sCrashFileDir = "";
    private static String sBmpTmpDir = "";
    private static String sWidgetCacheDir = "";
    private static String sSkinInstallFolder = "";
    private static String sSkinInstallFolderNoSplit = "";
    private static String sRecAdvtDir = "";
    private static String sRecLogoDir = "";
    private static String sRecSkinTmpDir = "";
    private static String sRecSkinList = "";
    private static String sFolderNoMedia = "";
    private static String sSkinFolderNoSplit = "";

    private static final String KRecSkinXmlName = "rec_skin";

    private static String sWeatherDataDir = "";

    /**
     * Read once at class load. Every path below is fixed from this value, so a later change of
     * storage root is not picked up.
     */
    private static String sSdcardDir = Environment.getExternalStorageDirectory().toString();

    static {
        sCrashFileDir = sSdcardDir + KCrashFileDir;
        sBmpTmpDir = sSdcardDir + KBmpTmpDir;
        sWidgetCacheDir = sSdcardDir + KWidgetCacheDir;
        sFolderNoMedia = sSdcardDir + KFolderNoMedia;
        ensureCacheDirExist(sFolderNoMedia);
        sSkinFolderNoSplit = sSdcardDir + KFolderSkinNoSplit;


        // The install folder is kept in two forms: with the trailing slash, so a name can be
        // appended directly, and without it.
        sSkinInstallFolder = sSdcardDir + KFolderSkinInstallNoSplit + "/";
        sSkinInstallFolderNoSplit = sSdcardDir + KFolderSkinInstallNoSplit;
        ensureCacheDirExist(sSkinInstallFolder);

        sRecAdvtDir = sSdcardDir + KFolderRecAdvt;
        ensureCacheDirExist(sRecAdvtDir);

        sRecLogoDir = sSdcardDir + KFolderRecAdvtLogoCache;
        ensureCacheDirExist(sRecLogoDir);

        sRecSkinList = sSdcardDir + KFolderRecSkin;
        ensureCacheDirExist(sRecSkinList);

        sRecSkinTmpDir = sSdcardDir + KFolderRecSkinTmp;
        ensureCacheDirExist(sRecSkinTmpDir);

        sWeatherDataDir = sSdcardDir + KFolderWeatherData;
        ensureCacheDirExist(sWeatherDataDir);
    }

    public static String getBmpTmpDir() {
        return sBmpTmpDir;
    }

    public static String getCrashFileDir() {
        return sCrashFileDir;
    }

    public static String getCrashFilePath(String fileName) {
        return sCrashFileDir + fileName;
    }

    public static String getSkinFolderNoSplit() {
        return sSkinFolderNoSplit;
    }

    public static String getSkinInstallFolder() {
        return sSkinInstallFolder;
    }

    public static String getSkinInstallFolderNoSplit() {
        return sSkinInstallFolderNoSplit;
    }

    /**
     * mkdirs also creates any missing parent directories. Its boolean result is ignored, so a
     * failure is not reported here.
     */
    public static void ensureDirExist(String filePath) {
        File dirFile = new File(filePath);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
    }

    public static void ensureDirExist(File file) {
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * 删除文件夹(形如/a/b/)
     */
    public static void delFolder(String folderPath) {
        // The folder is emptied first because File.delete removes only an empty directory. Any
        // exception is printed and not rethrown.
        try {
            delAllFile(folderPath);
            String filePath = folderPath;
            filePath = filePath.toString();
            File myFilePath = new File(filePath);
            myFilePath.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除指定文件夹下所有内容,不删除该文件夹本身
     */
    private static void delAllFile(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        if (!file.isDirectory()) {
            return;
        }
        // list gives bare names, not full paths, so each is joined back onto path. A separator is
        // added only when path does not already end with one.
        String[] tempList = file.list();
        File temp = null;
        for (int i = 0; i < tempList.length; i++) {
            if (path.endsWith(File.separator)) {
                temp = new File(path + tempList[i]);
            } else {
                temp = new File(path + File.separator + tempList[i]);
            }
            if (temp.isFile()) {
                temp.delete();
            }
            // A subdirectory is emptied recursively and then removed through delFolder, which
            // empties it again before deleting it. For example, /a/b/ holding c/d.txt: d.txt is
            // deleted, then c, leaving /a/b/ itself for delFolder to delete.
            if (temp.isDirectory()) {
                delAllFile(path + File.separator + tempList[i]);
                delFolder(path + File.separator + tempList[i]);
            }
        }
    }


    /**
     * The snapshot is named after the string form of pStyle plus the PNG extension constant. Each
     * style therefore maps to one file, which every save overwrites.
     */
    private static String getWidgetShootFileName(WidgetInfo.TWidgetStyle pStyle) {
        return pStyle + Consts.KPngExtend;
    }

    public static String getWidgetShootFilaPath(WidgetInfo.TWidgetStyle pStyle) {
        return sWidgetCacheDir + getWidgetShootFileName(pStyle);
    }

    /**
     * Any existing snapshot is deleted and recreated, then the bitmap is written as PNG at quality
     * 100, a value PNG ignores. Exceptions from creating or writing the file propagate to the
     * caller.
     */
    public static void saveWidgetShootFile(Bitmap bmp, WidgetInfo.TWidgetStyle pStyle) throws Exception {
        String filePath = getWidgetShootFilaPath(pStyle);
        File file = new File(filePath);
        ensureDirExist(file);
        if (file.exists()) {
            file.delete();
        }
        TenLog.d(TAG, "filepath = " + file.getPath());
        file.createNewFile();

        FileOutputStream fileOut = new FileOutputStream(file);
        bmp.compress(Bitmap.CompressFormat.PNG, 100, fileOut);
        fileOut.close();
    }

    /**
     * Read in chunks of up to 4096 bytes; the whole is decoded at once with the platform default
     * charset, so a character split across two chunks stays whole.
     */
    public static String inputStreamToString(InputStream in) throws Exception {
        // The caller keeps ownership of in. It is read to end of stream here but not closed.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[BUFFER_SIZE];
        for (int n; (n = in.read(b)) != -1; ) {
            out.write(b, 0, n);
        }
        return out.toString();
    }

    public static void ensureCacheDirExist(String filePath) {
        File dirFile = new File(filePath);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
    }

    /**
     * Creates or truncates file and writes content encoded in the platform default charset. Any
     * write failure is silently dropped, so callers cannot tell whether the write happened. The
     * stream is closed in finally whenever it was opened.
     */
    public static void saveFile(File file, String content) {
        FileOutputStream os = null;
        try {
            os = new FileOutputStream(file);
            os.write(content.getBytes());
        } catch (Exception e) {

        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * 获取推荐列表文件路径
     */
    public static String getRecAdvtFilePath() {
        // Named after Gl.getChannel(), so each value gets its own XML file. getRecAdvtUpdateFile
        // uses the same name with the .txt extension in the same directory.
        return sRecAdvtDir + Gl.getChannel() + Consts.KXmlExtend;
    }

    /**
     * 获取推荐列表文件
     */
    public static File getRecAdvtFile() {
        File file = new File(getRecAdvtFilePath());
        return file;
    }

    /**
     * 删除推荐列表文件
     */
    public static void delRecAdvtFile() {
        File file = getRecAdvtFile();
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * 保存推荐列表文件
     */
    public static void saveRecAdvtFile(String content) {
        ensureCacheDirExist(getRecAdvtFilePath());
        File file = getRecAdvtFile();
        if (file.exists()) {
            file.delete();
        }
        saveFile(file, content);
    }

    /**
     * 保存推荐配置更新列表文件
     */
    public static void saveRecAdvtUpdateFile(String content) {
        // Unlike saveRecAdvtFile, no directory is ensured here; the advert directory is created in
        // the static block.
        File file = getRecAdvtUpdateFile();
        if (file.exists()) {
            file.delete();
        }
        saveFile(file, content);
    }

    public static File getRecAdvtUpdateFile() {
        return new File(sRecAdvtDir + Gl.getChannel() + KTxtExtend);
    }

    /**
     * 推荐的logo保存的路径
     */
    public static String getRecAdvtLogoCachePath() {
        return sRecLogoDir;
    }

    /**
     * One fixed name, rec_skin plus the XML extension, shared across all channels.
     */
    public static String getRecSkinListPath() {
        return sRecSkinList + KRecSkinXmlName + Consts.KXmlExtend;
    }

    public static File getRecSkinListFile() {
        File file = new File(getRecSkinListPath());
        return file;
    }

    public static void saveRecSkinListFile(String content) {
        ensureCacheDirExist(getRecSkinListPath());
        File file = getRecSkinListFile();
        if (file.exists()) {
            file.delete();
        }
        saveFile(file, content);
    }

    /**
     * skinName is appended as given, followed by the .xyws extension.
     */
    public static String getRecSkinTmpFilePath(String skinName) {
        return sRecSkinTmpDir + skinName + ".xyws";
    }

    /**
     * 保存天气数据到sd卡
     */
    public static void saveWeatherDataLiveTmpFile(String content, String cityId) {
        ensureCacheDirExist(getWeatherDataLiveTmpPath(cityId));
        File file = getWeatherDataLiveTmpFile(cityId);

        if (file.exists()) {
            file.delete();
        }

        saveFile(file, content);
    }

    /**
     * Promotes the temporary live file. The current live file is deleted only when a temporary one
     * exists, so without fresh data the old live data stays. The temporary file is removed only
     * after a successful copy, so a failed copy leaves it in place for the next call.
     */
    public static void saveWeatherDataLiveFile(String cityId) {
        ensureCacheDirExist(getWeatherDataLivePath(cityId));
        File newFile = getWeatherDataLiveFile(cityId);

        if (newFile.exists() && getWeatherDataLiveTmpFile(cityId).exists()) {
            newFile.delete();
        }

        // If the temporary file is missing, opening it fails before the live file is opened for
        // writing. The live file is then not truncated, and false comes back.
        boolean result = copySdcardFile(getWeatherDataLiveTmpPath(cityId), getWeatherDataLivePath(cityId));
        if (result) {
            File tmpFile = getWeatherDataLiveTmpFile(cityId);
            tmpFile.delete();
        }
    }

    public static void saveWeatherDataFcFile(String content, String cityId) {
        ensureCacheDirExist(getWeatherDataFcPath(cityId));
        File file = getWeatherDataFcFile(cityId);

        if (file.exists()) {
            file.delete();
        }

        saveFile(file, content);
    }

    /**
     * Each city gets its own folder named by cityId, ending in a separator so file names append
     * directly. For example, cityId 101 gives weather_data/101/ under the xianyun/weather folder.
     */
    public static String getWeatherDataFolder(String cityId) {
        return sWeatherDataDir + cityId + File.separator;
    }

    public static String getWeatherDataLivePath(String cityId) {
        return getWeatherDataFolder(cityId) + KWeatherDataLiveJsonName + KTxtExtend;
    }

    public static File getWeatherDataLiveFile(String cityId) {
        File file = new File(getWeatherDataLivePath(cityId));
        return file;
    }

    public static File getWeatherDataLiveTmpFile(String cityId) {
        File file = new File(getWeatherDataLiveTmpPath(cityId));
        return file;
    }

    /**
     * The live and temporary live files differ only in name, so the copy in
     * saveWeatherDataLiveFile stays inside one city folder.
     */
    public static String getWeatherDataLiveTmpPath(String cityId) {
        return getWeatherDataFolder(cityId) + KWeatherDataLiveJsonNameTmp + KTxtExtend;
    }

    public static String getWeatherDataFcPath(String cityId) {
        return getWeatherDataFolder(cityId) + KWeatherDataFcJsonName + KTxtExtend;
    }

    public static File getWeatherDataFcFile(String cityId) {
        File file = new File(getWeatherDataFcPath(cityId));
        return file;
    }

    /**
     * 复制单个文件
     *
     * @param oldPath String 原文件路径
     * @param newPath String 复制后路径
     * @return boolean
     */
    public static boolean copySdcardFile(String oldPath, String newPath) {
        // Returns false on any exception, including a missing source file or a failed close. Both
        // streams are closed either way.
        try (InputStream inStream = new FileInputStream(oldPath);
                OutputStream fs = new FileOutputStream(newPath)) {
            int byteread = 0;
            byte[] buffer = new byte[1024];

            // read returns -1 at end of stream, and on a blocking stream never 0 for a non-empty
            // buffer, so this loop ends only at end of file.
            while ((byteread = inStream.read(buffer)) > 0) {
                fs.write(buffer, 0, byteread);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
