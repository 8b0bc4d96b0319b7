/*
 * Holds callback interfaces for the timer package, such as the tick listener.
 */
package com.cloud.weather.util.timer;

public class Interfaces
{	
	/**
	 * 定时器每次触发时的回调
	 */
	public interface OnTimerCallback
	{
		void onTimerTick();
	}
}
