/*
 * Builds one cart row by inflating a fixed item layout into itself and caching its widgets: check
 * box, image, name, price, quantity field, plus/minus areas, delete button and more. Callers reach
 * the cached widgets through getters to fill and wire them, and tag the row with a group and child
 * position. The lookups run once, at the end of construction, so the getters work as soon as the
 * view exists.
 */
package com.belritro.expandlistview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldenia.mall.R;

/**
 * The constructors take a listener before the Context, so the framework cannot inflate this class
 * from XML; it has to be created in code.
 */
@SuppressLint({"NewApi", "ViewConstructor"})
public class ChildView extends LinearLayout {
	// Set only by callers through setGroupPosition and setChildPosition; the class keeps them but
	// never reads them.
	private int groupPosition;
	private int childPosition;
	private CheckBox selectChild;
	private ImageView childImage;
	private TextView childName;
	private TextView S_N;

	public View getXx() {
		return xx;
	}

	public void setXx(View xx) {
		this.xx = xx;
	}

	public View getYy() {
		return yy;
	}

	public void setYy(View yy) {
		this.yy = yy;
	}

	public TextView getGuige() {
		return guige;
	}

	public void setGuige(TextView guige) {
		this.guige = guige;
	}

	public Button getDelete() {
		return delete;
	}

	public void setDelete(Button delete) {
		this.delete = delete;
	}

	public TextView getCount_tv() {
		return Count_tv;
	}

	public void setCount_tv(TextView count_tv) {
		Count_tv = count_tv;
	}

	private TextView BuyPrice;
	private TextView MarketPrice;
	private ImageView line;
	private LinearLayout jian;
	private EditText Number;
	private LinearLayout add;
	private TextView guige;
	private TextView Count_tv;
	private Button delete;
	// Typed as View, but intViews casts the looked-up widget to LinearLayout (and yy to
	// RelativeLayout), so the layout must declare those ids with those types.
	private View xx;
	
	private View yy;

	public LinearLayout getAdd() {
		return add;
	}

	public void setAdd(LinearLayout add) {
		this.add = add;
	}

	public LinearLayout getJian() {
		return jian;
	}

	public void setJian(LinearLayout jian) {
		this.jian = jian;
	}

	public EditText getNumber() {
		return Number;
	}

	public void setNumber(EditText number) {
		Number = number;
	}

	public TextView getBuyPrice() {
		return BuyPrice;
	}

	public void setBuyPrice(TextView buyPrice) {
		BuyPrice = buyPrice;
	}

	public TextView getMarketPrice() {
		return MarketPrice;
	}

	public void setMarketPrice(TextView marketprice) {
		MarketPrice = marketprice;
	}

	public int getGroupPosition() {
		return groupPosition;
	}

	public void setGroupPosition(int groupPosition) {
		this.groupPosition = groupPosition;
	}

	public int getChildPosition() {
		return childPosition;
	}

	public void setChildPosition(int childPosition) {
		this.childPosition = childPosition;
	}

	public CheckBox getSelectChild() {
		return selectChild;
	}

	public void setSelectChild(CheckBox selectChild) {
		this.selectChild = selectChild;
	}

	public ImageView getChildImage() {
		return childImage;
	}

	public void setChildImage(ImageView childImage) {
		this.childImage = childImage;
	}

	public TextView getChildName() {
		return childName;
	}

	public void setChildName(TextView childName) {
		this.childName = childName;
	}

	public TextView getS_N() {
		return S_N;
	}

	public void setS_N(TextView s_N) {
		S_N = s_N;
	}

	/** Element 选中时的回调接口 */
	public static interface OnChildClickListener {
		public void onChildChecked(int groupPosition, int childPosition);

		public void onChildUnChecked(int groupPosition, int childPosition);
	}

	
	

	// Each shorter constructor delegates down the chain, filling in null attributes and then a
	// zero style, so all of them end in intViews.
	public ChildView(OnChildClickListener listener, Context context) {
		this(listener, context, null);
	}

	public ImageView getLine() {
		return line;
	}

	public void setLine(ImageView line) {
		this.line = line;
	}

	public ChildView(OnChildClickListener listener, Context context,
			AttributeSet attrs) {
		this(listener, context, attrs, 0);
	}

	public ChildView(OnChildClickListener listener, Context context,
			AttributeSet att, int defStyle) {
		super(context, att);

		intViews();
	}

	// Inflating with a null root means the layout's own root layout_ attributes are not applied;
	// addView then gives it default LinearLayout params. A second call would add another copy and
	// repoint every field to the new widgets.
	public void intViews() {
		 View v = LayoutInflater.from(getContext()).inflate(R.layout.copyitem_cart2, null, false);
		 this.addView(v);
		Count_tv = (TextView) v.findViewById(R.id.Count_tv);
		selectChild = (CheckBox) v.findViewById(R.id.check);
		delete=(Button)v.findViewById(R.id.delete);
		childImage = (ImageView) v.findViewById(R.id.imageView1);
		childName = (TextView) v.findViewById(R.id.textView1);
		line = (ImageView) v.findViewById(R.id.line);
		BuyPrice = (TextView) v.findViewById(R.id.textView2);
		// Throws ClassCastException if the xx element in the layout is not a LinearLayout.
		xx = (LinearLayout) v.findViewById(R.id.xx);
		yy = (RelativeLayout) v.findViewById(R.id.yy);
		jian = (LinearLayout) v.findViewById(R.id.jian);
		Number = (EditText) v.findViewById(R.id.result);
		add = (LinearLayout) v.findViewById(R.id.add);
		guige = (TextView) v.findViewById(R.id.guige);
		// MarketPrice is never looked up here, so getMarketPrice returns null until setMarketPrice
		// is called.
		S_N = (TextView) v.findViewById(R.id.S_N);
	}

}
