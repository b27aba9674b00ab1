/*
 * Fetches a URL over HttpURLConnection on a background thread and reports each stage to the
 * subclass through handleLoading, which reads the current chunk with getBuffer and
 * getBufferAvailable. tryToLoad raises Prepare on the caller's thread. The worker then raises
 * Connected, Load_Start, one Loading per chunk, Load_Stop and Finish, and an HTTP error or
 * exception skips ahead to Finish. The tell and set methods configure range start, timeouts and
 * compression, which the thread reads when it runs, so they must be set before tryToLoad.
 */
package com.xm.ddz.utils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public abstract class RemoteObject
{
	private String mRemoteAddress;
	private long mLoadedBytes = 0;
	/**
	 * -1 means the total size is unknown, as it is whenever compression is allowed.
	 */
	private long mTotalBytes = -1;
	private boolean mAllowCompress = true;
	private long mStartPosition = 0;
	private int mTimeForConnect = 0;
	private int mTimeForRead = 0;
	private int mTimeForSleepOnNoData = 0;

	private long mBufferAvailable = 0;
	private byte[] mLoadBuffer = null;
	private boolean mLoadResult = false;

	private TaskThread mTaskThread;

	/**
	 * Once trash sets this, the worker stops calling handleLoading; nothing clears it.
	 */
	public boolean mTrashed = false;
	/**
	 * Zero disables the no-data timeout; the _last_read field holds when the current run of empty
	 * reads began, with 0 meaning none.
	 */
	private long mTimeForNoDataWait = 0;
	private long mTimeForNoDataWait_last_read = 0;

	public boolean getLoadResult()
	{
		// False until a load has been started, then whatever the latest run has set.
		return mTaskThread != null ? mLoadResult : false;
	}

	public boolean isInLoading()
	{
		return mTaskThread != null && mTaskThread.isAlive();
	}

	public void setRemoteAddress(String add)
	{
		mRemoteAddress = add;
	}

	public void tellStartPosition(long start)
	{
		// Negative values clamp to 0, and any positive start makes the request send a Range
		// header.
		mStartPosition = Math.max(0, start);
	}

	public long getStartPosition()
	{
		return mStartPosition;
	}

	public void tellTimeForConnection(int ms)
	{
		mTimeForConnect = Math.max(0, ms);
	}

	public void tellTimeForRead(int ms)
	{
		mTimeForRead = Math.max(0, ms);
	}

	public void tellAllowCompress(boolean allow)
	{
		mAllowCompress = allow;

	}

	public void setTimeForSleepOnNoData(int ms)
	{
		mTimeForSleepOnNoData = Math.max(0, ms);
	}

	public void setTimeForNoDataWait(long ms)
	{
		mTimeForNoDataWait = Math.max(0, ms);
	}

	public long getTimeForNoDataWait()
	{
		return mTimeForNoDataWait;
	}

	private boolean mErrorInLoading = false;

	public final String getRemoteAddress()
	{
		return mRemoteAddress;
	}

	public long getLoadedBytes()
	{
		return mLoadedBytes;
	}

	public long getTotalBytes()
	{
		return mTotalBytes;
	}

	public final byte[] getBuffer()
	{
		return mLoadBuffer;
	}

	public long getBufferAvailable()
	{
		// Clamped because the field holds -1 after end of stream.
		return Math.max(0, mBufferAvailable);
	}

	public void cancelLoading()
	{
		if (isInLoading())
		{
			Debug.show("warning!cancel loading?");
			mTaskThread.cancel();
		}
	}

	/**
	 * Prepare runs synchronously before any earlier load is cancelled and a new worker starts; if
	 * starting throws, Finish is reported from here.
	 */
	public void tryToLoad()
	{
		Debug.show("try to load:" + this.mRemoteAddress);
		handleLoading(RemoteObjectLoadingState.Prepare);
		try
		{
			cancelLoading();
			mTaskThread = new TaskThread();
			mTaskThread.start();
		}
		catch (Exception e)
		{
			Debug.show("warning!unable to load");
			handleLoading(RemoteObjectLoadingState.Finish);
		}
	}

	public void trash()
	{
		mTrashed = true;
		cancelLoading();
	}

	/**
	 * Every worker-thread stage goes through here, so a trashed object receives none, Finish
	 * included.
	 */
	private void safeHandleLoading(RemoteObjectLoadingState state)
	{
		if (!mTrashed)
		{
			handleLoading(state);
		}
		else
		{
			Debug.show("warning!object trashed:" + RemoteObject.this);
		}
	}

	protected abstract void handleLoading(RemoteObjectLoadingState state);

	public enum RemoteObjectLoadingState
	{
		Prepare, Connected, Load_Start, Loading, Load_Stop, Finish
	}

	private class TaskThread extends Thread
	{
		/**
		 * Volatile so a cancel from another thread is seen by the read loop, which also sets it
		 * itself on a no-data timeout.
		 */
		private volatile boolean mUserCanceled = false;

		private void cancel()
		{
			mUserCanceled = true;
		}

		public void run()
		{
			mLoadResult = false;
			mUserCanceled = false;
			// reset buffer
			mLoadBuffer = null;
			if (mRemoteAddress != null)
			{
				HttpURLConnection hc = null;
				InputStream is = null;
				try
				{
					final URL url = new URL(mRemoteAddress);
					int responseCode = HttpURLConnection.HTTP_NOT_FOUND;
					boolean needReConnect = true;
					long rangeBytes = mStartPosition;
					// Runs at most twice: a 416 reply to a ranged request drops the range and
					// retries from byte 0, e.g. start 5000 on a 4000-byte file. A 416 with no
					// range exits the loop and is handled below as an HTTP error.
					while (needReConnect)
					{
						hc = (HttpURLConnection) url.openConnection();
						if (!mAllowCompress)
							hc.setRequestProperty("Accept-Encoding", "identity");

						if (rangeBytes > 0)
						{
							hc.setRequestProperty("User-Agent", "NetFox");
							hc.setRequestProperty("RANGE", "bytes="
									+ rangeBytes + "-");
						}
						if (mTimeForConnect > 0)
						{
							hc.setConnectTimeout(mTimeForConnect);
							System.out.println("set connect time:"
									+ mTimeForConnect);
						}

						if (mTimeForRead > 0)
						{
							hc.setReadTimeout(mTimeForRead);
							System.out.println("set read time:" + mTimeForRead);
						}
						hc.connect();
						responseCode = hc.getResponseCode();
						// 416: requested range not satisfiable, retry from the start
						if (responseCode == 416)
						{
							System.out
									.println("warning!HTTP_UNSUPPORTED_RANGE:"
											+ rangeBytes + ",reconnect with:0");
							hc.disconnect();
							hc = null;
							if (rangeBytes != 0)
							{
								rangeBytes = 0;
								continue;
							}
						}
						needReConnect = false;
					}
					if (responseCode < 400)
					{
						safeHandleLoading(RemoteObjectLoadingState.Connected);
						// The count starts at the range start, so it tracks the position in the
						// whole file rather than the bytes received in this run.
						mLoadedBytes = Math.max(0, rangeBytes);
						// A ranged reply's length covers only the remaining bytes, so the start is
						// added: start 1000 and length 4000 give 5000; an unknown length stays -1.
						mTotalBytes = mAllowCompress ? -1 : hc
								.getContentLength();
						if (mTotalBytes != -1)
						{
							mTotalBytes += mLoadedBytes;
						}
						is = hc.getInputStream();
						// One 100 KiB buffer is reused for every chunk, so handleLoading must use
						// it before returning, because the next read overwrites it.
						mLoadBuffer = new byte[100 * 1024];
						if (is != null)
						{
							safeHandleLoading(RemoteObjectLoadingState.Load_Start);
							while (!mUserCanceled)
							{
								// Reads at most what is already available, and at least one byte,
								// so that the end of the stream is seen; with nothing available the
								// read waits, up to the read timeout.
								int arrived = is.available();
								mBufferAvailable = is.read(
										mLoadBuffer,
										0,
										Math.max(1, Math.min(arrived,
												mLoadBuffer.length)));
								if (mBufferAvailable == -1)
								{
									// end of stream
									if (mTotalBytes == -1)
									{
										mLoadResult = true;
									}
									else
									{
										// With a known total, only an exact match succeeds: 5000
										// expected but 4800 received gives false.
										mLoadResult = mLoadedBytes == mTotalBytes;
									}
									mTimeForNoDataWait_last_read = 0;
									break;
								}
								else if (mBufferAvailable > 0)
								{
									// Loading is raised before the count grows, so during the
									// callback getLoadedBytes is the offset where this chunk
									// starts.
									safeHandleLoading(RemoteObjectLoadingState.Loading);
									mLoadedBytes += mBufferAvailable;
									mBufferAvailable = 0;
									mTimeForNoDataWait_last_read = 0;
								}
								else
								{
									// On an empty read, after the optional sleep, the first one
									// starts a clock and a later one cancels and flags an error
									// once more than the wait has passed. With a 3000 ms wait,
									// empty reads at 0 and 3500 ms stop the load, and any data
									// resets the clock.
									if (mTimeForSleepOnNoData > 0)
									{
										sleep(mTimeForSleepOnNoData);
									}
									if (mTimeForNoDataWait != 0)
									{
										long curTime = System
												.currentTimeMillis();
										if (mTimeForNoDataWait_last_read == 0)
										{
											mTimeForNoDataWait_last_read = curTime;
										}
										else
										{
											long del = curTime
													- mTimeForNoDataWait_last_read;
											if (del > mTimeForNoDataWait)
											{
												mUserCanceled = true;
												mErrorInLoading = true;
											}
										}
									}
								}
							}
						}
						// Load_Stop is reached after end of stream, a cancel or a timeout, but not
						// after an exception.
						safeHandleLoading(RemoteObjectLoadingState.Load_Stop);
						// a cancel at Load_Stop, as for a file that does not match, fails the load
						mLoadResult = mLoadResult && !mUserCanceled;
					}
					else
					{
						Debug.show("error:" + responseCode);
						mErrorInLoading = true;
					}
				}
				catch (Exception e)
				{
					mErrorInLoading = true;
					Debug.show("read error");
					e.printStackTrace();
				}
				finally
				{
					// Close errors are ignored so that Finish is still reported.
					try
					{
						if (hc != null)
						{
							hc.disconnect();
						}
						if (is != null)
							is.close();
					}
					catch (Exception e)
					{
					}
				}
			}
			// Finish is raised even when no address was set, in which case the result stays false.
			safeHandleLoading(RemoteObjectLoadingState.Finish);
		}
	}

	/**
	 * Set by an HTTP error code, an exception or a no-data timeout.
	 */
	public boolean isErrorInLoading()
	{
		return mErrorInLoading;
	}

}
