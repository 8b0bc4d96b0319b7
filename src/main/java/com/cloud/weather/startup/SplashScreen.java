package com.cloud.weather.startup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.cloud.weather.R;
import com.cloud.weather.container.MainActivity;
import com.cloud.weather.global.Gl;
import com.cloud.weather.util.iconGetter.IconGetter;
import com.cloud.weather.utils.ActAnimUtil;

public class SplashScreen extends Activity
{

  @Override
  protected void onCreate(Bundle icicle)
  {
    super.onCreate(icicle);
    setContentView(R.layout.splash);
    Gl.resetScreenParams();
    mIvSplash = (ImageView) findViewById(R.id.splash_iv);
    mIvSplash.setImageBitmap(IconGetter.getInstance().getSplashBmp());
    // The handler is created in onCreate on the main thread, so goPastSplash runs on that thread.
    mHandler = new Handler()
    {
      @Override
      public void handleMessage(Message msg)
      {
        goPastSplash();
      }
    };
  }

  @Override
  protected void onStart()
  {
    super.onStart();
    Gl.getFestivalService(); // result unused, called for its side effects
    // The first run keeps the splash up for 1500 ms, later runs for 500 ms. onStop removes the
    // message, so a splash left early opens nothing.
    if (Gl.getSettingInfo().isFirstRun())
    {
      mHandler.sendEmptyMessageDelayed(0, KSplashDelay2);
    }
    else
    {
      mHandler.sendEmptyMessageDelayed(0, KSplashDelay);
    }
  }

  @Override
  protected void onStop()
  {
    super.onStop();
    mHandler.removeMessages(0);
  }

  private void goPastSplash()
  {
    // The first run opens the guide, whose start button opens MainActivity.
    Intent mainIntent = new Intent(SplashScreen.this,
        Gl.getSettingInfo().isFirstRun() ? HelpActivity.class : MainActivity.class);
    startActivity(mainIntent);
    finish();
  }

  /**
   * Every finish plays the splash transition, including the one from goPastSplash, and the
   * animation is set right after super.finish.
   */
  @Override
  public void finish()
  {
    super.finish();
    ActAnimUtil.startActAnim(SplashScreen.this, ActAnimUtil.TActAnimType.ESplash);
  }

  private final long KSplashDelay = 500;
  private final long KSplashDelay2 = 1500;
  private ImageView mIvSplash;
  private Handler mHandler;
}
