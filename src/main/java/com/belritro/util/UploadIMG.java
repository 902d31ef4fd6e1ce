/*
 * Sends an image file plus string fields to a server as a multipart HTTP POST and reports the
 * outcome as an int. upLoadImg starts an UploadImageTask, whose doInBackground builds a fixed map
 * of form fields and calls the static newPost off the UI thread. newPost adds each map entry as a
 * text part, then the file as picPath and its name as picName, and executes the request. On status
 * 200 it reads the body and parses its result field only for logging. The returned value is -1 if
 * no status was obtained, 999 if the file was missing and no status was read, and otherwise the
 * HTTP status code.
 */
package com.belritro.util;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadIMG 
{ 

    private String  actionUrl = "http://192.168.1.165:8080/UploadService/server/accident";

    
    /**
     * Blocks until the request completes or times out, so it has to run off the main thread, as
     * UploadImageTask does; the parsed response body never changes the returned value.
     */
    public static int newPost(String actionUrl, Map<String, String> params, String imagepath) 
    {  
        int result=-1;  
        /* 建立HTTPost连接 */  
        HttpParams httpParameters = new BasicHttpParams();  
        // The connect timeout and the socket read timeout are both 10000 ms, so a stalled server
        // makes execute throw after about 10 seconds, leaving result at -1 or 999.
        HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);  
        HttpConnectionParams.setSoTimeout(httpParameters, 10000);  
        // Disables Nagle's algorithm so small writes go out without waiting to be batched.
        HttpConnectionParams.setTcpNoDelay(httpParameters, true);
        HttpClient httpclient = new DefaultHttpClient(httpParameters);
        HttpPost httppost = new HttpPost(actionUrl);  
        MultipartEntity mpEntity = new MultipartEntity(); // 文件传输  
        try {
            File imgfile=new File(imagepath);
            // 文件不存在时只记下999，仍继续上传
            if(!imgfile.exists())
            {
                Log.d("newPost", "http="+"999");
                result=999;
            }
            if(params!=null)
            {
                // Each entry becomes a plain text part named by its key; a null key or value
                // throws NullPointerException on toString, which the outer catch absorbs, so the
                // current result is returned.
                for(Map.Entry<String, String> entry : params.entrySet())
                {  
                  String key=entry.getKey().toString();
                  String value=entry.getValue().toString(); 
                  Log.d("newPost", "KEY:"+key);
                  mpEntity.addPart(key, new StringBody(value));
                }
            }
            // The file part is added after the text fields, and its file name is sent again as the
            // separate text field picName.
            FileBody file = new FileBody(imgfile);
            mpEntity.addPart("picPath",file );
            mpEntity.addPart("picName", new StringBody(file.getFilename())); //文件名         
            httppost.setEntity(mpEntity);  
            // Any IOException from execute goes to the outer catch, and result keeps its earlier
            // value of -1 or 999.
            HttpResponse  response=httpclient.execute(httppost);
            result=response.getStatusLine().getStatusCode();      
            Log.d("newPost", "statusCode="+String.valueOf(result));
            // Only a 200 response has its body read; lines are joined without newlines, so a
            // multi-line JSON reply still parses as one object.
            if (result== 200)
            {
                //接收反馈的数据
               StringBuilder stringBuilder = new StringBuilder();
               try {
                   BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                   String line = bufferedReader.readLine();
                   while (line != null) {
                       // Append server data on StringBuilder
                      stringBuilder.append(line);//读取每行数据
                       line = bufferedReader.readLine();
                   }
                   bufferedReader.close();
                   Log.d("newPost", "builder.toString()="+stringBuilder.toString());
                   JSONObject res=new JSONObject(stringBuilder.toString());
                   String reco=res.getString("result");
                      Log.d("newPost", "jsonObject="+res);
                      Log.d("newPost", "jsonObject.result="+reco);
                  }catch(IOException e){
                      e.printStackTrace();
                  } catch (JSONException e2) {
                         e2.printStackTrace();
                  }
            } 
        }catch (Exception e) {
            e.printStackTrace();
        } 
        // Shutdown runs after the try whether or not something failed, because the catch above
        // takes any Exception; it releases the client's connections.
        httpclient.getConnectionManager().shutdown();
        return result; 
    }
    
    //上传图片
    public  void upLoadImg(String serviceUrl,String filePaths)
    {
       // The string passed to execute is ignored by doInBackground, and this call returns at once
       // without the status code.
       UploadImageTask imageLoaderTask = new UploadImageTask(serviceUrl,filePaths);
       imageLoaderTask.execute("");
    }
    
   /**
    * Keeps the URL and path captured at construction for use on the background thread.
    */
   private class UploadImageTask extends AsyncTask<String, String, String>
    {
       String mServiceUrl;
       String mFilePaths;
       
       public UploadImageTask(String serviceUrl,String filePaths)
       {
           this.mServiceUrl=serviceUrl;
           this.mFilePaths=filePaths;
       }
       
        /**
         * Sends fixed username, pwd and age fields with the file; the status code from newPost is
         * dropped and null is returned.
         */
        @Override
        protected String doInBackground(String... params) 
        {
            HashMap<String, String> result = new HashMap<String, String>(); 
            result.put("username", "\ufffd\ufffd\ufffd\ufffd");
            result.put("pwd", "123456");  
            result.put("age", "23");
            UploadIMG.newPost(mServiceUrl, result, mFilePaths);
            return null;
        }
        
    }
    


}
