/*
 * Downloads an APK from a URL on a background thread into a folder on external storage. A
 * horizontal progress dialog is shown from construction onward. When the stream ends, the dialog
 * is dismissed and the caller's InstallInterface receives the saved file's path. If storage is not
 * mounted or any step throws, the dialog is dismissed and install is not called.
 */
package com.belritro.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AutoUpdateApk {
	//下载路径
	public String apkurl;
	public Context context;
	public String apkname="soft.apk";
	public Progress proUi;
	public AutoUpdateApk(Context context,String apkurl)
	{
		this.apkurl=apkurl;
		this.context=context;
		// The dialog is shown right away in the constructor and stays up until download dismisses
		// it, so execute should follow.
		proUi=new Progress(context);
		proUi.builder("\u66f4\u65b0", "\u6b63\u5728\u66f4\u65b0", 0, false);
		proUi.show();
	}
	/**
	 * 执行下载
	 */
	public void execute(final InstallInterface install)
	{

			// Each call starts a new thread, keeping the network and file work off the caller's
			// thread.
			new Thread(new Runnable() {		
				@Override
				public void run() {
					download(install);
				}
			}).start();

		
	}
	/**
	 * 
	 * 更新安装过程
	 */
	public void download(InstallInterface install)
	{
		HttpURLConnection conn = null;
		InputStream is = null;
		FileOutputStream fos = null;
		
		try {
			//判断sd是否存在   
			if(android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)){//SDCard存在  
				String sdpath=Environment.getExternalStorageDirectory()+"/";
				String mSavePath = sdpath +"caldenia";
			       URL url = new URL(apkurl);
			       conn = (HttpURLConnection)url.openConnection();
			       conn.connect();
			       int length = conn.getContentLength();
			       
			       is = conn.getInputStream();
			       File file = new File(mSavePath);
			       if(!file.exists())
			       {
			        file.mkdirs();
			       }
			       // An existing file of the same name is reused; FileOutputStream truncates it
			       // before writing.
			       File apkFile = new File(mSavePath, apkname);
			       String apk=mSavePath+"/"+apkname;
			       if(!apkFile.exists())
			       {
			        apkFile.createNewFile();
			       }
			       fos = new FileOutputStream(apkFile);
			       int count = 0;
			       byte[] buf = new byte[1024];
			       do{
			        int numread = is.read(buf);
			        // read returns -1 at end of stream, so install gets the path only after every
			        // chunk is written.
			        if(numread <= 0){    
			        	fos.close();
						is.close();
			        	//下载成功，安装
			        	proUi.dismiss();
			        	install.install(apk);
			            break;
			        }
			        count += numread;	
			        // Percentage of bytes received so far; for example, 512000 of 1024000 bytes
			        // gives (512000/1024000)*100 = 50.
			        int progress = (int)(((float)count / length) * 100);		
			        proUi.updateProgress(progress);
			        // 写入文件
			        fos.write(buf,0,numread);
			       }while(true);


		       }else{
		    	   proUi.dismiss();
		       }
			
		} catch (Exception e) {
			e.printStackTrace();
			proUi.dismiss();
		} finally {
			try { if(fos != null) fos.close(); } catch (Exception e) { e.printStackTrace(); }
			try { if(is != null) is.close(); } catch (Exception e) { e.printStackTrace(); }
			if(conn != null) conn.disconnect();
		}
			
			}

}
