/*
 * Loads a binary resource or file into memory, then follows a chain of offset tables inside it to
 * find three 128-byte blocks and turns each into a hex string. One of the initRead overloads must
 * succeed first, because readIniInfo parses only the bytes they store in m_baFileData. readIniInfo
 * reads each table with readData, uses the last value of one table as the start of the next, and
 * passes the final value to readSm2Info. Numbers are little-endian and made unsigned by
 * readUnsignedShort or readUnsignedInt.
 */
package com.icbc.ms.rsa;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;

public class readSm2{

	/**
	 * Raw bytes of the last loaded file; each load sets this to null first, so a load that fails
	 * before reading leaves no earlier bytes to parse.
	 */
	private byte[] m_baFileData = null;
	/**
	 * Hex strings set by readIniInfo; the getters return null until it has assigned them.
	 */
	private String m_sSm2X = null;
	private String m_sSm2Y = null;
	private String m_sSm2D = null;

	/**
	 * Loads the fixed resource path through the given class; returns false if the class is null,
	 * the resource is absent, or reading throws.
	 */
	public boolean initRead(Class<?> jClass){
		if(jClass == null){
			return false;
		}
		if(m_baFileData != null)
			m_baFileData = null;
		
		try{
			String sPath = "/res/dataSinfo.ini";
			InputStream jIn = jClass.getResourceAsStream(sPath);
			if(jIn == null){
				return false;
			}
			
			DataInputStream jDataIn = new DataInputStream(new BufferedInputStream(jIn));
			m_baFileData = readIni.readAll(jDataIn);
			
			jDataIn.close();
			jIn.close();
		}catch(Exception e){
			return false;
		}
		
		return true;
	}

	/**
	 * Same as the one-argument form but with a caller-chosen name under /res/; a null or empty
	 * name returns false without clearing the stored bytes.
	 */
	public boolean initRead(Class<?> jClass, String sFileName){
		if(jClass == null || sFileName == null || sFileName.length() <= 0){
			return false;
		}
		if(m_baFileData != null)
			m_baFileData = null;	
		
		try{
			InputStream jIn = null;
			String sPath = "/res/" + sFileName;

			jIn = jClass.getResourceAsStream(sPath);
			if(jIn == null){
				return false;
			}
			
			DataInputStream jDataIn = new DataInputStream(new BufferedInputStream(jIn));
			m_baFileData = readIni.readAll(jDataIn);
			jIn.close();
			jDataIn.close();
		}catch(Exception e){
			return false;
		}
		
		return true;
	}	
	

	/**
	 * Reads a file system path rather than a classpath resource, sizing the buffer from
	 * available() and filling it with a single read.
	 */
	public boolean initRead(String sPath){
		if(sPath == null || sPath.length() <= 0)
			return false;
		
		if(m_baFileData != null)
			m_baFileData = null;
		
		try{
			DataInputStream jDataIn = new DataInputStream(new FileInputStream(sPath));
			int iLen = jDataIn.available();
			m_baFileData = new byte[iLen];
			jDataIn.read(m_baFileData);
			jDataIn.close();
		}catch(Exception e){
			return false;
		}
		
		return true;
	}
	
	public String getJarVersion(){
		return "1.0.0.0";
	}
	
