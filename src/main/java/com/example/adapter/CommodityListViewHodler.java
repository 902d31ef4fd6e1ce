/*
 * Caches a product cell's child views so recycled cells skip findViewById lookups.
 */
package com.example.adapter;

import android.widget.ImageView;
import android.widget.TextView;

 class CommodityListViewHodler
{
    TextView commoditylist_money, commoditylist_content,tag1,tag2,tag3;

    ImageView commoditylist_image;
}
