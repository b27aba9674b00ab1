/*
 * Two-way native bridge: callC is implemented in native code, while the static callFromC logs each
 * incoming message ID and always returns 0.
 */
package com.xm.ddz;

public class MessageCallback {
	public native int callC( int nMessageID, byte[] arrMessageBody );
	
	public static int callFromC( int nMessageID, byte[] arrMessageBody ){
		
		System.out.println( "==c called:" + nMessageID + " with args " + (( arrMessageBody == null ) ? 0 : arrMessageBody.length) + " bytes" );
		
		switch( nMessageID ){
		case 1000:
			// Decodes the message 1000 body with the platform default charset.
			String strAddr = new String( arrMessageBody );
			System.out.println( "upgrade:" + strAddr );
			
			break;
		}
		
		return 0;
	}
}
