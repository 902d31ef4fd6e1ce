package com.belritro.vinj9y.bean;

/**
 * A custom-order item of the private-order page's unused list.
 */
public class PrivateNews {
}
