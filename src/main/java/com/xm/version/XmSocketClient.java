/*
 * TCP client for the version check that runs on its own thread. StartThread launches run, which
 * connects to the configured host, trying up to three ports in order. It then loops, writing the
 * oldest queued message and reading one length-prefixed reply into the receive queue, and it
 * signals the callback after each read. When no reply comes within the timeout after the last
 * send, it moves to the next port; after the last port it reports an error and stops. SendMsg,
 * GetRecVec and the loop share the two Vector queues.
 */
package com.xm.version;

import android.util.Log;

import com.xm.ddz.load.ConnectCfg;
import com.xm.ddz.log.XMLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Vector;

public class XmSocketClient implements Runnable{
	
	/**
	 * Used both as the connect timeout and as the reply timeout measured from the last send.
	 */
	private int m_nSocketTimeOut = 5;  //单位 秒
	private static String dns ;
	/**
	 * Default ports, indexed by m_nPortIndex; init may replace each one with a configured value.
	 */
	private int[]PORT = {8000,5000,8002};
	private int m_nPortIndex = 0;
	private Socket socket = null;
	private boolean m_bIsConnect = false;
	/**
	 * run stops switching ports once m_nPortIndex reaches m_nConnect_Num - 1, which is 2.
	 */
	private  int m_nConnect_Num = 3;
	/**
	 * Set after each write attempt; the reply timeout is measured from it.
	 */
	private long m_lSendTimes = 0; //发送消息的时候的系统时间
	

	private InputStream in = null;
	private OutputStream out = null;
	private String content = "";
	Thread mThread;
	/**
	 * Volatile because StopThread clears it from another thread while run polls it.
	 */
	private volatile boolean isRun = false;
	CheckVersionCallBack m_CallBack = null; 
	/**
	 * Size in bytes of the big-endian length header at the start of each message.
	 */
	private static final int int_length = 4;
	
    private Vector<Nets>recVec;  
    private Vector<Nets>sendVec;  
    
	public XmSocketClient(CheckVersionCallBack callBack) {
		m_CallBack = callBack;
		init(); 
	}
	
	private void init() {
		
		// Each non-empty configured port string overrides its default; Integer.valueOf throws on
		// non-numeric text.
		dns = ConnectCfg.getDnsip();
		if(ConnectCfg.getDnsport() != null &&  ConnectCfg.getDnsport().length() > 0)
		PORT[0] = Integer.valueOf(ConnectCfg.getDnsport());
		
		if(ConnectCfg.getDnsport1() != null &&  ConnectCfg.getDnsport1().length() > 0)
		PORT[1] = Integer.valueOf(ConnectCfg.getDnsport1());
		if(ConnectCfg.getDnsport2() != null &&  ConnectCfg.getDnsport2().length() > 0)
		PORT[2] = Integer.valueOf(ConnectCfg.getDnsport2());
		sendVec = new Vector<Nets>();
		recVec = new Vector<Nets>();
	}
	
	/**
	 * Resolves the host, connects with the timeout and opens both streams. On failure it advances
	 * m_nPortIndex and calls itself, so one call tries the current port and then each later one,
	 * up to index 2. IOExceptions such as an unknown host also move on to the next port.
	 */
	private void initSocket() {
		String DNS = dns;
		
		try {
			InetAddress ipv4Address2 = InetAddress.getByName(DNS);
			String ip_str = "";
			if (ipv4Address2 != null)
			{
				ip_str = ipv4Address2.getHostAddress();
				if(ip_str != null && !"".equals(ip_str))
				{
					Log.d("XMDdz", "wg ip = "+ip_str+" and port = "+PORT[m_nPortIndex]);
					socket = new Socket();
					socket.connect(new InetSocketAddress(ip_str, PORT[m_nPortIndex]),m_nSocketTimeOut*1000);
					in = socket.getInputStream();
					out = socket.getOutputStream();
				}
				else {
					XMLog.Add("wg ip = "+ip_str+" and port = "+PORT[m_nPortIndex]);
					XMLog.Add("My Erro : wg dns parser erro");
				}
			} else {
				XMLog.Add("wg: "+DNS);
				XMLog.Add("My Erro : wg dns ipv4Address2 parser erro");
			}  
		} 
		
		catch (IOException ex) {
			m_bIsConnect = false;
			ex.printStackTrace();
			XMLog.Add("login exception" + ex.getMessage());	
		}
		if (socket != null && socket.isConnected()) {
			m_bIsConnect = true;
			Log.d("XMDdz", "socket is connect true");
			socket.isOutputShutdown();
		} else {
			m_bIsConnect = false;
			XMLog.Add("socket is connect false");
		}
		if (!m_bIsConnect && m_nPortIndex < 2) {
			// try the next port
			m_nPortIndex++;
			initSocket();
		}
	}
	
