/*
 * Feeds a grid of product cells, one per entry of the given list: each cell shows the entry's
 * description, its price as ￥ with two decimals, a square centre-cropped picture loaded through
 * the shared ImageLoader, and up to three badges. Cells are recycled through a
 * CommodityListViewHodler stored as the view's tag, so child views are looked up only when a cell
 * is inflated. The list is held by reference, so a caller that changes it must call
 * notifyDataSetChanged.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.belritro.vinj9y.bean.CommodityListNews;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.caldenia.mall.R;

import java.text.DecimalFormat;
import java.util.List;

public class CommodityListAdpater extends BaseAdapter
{
    private Context context;
    private List<CommodityListNews> list;
    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    /**
     * Side length in pixels of the square picture frame that is set on every newly inflated cell.
     */
    private int imgwidth=0;
    public CommodityListAdpater(Context context, List<CommodityListNews> list, DisplayImageOptions options,int imgwidth) {
        super();
        this.context = context;
        this.list = list;
        this.options=options;
        this.imgwidth=imgwidth;
        imageLoader = ImageLoader.getInstance();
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
    public long getItemId(int poistion)
    {
        return poistion;
    }

    @Override
    public View getView(int poistion, View contenView, ViewGroup view)
    {
        CommodityListViewHodler hodler;
        if(contenView==null){
            contenView=LayoutInflater.from(context).inflate(R.layout.commoditylistgriditme, null);
            hodler=new CommodityListViewHodler();
            hodler.commoditylist_money=(TextView) contenView.findViewById(R.id.commoditylist_money);
            hodler.commoditylist_content=(TextView) contenView.findViewById(R.id.commoditylist_content);
            hodler.commoditylist_image=(ImageView) contenView.findViewById(R.id.commoditylist_image);
            hodler.tag1=(TextView) contenView.findViewById(R.id.tag1);
            hodler.tag2=(TextView) contenView.findViewById(R.id.tag2);
            hodler.tag3=(TextView) contenView.findViewById(R.id.tag3);
            // The picture's parent must be a FrameLayout for these params to apply; a fixed
            // imgwidth square keeps every cell the same height whatever the source image's ratio.
            hodler.commoditylist_image.setLayoutParams( new FrameLayout.LayoutParams(imgwidth, imgwidth) );
            hodler.commoditylist_image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            contenView.setTag(hodler);
        }else{
            hodler=(CommodityListViewHodler) contenView.getTag();
        }

        hodler.commoditylist_content.setText(list.get(poistion).getContent());
        DecimalFormat df =new DecimalFormat("0.00");
        // The first character decides whether the money value carries a ￥ prefix, e.g. "￥12.5" is
        // stripped, parsed as 12.5 and shown as "￥12.50", while "8" is shown as "￥8.00"; the value
        // must be non-empty and numeric after any prefix.
        String str=list.get(poistion).getMoney().substring(0, 1);
        if("￥".equals(str)){
            hodler.commoditylist_money.setText("￥"+df.format(Double.parseDouble(list.get(poistion).getMoney().substring(1, list.get(poistion).getMoney().length()))));
        }else{
            hodler.commoditylist_money.setText("￥"+df.format(Double.parseDouble(list.get(poistion).getMoney())));
        }
        // Configures the shared loader before displayImage is used; Universal Image Loader keeps
        // its first configuration and ignores later init calls.
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        // Paths that already contain the shop host are used as they are; any other path is treated
        // as relative and prefixed with that host.
        if(list.get(poistion).getPic().contains(("http://shop.example"))){
            ImageLoader.getInstance().displayImage(list.get(poistion).getPic(), hodler.commoditylist_image,options );
        }else{
            ImageLoader.getInstance().displayImage("http://shop.example"+list.get(poistion).getPic(), hodler.commoditylist_image,options );
        }

        // Each badge appears only when its flag is exactly "1"; the else branches matter because a
        // recycled cell keeps the badge visibility of the row it last showed.
        if(list.get(poistion).getIsHot()!=null&&list.get(poistion).getIsHot().equals("1")){
            hodler.tag1.setVisibility(View.VISIBLE);
        }else{
            hodler.tag1.setVisibility(View.GONE);
        }
        if(list.get(poistion).getIsNew()!=null&&list.get(poistion).getIsNew().equals("1")){
            hodler.tag2.setVisibility(View.VISIBLE);
        }else{
            hodler.tag2.setVisibility(View.GONE);
        }
        if(list.get(poistion).getIsTop()!=null&&list.get(poistion).getIsTop().equals("1")){
            hodler.tag3.setVisibility(View.VISIBLE);
        }else{
            hodler.tag3.setVisibility(View.GONE);
        }

        return contenView;
    }

}
