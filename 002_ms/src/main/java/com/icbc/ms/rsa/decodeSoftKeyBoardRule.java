/*
 * Turns soft-keyboard input back into a password: a fixed table of 98 single-character strings is
 * paired index by index with a caller-supplied key table, and a rule string marks which input
 * positions hold three-character codes and how each maps back. The calls must come in order:
 * construct (which builds the source table), setKeys, initChangeKeyCode to trim and rotate one
 * table, initRules to parse rules, then decodeByRule. getChangeRule and getRules produce random
 * strings in the formats that initChangeKeyCode and divideRules parse. All three Vector fields are
 * shared by every method and released by cleanMemory.
 */
package com.icbc.ms.rsa;

import java.security.SecureRandom;
import java.util.Random;
import java.util.Vector;

public class decodeSoftKeyBoardRule
{
	/******************************************************
	 * 功能: 构造一个简单通用规则-密码解密的实现类
	 * *************************************************/
	private Vector<String> m_oaSource = null;//解密规则使用的原始密码
	private Vector<String> m_oaKey = null;//加密后的数据用于反向查找到其映射的原始密码位置
	/**
	 * Rules are kept in the order parsed; lookups by position use the first rule whose m_iPos
	 * matches.
	 */
	private Vector<rule> m_oaRules = null;
	/**
	 * m_iPos is 1-based and counts tokens of the input, not characters, because a ruled token is
	 * three characters wide.
	 */
	class rule
	{
		int m_iPos = 0;//需要执行解密算法的密码所在的位置
		int m_iRuleCode = 0;//使用的解密算法
		int m_iParam = 0;//解密算法所使用的参数
	}
	/******************************************************
	 * 功能:构造一个对象并初始化原始密码表
	 * *************************************************/
	public decodeSoftKeyBoardRule()
	{
		initSourceArray( );//初始化密码列表
	}
    /******************************************************
     * 功能:设置与原始密码表一一对应的密码表
      @return void
     * *************************************************/
	public void setKeys(Vector<String> keys)
	{
		// Only the reference is stored, so the trimming and rotation in initChangeKeyCode change
		// the caller's vector in place.
		m_oaKey = keys;//密码表
	}

