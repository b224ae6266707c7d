/*
 * Downloads a file over HTTP into a local path, resuming from whatever bytes are already on disk
 * and checking the result against an expected MD5. download first probes the file's size with
 * getFileLength, then asks the server for the full length, and then opens a second, ranged
 * connection to append the missing tail. It reports progress and size in kilobytes through the
 * shared DownloadTaskInfoBean, which callers can also use to pause or cancel. verifyFileMD5
 * deletes any file whose hash does not match. When the file has no data yet or must start over,
 * createFile resets it to an empty file.
 */
package com.syvovio.apis.tools.downloadtool;

import com.syvovio.apis.utils.ChLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

public class HttpDownloadTask {

	public static boolean download(DownloadTaskInfoBean down,
			StringBuffer exceptionStr) {
		RandomAccessFile oSavedFile = null;
		HttpURLConnection httpConnection = null;
		InputStream input = null;
		try {
			if (down == null) {
				return false;
			}
			// A result of 0 means the file is missing or empty (or the probe failed), -1 means it
			// already matches the expected MD5, and any other value is the number of bytes kept
			// for resuming.
			long fileLen = getFileLength(down);
			ChLogger.print(false, down.getFileName()
					+ "----begin to download, init size is: " + fileLen);
			if (fileLen == 0) {
				createFile(down.getFileSavePath());
			} else if (fileLen == -1) {
				// file already downloaded completely (MD5 matches)
				return true;
			}
			String link = down.getDownloadUrl();
			int file_sz = 0;
			ChLogger.print(false, "download URL" + link);
			String savePathAndFile = down.getFileSavePath();
			ChLogger.print(false, "savePathAndFile :" + savePathAndFile);
			URL url = new URL(link);

			httpConnection = (HttpURLConnection) url.openConnection();
			httpConnection.setConnectTimeout(5 * 1000);
			httpConnection.setReadTimeout(5 * 1000);
			httpConnection.setRequestProperty("User-Agent", "iStore");
			// Reading a header below opens this first connection, and a range starting at 0 makes
			// Content-Length the full remote size.
			httpConnection.setRequestProperty("Range", "bytes=" + 0 + "-");
			String contenlength = httpConnection
					.getHeaderField("Content-Length");
			if (contenlength != null && !contenlength.equals("")) {
				// Content-Length is parsed as an int, so sizes are limited to Integer.MAX_VALUE
				// bytes.
				file_sz = Integer.parseInt(contenlength);
			} else {
				file_sz = -1;
			}
			if (file_sz <= 0) {
				exceptionStr.append("exception_happened");
				return false;
			} else {
				ChLogger.print(false, down.getFileName()
						+ "Content-Length size is :" + contenlength);
				if (fileLen > file_sz) {
					// a stale file longer than the remote one is started again
					createFile(savePathAndFile);
					fileLen = 0;
				}
				if (fileLen == file_sz) {
					if (!verifyFileMD5(down, savePathAndFile)) {
						exceptionStr.append("exception_happened");
						return false;
					}
					return true;
				}
				// The size is stored in kilobytes with the remainder dropped, for example
				// 5,000,000 bytes gives 4882.
				down.setFileSize(file_sz / 1024);
			}

			httpConnection.disconnect();
			if (file_sz <= 0) {
				exceptionStr.append("exception_happened");
				return false;
			}
			// reconnect and resume from the bytes already on disk
			httpConnection = (HttpURLConnection) url.openConnection();
			httpConnection.setConnectTimeout(5 * 1000);
			httpConnection.setReadTimeout(5 * 1000);
			httpConnection.setRequestProperty("User-Agent", "iStore");
			// Asks only for the bytes after those already on disk, for example "bytes=3000-" when
			// 3000 bytes are present.
			httpConnection.setRequestProperty("Range", "bytes=" + fileLen + "-");
			ChLogger.print(false,
					"**********************************************************************");
			ChLogger.print(false,
					"returnCode = " + httpConnection.getResponseCode());
			ChLogger.print(false,
					"need dsize = "
							+ httpConnection.getHeaderField("Content-Length"));
			ChLogger.print(false,
					"**********************************************************************");
			input = httpConnection.getInputStream();
			if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				// the server ignored the range and sends the whole file
				fileLen = 0;
			}
			// Opening in "rw" mode keeps the existing contents, so the seek below appends after
			// the bytes already present.
			oSavedFile = new RandomAccessFile(savePathAndFile, "rw");

			oSavedFile.seek(fileLen);
			byte[] b = new byte[2048];
			int nRead = 0;
			long downloaded = fileLen;
			// Pause and cancel are checked only after each read, so up to one more 2048-byte block
			// can be read before the loop stops.
			while ((nRead = input.read(b, 0, 2048)) > 0
					&& !down.getDownloadPause() && !down.getDownloadCancel()) {
				oSavedFile.write(b, 0, nRead);
				downloaded += nRead;
				down.setDownloadProgress((int) (downloaded / 1024));
			}
			ChLogger.print(false,
					down.getFileName() + "download over the size is:"
							+ oSavedFile.length());
			// A paused, cancelled or short download returns false without adding to exceptionStr,
			// and the partial file stays on disk for a later resume.
			if (down.getDownloadPause() || down.getDownloadCancel()
					|| oSavedFile.length() < file_sz) {
				if (down.getDownloadPause()) {
					return false;
				}
				return false;
			}
			if (!verifyFileMD5(down, savePathAndFile)) {
				exceptionStr.append("exception_happened");
				return false;
			}
			// Sets progress to exactly the stored size, because the per-block kilobyte count can
			// differ from it after integer division.
			down.setDownloadProgress(down.getFileSize());
			return true;
		} catch (Exception e) {
			ChLogger.print(false, "download interruput,exception: "
					+ e.getLocalizedMessage() + e.getMessage() + e.getCause()
					+ e.getClass() + e.getStackTrace());

			if (down.getFileSize() != 0) {
				ChLogger.print(
						false,
						"has download:"
								+ down.getDownloadProgress()
								+ "progress"
								+ (down.getDownloadProgress() % down
										.getFileSize()));
			}
			exceptionStr.append("exception_happened");
			return false;
		} finally {
			if (null != oSavedFile) {
				try {
					oSavedFile.close();
				} catch (Exception e1) {
					ChLogger.print(false,
							"oSavedFile.close() error:" + e1.getLocalizedMessage());
				}
			}
			if (null != httpConnection) {
				try {
					httpConnection.disconnect();
				} catch (Exception e2) {
					ChLogger.print(false,
							"httpConnection.disconnect() error:" + e2.getLocalizedMessage());
				}
			}
			if (null != input) {
				try {
					input.close();
				} catch (Exception e3) {
					ChLogger.print(false,
							"input.close() error:" + e3.getLocalizedMessage());
				}
			}
		}
	}

	public static long getFileLength(DownloadTaskInfoBean down) {
		long filestart = 0;
		File file = null;
		try {
			file = new File(down.getFileSavePath());
			ChLogger.print(false, "getFileMD5(file)" + getFileMD5(file));
			// File.length() is 0 for a missing file, so a missing file leads to a fresh download.
			// Without an expected MD5 the equals call is false, so an existing file is always
			// resumed.
			if (!file.exists() || !getFileMD5(file).equals(down.getFileMD5())) {
				filestart = file.length();
			} else {
				// file already complete
				filestart = -1;
			}
		} catch (Exception e) {
			ChLogger.print(false, "getFileLength error:" + e.getLocalizedMessage());
		}
		return filestart;
	}

	/**
	 * Returns "" for a missing file and null if reading fails. The hex text loses leading zeros
	 * because it comes from a BigInteger.
	 */
	public static String getFileMD5(File file) {
		if (!file.exists()) {
			return "";
		}
		MessageDigest digest = null;
		FileInputStream in = null;
		byte buffer[] = new byte[1024];
		int len;
		try {
			digest = MessageDigest.getInstance("MD5");

			in = new FileInputStream(file);
			while ((len = in.read(buffer, 0, 1024)) != -1) {
				digest.update(buffer, 0, len);
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		BigInteger bigInt = new BigInteger(1, digest.digest());
		return bigInt.toString(16);
	}

	private static boolean verifyFileMD5(DownloadTaskInfoBean down, String path) {
		String expected = down.getFileMD5();
		// Without an expected hash there is nothing to check, so any file passes.
		if (expected == null || expected.trim().length() == 0) {
			return true;
		}
		File file = new File(path);
		String actual = getFileMD5(file);
		boolean matches = false;
		if (actual != null && actual.length() > 0) {
			try {
				// Both sides are compared as numbers, so the letter case and leading zeros of the
				// expected value do not matter.
				matches = new BigInteger(actual, 16).equals(new BigInteger(
						expected.trim(), 16));
			} catch (NumberFormatException e) {
				matches = false;
			}
		}
		if (!matches) {
			ChLogger.print(false, "MD5 mismatch for " + path);
			// A mismatched file is deleted so the next attempt starts from zero.
			file.delete();
		}
		return matches;
	}


	/**
	 * Any existing file is replaced by an empty one and set to mode 644 with an external chmod.
	 * The result is false only if one of these steps throws.
	 */
	public static boolean createFile(String fname) {
		boolean ret = true;
		try {
			File file = new File(fname);
			file.delete();
			file.createNewFile();
			String[] cmdchg = { "chmod", "644", fname };
			Runtime.getRuntime().exec(cmdchg);
		} catch (Exception e) {
			ret = false;
		}
		return ret;
	}
}
