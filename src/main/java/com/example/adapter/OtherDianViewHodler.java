/*
 * Holds the one TextView of an otherdianitme row.
 */
package com.example.adapter;

import android.widget.TextView;

class OtherDianViewHodler {
	TextView Address;
}
