/*
 * Static driver routines, started from main, that feed fixed inputs to a decryptor and print what
 * comes back, plus timing and memory checks on random hex keys in a concurrent map, a log4j setup
 * check and a byte-to-hex encoder. Each decrypt routine builds its own CommonDecryptUtil from a
 * number, 20000, an absolute Windows ini path and an empty string. It then passes ciphertext
 * fields joined by "||", a digit rule string and a change rule of the form "digits#digit" to
 * symmetricDecrypt, and reads the result from a StringBuilder. No state is shared between
 * routines; bytesToHexString is the only helper the others call.
 */
package com.icbc.ms.component;

import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/**
 * Holds only static members, so each routine can be run alone from main without setup.
 */
public class util {
	public static void main(String[] args) {
		// Only test_10 runs; every other routine runs only if it is called here instead.
		test_10();
	}
	private static void test_10(){
		String encryptData = "C25DC6FE8F354A5B7A492FB5A771483442BB21FD654438C12F725B6B1CA6E5A8EE1F28110ACDB2DEB9282073839DF87820B33673979D04DA139EBE7ACFC36804C09950EF6A40BAB79F30CB77FADEA9BCC63227659030BB2609C3A3B35AAAFF0E13B008731F3023E87B8201ED5DB6AD41FA53919D64F2376A945B812DF65DEF20||11C88AE04CEC1BA554D03D5B5970333A83585826C2A985DE5520D9E934389EFB84B52D344FB21AA8EA38A4940C8332692B8D4DA2393549212EAFDC0F11CA5C9CB10E2909F61599ABB960F8CF4506C841615DB3CC7FE06141243921D788131D501B9C7D";
		// split takes a regular expression, so both pipes are escaped; the sample holds one "||",
		// so splitting gives two fields.
		String[] splitedData = encryptData.split("\\|\\|");
		// The field text is never used, so this prints one separator line per field: two for this
		// input.
		for(String temp:splitedData){
			System.out.println("----------");
		}
	}
	public static void testRSA1024Decode() {
		try {
			// The ini path is absolute and machine-specific; if the constructor throws, the outer
			// catch prints the trace and the routine returns.
			CommonDecryptUtil cryptUtil1 = new CommonDecryptUtil(3, 20000, "C:\\dataST1.ini", "");
			// Return values of getRandomCode and getVersion are discarded; getRandomCode is called
			// again inside the inner try before decrypting.
			cryptUtil1.getRandomCode();
			cryptUtil1.getVersion();
			try {
				cryptUtil1.getRandomCode();
				String privdecryptResult = ("002B9F65C77F337E1D92BCECF285AB729C31ACB720B4F6BAA9248E8E27671970E4FC9B29BFD2721EBAC47B1DBF47EF7E6B3FA09D8CFCBA14722B87918D99176F091EE8274207D5D8BFE12657CFDFD1848292FBC1252FCEBCF5FFF74485A4F3FA3AF3EFC4EDAC32E0E1319F8FEE981EC40DDD37E52DE02792ACBFC919632C900D||11C88AE04CEC1BA554D03D5B5970333A83585826C2A985DE5520D9E934389EFB84B52D344FB21AA8EA38A4940C8332692B8D4DA2393549212EAFDC0F11CA5C9CE54E0D36867DC6EC5A5D4FDEFDDED3D710F53A21F16462250DC675B62B1AFA77721850CDD5D8AF50DA6639F2");
				String ruleString = "11326112522313114227015328816522619122251717221321452552274121832272281225517";
				String changerule = "1292#0";
				StringBuilder backInfoStringBuilder = new StringBuilder();
				String info;
				// The result comes back by being appended to the builder, so a fresh, empty
				// builder is needed for toString to hold only this call's output.
				cryptUtil1.symmetricDecrypt(privdecryptResult,ruleString,changerule,backInfoStringBuilder);
				info = backInfoStringBuilder.toString();
				// The label reads "plaintext is:".
				System.out.println("明文是："+info);
			} catch (Exception e) {
				// A failure while decrypting is printed here and the routine ends normally; only
				// construction and the first two calls reach the outer catch.
				e.printStackTrace();
             }
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * Same sequence as testRSA1024Decode, with a different ini file, ciphertext, rule and change
	 * rule "2268#0".
	 */
	public static void test()
	{
		try {
			CommonDecryptUtil cryptUtil1 = new CommonDecryptUtil(3, 20000, "D:\\dataST1.ini", "");
			cryptUtil1.getRandomCode();
			cryptUtil1.getVersion();
			try {
				cryptUtil1.getRandomCode();
				String privdecryptResult = ("C25DC6FE8F354A5B7A492FB5A771483442BB21FD654438C12F725B6B1CA6E5A8EE1F28110ACDB2DEB9282073839DF87820B33673979D04DA139EBE7ACFC36804C09950EF6A40BAB79F30CB77FADEA9BCC63227659030BB2609C3A3B35AAAFF0E13B008731F3023E87B8201ED5DB6AD41FA53919D64F2376A945B812DF65DEF20||11C88AE04CEC1BA554D03D5B5970333A83585826C2A985DE5520D9E934389EFB84B52D344FB21AA8EA38A4940C8332692B8D4DA2393549212EAFDC0F11CA5C9CB10E2909F61599ABB960F8CF4506C841615DB3CC7FE06141243921D788131D501B9C7D");
				String ruleString = "11228612515133247143227153299162274223122452532183246195289";
				String changerule = "2268#0";
				StringBuilder backInfoStringBuilder = new StringBuilder();
				String info;
				// The input carries both fields joined by "||"; the whole string is passed, not
				// the split parts.
				cryptUtil1.symmetricDecrypt(privdecryptResult,ruleString,changerule,backInfoStringBuilder);
				info = backInfoStringBuilder.toString();
				System.out.println("明文是："+info);
			} catch (Exception e) {
				e.printStackTrace();
             }
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * Same call order again, with its own ini file, rule and change rule.
	 */
	public static void test_2()
	{
		try {
			CommonDecryptUtil cryptUtil1 = new CommonDecryptUtil(3, 20000, "D:\\dataSinfo-2.ini", "");
			cryptUtil1.getRandomCode();
			cryptUtil1.getVersion();
			try {
				cryptUtil1.getRandomCode();
				String privdecryptResult = ("CAA50DE5E75845C9F4BC2A301AF306911F6CC1D335AA02CE0E37A72E0D197C7BC77CAC83C7D48F740D9FB665916AF4333CA39EBCFF200C09D771FFDA6F67DF9055662A2CD1B0A4C7082B42B099DA5DEE44264CC9375C1122A232EEE0D5C9307292AEDF3A6692B546F9B18D4E154C0D93B9A19AD5117BCEAC4EAAA04252F1AAEC||11C88AE04CEC1BA554D03D5B5970333A83585826C2A985DE5520D9E934389EFB84B52D344FB21AA8EA38A4940C8332692B8D4DA2393549212EAFDC0F11CA5C9C29C6EBC8B37DA51442572673BEE907C49915013CDA0919D6A8DB1A115D9EBD8796BED6674AC1EC3B5E6DDB75CCA4CA10C9DECF474C82");
				String ruleString = "114213125235131141154273162289219521422032721842682144256";
				String changerule = "1271#0";
				StringBuilder backInfoStringBuilder = new StringBuilder();
				String info;
				cryptUtil1.symmetricDecrypt(privdecryptResult,ruleString,changerule,backInfoStringBuilder);
				info = backInfoStringBuilder.toString();
				System.out.println("明文是："+info);
			} catch (Exception e) {
				e.printStackTrace();
             }
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * Reuses the rule and change rule of test() with a different ciphertext and the ini path of
	 * testRSA1024Decode.
	 */
	public static void test_3()
	{
		try {
			CommonDecryptUtil cryptUtil1 = new CommonDecryptUtil(3, 20000, "C:\\dataST1.ini", "");
			cryptUtil1.getRandomCode();
			cryptUtil1.getVersion();
			try {
				cryptUtil1.getRandomCode();
				String privdecryptResult = ("0DBFBD14A59DC155AA411FAD4DBE872C6D3EF7D62264F159CCED6829F438C8EB376A6235515CB8E05EAC6D973807BF0048C19E543D0AA63177758CA9F3E5E1A574E5F7FA26122BFDB96CD3005AF374206C9CABF1FF02CAB9D9CC61911C325680A7AAE2FCFDF4EBD1B85DBC19E194E30E4B8B5125ED203932008E2F1E17772AA1||11C88AE04CEC1BA554D03D5B5970333A83585826C2A985DE5520D9E934389EFB84B52D344FB21AA8EA38A4940C8332692B8D4DA2393549212EAFDC0F11CA5C9CA2133DA763B889B24E1637933D82E6DC5FFA4E020305E0A03F0AFF27DF125C4EC0C95B");
				String ruleString = "11228612515133247143227153299162274223122452532183246195289";
				String changerule = "2268#0";
				StringBuilder backInfoStringBuilder = new StringBuilder();
				String info;
				cryptUtil1.symmetricDecrypt(privdecryptResult,ruleString,changerule,backInfoStringBuilder);
				info = backInfoStringBuilder.toString();
				System.out.println("明文是："+info);
			} catch (Exception e) {
				e.printStackTrace();
             }
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	
	
	/**
	 * The constructor gets 2 as its first argument here, and neither getRandomCode nor getVersion
	 * is called before decrypting.
	 */
	public static void testRSA2048Decode() {
		try {
			CommonDecryptUtil cryptUtil1 = new CommonDecryptUtil(2, 20000, "F:\\ExampleCorp\\------【Temp】------\\ini文件\\Documents\\dataS_fu_3.ini", "");
			try {
				String privdecryptResult = ("BF13686AE36F81D6C20F19C3D754101305F719E3561F329BD9D4963822A0E76C8221AC6A085B1C83C15DC81523F3C00C1134841B418B659AEF04B1169DC7ED19C73ECA474993C028877D44CE5764B9CC8EB0C5EB1A7315B3E88FF9115F17D7979A39FD8B14A87211C5394A10B89F30EC4231ED8A602A4BFA7DB20C278986A81B||11C88AE04CEC1BA554D03D5B5970333A83585826C2A985DE5520D9E934389EFB84B52D344FB21AA8EA38A4940C8332692B8D4DA2393549212EAFDC0F11CA5C9C9D363F3F3DC1AFFA01E163C7D50A48F47B4E0DD3AAEB0FA9E142A04AA7BBE44A4F20B1D1CCB2173DE993480BC2A98B8794ED34F1744BD955B2F20172427E418BBECCF06092FAA6DF27C1E55741BA19DF473A19DD3BA6B470B85BD751AFACCB6D");
				String ruleString = "11228612515133247143227153299162274223122452532183246195289";
				String changerule = "2268#0";
				StringBuilder backInfoStringBuilder = new StringBuilder();
				String info;
				cryptUtil1.symmetricDecrypt(privdecryptResult, ruleString, changerule, backInfoStringBuilder);
				info = backInfoStringBuilder.toString();
				System.out.println("明文是："+info);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Calls getVersion before getRandomCode, the reverse of the other routines, and passes a
	 * single field with no "||" separator.
	 */
	public static void testSM2Decode() {
		try {
			CommonDecryptUtil cryptUtil1 = new CommonDecryptUtil(3, 20000, "C:\\Users\\Administrator\\Desktop\\sample-decoder-forpc\\res\\dataS2048y.ini", "");
			cryptUtil1.getVersion();
			try {
				cryptUtil1.getRandomCode();
				String privdecryptResult = ("11C88AE04CEC1BA554D03D5B5970333A83585826C2A985DE5520D9E934389EFB84B52D344FB21AA8EA38A4940C8332692B8D4DA2393549212EAFDC0F11CA5C9C37F1CEB0537311A9F0674D42E9A209B709EB946E003BC560A30281E6202F97C9073B72B256F51BD49F8F14FF");
				String ruleString = "114228121132213145264154262163218218122132902295271217122422282111";
				String changerule = "2234#3";
				StringBuilder backInfoStringBuilder = new StringBuilder();
				// The builder is filled but never read or printed, so nothing from this call
				// reaches the output.
				cryptUtil1.symmetricDecrypt(privdecryptResult, ruleString, changerule, backInfoStringBuilder);
			} catch (Exception e) {
				e.printStackTrace();
             }
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * The second "||" field itself holds three parts joined by "&&"; only the "||" split is done
	 * here.
	 */
	public static void testRsa2048AndSm2(){
		
	    String pwd = "63AC65BE70F0265992E3C5D53E827C8B9264C1050A92A914D2E7A3D3AB2E569556CFAB7E502C33DCBC24563AD545C6BEDA7F56FE8CD17EB97129FD6118BB76757196E5467B3DF6435B825260EC4E0BC6F16E962AD8D25051FFBF0CFD6D7CFE52FA5E8D10897594AEFFBAE6706BE6A053B095B9C8D503154E6DE3C01E8A84338561E7B10AAC7DB08F2115DFBEB1DF5EFFFC34B9E64D089863A3DD4279417B6E24607EB507B5DE31D581EAD429DB93F3AF99A36763CE43D68CDDF149CA9C17EF60E93A2315BE589092DF2BC87F6B1A0675E33B799F42C4803CA786FC5DCE6A634F9FCE2223CB46F3B7DEEFA852A73E219F1F2DA114C5C238F1F6B23AFE012231573F2FFCBB7E17B5D7D6060BF8D8477697F058EECADC2A70AA5DD1E9403F4C9BA5C53F3532BDDF6D73A43C1A8479A0E368AAE06FBE46D28496C510914C51BB956D5DEBD50E7AF72F24F2ADE75F3D78C6EF743B843554E3D2292E8826187C7F98E5CFE1C113620D1067A6C2815A5DF03B8C4CDF830D5B694B2F8EFCE801A31C5CDE076C0D1EDB603A1C142F2E2F3A69806B0C30FC7FD06A375CF71EA57432ABB2509FB22B916DD4064B8B7A7EA039235AF1CF986FF617E5DF6992A093A452358C5279DF770EC95D7BEF4CE5E0A7AA65EEA4EEC2BF728584C4C3AE33417713EA25C77B49462E6920AC1267C70C4B98226154EB555DD3C54BC6180A31F5D108F18C3F||11C88AE04CEC1BA554D03D5B5970333A83585826C2A985DE5520D9E934389EFB84B52D344FB21AA8EA38A4940C8332692B8D4DA2393549212EAFDC0F11CA5C9C8A0C0E1DC909F3E72E5F45D768D2B7FE409E3AE926B3070A31936571243ABAE82D98FDD93F33D66638A5627A681CC166B726283EEBF7533E449B803CF2BBC609DE29C3B9E616C32963F1B4DC577DA52821567D932451B2B19F1DD3E26D20D82FBBDA50886FCC8220F4AC3C5F64E654325C967263F7E6774F95F5CD735E58EE361C4ECC18FDB611C486C676E13C178DCF6BDEF38D42ABD4D8A2768E4DDF8A5E597B3BC51D82AF55338432F4DB0D177E368042BC2797D0E9266B65FDB95C673D82&&11C88AE04CEC1BA554D03D5B5970333A83585826C2A985DE5520D9E934389EFB84B52D344FB21AA8EA38A4940C8332692B8D4DA2393549212EAFDC0F11CA5C9CBE5D0F349232D0DD136F16CB6EEDB9ED63BA35E970AE050A319365722739B6BB6284FEC73C30C8676DFC797A731EC16BBD202637E2FA423D4798833FFDBDC412DC2ACDB0EC1DCF256DFEB7DF5471A02D245563902752B1B2901BD1F96F20D525BDD4598162DD8123F7AF3F5062E44F305F987B69FCEA7B419AF6CE70525DEB331F50CF1BFEB512CB80C46DE33C1A87C965D7FA8053A8D7DBA175814BDD915C5A0815117E548B1E47839C35BA77269DA42E77EF5A2251756B72165327C9A9061F&&11C88AE04CEC1BA554D03D5B5970333A83585826C2A985DE5520D9E934389EFB84B52D344FB21AA8EA38A4940C8332692B8D4DA2393549212EAFDC0F11CA5C9CB054053F9E3EDED2106C15C76BE8BCEE7DB936EA73AD0A0C338867722A33B0B56B8DF3D63F33CB646EF37F78681CC265B42A2D3BEEF44D3E449B8F3AF8B8C70CDF29CEB3EF12C92776FCB7D25E77AE242D5872932451B2B19F1DD3E26D23DB2CB7DF558D6CD28220F4A33A5567E751335C9B786AF3EC795A98F6C305A7C723AC26E756AA53A6B4DEC73BE7F896511A19B952109AFD111BC6E0E873";

	    //分割字段集，字段集少于两个时直接返回
	    String[] sub  = pwd.split("\\|\\|");
	    // The field count only decides whether to go on: with fewer than two fields the method
	    // returns before building a decryptor.
	    int nNum = sub.length;
	    if(nNum < 2)
	    {
	    	return;
	    }
	    
	    String changerule = "2268#0";
	    String rule = "11228612515133247143227153299162274223122452532183246195289";
	    try {
	    	CommonDecryptUtil cryptUtil2 = new CommonDecryptUtil(0, 20000, "F:\\dataST1.ini", "");
		    StringBuilder sb = new StringBuilder();
		    // The full pwd string is passed, not the sub array, so splitting into the fields is
		    // left to symmetricDecrypt.
		    cryptUtil2.symmetricDecrypt(pwd,rule,changerule,sb);
		    String plainText = sb.toString();
		    System.out.println("SM2明文是："+plainText);
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	
	public static void testRSA1024NoRandomDecode(){
		
	}
	
	/**
	 * Used heap is estimated as totalMemory minus freeMemory, taken before and after the inserts;
	 * garbage collection in between can shrink or even invert the difference.
	 */
	public static void testHashMapInserteRemovefficiency()
	{
		long start = 0;
		long end = 0;
		long startFree = 0;
		long endFree = 0;
		start = Runtime.getRuntime().totalMemory();
		startFree = Runtime.getRuntime().freeMemory();
		
		
		long startTime = System.currentTimeMillis();
		ConcurrentHashMap<String, RandomItem> map = new ConcurrentHashMap<String,RandomItem>();
		Random random = new Random();
		// Each key is 10 random bytes, so 20 hex characters; the first duplicate key stops the
		// loop, so map.size() can be below 100000.
		for(int i = 0;i<100000;i++)
		{
			byte[] nbyte = new byte[10];
			random.nextBytes(nbyte);
			String str = bytesToHexString(nbyte);
			// Each item is stamped with the time it is created, which the removal pass below
			// compares against.
			RandomItem item = new RandomItem(str,System.currentTimeMillis());
			if(map.containsKey(str))
			{
				break;
			}
			map.put(str, item);
		}
		end = Runtime.getRuntime().totalMemory();
		endFree = Runtime.getRuntime().freeMemory();
		long endTime = System.currentTimeMillis();
		System.out.println("插入" + map.size() + "条耗时：" + (endTime - startTime) + "ms，占用内存：" + ((end - endFree) - (start - startFree)) + "字节");
		startTime = System.currentTimeMillis();
		// Keys are copied to an array first so the loop walks a fixed snapshot while entries are
		// removed from the map.
		String[] keys = map.keySet().toArray(new String[0]);
		int num = 0;
		for(String key:keys)
		{
			RandomItem item = map.get(key);
			// The null check skips keys already gone; the test is strict, so an item stamped at
			// 5000 ms is removed at 6001 but kept at 6000.
			if(null != item && System.currentTimeMillis() - item.getTimeStamp() > 1000)
			{
				map.remove(key);
				num++;
			}
		}
		endTime = System.currentTimeMillis();
		System.out.println("删除" + num + "条耗时：" + (endTime - startTime) + "ms");
	}
	
	
	
	public static void testLog4j()
	{
		Logger logger = Logger.getLogger(util.class);
		// The relative path resolves against the working directory; configuring comes before
		// logging so both messages use those settings.
		PropertyConfigurator.configure("log4j.properties");
		logger.error("Did it again11111111!");
		logger.info("我是info信息");
	}
	
	/**
	 * Times only 100000 generate-and-encode rounds; the hex strings are thrown away.
	 */
	public static void testRandomGen()
	{
		Random random = new Random();
		long start = System.currentTimeMillis();
		for(int i = 0;i<100000;i++)
		{
			byte[] nbyte = new byte[10];
			random.nextBytes(nbyte);
			bytesToHexString(nbyte);
		}
		long end = System.currentTimeMillis();
		// The label reads "generation took".
		System.out.println("生成耗时：" + (end - start) + "ms");
	}

	/**
	 * Returns null, not an empty string, for a null or zero-length array.
	 */
	public static String bytesToHexString(byte[] src) { 
	    StringBuilder stringBuilder = new StringBuilder(""); 
	    if (src == null || src.length <= 0) { 
	        return null; 
	    } 
	    for (int i = 0; i < src.length; i++) { 
	        // Masking with 0xFF turns a negative byte into 0 to 255, e.g. -1 becomes 255 and gives
	        // "ff" instead of a sign-extended value.
	        int v = src[i] & 0xFF; 
	        String hv = Integer.toHexString(v); 
	        // Single-digit values get a leading zero, e.g. 10 gives "a", written as "0a", so every
	        // byte takes exactly two lowercase characters.
	        if (hv.length() < 2) { 
	            stringBuilder.append(0); 
	        } 
	        stringBuilder.append(hv); 
	    } 
	    return stringBuilder.toString(); 
	} 
}
