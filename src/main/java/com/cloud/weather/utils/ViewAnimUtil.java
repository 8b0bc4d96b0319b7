/*
 * Lazily builds one ViewAnim per animation type into a static list indexed by the enum ordinal. It
 * hands out that entry's Animation with the caller's listener attached. getAnim calls
 * initAnimation itself, so no separate setup call is needed.
 */
package com.cloud.weather.utils;

import android.view.animation.Animation;

import com.cloud.weather.customtype.ViewAnim;

import java.util.ArrayList;

public class ViewAnimUtil {

    /**
     * EAnimEnd must stay the last constant: initAnimation stops at its ordinal, so it gets no
     * ViewAnim, and passing it to getAnim throws IndexOutOfBoundsException.
     */
    public enum TViewAnimType{
        //View fade 从小到大
        EFade_MinToMax,
        EFade_MaxToMin,
        //view 旋转
        ERotateInfinite,
        //end
        EAnimEnd
    }
    
    private static ArrayList<ViewAnim> mAnis = null;    
    /**
     * 初始化
     */
    public static void initAnimation(){
        if(mAnis == null){
            //加载AnimInfo到mAnis
            mAnis = new ArrayList<ViewAnim>();
            for (int i = 0; i < TViewAnimType.EAnimEnd.ordinal(); i++) {
                ViewAnim newAni = new ViewAnim(TViewAnimType.values()[i]);
                mAnis.add(newAni);
            }
        }
    }
    
    /**
     * 获取动画
     */
    public static Animation getAnim(TViewAnimType theType, Animation.AnimationListener listener){
        initAnimation();
        Animation ani =  mAnis.get(theType.ordinal()).getAnimation();
        ani.setAnimationListener(listener);
        return ani;
    }
}
