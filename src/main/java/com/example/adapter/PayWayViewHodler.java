/*
 * Holds the icon and name views of a paywayitme row.
 */
package com.example.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class PayWayViewHodler {
	ImageView payway_image1;
	TextView payway_name;
}
