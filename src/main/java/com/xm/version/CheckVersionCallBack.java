/*
 * Callbacks from the socket client: a message arrived, or the connection failed with a code.
 */
package com.xm.version;

public interface CheckVersionCallBack {
	public abstract void ReceivDataFinishCallBack();
	public abstract void SocketErro(int res);

}
