/*
 * Fills a list of recommended skins: each row shows a logo, a name, a description and, while that
 * skin downloads, a progress bar with a percent label. The constructor scales every base size and
 * position by Gl.getScale() once, subscribes to the download publisher and builds a Handler.
 * setData must supply the list before rows are built, because it also creates the holder map.
 * startDownload hands a row's index to a SkinDownloader. The publisher then reports (percent,
 * index) through onProgress, which posts a message; handleMessage looks the holder up in
 * mCacheArray and redraws it. onDestroy ends the subscription.
 */
package com.cloud.weather.settings.skin;

import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cloud.weather.R;
import com.cloud.weather.customtype.Size;
import com.cloud.weather.customtype.SizeF;
import com.cloud.weather.global.Consts;
import com.cloud.weather.global.Gl;
import com.cloud.weather.global.TenLog;
import com.cloud.weather.settings.SettingsActivity;
import com.cloud.weather.settings.recommand.RecInfo;
import com.cloud.weather.settings.skin.SkinItemCaches.RecChildItemChche;
import com.cloud.weather.skin.main.settingView.SvSkinInfo;
import com.cloud.weather.util.http.UrlUtil;
import com.cloud.weather.util.http.skin.OnSkinDownloadProgress;
import com.cloud.weather.util.http.skin.SkinDownloadMgr;
import com.cloud.weather.util.http.skin.SkinDownloadPublisher;
import com.cloud.weather.util.http.skin.SkinDownloader;
import com.cloud.weather.util.iconGetter.SvIconGetter;
import com.cloud.weather.util.iconGetter.SvIconGetter.TSettingItemBmpType;
import com.cloud.weather.utils.AsyncImageLoader;
import com.cloud.weather.utils.AsyncImageLoader.ImageCallback;
import com.cloud.weather.utils.CacheUtil;
import com.cloud.weather.utils.StringUtil;
import com.cloud.weather.utils.ToastUtil;
import com.cloud.weather.utils.UiUtil;

import java.util.ArrayList;

public class SkinRecListAdapter extends BaseAdapter implements OnSkinDownloadProgress
{
    private static final String TAG = SkinRecListAdapter.class.getSimpleName();
    private SettingsActivity mAct = null;                                        // 父窗口
    /**
     * Null until setData, and getCount reports zero while null; a position in this list is also
     * the infoIndex that downloads report back.
     */
    private ArrayList<RecInfo> mInfos;                                          // 推荐列表
    /**
     * Maps a list position to the holder last bound there; setData replaces it with an empty map.
     */
    private SparseArray<RecChildItemChche> mCacheArray;                         //缓存列表

    private final String KPercentSymbol = "%";
    //------------------------------  TextSize ------------------------------------------
    private final int KTextSizeName = 36;                                                   // 标题字体大小
    private final int KTextSizeDesc = 26;                                                   // 描述字体大小
    //------------------------------  position ------------------------------------------
    private final int KDividerHeight = 20;                                                  // 分割线高度
    private final Point KLogoPos = new Point(72, 0);                                        // 缩略头像位置
    private final Point KNamePos = new Point(202, 0);                                       // 标题位置
    private final Point KDescPos = new Point(202, 51);                                      // 描述位置
    private final Point KDividerPos = new Point(0, 100);                                    // 分割线位置
    //------------------------------  size ----------------------------------------------
    private final SizeF KSizeLogo = new SizeF(98, 98);                                      // 缩略图尺寸
    private final SizeF KSizeLogoBg = new SizeF(100, 100);                                  // 缩略图背景尺寸
    /**
     * Width limit handed to StringUtil.cutString together with the font size when trimming name
     * and description.
     */
    private final int KTextLenLimite = 370;                                                 // 文字长度限制
    //--------------------------------- Progress Bar-------------------------------------------------
    private final int KProgressBarWidth = 430;
    private final int KProgressBarHeight = 5;
    private final Point KProgressBarPos = new Point(202, 92);
    //--------------------------------- Download Percent Show ---------------------------------------
    private final int KPercentTextSize = 30;
    private final Point KPercentPos = new Point(575, 35);
    //-------------------------------------------------------------------------
    private int mTextSizeName;                                                              // 标题字体大小
    private int mTextSizeDesc;                                                              // 描述字体大小
    private int mTextLenLimite;                                                             // 文字长度限制

