/*
 * Holds the parameters of the current payment order in one shared instance, every field a string.
 * getPayInfo fills the fields from a single '$'-separated string, and the getters and setters read
 * or replace single fields. Fields missing from that string keep whatever value they held before.
 */
package elsavio;

public class ThirdPayData {

	/**
	 * Shared instance that getPayInfo and the setters write to; created when the class loads.
	 */
	public static ThirdPayData mThirdPayData = new ThirdPayData();

	/**
	 * Defaults are "0" for every field except price and product number, which start at "1".
	 */
	private String mGameType = "0";
	private String mUid = "0";
	private String mOrderid = "0";
	private String mPrice = "1";
	private String mProductCode = "0";
	private String mProductNum = "1";
	private String mProductName = "0";
	private String mPayPoint = "0";
	private String mPayThirdPoint = "0";
	private String mChannelId = "0";
	private String mClassName = "0";
	
	public void setGameType(String gametype) {
		mGameType  = gametype;
	}
	public String getGameType()
	{
		return mGameType;
	}
	
	public void setUid(String uid) {
		mUid  = uid;
	}
	public String getUid()
	{
		return mUid;
	}
	
	public void setOrderid(String Orderid) {
		mOrderid = Orderid;
	}
	public String getOrderid()
	{
		return mOrderid;
	}
	
	public void setPrice(String Price) {
		mPrice = Price;
	}	
	public String getPrice()
	{
		return mPrice;
	}
	
	public void setProductCode(String productcode) {
		mProductCode = productcode;
	}	
	public String getProductCode()
	{
		return mProductCode;
	}
	public void setProductNum(String productNum) {
		mProductNum = productNum;
	}		
	public String getProductNum()
	{
		return mProductNum;
	}
	public void setProductName(String productName) {
		mProductName = productName;
	}
	public String getProductName()
	{
		return mProductName;
	}


	public void setPayPoint(String payPoint) {
		mPayPoint = payPoint;
	}
	public String getPayPoint() {
		return mPayPoint;
	}

	public void setPayThirdPoint(String payThirdPoint) {
		mPayThirdPoint = payThirdPoint;
	}
	public String getPayThirdPoint() {
		return mPayThirdPoint;
	}

	public void setChannelid(String channelid) {
		mChannelId = channelid;
	}
	public String getChannelid() {
		return mChannelId;
	}

	public void setClassName(String classname) {
		mClassName = classname;
	}
	public String getClassName() {
		return mClassName;
	}
	
	/**
	 * Writes fields rather than reading them: each '$'-separated position maps to one field, and
	 * the order differs from field declaration order, since product name is last at position 10.
	 */
	public void getPayInfo(String payinfo)
	{
		// Null or empty input returns at once and leaves every field unchanged.
		if ((payinfo == null) || (payinfo.length() <= 0) || (payinfo == ""))
		{
			return;
		}

		// '$' is escaped because split takes a regex. Trailing empty parts are dropped, so
		// "1$42$A9$600" and "1$42$A9$600$$" both set game type 1, uid 42, order A9 and price 600
		// and leave the other fields as they were.
		String[] strarray = payinfo.split("\\$");
		for (int i = 0; i < strarray.length; i++) {
			switch (i)
			{
				case 0:  //gametype
					mGameType = strarray[i];
					break;
				case 1:  //uid
					mUid = strarray[i];
					break;
				case 2:  //orderid
					mOrderid = strarray[i];
					break;			
				case 3:  //price
					mPrice = strarray[i];
					break;		
				case 4:  //productcode
					mProductCode = strarray[i];
					break;		
				case 5:  //productnum
					mProductNum = strarray[i];
					break;
				case 6:  //paypoint
					mPayPoint = strarray[i];
					break;
				case 7:  //paythirdpoint
					mPayThirdPoint = strarray[i];
					break;
				case 8:  //channelId
					mChannelId = strarray[i];
					break;
				case 9:  //classname
					mClassName = strarray[i];
					break;
				case 10:  //productName
					mProductName = strarray[i];
					break;
				// Parts past position 10 are ignored.
				default:
					break;
			}
		}
	}
}
