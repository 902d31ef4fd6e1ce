/*
 * Caches one comment row's child views, including the reply container, so recycled rows skip
 * findViewById lookups.
 */
package com.example.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class GoodsDetailsFragment1ViewHodler
{
    TextView shangpingpinglun_name,shangpingpinglun_time,shangpingpinglun_content,shangpingpinglun_huifucontent,shangpingpinglun_riqi;
    ImageView shangpingpinglun_immage;
    LinearLayout shangpingpinglun_huifu;
}