	 /******************************************************
     * 功能:按变换代码对原始密码表或密码表做一次循环移动
     **
     **@参数: changeCode 传入的算法代码
      @return bool 变换成功返回true，代码不合法返回false
     * *************************************************/
	public boolean initChangeKeyCode(String changeCode)
	{
		// The sizes must match, so with the 98-entry source table the key table must also hold 98
		// entries at this point.
		if(m_oaSource != null && m_oaSource.size() > 0 && m_oaKey != null &&
		   m_oaKey.size() > 0 && m_oaSource.size() == m_oaKey.size() && changeCode != null && changeCode.length() > 0)
		{
			try
			{
				 if(!changeCode.contains("#"))
				 {
					//不含#时去掉原始密码表末尾的三个字符，密码表超过95个时同样去掉
					int count = 3;
					for(int m=0; m < count; m++)
					{
						// The trimming runs before the code is parsed, so it persists even when
						// the code is then rejected or fails to parse. A 98-entry key table
						// shrinks with the source and both end at 95.
						m_oaSource.remove(m_oaSource.size() - 1);
						if(m_oaKey.size() > 95 )
						{
							m_oaKey.remove(m_oaKey.size() - 1);
						}
					}
				 }
				 else
				 {
					 //只取#前面的部分作为变换代码
					 String[] temp = changeCode.split("#");
					 changeCode = temp[0];
				 }
				// Example "1215": style 1, len 2, param 15. With "129", len 2 asks for two digits
				// where only one remains, so substring throws and the method returns false.
				int style = Integer.parseInt(changeCode.substring(0, 1));//变化方式 第1位
				int len = Integer.parseInt(changeCode.substring(1, 1 + 1));//参数的位数
				int param = Integer.parseInt(changeCode.substring(2, 2+len));//实际变换参数
				if(style == 1)//原始密码表循环右移
				{
					//每个元素往右挪change个位置
					int size = m_oaSource.size();
					// With size 95 and param 15, change is 15 and new element 0 takes old element
					// 80, so each entry moves 15 places right with wraparound. A param of 95
					// leaves the table unchanged.
					int change = param % size;
					Vector<String> v_str = new Vector<String>();
					for(int i = 0; i < size; ++i )
					{
						int newPos = i - change;
						if(newPos < 0)
							newPos = size + newPos;
						v_str.add(m_oaSource.elementAt(newPos));
					}
					m_oaSource.clear();
					for(int i = 0; i < size; ++i )
					{
						m_oaSource.add(v_str.elementAt(i));
					}
					v_str.clear();
					v_str = null;
					return true;
				}
				else if(style == 2)//密码表循环右移
				{
					//每个元素往右挪change个位置
					int size = m_oaKey.size();
					int change = param % size;
					Vector<String> v_str = new Vector<String>();
					for(int i = 0; i < size; ++i )
					{
						int newPos = i - change;
						if(newPos < 0)
							newPos = size + newPos;
						v_str.add(m_oaKey.elementAt(newPos));
					}
					m_oaKey.clear();
					for(int i = 0; i < size; ++i )
					{
						m_oaKey.add(v_str.elementAt(i));
					}
					v_str.clear();
					v_str = null;
					return true;
				}
			}
			catch(Exception ex)
			{
				return false;
			}	
			// Reached when the style digit is neither 1 nor 2.
			return false;
		}
		return false;
	}
	public boolean initRules(String ruleCode)
	{
		if(ruleCode != null && ruleCode.length() > 0)
		{
			if(m_oaRules == null)
				m_oaRules = new Vector<rule>();
			else
				m_oaRules.clear();
			return divideRules(ruleCode);//解析到规则列表中
		}
		return false;
	}
	public String decodeByRule(String data)/*输入需要解密的数据*/
	{
		//在规则列表不为空的情况下执行规则
		if(data != null && data.length() > 0 && m_oaRules != null && m_oaRules.size() > 0)
		{
			//在数据不为空的情况下逐一的对指定位置的数据进行解密
			String ret = "";
			try
			{				
				int maxLen = data.length();
				// There cannot be more tokens than characters, so a width per character position
				// is enough.
				int[] catchLens = new int[maxLen];
				for(int i = 0; i < maxLen; ++i )
				{
					if( isHasRule(i+1))
					{
						catchLens[i] = 3;//有规则的位置为3位编码
					}
					else
					{
						catchLens[i] = 1;
					}
				}
				String[] catchCode = new String[maxLen];//保存从密码中提取的子串
				int p = 0;//p用于指向密码串
				for(int i = 0; i < maxLen; ++i)
				{
					// If a three-wide token runs past the end of data, substring throws and the
					// catch returns null.
					catchCode[i] = data.substring(p, p + catchLens[i]);
					p+=catchLens[i];
					// Example: data "aaaXbbb" with rules at positions 1 and 3 gives widths
					// 3,1,3,... and tokens "aaa", "X" and "bbb". p hits 7 at i=2 and becomes the
					// token count, 3.
					if(p >= maxLen)
					{
						p = i + 1;//已提取的子串个数
						break;
					}
				}
				for(int i = 0; i < p; ++i )
				{
					if(catchLens[i] == 3)//密码过程，进行实际的替换工作
					{
						// A width of 3 was only set where isHasRule found a rule, so this lookup
						// finds the same first match.
						rule r = getRuleByPos(i+1);
						if(r != null)
						{
							String source = getSourceByRule(catchCode[i], r.m_iRuleCode, r.m_iParam);
							if(source == null)
								return null;//编码不在密钥表中或规则码非法
							ret += source;
						}
					}
					else if(catchLens[i] == 1)//非密码过程中，保存原始内容，直接把原来的数据填回去
					{
						ret += catchCode[i];
					}
				}
				return ret;
		  }
		  catch(Exception ex)
		  {
			return null;
		  }
		}
		return null;
	}
	public void cleanMemory()//清理内存
	{
		if(m_oaSource != null)
		{
			m_oaSource.clear();
			m_oaSource = null;
		}
		if(m_oaKey != null)
		{
			m_oaKey.clear();
			m_oaKey = null;
		}
		if(m_oaRules != null)
		{
			m_oaRules.clear();
			m_oaRules = null;
		}
	}
	public String getChangeRule()
    {
    	 Random random = new SecureRandom();
         // Example: style 2 and param 7 give "217"; param 42 gives "2242". This is the format
         // initChangeKeyCode parses.
         int style = 1 + random.nextInt(2);//1到2种切换策略
         int param = random.nextInt(100);//0-99的成员变化
         int len = 1;
         if(param >= 10)
        		 len = 2;
         return new StringBuilder().append(style).append(len).append(param).toString() ;
         
    }
	/**
     * 获取所有密码组成的混淆数组
     * */
    public String getRules()
    {
    	//随机产生插入到的点
    	Random random = new SecureRandom();
    	// Holds the strings "7" to "29", the candidate positions beyond the six fixed ones.
    	String[] arrays = new String[23];//7-29是可行范围
    	for(int i= 0; i<23; ++i)
    	{
    		arrays[i] = new StringBuilder().append(i+7).toString();
    	}
    	//进行随机排序
    	RandomValue.initValues(arrays);
    	//10-15个规则
        int posCount = 10 + random.nextInt(6);
        
        //生成posCount个插入点
        String[] posArray = new String[posCount];
        for (int j = 0; j < posCount; ++j)
        {
        	 //前6个固定为1-6，其余为随机插入点
            if(j < 6)
            {
            	 // Positions 1 to 6 always carry a rule, so the first six input tokens are always
            	 // three-character codes.
            	 posArray[j] = new StringBuilder().append(j+1).toString() ;
            }
            else
            {
            	 posArray[j] = RandomValue.getRandomValue();
            }
           
        }
        RandomValue.cleanMemory();//释放内存
        String rules = "";
        //每个规则的结构：位置长度1位，位置，解密方式1位，（如果解密方式不是1）参数长度1位和参数
        for (int j = 0; j < posCount; ++j)
        {
            //随机生成一个规则
        	String rule = getARule(random);
                //设定插入位点
        	String pos = posArray[j];
        	int len = 1;
        	// Example: position 12 with rule "3215" gives "2123215"; position 1 with rule "1"
        	// gives "111".
        	if(Integer.parseInt(pos)>= 10)
        		len = 2;
        	String aRule = new StringBuilder().append(len).append(pos).append(rule).toString(); 
        	rules += aRule;
        }

        return rules;
    }
    private String getARule(Random random)//随机给出事件操作
    {
    	 int style = 1 + random.nextInt(5);//5种切换策略
         int count1 = 95;//密码表大小
         int count2 = 3;//编码长度
         int param = 1 + random.nextInt(99);//最多两位随机参数
         
         // Param 95 is the only draw from 1 to 99 that is a multiple of 95, so it is redrawn;
         // shifting by a full table size would map a code to its own index.
         if (style == 2 || style == 3)//在密码表中向左向右移动
         {
             while (param % count1 == 0)
             {
                 param = 1 + random.nextInt(99);//防止密码移动后等同密码
             }
         }
         else if (style == 4 || style == 5)//编码中的字符向左向右循环移动
         {
            
             // Rotating a three-character code by a multiple of 3 gives back the same code, so
             // those params are redrawn.
             while (param % count2 == 0)//防止编码移动后等同原编码
             {
            	 param = 1 + random.nextInt(99);//防止密码移动后等同密码
             }
         }
         int len = 1;
         if(param >= 10)
        		 len = 2;
         String aRule = "" ;
         // Style 1 carries no parameter, matching divideRules, which reads a parameter only when
         // the code is not 1.
         if(style != 1)
         {
        	 aRule = new StringBuilder().append(style).append(len).append(param).toString();
         }
         else
         {
        	 aRule = new StringBuilder().append(style).toString();
         }
         
         return aRule;
    }
    /**
     * Entries go in this order: digits, lowercase, uppercase, then 36 symbols ending in three
     * Unicode-escaped characters, 98 in all. Those last three are the ones initChangeKeyCode drops
     * when the change code has no '#'.
     */
    private void initSourceArray( )
	{
		/*初始化原始密码表*/
		m_oaSource = new Vector<String>( ) ;
		//放入0-9
		for(int i = 48; i <= 57; i++)
		{
			String item = "";
			item += (char)i;
			m_oaSource.add(item);
		}
		
		//放入a-z.
		for(int i = 97; i <= 122; i++)
		{
			String item = "";
			item += (char)i;
			m_oaSource.add(item);
		}
		
		//放入大写A-Z
		for(int i = 65; i <= 90; i++)
		{
			String item = "";
			item += (char)i;
			m_oaSource.add(item);
		}
		
		//放入特殊字符
		m_oaSource.add(" ");//空格
		m_oaSource.add("~");
		m_oaSource.add("`");
		m_oaSource.add("!");
		m_oaSource.add("@");
		m_oaSource.add("#");
		m_oaSource.add("$");
		m_oaSource.add("%");
		m_oaSource.add("^");
		
		m_oaSource.add("&");
		m_oaSource.add("*");
		m_oaSource.add("(");
		m_oaSource.add(")");
		m_oaSource.add("-");//包含减号
		m_oaSource.add("_");//包含下划线
		m_oaSource.add("=");//包含等号
		m_oaSource.add("+");
		m_oaSource.add("[");
		
		m_oaSource.add("{");
		m_oaSource.add("]");
		m_oaSource.add("}");
		m_oaSource.add("\\");//包含反斜杠
		m_oaSource.add("|");//包含分界线
		m_oaSource.add(";");//包含分号
		m_oaSource.add(":");
		m_oaSource.add("'");//包含单引号
		m_oaSource.add("\"");
		
		m_oaSource.add(",");
		m_oaSource.add("<");//包含小于
		m_oaSource.add(".");//包含句号
		m_oaSource.add(">");//包含大于
		m_oaSource.add("/");
		m_oaSource.add("?");
		m_oaSource.add("\u20ac");
		m_oaSource.add("\u00A3");
		m_oaSource.add("\u00A5");
		
	}
    private rule getRuleByPos(int pos)
    {
    	if(pos > 0 && m_oaRules != null && m_oaRules.size() > 0)
    	{
    		int len = m_oaRules.size();
    		for(int i=0; i< len; ++i)
    		{
    			rule r = m_oaRules.get(i);
    			if(r != null && r.m_iPos == pos)
    			{
    				return r;
    			}
    		}
    		return null;
    	}
    	return null;
    }
    private String getSourceByRule(String encrypt, int rule, int param)
    {
    	if(encrypt != null && encrypt.length() > 0)
    	{
    		String data = null;
    		// Codes 1 to 3 shift the matched key index, codes 4 and 5 rotate the characters of the
    		// code before lookup, and any other code yields null.
    		switch(rule)
    		{
    		case 1:
    		case 2:
    		case 3:
    			data = getChangePosData(encrypt, rule, param);
    			break;
    		case 4:
    		case 5:
    			data = getChangeMappingData(encrypt, rule, param);
    			break;
    		default:
    			break;
    		}
    		
    		return data;
    	}
    	return null;
    }
    private String getChangePosData(String encrypt, int style, int param)
    {
    	if(m_oaSource != null && m_oaSource.size() > 0 && m_oaKey != null && m_oaKey.size() > 0 &&
    			   m_oaSource.size() == m_oaKey.size() && encrypt != null && encrypt.length() > 0)
    	{
	   		int len = m_oaKey.size();
	   		int keyPose = -1;
	   		// With duplicate keys the first match wins.
	   		for(int i=0; i< len; ++i)
	   		{
	   			String key = m_oaKey.elementAt(i);
	   			if(key != null && encrypt.equals(key) == true)
	   			{
	   				keyPose = i;
	   				break;
	   			}
	   		} 
	   		if(keyPose == -1)
	   			return null;
	   		// Example: len 95, key found at 90, style 2, param 10 gives 100, which wraps to 5.
	   		// Style 3 with key at 3 and param 10 gives -7, which becomes 88.
	   		param %= len;
	   		/*
	   		 *  1 原样不变
					2 位置加上参数
					3 位置减去参数
	   		 * */
	   		if(style == 2)
	   		{
	   			keyPose += param;
	   			if(keyPose >= len)
	   				keyPose -= len;
	   		}
	   		else if(style == 3)
	   		{
	   			keyPose -= param;
	   			if(keyPose < 0)
	   				keyPose = len + keyPose;
	   		}
	   		else if(style == 1)
	   		{
	   		}
	   		else
	   		{
	   			return null;
	   		}
	   		if(keyPose >= 0)
	   		{
	   			return m_oaSource.elementAt(keyPose);
	   		}
	   		return null;
    	}
    	return null;
    }
    private String getChangeMappingData(String encrypt, int style, int param)
    {
    	if(m_oaSource != null && m_oaSource.size() > 0 && m_oaKey != null && m_oaKey.size() > 0 &&
    			   m_oaSource.size() == m_oaKey.size() && encrypt != null && encrypt.length() > 0)
    	{
			String keyCode = "";
			int len = encrypt.length();
			String[] strs = new String[len];
			for(int i =0; i< len; ++i)
			{
				String key = encrypt.substring(i, i+1);
				strs[i] = key;
			}
			// The param is reduced by the code length, usually 3.
			param %= len;
			 /*
			 *		4 编码中的字符循环左移
			 *		5 编码中的字符循环右移
			 * */
			String[] result = new String[len];
			int newPos = 0;
			// Example "abc" with param 1: style 4 places each character one slot left, giving
			// "bca"; style 5 gives "cab".
			if(style == 4)
			{
				for(int i =0; i< len; ++i)
				{
					newPos = i-param;
					if(newPos < 0)
						newPos += len;
					result[newPos] = strs[i];

				}
			}
			else if(style == 5)
			{
				for(int i =0; i< len; ++i)
				{
					newPos = i + param;
					if(newPos >= len)
						newPos -= len;
					result[newPos] = strs[i];

				}
			}
			else
			{
				return null;
			}
			for(int i = 0; i < len; ++i)
			{
				keyCode += result[i];//串联起来
			}
    	    // The rotated code is looked up as a whole in the key table, and the source entry at
    	    // that index is the result.
    	    len = m_oaKey.size();
    		int keyPose = -1;
    		for(int i=0; i< len; ++i)
    		{
    			String key = m_oaKey.elementAt(i);
    			if(key != null && keyCode.equals(key) == true)
    			{
    				keyPose = i;
    				break;
    			}
    		} 
	   		if(keyPose >= 0)
	   		{
	   			return m_oaSource.elementAt(keyPose);
	   		}
	   		return null;
    	}
    	return null;
    }
    private boolean isHasRule(int pos)
    {
    	if(m_oaRules != null && m_oaRules.size() > 0 && pos > 0 )
		{
			boolean find = false;
			int len = m_oaRules.size();
			for(int i=0; i< len; ++i)
			{
				rule r = m_oaRules.elementAt(i);
				if(r != null && r.m_iPos == pos)
				{
					find = true;
					break;
				}
			}
			return find;
    	}
    	return false;
    }
    /**
     * Parses one rule from the front of the string and recurses on the rest. It requires m_oaRules
     * to exist already, which initRules ensures.
     */
    private boolean divideRules(String ruleCode)//解析出来Rule
    {
    	if(ruleCode != null && ruleCode.length() > 0)
    	{
    		if(m_oaRules != null)
    		{
    			/*
    			 * 位置长度1位，位置
    			 * 解密过程码 1位
    			 * （如果解密方式不是1）参数长度1位，参数
    			 * */
    			//产生一个新的带拆分rule
    			String newRule = null;
    			try
    			{
    				// Example "2123215111": len1 2, pos 12, code 3, len2 2, param 15, leaving
    				// "111" for the next call, which gives pos 1 and code 1.
    				int len1 = Integer.parseInt(ruleCode.substring(0, 1));
        			int pos = Integer.parseInt(ruleCode.substring(1, 1+len1));
        			int code = Integer.parseInt(ruleCode.substring(1+len1, 1+len1+ 1));
        			int len2 = 0;
        			int param = 0;
        			if(code != 1)
        			{
        				len2 = Integer.parseInt(ruleCode.substring(2+len1, 2+len1+ 1));
        				param = Integer.parseInt(ruleCode.substring(3+len1, 3+len1+ len2));
        				newRule =ruleCode.substring(3+len1+len2);
        			}
        			else
        			{
        				param = 0;
        				newRule =ruleCode.substring(2+len1);
        			}
        			rule temp = new rule();
        			temp.m_iPos = pos;//小于 100
        			temp.m_iRuleCode = code;
        			temp.m_iParam = param;
        			m_oaRules.add(temp);
    			}
    			catch (Exception ex)
    			{
    				return false;
    			}
    			
    			// An empty remainder ends the recursion at the length check. The recursive result
    			// is not used, so this call returns true once its own rule parses, and rules
    			// parsed before a later malformed one stay in the list.
    			if(newRule != null && newRule.length() >= 0)
    			{
    				divideRules(newRule);
    			}
    		}
    		else
    		{
    			//托管的rule队列不存在，属错误使用
    			return false;
    		}
			return true;
    	}
    	return false;
    }
}
