package com.belritro.vinj9y.bean;

/**
 * 私人定制 of the private-order page's unused list.
 */
public class PrivateNews {
}
