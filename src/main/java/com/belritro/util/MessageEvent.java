/*
 * Carries one public string flag, set once when the event is built.
 */
package com.belritro.util;

/**
 * flag：表示的意思
 *       1：表示某个商品数量的增加或减少
 *       2：表示修改购物车后的地址
 */
public class MessageEvent {
    public String flag;
    public MessageEvent(String flag) {
        this.flag=flag;
    }
 
}
