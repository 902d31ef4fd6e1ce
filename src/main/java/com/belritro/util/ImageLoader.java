/*
 * Loads bitmaps from URLs into ImageViews and keeps decoded bitmaps in an in-memory LRU cache held
 * by each loader instance. On a cache hit the image is set at once. On a miss, an AsyncTask
 * downloads and decodes the image off the UI thread, caches it, then sets it on the view in
 * onPostExecute.
 */
package com.belritro.util;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 
 * 图片异步加载类  
 *
 */
@SuppressLint("NewApi")
public class ImageLoader {
   
    private LruCache<String,Bitmap> lruCache;
   
    public ImageLoader(){
         int maxMemory=(int) Runtime.getRuntime().maxMemory();
         // A quarter of the max heap in bytes; sizeOf also counts bytes, so the units match. A 256
         // MB heap gives a 64 MB cache.
         int cacheSize= maxMemory/4;
         lruCache=new LruCache<String,Bitmap>(cacheSize){
              @Override
              protected int sizeOf(String key, Bitmap value){
                   return value.getByteCount();
              }
         };
    }
   //添加缓存
    public void addBitmapToCache(String url,Bitmap bitmap){
         // An existing entry for the URL is kept, so the first bitmap stored wins.
         if(getBitmapFromCache(url)==null){
               lruCache.put(url, bitmap);
         }
    }
    //获取缓存
    public Bitmap getBitmapFromCache(String url){
         return lruCache.get(url);
    }
   
   //获取Bitmap
    private Bitmap getBitmap(String url){
         Bitmap bitmmp = null;
         InputStream in=null;
         HttpURLConnection conn=null;
         try {
           URL urls = new URL(url);
           conn = (HttpURLConnection) urls.openConnection();
           in = new BufferedInputStream(conn.getInputStream());
           bitmmp = BitmapFactory.decodeStream(in);
           conn.disconnect();
           // decodeStream gives null for data it cannot decode; only non-null bitmaps are cached.
           if(bitmmp!=null){
                addBitmapToCache(url,bitmmp);
           }
         } catch (MalformedURLException e) {
       
           e.printStackTrace();
         } catch (IOException e) {
       
           e.printStackTrace();
         } finally{
           if(conn!=null){
                conn.disconnect();
           }
           try {
                if(in!=null){
                     in.close();
                }
           } catch (IOException e) {
       
                e.printStackTrace();
           }
          
         }
        
         // Null on any failure; onPostExecute then sets null, leaving the view with no image.
         return bitmmp;
    }
   //异步加载图片
    public void  getBitmapFromAsyncTask(ImageView iv,String url){
         Bitmap bitmap=getBitmapFromCache(url);
         if(bitmap==null){
               LoadBitmapAsyncTask load=new LoadBitmapAsyncTask(url,iv);
               load.execute(url);
         }else{
              iv.setImageBitmap(getBitmapFromCache(url));
         }
    }
  
    private class LoadBitmapAsyncTask extends AsyncTask<String,Void,Bitmap>{
       
         private ImageView iv;
         private String mUrl;
        
         public LoadBitmapAsyncTask(String url,ImageView iv) {
           super();
           this.mUrl=url;
           this.iv=iv;
         }
       
         @Override
         protected Bitmap doInBackground(String... params) {
              return getBitmap(params[0]);
         }
         @Override
         protected void onPostExecute(Bitmap result) {  
              super.onPostExecute(result);
              iv.setImageBitmap(result);
         }
    }
}
