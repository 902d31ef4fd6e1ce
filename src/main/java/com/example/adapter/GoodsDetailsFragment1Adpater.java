/*
 * Lists product detail comments: each row shows the commenter's name, the comment text, time and
 * picture, and a reply block with the reply text and reply time when the comment has one. Rows are
 * recycled through a GoodsDetailsFragment1ViewHodler kept as the view's tag, so child views are
 * looked up only once per inflated row.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belritro.vinj9y.bean.GoodsDetailsFragment1News;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.caldenia.mall.R;

import java.util.List;

/**商品详情评论适配器
 */
public class GoodsDetailsFragment1Adpater extends BaseAdapter
{
    private List< GoodsDetailsFragment1News> list;

    private Context context;

    public GoodsDetailsFragment1Adpater(Context context,List< GoodsDetailsFragment1News> list) {
        super();
        this.context=context;
        this.list=list;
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
    public View getView(int position, View contenView, ViewGroup view)
    {
        GoodsDetailsFragment1ViewHodler hodler;
        if(contenView==null){
            // Inflating with a null parent means the layout params on the item root's XML are not
            // applied.
            contenView=LayoutInflater.from(context).inflate(R.layout.goodsdetailsfragment1item, null);
            hodler=new GoodsDetailsFragment1ViewHodler();
            hodler.shangpingpinglun_name=(TextView) contenView.findViewById(R.id.shangpingpinglun_name);
            hodler.shangpingpinglun_time=(TextView) contenView.findViewById(R.id.shangpingpinglun_time);
            hodler.shangpingpinglun_content=(TextView) contenView.findViewById(R.id.shangpingpinglun_content);
            hodler.shangpingpinglun_immage=(ImageView) contenView.findViewById(R.id.shangpingpinglun_immage);
            hodler.shangpingpinglun_huifucontent=( TextView) contenView.findViewById(R.id.shangpingpinglun_huifucontent);
            hodler.shangpingpinglun_riqi=( TextView) contenView.findViewById(R.id.shangpingpinglun_riqi);
            hodler.shangpingpinglun_huifu=(LinearLayout) contenView.findViewById(R.id.shangpingpinglun_huifu);
            contenView.setTag(hodler);
        }else{
            hodler=(GoodsDetailsFragment1ViewHodler) contenView.getTag();
        }
        hodler.shangpingpinglun_name.setText(list.get(position).getName());
        hodler.shangpingpinglun_content.setText(list.get(position).getContent());
        hodler.shangpingpinglun_time.setText(list.get(position).getTime());
        // No display options are passed, so the loader's configured defaults apply.
        ImageLoader.getInstance().displayImage(list.get(position).getPic(), hodler.shangpingpinglun_immage);
        // A reply is shown only when it is non-null, non-empty and not the literal text "null";
        // the "null" check can come first because equals is called on the literal, which is never
        // null.
        if(!"null".equals(list.get(position).getReply())&&list.get(position).getReply()!=null&&!"".equals(list.get(position).getReply())){
            // a recycled row may have had its reply area hidden
            hodler.shangpingpinglun_huifu.setVisibility(View.VISIBLE);
            hodler.shangpingpinglun_huifucontent.setText(list.get(position).getReply());
            hodler.shangpingpinglun_riqi.setText(list.get(position).getReplyTime());
        }else{
            // Hiding the block here keeps a recycled row from showing the reply of the comment it
            // displayed before.
            hodler.shangpingpinglun_huifu.setVisibility(View.GONE);
        }
        return contenView;
    }

}
