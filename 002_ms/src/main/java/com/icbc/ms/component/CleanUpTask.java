/*
 * Timer task that, on each run, removes expired random codes from the given manager's pool.
 */
package com.icbc.ms.component;

import java.util.TimerTask;

public class CleanUpTask extends TimerTask{
	private RandomManager m_manager = null;
	
	public CleanUpTask(RandomManager rm)
	{
		m_manager = rm;
	}

	@Override
	public void run() {
		m_manager.cleanRandomItemUp();
	}

}