	/**
	 * Returns false on empty data, on any exception (a null table from readData fails at its first
	 * index), or when any of the three blocks cannot be decoded.
	 */
	public boolean readIniInfo(){
		if(m_baFileData == null || m_baFileData.length <= 0)
			return false;
		
		int[] iEachDataStart = new int[11];
		int[] iEachDataLen = new int[11];
		int iSm2DataStart;
		
		try{
			// bytes 4..7 of the file hold the offset of the first data table
			byte[] sData1 = new byte[4];
			for(int i = 4; i < 8; ++i){
				sData1[i - 4] = m_baFileData[i];
			}				

			// Only the first two of these four bytes are used: bytes 0x20 0x00 put the first table
			// at offset 32.
			BigInteger big = readUnsignedShort(sData1);
			iSm2DataStart = big.intValue();

			int[] iLenTable = new int[2];
			iLenTable[0] = 8;
			iLenTable[1] = 8;
			// With lengths {8, 8}, readData reads values at start, start+8 and start+16; the last
			// of the three is the next table's start.
			int[] result = readData(m_baFileData, iSm2DataStart, iLenTable);
			
			iEachDataStart[0] = result[0];
			iEachDataLen[0] = result[1];
			
			iLenTable[0] = 12;
			iLenTable[1] = 8;
			result = readData(m_baFileData, result[result.length - 1], iLenTable);
			
			iEachDataStart[1] = result[0];
			iEachDataLen[1] = result[1];			
			
			iLenTable[0] = 8;
			iLenTable[1] = 8;
			result = readData(m_baFileData, result[result.length - 1], iLenTable);
			
			iEachDataStart[2] = result[0];
			iEachDataLen[2] = result[1];			

			iLenTable = null;
			iLenTable = new int[4];
			iLenTable[0] = 8;
			iLenTable[1] = 8;
			iLenTable[2] = 8;
			iLenTable[3] = 8;
			// A four-length table yields five values; the first four fill two start/length slots
			// in an order that differs per table, and the fifth chains on.
			result = readData(m_baFileData, result[result.length - 1], iLenTable);
			
			iEachDataStart[3] = result[0];
			iEachDataLen[3] = result[1];	
			iEachDataStart[4] = result[3];
			iEachDataLen[4] = result[2];			
			
			iLenTable[0] = 8;
			iLenTable[1] = 8;
			iLenTable[2] = 8;
			iLenTable[3] = 8;
			result = readData(m_baFileData, result[result.length - 1], iLenTable);
			
			iEachDataStart[5] = result[2];
			iEachDataLen[5] = result[3];
			iEachDataStart[6] = result[0];
			iEachDataLen[6] = result[1];

			iLenTable[0] = 12;
			iLenTable[1] = 12;
			iLenTable[2] = 12;
			iLenTable[3] = 12;
			result = readData(m_baFileData, result[result.length - 1], iLenTable);
			
			iEachDataStart[7] = result[2];
			iEachDataLen[7] = result[0];
			iEachDataStart[8] = result[1];
			iEachDataLen[8] = result[3];	
			
			iLenTable[0] = 4;
			iLenTable[1] = 4;
			iLenTable[2] = 4;
			iLenTable[3] = 4;
			result = readData(m_baFileData, result[result.length - 1], iLenTable);
			
			iEachDataStart[9] = result[1];
			iEachDataLen[9] = result[3];
			iEachDataStart[10] = result[0];
			iEachDataLen[10] = result[2];

			iLenTable = null;	
			// The fifth value of the last {4,4,4,4} table, read at its start plus 16, is the
			// offset of the key data.
			int iSm2Start = result[4];

			// X, Y and D are stored back to back, 128 bytes each
			m_sSm2X = readSm2Info(iSm2Start);
			iSm2Start += 128;
			m_sSm2Y = readSm2Info(iSm2Start);
			iSm2Start += 128;
			m_sSm2D = readSm2Info(iSm2Start);

			return m_sSm2X != null && m_sSm2Y != null && m_sSm2D != null;
		}catch(Exception e){
			return false;
		}
	}
	
	public String getSm2XValue(){
		return m_sSm2X;
	}

	public String getSm2YValue(){
		return m_sSm2Y;
	}
	
	public String getSm2DValue(){
		return m_sSm2D;
	}
	
