/*
 * One process-wide pool of issued random codes. getRandomCode stores each new code with its
 * creation time and verifyRandomCode consumes one. A timer started at construction removes expired
 * entries every two minutes. Timeout and pool size are static, so the last setter call applies to
 * every user.
 */
package com.icbc.ms.component;

import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public class RandomManager {
	/**
	 * Serves as the map's initial capacity at construction and as the clear threshold in
	 * getRandomCode; a later change only moves the threshold.
	 */
	private static int m_iHashMapSize = 200000;
	private final float m_loadFactor = 1.0f;
	private ConcurrentHashMap<String, RandomItem> m_randomMap;
	private static long m_randomTimeout = 0;//毫秒
	private static final int m_defaultTimeout = 300000;//默认5分钟
	private static final int m_cleanInterval = 120000;//默认2分钟
	private Logger m_logger = Logger.getLogger(util.class);
	private RandomCleanService m_service = null;
	private static RandomManager manager = null;
	private boolean iniLoad = false;
	
	public void setRandomTimeout(long timeout)
	{
		m_randomTimeout = timeout;
	}
	
	public void setRandomPoolSize(int size)
	{
		m_iHashMapSize = size;
	}
	
	
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		m_service.stopService();
	}

	public static synchronized RandomManager getInstance() throws Exception
	{
		if(null == manager)
		{
			// The default is applied only when the singleton is first created, so later
			// getInstance calls don't undo setRandomTimeout.
			m_randomTimeout = m_defaultTimeout;
			manager = new RandomManager();
		}
			
		return manager;
	}
	
	private RandomManager() throws Exception
	{
		try {
			m_randomMap = new ConcurrentHashMap<String, RandomItem>(m_iHashMapSize, m_loadFactor);
			m_service = new RandomCleanService();
			m_service.startService(m_cleanInterval, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void iniLogPath(String path)
	{
		if(null == path || path.equals(""))
			iniLoad = false;
		else
		{
			iniLoad = true;
			PropertyConfigurator.configure(path);
			m_logger.error("随机数初始化成功");
		}
	}
	
	public String getRandomCode() throws Exception
	{
		String str = "";
		
		// At exactly the limit, such as 200000 entries, the whole pool is dropped, valid codes
		// included, and adding the new code leaves one entry.
		if(m_randomMap.size() == m_iHashMapSize)//容器达到最大容量则直接清空
		{
			if(iniLoad)
				m_logger.error("生成随机数达到容器最大容量，即将清空容器！");
			m_randomMap.clear();
		}
		
		try {
			str = RandomStrGenerater.generateString();
			RandomItem item = new RandomItem(str, System.currentTimeMillis());
			m_randomMap.put(str, item);
			return str;
		} catch (Exception e) {
			if(iniLoad)
				m_logger.error("生成随机数失败！" + e.toString());
			throw e;
		}
	}
	
	public boolean verifyRandomCode(String randomCode) throws Exception
	{
		try {
			// Removing before the age check makes each code usable once, even when expired. With a
			// 300000 ms timeout, an age of 300000 passes and 300001 fails.
			RandomItem item = m_randomMap.remove(randomCode);
			if(null == item)
				return false;
			
			if(System.currentTimeMillis() - item.getTimeStamp() <= m_randomTimeout)
			{
				return true;
			}
			else
			{
				return false;
			}
		} catch (Exception e) {
			if(iniLoad)
				m_logger.error("验证码异常！" + e.toString());
			throw new Exception("验证码异常！");
		}
	}
	
	public void cleanRandomItemUp()
	{
		// Keys are copied to an array first. get can still return null if a verify call has
		// removed the entry in the meantime.
		for(String key : m_randomMap.keySet().toArray(new String[0]))
		{
			RandomItem item = m_randomMap.get(key);
			if(item != null && System.currentTimeMillis() - item.getTimeStamp() > m_randomTimeout)
				m_randomMap.remove(key);
		}
	}
}
