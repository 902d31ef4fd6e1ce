/*
 * Caches two TextViews of one row for GuiGeItmeAdpater1's reuse.
 */
package com.belritro.vinj9y.bean;

import android.widget.TextView;

class GuiGeItmeViewHodler {

	TextView guige_content;
	TextView huige_name;
}
