/*
 * Feeds a grid of recommended products: each cell shows a product's description, its price as ￥
 * with two decimals, and its picture loaded with the given display options. Cells are recycled
 * through a ViewHodler kept as the view's tag.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belritro.vinj9y.bean.CommodityListNews;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.caldenia.mall.R;

import java.text.DecimalFormat;
import java.util.List;

/**精品推荐
 */
public class GoodGridsAdpater extends BaseAdapter
{
    private Context context;
    private List<CommodityListNews> list;
    private DisplayImageOptions options;
    public GoodGridsAdpater(Context context, List<CommodityListNews> list, DisplayImageOptions options) {
        super();
        this.context = context;
        this.list = list;
        this.options = options;
    }

    @Override
    public int getCount()
    {
        return list.size();
    }

    @Override
    public Object getItem(int poistion)
    {
        return list.get(poistion);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup view)
    {
        ViewHodler hodler;
        if(contentView==null){
            // Inflating with a null parent means the layout params on the item root's XML are not
            // applied.
            contentView=LayoutInflater.from(context).inflate(R.layout.goods4griditem, null);
            hodler=new ViewHodler();
            hodler.GoodsWine_name=(TextView) contentView.findViewById(R.id.goodsWine_name);
            hodler.GoodsWine_money=(TextView) contentView.findViewById(R.id.goodsWine_money);
            hodler.GoodsWine_image=(ImageView) contentView.findViewById(R.id.goodsWine_image);
            contentView.setTag(hodler);
        }else{
            hodler=(ViewHodler) contentView.getTag();
        }
        hodler.GoodsWine_name.setText(list.get(position).getContent());
        DecimalFormat df =new DecimalFormat("0.00");
        // The money value is parsed whole, so it must be a plain number with no ￥ prefix, e.g.
        // "99.9" is shown as "￥99.90".
        hodler.GoodsWine_money.setText("￥"+df.format(Double.parseDouble(list.get(position).getMoney())));
        // The picture path is used as given, with no host prefix added.
        ImageLoader.getInstance().displayImage(list.get(position).getPic(), hodler.GoodsWine_image,options);
        return contentView;
    }

}