    private Size mSizeLogo;                                                                 // 缩略图尺寸
    private Size mSizeLogoBg;                                                               // 缩略图背景尺寸

    private Point mLogoPos;                                                                 // 缩略头像位置
    private Point mNamePos;                                                                 // 标题位置
    private Point mDescPos;                                                                 // 描述位置
    private Point mDividerPos;                                                              // 分割线位置
    private int mDividerHeight;                                                             // 分割线高度

    private Point mProgressBarPos;
    private Point mPercentPos;
    private int mProgressBarWidth;                                                          // 进度条 宽度
    private int mProgressBarHeight;                                                         // 进度条 高度
    private int mPercentTextSize;
    //-------------------------------------------------------------------------
    private AsyncImageLoader mAsyncImageLoader;
    /**
     * Appended to the skin name in the toast shown by startDownload.
     */
    private static final String KDownloadBegin = "已开始下载, 完成后会自动安装";
    private Handler mHandler;


    public SkinRecListAdapter(SettingsActivity act)
    {
        mAct = act;

        // Every base value below is multiplied by this factor and truncated by the int cast; with
        // scale 1.5, KNamePos (202, 0) becomes (303, 0), KTextSizeName 36 becomes 54, and
        // KProgressBarHeight 5 becomes 7 rather than 7.5.
        float scale = Gl.getScale();
        mTextSizeName = (int)(KTextSizeName * scale);
        mTextSizeDesc = (int)(KTextSizeDesc * scale);
        mTextLenLimite = (int)(KTextLenLimite * scale);

        mSizeLogo = new Size((int)(KSizeLogo.mWidth * scale), (int)(KSizeLogo.mHeight * scale));

        mSizeLogoBg = new Size((int)(KSizeLogoBg.mWidth * scale), (int)(KSizeLogoBg.mHeight * scale));

        mLogoPos = new Point((int)(KLogoPos.x * scale), (int)(KLogoPos.y * scale));
        mNamePos = new Point((int)(KNamePos.x * scale), (int)(KNamePos.y * scale));
        mDescPos = new Point((int)(KDescPos.x * scale), (int)(KDescPos.y * scale));
        mDividerPos = new Point((int)(KDividerPos.x * scale), (int)(KDividerPos.y * scale));
        mDividerHeight = (int)(KDividerHeight * scale);

        mProgressBarPos = new Point((int)(KProgressBarPos.x * scale), (int)(KProgressBarPos.y * scale));
        mPercentPos = new Point((int)(KPercentPos.x * scale), (int)(KPercentPos.y * scale));
        mProgressBarWidth = (int)(KProgressBarWidth * scale);
        mProgressBarHeight = (int)(KProgressBarHeight * scale);
        mPercentTextSize = (int)(KPercentTextSize * scale);

        // Loaded logos are saved under the recommended-logo cache directory.
        mAsyncImageLoader = new AsyncImageLoader(3);
        mAsyncImageLoader.setImageSaveDir(CacheUtil.getRecAdvtLogoCachePath());
        // A Handler built with no Looper binds to the constructing thread's Looper, so the views
        // are changed on that thread whatever thread calls onProgress.
        mHandler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                // arg1 and arg2 carry the percent and the list index packed by onProgress.
                int progress = msg.arg1;
                int infoIndex = msg.arg2;
                TenLog.d(TAG, "progress = "+ progress);
                TenLog.d(TAG, "infoIndex = "+ infoIndex);
                RecChildItemChche itemChche = mCacheArray.get(infoIndex);
                // No holder is recorded for a row that has never been bound, and the one recorded
                // may since be bound to another item; then the update is only logged.
                if (itemChche == null || itemChche.getBindIndex() != infoIndex)
                {
                    TenLog.d(TAG, "handleMessage item null");
                }
                else
                {
                    // Reaching Consts.KProgressMax means the download is finished: both progress
                    // views are hidden and the item's downloading flag is cleared. Because the
                    // holder's bind index already equals this position, the rebuild triggered by
                    // notifyDataSetChanged skips getView's progress block and leaves the views
                    // hidden.
                    if(progress == Consts.KProgressMax)
                    {
                        itemChche.getTvProgress().setVisibility(View.GONE);
                        itemChche.getProgressBar().setVisibility(View.GONE);
                        mInfos.get(infoIndex).setDownlaodingState(false);
                        notifyDataSetChanged();
                    }
                    else
                    {
                        // A partial percent such as 42 shows the label "42%" and sets the bar to
                        // 42.
                        itemChche.getTvProgress().setVisibility(View.VISIBLE);
                        itemChche.getTvProgress().setText(progress + KPercentSymbol);
                        itemChche.getProgressBar().setVisibility(View.VISIBLE);
                        itemChche.getProgressBar().setProgress(progress);
                        notifyDataSetChanged();
                    }
                }
            }
        };
        // The publisher holds this adapter until onDestroy unsubscribes it.
        SkinDownloadPublisher.getInstance().subscribe(this);
    }


    public int getCount()
    {
        return mInfos == null ? 0 : mInfos.size();
    }

    /**
     * Returns the position itself, not the RecInfo; callers read mInfos by that index.
     */
    public Object getItem(int position)
    {
        return position;
    }

    public long getItemId(int position)
    {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        RecChildItemChche itemCache;
        // Fonts, colors, positions and backgrounds are set only when a row is inflated. Recycled
        // rows keep them, and only the progress, text and logo are rebound below.
        if (convertView == null)
        {
            // Inflated without a parent, and each child then gets absolute layout params computed
            // from the scaled positions.
            convertView = mAct.getLayoutInflater().inflate(R.layout.recommand_childitem, null);
            itemCache = new RecChildItemChche(convertView);
            convertView.setTag(itemCache);

            SvSkinInfo svInfo = Gl.getSvSkinInfo();
            // 名字
            itemCache.getTvName().setTextSize(UiUtil.pxToDp(mTextSizeName));
            itemCache.getTvName().setTextColor(svInfo.getTitleColor());
            itemCache.getTvName().setLayoutParams(UiUtil.getAbsParams(mNamePos.x, mNamePos.y));
            // 描述
            itemCache.getTvDesc().setTextSize(UiUtil.pxToDp(mTextSizeDesc));
            itemCache.getTvDesc().setTextColor(svInfo.getDetailColor());
            itemCache.getTvDesc().setLayoutParams(UiUtil.getAbsParams(mDescPos.x, mDescPos.y));
            // logo
            itemCache.getIvLogo().setLayoutParams(UiUtil.getAbsParams(mSizeLogoBg.mWidth,mSizeLogoBg.mHeight, mLogoPos.x, mLogoPos.y));
            BitmapDrawable bmp = new BitmapDrawable(SvIconGetter.getInstance().getSettingItemBmp(TSettingItemBmpType.EBgRecLogo));
            itemCache.getIvLogo().setBackgroundDrawable(bmp);
            // Centres the logo in its background: at scale 1, (100 - 98) / 2 = 1 px on every side;
            // at scale 1.5, (150 - 147) / 2 = 1 after integer division.
            int pading = (mSizeLogoBg.mWidth-mSizeLogo.mWidth)/2;
            itemCache.getIvLogo().setPadding(pading, pading, pading, pading);
            // 分割线
            itemCache.getIvDivider().setImageBitmap(SvIconGetter.getInstance().getSettingItemBmp(TSettingItemBmpType.EDivider));
            itemCache.getIvDivider().setLayoutParams(UiUtil.getAbsParams(ViewGroup.LayoutParams.MATCH_PARENT, mDividerHeight, mDividerPos.x, mDividerPos.y));
            // 进度条
            itemCache.getProgressBar().setLayoutParams(UiUtil.getAbsParams(mProgressBarWidth, mProgressBarHeight, mProgressBarPos.x, mProgressBarPos.y));
            itemCache.getTvProgress().setTextColor(svInfo.getDetailColor());
            itemCache.getTvProgress().setTextSize(UiUtil.pxToDp(mPercentTextSize));
            itemCache.getTvProgress().setLayoutParams(UiUtil.getAbsParams(mPercentPos.x, mPercentPos.y));
        }
        else
        {
            itemCache = (RecChildItemChche) convertView.getTag();
        }
        // A row bound to a new position, fresh or recycled from another item, starts with the
        // current percent of its URL's running download, or with no progress shown.
        if (itemCache.getBindIndex() != position)
        {
            // The running task is found by the skin's URL, not by the index it was started with.
            SkinDownloader downloader = SkinDownloadMgr.getInstance().getTask(mInfos.get(position).getUrl());
            if (downloader != null)
            {
                itemCache.getTvProgress().setVisibility(View.VISIBLE);
                itemCache.getTvProgress().setText(downloader.getProgress() + KPercentSymbol);
                itemCache.getProgressBar().setVisibility(View.VISIBLE);
                itemCache.getProgressBar().setProgress(downloader.getProgress());
            }
            else
            {
                itemCache.getTvProgress().setVisibility(View.GONE);
                itemCache.getProgressBar().setVisibility(View.GONE);
            }
            itemCache.setBindIndex(position);
        }
        // Holders are reused across positions. The holder stored here is the one last bound to
        // this position; the progress handler updates it only while it is still bound there.
        mCacheArray.put(position, itemCache);
        RecInfo info = mInfos.get(position);
        // Name and description are cut to the scaled width limit, with
        // SettingsActivity.KTextApostrophe passed as the ending marker.
        itemCache.getTvName().setText(StringUtil.cutString(info.getName(), mTextSizeName, mTextLenLimite, SettingsActivity.KTextApostrophe));
        itemCache.getTvDesc().setText(StringUtil.cutString(info.getDesc(), mTextSizeDesc, mTextLenLimite, SettingsActivity.KTextApostrophe));
        setLogo(itemCache, info, position);
        return convertView;
    }


    /**
     * infos must not be null, since its size sizes the new map; this does not call
     * notifyDataSetChanged, so the caller refreshes the list.
     */
    public void setData(ArrayList<RecInfo> infos)
    {
        // 重新设置缓存
        mCacheArray = new SparseArray<RecChildItemChche>(infos.size());
        mInfos = infos;
    }


    /**
     * Tags the ImageView with the logo URL so that a late callback for a URL the view no longer
     * shows is ignored. A drawable returned at once is shown directly; otherwise the default logo
     * stays until the callback arrives. Any exception is caught, and the row then keeps whatever
     * logo it had.
     */
    private void setLogo(final RecChildItemChche itemCache, RecInfo info, final int position)
    {
        try
        {
            final ImageView iv = itemCache.getIvLogo();
            String imgUrl = UrlUtil.getRecSkinLogoUrl(info.getLogoName());
            iv.setTag(imgUrl);
            Drawable drawable = mAsyncImageLoader.asyncImageLoad(imgUrl,
                    new ImageCallback()
                    {
                        @Override
                        public void onImageLoaded(String imagePath, Drawable imageDrawable)
                        {
                            // The tag may have changed since the request if the row was rebound to
                            // another item, so only a matching URL with a non-null image is
                            // applied.
                            if (iv.getTag().equals(imagePath) && imageDrawable != null)
                            {
                                iv.setImageDrawable(imageDrawable);
                            }
                        }
                    });
            // 防止加载失败
            if (drawable != null)
            {
                iv.setImageDrawable(drawable);
            }
            else
            {
                iv.setImageResource(R.drawable.recommand_default_logo);
            }
        }
        catch(Exception e)
        {

        }
    }


    /**
     * Marks the item as downloading and queues a SkinDownloader carrying this position; that
     * position returns as infoIndex in onProgress. The toast reads the skin name followed by
     * KDownloadBegin.
     */
    public void startDownload(int position)
    {
        RecInfo info = mInfos.get(position);
        info.setDownlaodingState(true);
        SkinDownloader downloader = new SkinDownloader(mAct, mInfos.get(position), position);
        SkinDownloadMgr.getInstance().addTask(downloader);
        ToastUtil.makeToast(info.getName() + KDownloadBegin);
    }


    @Override
    public void onProgress(int progress, int infoIndex)
    {
        // Only packs the values into a pooled message; the views change later in handleMessage.
        Message msg = mHandler.obtainMessage();
        msg.arg1 = progress;
        msg.arg2 = infoIndex;
        mHandler.sendMessage(msg);
    }


    /**
     * Must be called when the list goes away, or the publisher keeps calling onProgress on this
     * adapter.
     */
    public void onDestroy()
    {
        SkinDownloadPublisher.getInstance().unSubscribe(this);
    }
}
