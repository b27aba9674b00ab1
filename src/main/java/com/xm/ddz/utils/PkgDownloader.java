/*
 * Downloads one remote file to a local path as a RemoteObject subclass: each chunk the base class
 * reads is appended to a sibling file with a .tmp suffix. On Finish that file is renamed to the
 * target if the load succeeded, or deleted if not. Progress goes to an optional Handler as
 * messages.
 */
package com.xm.ddz.utils;

import android.os.Handler;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class PkgDownloader extends RemoteObject
{
	private String mLocalPath;

	private Handler mMessageHandler;
	private long mLastSendMessageTime;

	private RandomAccessFile mTempRAF;

	/**
	 * Compression is turned off because RemoteObject reads the server's content length as the
	 * total only when compression is not allowed.
	 */
	public PkgDownloader(String dst, String url)
	{
		super();
		mLocalPath = dst;
		setRemoteAddress(url);
		tellAllowCompress(false);
	}

	private String getTemp()
	{
		return mLocalPath + ".tmp";
	}

	public String getLocalFile()
	{
		return mLocalPath;
	}

	// messages: 0 = ready, 1 = loading, 2 = finished (arg1 = 1 if the file was stored)
	@Override
	protected void handleLoading(RemoteObjectLoadingState state)
	{
		switch (state)
		{
			case Prepare:
			{
				notifyMessage(0, 0, 0);
				try
				{
					mTempRAF = new RandomAccessFile(getTemp(), "rw");
					// a temp file left from an earlier run is emptied first
					mTempRAF.setLength(0);
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
			break;
			case Loading:
			{
				if (mTempRAF != null)
				{
					long count = getBufferAvailable();
					int i = (int) getLoadedBytes();
					byte[] buff = getBuffer();
					try
					{
						mTempRAF.write(buff, 0, (int) count);
					}
					catch (IOException e)
					{
						e.printStackTrace();
						// a failed write ends the load, which then counts as failed
						cancelLoading();
					}
				}
				long now = System.currentTimeMillis();
				// Loading messages are throttled to at most one per 500 ms, while Load_Stop always
				// sends one more.
				if ((now - mLastSendMessageTime) > 500)
				{
					mLastSendMessageTime = now;
					notifyMessage(1, 0, 0);
				}
			}
			break;
			case Load_Stop:
			{
				notifyMessage(1, 0, 0);
				if (mTempRAF != null)
				{
					try
					{
						// If the bytes written to the temp file differ from the count RemoteObject
						// has tallied, a write was lost, so the load is cancelled and its result
						// becomes false.
						if (mTempRAF.getFilePointer() != getLoadedBytes())
						{
							cancelLoading();
						}
					}
					catch (IOException e)
					{
						cancelLoading();
						e.printStackTrace();
					}
				}
			}
			break;
			case Finish:
			{
				// rename
				boolean fileok = false;
				if (mTempRAF != null)
				{
					try
					{
						mTempRAF.close();
						File tmp = new File(getTemp());
						if (!getLoadResult())
						{
							tmp.delete();
						}
						else
						{
							File target = new File(mLocalPath);
							// renameTo returns false if the move fails, so fileok stays false and
							// the temp file is left in place.
							fileok = tmp.renameTo(target);
						}
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
				notifyMessage(2, fileok ? 1 : 0, 0);
			}
			break;
		}
	}

	private void notifyMessage(int what, int arg1, int arg2)
	{
		if (mMessageHandler != null)
		{
			mMessageHandler.sendMessage(mMessageHandler.obtainMessage(what,
					arg1, arg2));
		}
	}

	public void setMessageHandler(Handler handler)
	{
		mMessageHandler = handler;
	}

}
