/*
 * Contract for reading a cached bitmap by image name and path, and for storing one under them.
 */
package com.belritro.util;

import android.graphics.Bitmap;

interface DaoFactory{
     //根据图片名字和周期缓存
    Bitmap imgQuery(String imgName,String imgPath);
     //图像保存到缓存名字和周期,值
    void imgInsert(String imgName,String imgPath, Bitmap value);

}
