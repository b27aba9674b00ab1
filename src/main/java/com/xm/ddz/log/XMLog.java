/*
 * Collects log lines in a process-wide static buffer that can be written to log.txt in the app's
 * files directory or shown in a dialog with a copy button. Add also echoes each line to logcat.
 * Clear drops the buffer, so the next Add starts a fresh one.
 */
package com.xm.ddz.log;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.xm.ddz.load.LogoXMActivity;
import com.xm.ddz.xiaomi.mi.DDZApplication;
import com.xm.ddz.xiaomi.mi.R;
import com.xm.ddz.xiaomi.mi.XMDdz;

import java.io.FileWriter;
import java.io.IOException;

public class XMLog
{
	static StringBuffer m_Log;

	public static void Add(String log)
	{
		// The first line after creation or Clear is the error-code tip string resource, so it
		// heads both the saved file and the dialog.
		if (m_Log == null)
		{
			m_Log = new StringBuffer();
			m_Log.append(DDZApplication.getInstance().getResources().getString(R.string.str_error_code_tip));
			m_Log.append("\n");
		}
		m_Log.append(log);
		m_Log.append("\n");
		Log.d("XMDdz", log);
	}

	public static void Clear()
	{
		m_Log = null;
	}

	public static void Save()
	{
		try
		{
			FileWriter fw = new FileWriter(DDZApplication.getInstance()
					.getFilesDir().getAbsolutePath() + "/log.txt");
			if (fw != null)
			{
				fw.write(m_Log.toString());
			}
			fw.flush();
			fw.close();
		} catch (IOException e)
		{
			Log.d("XMDDz", e.toString());
		}
	}

	static Activity m_Activity;

	/**
	 * Prefers the main game activity and falls back to LogoXMActivity.me. With neither, or with
	 * the chosen one finishing, nothing is shown. runOnUiThread lets callers on any thread use it.
	 */
	public static void Show()
	{
		if (XMDdz.mXMDdz != null)
		{
			m_Activity = XMDdz.mXMDdz;
		} else
		{
			if (LogoXMActivity.me == null)
				return;
			m_Activity = LogoXMActivity.me;
		}
		if (m_Activity.isFinishing())
			return;
		m_Activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				new AlertDialog.Builder(m_Activity)
						.setNegativeButton(android.R.string.ok,
								new DialogInterface.OnClickListener()
								{
									public void onClick(
											DialogInterface dialog,
											int which)
									{
									}
								})
						.setPositiveButton(android.R.string.copy,
								new DialogInterface.OnClickListener()
								{
									@SuppressLint("NewApi")
									public void onClick(
											DialogInterface dialog,
											int which)
									{
										// Copies the buffer's current text to the clipboard.
										ClipboardManager copy = (ClipboardManager)
												m_Activity
														.getSystemService(Context.CLIPBOARD_SERVICE);
										copy.setText(m_Log);
										dialog.dismiss();
									}
								})
						.setMessage(m_Log).show();
			}
		});
	}
}
