package com.belritro.vinj9y.bean;

/**
 * A goods item of the goods pages' unused lists.
 */
public class GoodsWine {
}
