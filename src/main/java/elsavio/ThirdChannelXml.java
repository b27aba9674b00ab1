/*
 * Opens files from the application's assets through ThirdXmSdk's application and reads a channel
 * XML file with a pull parser. readChannelXml opens the asset, hands the stream to getChannelXml
 * and closes it afterwards. getChannelXml copies the first attribute of each recognised tag into
 * the shared ThirdChannelData instance. Open and parse errors are caught and dropped, so callers
 * get no signal that reading failed.
 */
package elsavio;

import android.util.Xml;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class ThirdChannelXml {

	/**
	 * Shared instance; the methods keep no state of their own, so this one object serves every
	 * caller.
	 */
	public static ThirdChannelXml mThirdChannelXml = new ThirdChannelXml();
	public ThirdChannelXml() {
	}

	/**
	 * Returns true only when the asset can be opened; any exception, including a missing file or
	 * an unset application, gives false.
	 */
	public boolean isFileExistsInAssets(String file_name) {
		boolean bIsFileExists = false;
        try {
            // Only success of open matters here; the stream is closed at once.
            ThirdXmSdk.mThirdXmSdk.getApplication().getResources().getAssets().open(file_name).close();
            bIsFileExists = true;
        }
        catch(Exception e){      
        } 
		return bIsFileExists;
	}
	
	/**
	 * Returns null when opening fails; on success the caller owns the stream and must close it.
	 */
	public InputStream getFileInAssets(String file_name)
	{
		InputStream xmlInput = null;
        try {
            xmlInput = ThirdXmSdk.mThirdXmSdk.getApplication().getResources().getAssets().open(file_name);
        }
        catch(Exception e){      
        } 
		
		return xmlInput;
	}
	
	// 读取XML文件中的渠道配置
	public void readChannelXml(String file_name) throws Exception {
        // Errors from opening or parsing are caught here, so the method returns normally despite
        // declaring Exception, and values stored before a failure stay in ThirdChannelData.
        InputStream xmlInput = null;
        try {
        	xmlInput = getFileInAssets(file_name);
            if (xmlInput != null) {
	     		getChannelXml(xmlInput);   		
            }       
                   
        }
        catch(Exception e){      
        } 
        finally {      
            //关闭流      
            try {      
                // getFileInAssets returns null for a missing asset, so close is only attempted on
                // a stream that was really opened.
                if(xmlInput != null)
                {
                    xmlInput.close();      
                }
            }catch(Exception e){      
            }      
        } 
	}
	
	// 获取xml中的渠道信息
	private void getChannelXml(InputStream is) throws Exception 
	{
		if (is != null) {
			XmlPullParser pullParser = Xml.newPullParser(); //由android.util.Xml创建一个XmlPullParser实例
			// The file is decoded as UTF-8 whatever encoding its XML declaration names.
			pullParser.setInput(is, "UTF-8"); 				//设置输入流 并指明编码方式
			int pullType = pullParser.getEventType();
			
			while (pullType != XmlPullParser.END_DOCUMENT) {
				switch (pullType) {
					case XmlPullParser.START_TAG:
						// Tag names match exactly and case-sensitively, and the stored value is
						// always the first attribute's, whatever it is called: <appid value="x"/>
						// sets the app id to x. A repeated tag overwrites the earlier value.
						if (pullParser.getName().equals("appid")) {
							ThirdChannelData.mThirdChannelData.setAppid(pullParser.getAttributeValue(0));
						} else if (pullParser.getName().equals("appkey")) {
							ThirdChannelData.mThirdChannelData.setAppkey(pullParser.getAttributeValue(0));
						} else if (pullParser.getName().equals("appsecret")) {
							ThirdChannelData.mThirdChannelData.setAppsecretkey(pullParser.getAttributeValue(0));
						} else if (pullParser.getName().equals("notifyurl")) {
							ThirdChannelData.mThirdChannelData.setNotifyUrl(pullParser.getAttributeValue(0));
						} else if (pullParser.getName().equals("debugurl")) {
							ThirdChannelData.mThirdChannelData.setDebugUrl(pullParser.getAttributeValue(0));
						} else if (pullParser.getName().equals("channelurl")) {
							ThirdChannelData.mThirdChannelData.setChannelUrl(pullParser.getAttributeValue(0));
						} else if (pullParser.getName().equals("screenorientation")) {
							// Integer.valueOf throws NumberFormatException on non-numeric text;
							// that ends the parse loop, readChannelXml swallows it, and tags later
							// in the file are not read.
							ThirdChannelData.mThirdChannelData.setScreenOrientation(Integer.valueOf(pullParser.getAttributeValue(0)));
						}

						// A second if-chain rather than more else-if branches; each name matches
						// at most one branch across both chains, so the split does not change
						// which setter runs.
						if (pullParser.getName().equals("developcode")) {
							ThirdChannelData.mThirdChannelData.setDevelopCode(pullParser.getAttributeValue(0));
						} else if (pullParser.getName().equals("cpid")) {
							ThirdChannelData.mThirdChannelData.setCpId(pullParser.getAttributeValue(0));
						} else if (pullParser.getName().equals("company")) {
							ThirdChannelData.mThirdChannelData.setCompany(pullParser.getAttributeValue(0));
						} else if (pullParser.getName().equals("servicephone")) {
							ThirdChannelData.mThirdChannelData.setServicePhone(pullParser.getAttributeValue(0));
						} else if (pullParser.getName().equals("duandai")) {
							ThirdChannelData.mThirdChannelData.setPayByDuandai(Integer.valueOf(pullParser.getAttributeValue(0)));
						}  else if (pullParser.getName().equals("third")) {
							ThirdChannelData.mThirdChannelData.setPayByThird(Integer.valueOf(pullParser.getAttributeValue(0)));
						} else if (pullParser.getName().equals("xmclassname")) {
							ThirdChannelData.mThirdChannelData.mClassnameList.add(pullParser.getAttributeValue(0));
						} else if (pullParser.getName().equals("picdownloadurl")) {
							ThirdChannelData.mThirdChannelData.setPayDownloadPicUrl(pullParser.getAttributeValue(0));
						} else if (pullParser.getName().equals("thirdchannelid")) {
							ThirdChannelData.mThirdChannelData.setThirdChannelId(pullParser.getAttributeValue(0));
						}
						
						break;
					case XmlPullParser.END_TAG:
						break;
				}
				
				// Events other than START_TAG, such as text and end tags, just advance the parser;
				// the loop ends at END_DOCUMENT.
				pullType = pullParser.next();
			}
		}
	}
}
