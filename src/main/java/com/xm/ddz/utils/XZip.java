/*
 * The two-argument form passes null prefixes, so every entry is taken. For each entry, the name
 * filter runs first, then the target path is made canonical and must lie inside the canonical
 * output folder. A directory entry is created; for a file entry the parent folders are created and
 * the bytes are copied. The zip is closed in the finally block even when extraction stops early.
 */
package com.xm.ddz.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Extracts a zip (an APK too) into a folder, each entry under its own path.
 */
public class XZip {

	public static void UnZipFolder(String zipFileString, String outPathString) throws Exception {
		UnZipFolder(zipFileString, null, outPathString);
	}

	/**
	 * Only the entries whose names start with one of the prefixes are extracted; null takes all.
	 */
	public static void UnZipFolder(String zipFileString, String[] prefixes, String outPathString) throws Exception {
		ZipFile zip = new ZipFile(zipFileString);
		File root = new File(outPathString).getCanonicalFile();
		try {
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				if (!isWanted(entry.getName(), prefixes))
					continue;
				File out = new File(root, entry.getName()).getCanonicalFile();
				// With root /data/out, the entry "../x" resolves to /data/x and stops the
				// extraction with an IOException; entries written before it stay. The added
				// separator also rejects /data/outer.
				if (!out.getPath().startsWith(root.getPath() + File.separator))
					throw new IOException("entry outside the folder: " + entry.getName());
				if (entry.isDirectory()) {
					out.mkdirs();
				} else {
					// Parents are created because a zip may list a file without listing its
					// folders.
					out.getParentFile().mkdirs();
					copy(zip.getInputStream(entry), new FileOutputStream(out));
				}
			}
		} finally {
			zip.close();
		}
	}

	private static boolean isWanted(String name, String[] prefixes) {
		if (prefixes == null)
			return true;
		for (String prefix : prefixes) {
			// Plain prefix matching: "assets/" takes "assets/a.png" but also any other name
			// starting with those characters.
			if (name.startsWith(prefix))
				return true;
		}
		return false;
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		// Both streams are closed once the input reaches its end.
		in.close();
		out.close();
	}
}
