package com.belritro.vinj9y;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHodler {
	TextView text_content;
	TextView text_money;
	ImageView image;
}
