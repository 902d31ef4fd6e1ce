package com.belritro.vinj9y.bean;

/**
 * 商品 of the goods pages' unused lists.
 */
public class GoodsWine {
}
