/*
 * Runs a RandomManager cleanup task on a daemon timer, first at once and then every interval
 * milliseconds. stopService must follow startService, because the timer is null until then.
 */
package com.icbc.ms.component;

import java.util.Timer;
import java.util.TimerTask;

public class RandomCleanService {
	private Timer m_timer = null;
	
	public RandomCleanService()
	{
		
	}
	
	public void startService(long interval, RandomManager rm)
	{
		TimerTask randomTask = new CleanUpTask(rm);
		m_timer = new Timer(true);//守护线程，不阻止程序退出
		m_timer.schedule(randomTask, 0, interval);
	}
	
	public void stopService()
	{
		m_timer.cancel();
	}
}
