/*
 * Plain holder for one download job's settings and state: its id, source URL, expected MD5, file
 * name and save path, pause and cancel flags, size and progress. The getters and setters only
 * store and return values; nothing is checked or computed.
 */
package com.syvovio.apis.tools.downloadtool;

public class DownloadTaskInfoBean {
	private int downloadId;
	private boolean downloadPause;
	private boolean downloadCancel;
	/**
	 * DownLoadToolDemo sets every other field but leaves size and progress at their default of 0.
	 */
	private int fileSize;
	private int downloadProgress;
	private String fileSavePath;
	private String fileName;
	private String downloadUrl;
	private String fileMD5;

	public void setDownloadId(int Id) {
		downloadId = Id;
	}

	public int getDownloadId() {
		return downloadId;
	}

	public void setDownloadProgress(int Progress) {
		downloadProgress = Progress;
	}

	public int getDownloadProgress() {
		return downloadProgress;
	}

	public void setDownloadPause(boolean Pause) {
		downloadPause = Pause;
	}

	public boolean getDownloadPause() {
		return downloadPause;
	}

	public void setDownloadCancel(boolean Cancel) {
		downloadCancel = Cancel;
	}

	public boolean getDownloadCancel() {
		return downloadCancel;
	}

	public void setFileSavePath(String SavePath) {
		fileSavePath = SavePath;
	}

	public String getFileSavePath() {
		return fileSavePath;
	}

	public void setFileName(String Name) {
		fileName = Name;
	}

	public String getFileName() {
		return fileName;
	}

	public void setDownloadUrl(String Url) {
		downloadUrl = Url;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setFileMD5(String MD5) {
		fileMD5 = MD5;
	}

	public String getFileMD5() {
		return fileMD5;
	}

	public void setFileSize(int Size) {
		fileSize = Size;
	}

	public int getFileSize() {
		return fileSize;
	}
}