	public void StartThread()//开启线程
	{
	    isRun = true;
	    //开启线程
	    mThread = new Thread(this);
	    mThread.start();
		Log.d("XMDdz", "Socket Thread is start");
	}
	public void StopThread()
	{
        	isRun = false;
	}
	public void CloseSocket()
	{
		try {
			socket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Queues a message for the thread to write. The array is stored, not copied, so the caller
	 * must not change it before it is sent.
	 */
	public void SendMsg(byte[]sendBytes,int length)
	{
		Nets tempNets = new Nets();
		tempNets.data = sendBytes;
		tempNets.length = length;
		sendVec.add(tempNets);
	}
	
	public void ShowDialog(String msg)
	{
	}
	@Override
	public void run() {
		Log.d("XMDdz", "Socket Thread is run");
		initSocket();
		// When connecting fails the loop is skipped, but the callback still receives -1.
		if (!m_bIsConnect) {
			m_CallBack.SocketErro(-1);
			isRun = false;
		}
		
		try {
			while (isRun) {
				
				if (socket.isClosed()) {
					
				}
				else if (!socket.isConnected()) {
					
				} else {
					if (socket.isOutputShutdown()) {

					} else {
						SendMessage();
					}

					if (socket.isInputShutdown()) {

					} else {

						boolean rec = ReceivClientMsg();
				        if(rec)
				        {
				            // 回调方法，接收数据完成，这个回掉方法可以执行一些业务处理工作
				            if (m_CallBack != null) {
				                m_CallBack.ReceivDataFinishCallBack();
				            }
				        }
						else
						{
							long time_now = System.currentTimeMillis();
							// Example: with the 5-second timeout, a reply still missing 5001 ms
							// after the last send triggers the port switch.
							if(time_now -m_lSendTimes>   m_nSocketTimeOut*1000)
							{
								if(m_nPortIndex < m_nConnect_Num-1)
								{
									m_nPortIndex++;
									CloseSocket();
									initSocket();
								}
								else 
								{
									// -2 means every port was tried without a timely reply; -1
									// means no port could be connected.
									m_CallBack.SocketErro(-2);
									isRun = false;
								}
							}
						}

					}
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * Returns false without blocking when no bytes are waiting. Otherwise it reads the 4-byte
	 * header and keeps reading until the whole message is in place; the message length includes
	 * the header. Lengths of 4 or less, or above 5120, are rejected, and the full message, header
	 * included, is queued in a new Nets.
	 */
	private boolean ReceivClientMsg(){
		try 
		{
			if(in.available() <= 0)
			{
				return false;
			}
			
			byte head[] = new byte[int_length];

			int head_length = in.read(head);

			int tempLength_data = 0;
			for (; head_length < int_length; head_length+=tempLength_data) {
				 tempLength_data = in.read(head, head_length,
						int_length - head_length);
			}
			Log.d("XMDdz", "head_length = "+head_length);
			if (head_length != int_length) {
				Log.d("XMDdz", "My Erro : dispath header lenght is erro. length = "+head_length);
				return false;
			}
			int data_length = byte2int(head);
			Log.d("XMDdz", "all message length = " + data_length);
			// Example: a header of 00 00 00 10 gives 16, so 12 body bytes follow.
			if (data_length <= int_length || data_length > Nets.MAX_LENGTH) {
				Log.d("XMDdz", "My Erro : data content  is erro.");
				return false;
			}
			byte[] data = new byte[data_length ];// 包头长度 + 数据长度
			System.arraycopy(head, 0, data, 0, int_length);
			int length = 0;
			int j=0;
			for (; length < data_length-int_length; length+=j) {
				j = in.read(data, length + int_length, data_length - (length + int_length));
			}
			Log.d("XMDdz", "ReceivClientMsg msg content count = "+length);
			//添加数据到接收队列
			Nets tempNets = new Nets();
			tempNets.length = data_length;
			for(int i = 0;i<data_length;i++)
			{
				tempNets.data[i] = data[i];
			}
			recVec.add(tempNets);
			
			Log.d("XMDdz","ReceivClientMsg msg complete");
		} catch (Exception e) {
			XMLog.Add("My Erro : data read  erro.");
			e.printStackTrace();
			return false;
		}
		return true;
	}
	/**
	 * Writes at most one message per loop pass, oldest first, and removes it from the queue even
	 * if the write throws.
	 */
	private void SendMessage()
	{
		if(!sendVec.isEmpty())
		{
			Log.d("XMDdz","sendVec is not Empty, send msg now");
			Nets tempNets = sendVec.firstElement();
			if(tempNets != null)
			{
				Log.d("XMDdz","tempNets is not null");
				int length = tempNets.length;
				byte[]tempBytes = tempNets.data;
				Log.d("XMDdz","tempNets is not null");
				if(socket.isConnected() && !socket.isOutputShutdown())
				{
			          Log.d("XMDdz","Send data now length = "+length);
			          byte[] sendChars = new byte[length];
					  for(int i=0;i< length;i++)
			          {
			        	  sendChars[i] = tempBytes[i];
			          }
					try {
						out.write(sendChars, 0, length);
						out.flush();
					} catch (Exception e) {
						e.printStackTrace();
					}
			        sendVec.removeElement(tempNets);
		          m_lSendTimes = System.currentTimeMillis();
				}
			}
		}
	}

	public Vector<Nets> GetRecVec() {
		return recVec;
	}
	 /**
	  * Reads the first four bytes as a big-endian signed int: 00 00 01 02 gives 258.
	  */
	 public static int byte2int(byte[] b)
	    {
	 
	          int n=0;  
	 
	          for(int i=0; i<int_length; i++)  
	          {  
	 
	              n <<= 8;  
	 
	              int temp = b[i] & 0xff;  
	 
	              n |= temp;  
	 
	          }  
	 
	          return n;  
	    }

}
