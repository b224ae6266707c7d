/*
 * Activity that starts a background thread to download a zip file into the app's files directory
 * through HttpDownloadTask, and describes the job with a DownloadTaskInfoBean.
 */
package com.syvovio.apis.tools.downloadtool;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.syvovio.apis.R;
import com.syvovio.apis.utils.ChLogger;

import java.io.File;

public class DownLoadToolDemo extends Activity {

	private Context mContext;

	boolean downloadflag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		mContext = this;
		new Thread(new Runnable() {
			@Override
			public void run() {
				int downloadcount = 0;
				StringBuffer mStringBuffer = new StringBuffer();
				// The save path is the full file path, the files directory plus addtheme.zip,
				// while the bean's file name is set separately to theme.zip.
				File mFile = new File(mContext.getFilesDir().toString(),"addtheme.zip");
				DownloadTaskInfoBean mDownloadTaskInfoBean = new DownloadTaskInfoBean();
						mDownloadTaskInfoBean.setDownloadId(2);
						mDownloadTaskInfoBean.setDownloadCancel(false);
						mDownloadTaskInfoBean.setDownloadPause(false);
						mDownloadTaskInfoBean
								.setDownloadUrl("http://203.0.113.10:8080/appstore/resources/2015/05/14/themestore/themestore_1432800609166.zip");
						mDownloadTaskInfoBean
								.setFileMD5("41d8cd98f00b204e9800998ecf8427e");
						mDownloadTaskInfoBean.setFileName("theme.zip");
						mDownloadTaskInfoBean.setFileSavePath(mFile.toString());
						
						// The download is retried every 3 seconds, with no limit, until it returns
						// true; downloadcount only counts the failed attempts.
						while (!downloadflag) {
							downloadflag = HttpDownloadTask.download(
									mDownloadTaskInfoBean, mStringBuffer);
							if (!downloadflag) {
								downloadcount++;
								try {
									Thread.sleep(3000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}
						// This is logged only after the loop has seen a successful download.
						ChLogger.print(false,
								"++++++++++++++++++++++++ success !");
					}
				}).start();
			}
}
