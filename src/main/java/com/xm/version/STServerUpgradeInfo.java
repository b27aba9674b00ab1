/*
 * A plain record of one upgrade-check result: the check code, the target version and the download
 * URL, which the default constructor sets to 0, 0 and empty.
 */
package com.xm.version;

public class STServerUpgradeInfo {
	public final int MAX_URL_LENGTH = 1024;
	
	 public int    m_shVersionCheckRes;
	 public int    m_uiTargetVersion;//version
	 public  String m_szDownloadURL;//download url
	 
	 public  STServerUpgradeInfo(){
		 	m_shVersionCheckRes = 0;
			m_uiTargetVersion = 0;
			m_szDownloadURL = "";
	 };
	 public  STServerUpgradeInfo(int shVersionCheckRes,int m_uiTargetVersion,String szDownloadURL)
	 {
		 	this.m_shVersionCheckRes = shVersionCheckRes;
			this.m_uiTargetVersion = m_uiTargetVersion;
			m_szDownloadURL = szDownloadURL;
	 };
	 
	 

}
