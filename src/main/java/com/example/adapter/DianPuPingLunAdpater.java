/*
 * Lists shop reviews: each row shows the reviewer's login id, review text, send time and photo,
 * plus a reply block that appears only when the review has a reply. Rows are recycled through the
 * inner PingLunViewHodler kept as the view's tag. Because a recycled row keeps its earlier state,
 * both branches set the visibility of all reply views and the divider image's background
 * explicitly.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belritro.vinj9y.bean.DianPuPinglunNews;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.caldenia.mall.R;

import java.util.List;

public class DianPuPingLunAdpater extends BaseAdapter
{
    private List<DianPuPinglunNews> list;

    private Context context;

    public DianPuPingLunAdpater(List<DianPuPinglunNews> list, Context context) {
        super();
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount()
    {
        return list.size();
    }

    @Override
    public Object getItem(int position)
    {
        return list.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int poistion, View converView, ViewGroup parent)
    {
        PingLunViewHodler hodler;
        if(converView==null){
            hodler=new PingLunViewHodler();
            converView=LayoutInflater.from(context).inflate(R.layout.dianmianpinglunitme, null);
            hodler.dianmian_immage=(ImageView)converView.findViewById(R.id.dianmian_immage);
            hodler.pinglun_content=(TextView) converView.findViewById(R.id.pinglun_content);
            hodler.pinglun_huifucontent=(TextView) converView.findViewById(R.id.pinglun_huifucontent);
            hodler.pinglun_name=(TextView) converView.findViewById(R.id.pinglun_name);
            hodler.qinglun_riqi=(TextView) converView.findViewById(R.id.qinglun_riqi);
            hodler.pinglun_time=(TextView) converView.findViewById(R.id.pinglun_time);
            hodler.pinglun_huifu=(LinearLayout) converView.findViewById(R.id.pinglun_huifu);
            hodler.pinglun_image1=( ImageView) converView.findViewById(R.id.pinglun_image1);
            hodler.dianpu_text=( TextView) converView.findViewById(R.id.dianpu_text);
            hodler.dianpu_iamge2=( ImageView) converView.findViewById(R.id.dianpu_iamge2);
            // Keeps the divider image's background from the freshly inflated layout, so a row with
            // a reply can restore it after a row without a reply replaced it with a flat colour.
            hodler.dianpu_iamge2Bg=hodler.dianpu_iamge2.getBackground();
            converView.setTag(hodler);
        }else{
            hodler=(PingLunViewHodler) converView.getTag();
        }
        hodler.pinglun_content.setText(list.get(poistion).getContent());
        hodler.pinglun_name.setText(list.get(poistion).getMemLoginID());
        hodler.pinglun_time.setText(list.get(poistion).getSendTime());
        // A reply counts as missing when it is null, empty or the literal text "null"; the reply
        // block, its icon and its label are then hidden and the divider takes a flat colour.
        if(list.get(poistion).getReplyContent()==null||"null".equals(list.get(poistion).getReplyContent())||"".equals(list.get(poistion).getReplyContent())){
            hodler.pinglun_huifu.setVisibility(View.GONE);
            hodler.pinglun_image1.setVisibility(View.GONE);
            hodler.dianpu_text.setVisibility(View.GONE);
            hodler.dianpu_iamge2.setBackgroundResource(R.color.color7);
        }else{
            hodler.dianpu_text.setVisibility(View.VISIBLE);
            hodler.pinglun_image1.setVisibility(View.VISIBLE);
            hodler.pinglun_huifu.setVisibility(View.VISIBLE);
            hodler.dianpu_iamge2.setBackgroundDrawable(hodler.dianpu_iamge2Bg);
            // Leading spaces indent the reply time and reply text inside the reply block.
            hodler.qinglun_riqi.setText("        "+list.get(poistion).getReplyTime());
            hodler.pinglun_huifucontent.setText("        "+list.get(poistion).getReplyContent());
        }
        // No display options are passed, so the loader's configured defaults apply.
        ImageLoader.getInstance().displayImage(list.get(poistion).getPhoto(), hodler.dianmian_immage);
        return converView;
    }
    /**
     * Holds one row's child views and the divider's original background.
     */
    class PingLunViewHodler{
        ImageView dianmian_immage,pinglun_image1,dianpu_iamge2;
        TextView pinglun_name,pinglun_content,pinglun_time,qinglun_riqi,pinglun_huifucontent,dianpu_text;
        LinearLayout pinglun_huifu;
        Drawable dianpu_iamge2Bg;
    }
}
