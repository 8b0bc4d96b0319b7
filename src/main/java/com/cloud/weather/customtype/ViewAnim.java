/*
 * Wraps one Android animation chosen by a ViewAnimUtil type. Fade in and fade out load from
 * resources and take the shared fade duration; the endless rotation keeps the duration its
 * resource defines.
 */
package com.cloud.weather.customtype;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.cloud.weather.R;
import com.cloud.weather.global.Consts;
import com.cloud.weather.global.Gl;
import com.cloud.weather.utils.ViewAnimUtil;

public class ViewAnim {
	private Animation mAnim;
	public ViewAnim(ViewAnimUtil.TViewAnimType type){
		switch(type){
		case EFade_MinToMax:
			mAnim = AnimationUtils.loadAnimation(Gl.Ct(), R.anim.fade_in);
			mAnim.setDuration(Consts.KFadeAniDuration);//设置动画持续时间
			break;
		case EFade_MaxToMin:
			mAnim = AnimationUtils.loadAnimation(Gl.Ct(), R.anim.fade_out);
			mAnim.setDuration(Consts.KFadeAniDuration);//设置动画持续时间
			break;
		case ERotateInfinite:
			mAnim = AnimationUtils.loadAnimation(Gl.Ct(), R.anim.rotate_infinite);
			break;
		// Any other type leaves mAnim null, so getAnimation returns null.
		default:
			break;
		}
	}
	
	public Animation getAnimation(){
		return mAnim;
	}
}