	// Decodes 128 bytes as 32 little-endian ints and joins their hex forms
	private String readSm2Info(int iStart){
		// Only the start is checked; a block running past the end throws inside the try and yields
		// null.
		if(iStart < 0 || m_baFileData == null || iStart >= m_baFileData.length)
			return null;
		
		byte[] baSm2Value = new byte[128];
		byte[] sData = new byte[4];
		String[] strValue = new String[32];
		
		try{
			
			for(int i = 0; i < 128; ++i){
				baSm2Value[i] = m_baFileData[i + iStart];
			}
			
			for(int l = 0; l < 32; ++l){
				
				for(int k = 0; k < 4; ++k){
					sData[k] = baSm2Value[l * 4 + k];
				}
				
				BigInteger big = readUnsignedInt(sData);
				int iData = big.intValue();
				// toHexString drops leading zeros, so the word 0x0000000A becomes "a" and is
				// padded to "0a", while 0x00000123 stays "123"; 0xFFFFFFFF becomes int -1, whose
				// hex form is still "ffffffff".
				String strTemp = Integer.toHexString(iData);
				if(strTemp.length() == 1)
					strTemp = "0" + strTemp;
				
				strValue[l] = strTemp;				
			}			
		
		}catch(Exception e){
			return null;
		}
		
		String strResult = new String();
		for(int m = 0; m < 32; ++m){			
			if(strValue[m] != null)
				strResult += strValue[m];			
		}
		
		return strResult;
	}
	
	// Reads a value at iStart and then one after each cumulative offset in iLenTable
	private int[] readData(byte[] baData, int iStart, int[] iLenTable){
		// Returns null for empty data, a negative start, an empty length table, or any read past
		// the end of the data.
		if(baData == null || baData.length <= 0 || iStart < 0)
			return null;
		
		if(iLenTable == null || iLenTable.length <= 0)
			return null;	
		
		int n = iLenTable.length;
		byte[] sData = new byte[4];
		BigInteger big = null;
		int[] iReturn = new int[n + 1];

		try{
			int iLen = 0;
			int k = 0;
			for(int i = -1; i < n; ++i){
				
				if(i == -1)
					iLen = 0;
				else
					iLen += iLenTable[i];
				
				// Each value occupies a 4-byte slot, but readUnsignedShort uses only its first two
				// bytes.
				for(int j = iStart + iLen; j < iStart + iLen + 4; ++j){
					sData[j - iStart - iLen] = baData[j];
				}							
				
				big = readUnsignedShort(sData);
				iReturn[k] = big.intValue();
				k++;
			}
		}catch(Exception e){		
			return null;			
		}
		
		return iReturn;		
	}	
	
	/**
	 * Builds a new array; the input is left unchanged.
	 */
	private byte[] reverse(byte[] b) {  
	    byte[] temp = new byte[b.length];  
	    for(int i=0;i<b.length;i++){  
	        temp[i]=b[b.length-1-i];  
	    }  
	    return temp;  
	}
	
	// Little-endian unsigned value of the first two bytes
	private BigInteger readUnsignedShort(byte[] readBuffer) throws IOException 
	{
	    // A buffer shorter than two bytes yields zero rather than an error.
	    if (readBuffer == null || readBuffer.length < 2)
	        return new BigInteger("0");
	    // The extra zero byte becomes the leading byte after reversal, so BigInteger, which reads
	    // big-endian two's complement, never sees a negative number: bytes 0x34 0x12 become {0x00,
	    // 0x12, 0x34} = 4660.
	    byte[] readBufferTemp = new byte[3];
	    readBufferTemp[2] = 0;
	    System.arraycopy(readBuffer, 0, readBufferTemp, 0, 2);
	    return new BigInteger(reverse(readBufferTemp));
	}
	
	// Little-endian unsigned value of the first four bytes
	private BigInteger readUnsignedInt(byte[] readBuffer) throws IOException 
	{
	    if (readBuffer == null || readBuffer.length < 4)
	        return new BigInteger("0");
	    // Same method with five bytes: 0xFF 0xFF 0xFF 0xFF reverses to {0x00, 0xFF, 0xFF, 0xFF,
	    // 0xFF} = 4294967295 instead of -1.
	    byte[] readBufferTemp = new byte[5];
	    readBufferTemp[4] = 0;
	    System.arraycopy(readBuffer, 0, readBufferTemp, 0, 4);
	    return new BigInteger(reverse(readBufferTemp));
	}
}
