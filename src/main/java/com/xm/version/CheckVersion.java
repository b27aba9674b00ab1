/*
 * Holds the version-check state in static fields. Both SetBytes overloads record the outgoing
 * length in a shared Nets. Three setters decode URL bytes into upgrade records for the APK, the
 * shared library and the resources, and SetUpGradeResult stores the result code that GetIsUpGrade
 * tests. The constructor must run before either SetBytes overload, because it creates the static
 * Nets they write into.
 */
package com.xm.version;

import android.util.Log;

import com.xm.ddz.log.XMLog;

import java.io.UnsupportedEncodingException;

public class CheckVersion {
	public static Nets nets ;
    public static STServerUpgradeInfo m_ApkUpGrade;
    public static STServerUpgradeInfo m_SoUpGrade ;
    public static STServerUpgradeInfo m_ResUpGrade;
    public static int m_shResultID = -1;
    
    /**
     * Result ID for a gateway notify message; once stored, GetIsUpGrade reports -1.
     */
    public final int Err_GwNotifyMsg = 114;

	public CheckVersion() {
		nets = new Nets();
	}

	public static String SetBytes(byte[]data,int length) {
		// The caller's array replaces the preallocated buffer, so later changes to it show through
		// here.
		nets.data = data;
		nets.length = length;
		Log.d("XMDdz", "xxx");
		Log.d("XMDdz", "check version send bytes length = "+length);
		return "true";
	}
	
	/**
	 * Updates only the length and keeps whatever buffer nets already holds.
	 */
	public static String SetBytes(int length) {
		nets.length = length;
		Log.d("XMDdz", "check version send bytes length = "+length);
		return "";
	}

	public static void SetUpGradeResult(int shResultID)
	{
		m_shResultID = shResultID;
		XMLog.Add("upgrade resultID = " + shResultID);
	}
	
	/**
	 * Returns -1 only when the last stored result equals Err_GwNotifyMsg (114). In every other
	 * case it returns 0, including before any result is stored, while m_shResultID is still -1.
	 */
	public  int GetIsUpGrade()
	{
		int res = 0;
		if(m_shResultID == Err_GwNotifyMsg)
		{
			res = -1;
		}
		return res;
	}
	

	/**
	 * Copies the first length bytes of url and decodes them as UTF-8, so url must hold at least
	 * length bytes. A length of 0 or less gives an empty URL, and the new record replaces
	 * m_ApkUpGrade.
	 */
	public static void SetApkUpGrage(int shVersionCheckRes,int m_uiTargetVersion,byte[]url,int length)
	{
		 String s_url = null;
	       
	        try {
	        	if(length > 0)
	        	{
	        		byte[] temp = new byte[length];
	                System.arraycopy(url, 0, temp, 0, length);
	                s_url = new String(temp,"UTF-8");
	        	}
	        	else{
	        		s_url = "";
	        	}
	        	Log.d("XMDdz", "s_url = "+s_url);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		m_ApkUpGrade = new STServerUpgradeInfo(shVersionCheckRes,m_uiTargetVersion,s_url);
	}
	
	/**
	 * Uses the same decoding as SetApkUpGrage and stores the record in m_ResUpGrade.
	 */
	public static void SetResUpGrage(int shVersionCheckRes,int m_uiTargetVersion,byte[]url,int length)
	{
		 String s_url = null;
	       
	        try {
	        	if(length > 0)
	        	{
	        		byte[] temp = new byte[length];
	                System.arraycopy(url, 0, temp, 0, length);
	                s_url = new String(temp,"UTF-8");
	        	}
	        	else{
	        		s_url = "";
	        	}
	        	Log.d("XMDdz", "s_url = "+s_url);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		m_ResUpGrade = new STServerUpgradeInfo(shVersionCheckRes,m_uiTargetVersion,s_url);
	}
	
	
	/**
	 * Uses the same decoding again and stores the record in m_SoUpGrade.
	 */
	public static void SetSoUpGrage(int shVersionCheckSo,int m_uiTargetVersion,byte[]url,int length)
	{
		 String s_url = null;
	       
	        try {
	        	if(length > 0)
	        	{
	        		byte[] temp = new byte[length];
	                System.arraycopy(url, 0, temp, 0, length);
	                s_url = new String(temp,"UTF-8");
	        	}
	        	else{
	        		s_url = "";
	        	}
	        	Log.d("XMDdz", "s_url = "+s_url);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		m_SoUpGrade = new STServerUpgradeInfo(shVersionCheckSo,m_uiTargetVersion,s_url);
	}

	public native int SetDecodeNotifyCheckVerJNI(byte[]arrayByte,int length);

	public native boolean DecodeCheckVersionJNI();
	
	public native int TestJNI();
}
