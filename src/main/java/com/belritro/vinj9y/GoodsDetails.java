/*
 * Hosts a two-tab goods detail screen: a ViewPager with two child fragments, a row of tab headers
 * inside goods_lin, and an indicator image that slides under the selected tab. onCreateView reads
 * "Guid" and "IsPlatform" from the arguments and builds the page list through getFragment. It then
 * calls getInit to wire headers to pages, and getFragment must run first because getInit sizes its
 * arrays from list. Selecting a page, by swiping or tapping a header, recolors the headers and
 * calls initAnimation, which relies on bmgW and offset computed once in initAnima.
 */
package com.belritro.vinj9y;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.adapter.GoodsDetailsFragmenPagertAdpater;
import com.caldenia.mall.R;

import java.util.ArrayList;
import java.util.List;

public class GoodsDetails extends Fragment {
    private TextView[] text;
    private LinearLayout lin1;
    private LinearLayout lin2;
    private TextView textView1;
    private TextView textView2;
    private LinearLayout linearLayout;
    private LinearLayout[] lin;
    /**
     * Pages in adapter order as filled by getFragment: index 0 is the GoodsDetailsFragment2
     * instance and index 1 the GoodsDetailsFragment1 instance.
     */
    private List<Fragment> list = new ArrayList<>();
    private ImageView imageView;
    /**
     * bmgW is the indicator bitmap width in pixels, and offset is the margin that centers it
     * within one half-screen tab; initAnima sets both.
     */
    private int bmgW, offset;
    /**
     * The previously selected page, which initAnimation compares with the new position to pick the
     * slide.
     */
    private int currIndex = 0;
    private ViewPager viewPager;
    private String strc;
    private String IsPlatform;
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.goodsdetails,null);
        viewPager= (ViewPager) view.findViewById(R.id.goodsDetails_viewpage);
        imageView= (ImageView) view.findViewById(R.id.goodsdetails_image);
        textView1= (TextView) view.findViewById(R.id.goods_title1);
        textView2= (TextView) view.findViewById(R.id.goods_title2);
        linearLayout= (LinearLayout) view.findViewById(R.id.goods_lin);
        //获取Fragment的参数
        Bundle bundle=getArguments();
        // Read before getFragment, which copies these values into the child fragments' arguments.
        strc=bundle.getString("Guid");
        IsPlatform=bundle.getString("IsPlatform");
        getFragment();
        //为每个Lin视图添加点击事件
        getInit();
        GoodsDetailsFragmenPagertAdpater adpater=new GoodsDetailsFragmenPagertAdpater(getChildFragmentManager(),list);
        viewPager.setAdapter(adpater);
        initAnima();
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Every header is reset to grey before the selected one is highlighted;
                // list.size() is 2, matching the two entries in text.
                for(int i=0;i<list.size();i++){
                    text[i].setTextColor(Color.parseColor("#333333"));
                }
                text[position].setTextColor(Color.parseColor("#D1054B"));
                initAnimation(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        return view;
    }
    //数组实例化
    public void getInit() {
        //循环遍历出控制ui的lin，tv
        lin = new LinearLayout[list.size()];

        // Header index 0 is textView2 and index 1 is textView1, so each header lines up with the
        // page at the same index in list.
        text = new TextView[]{textView2,textView1};

        for (int i = 0; i < lin.length; i++) {
            // Header i is the i-th child of goods_lin, and its tag i is the page index that the
            // click listener passes to setCurrentItem.
            lin[i] = (LinearLayout) linearLayout.getChildAt(i);
            text[i].setTextColor(Color.parseColor("#333333"));
            lin[i].setTag(i);
            lin[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem((Integer) v.getTag());
                }
            });

        }
        // Page 0 is shown first, so its header starts highlighted.
        text[0].setTextColor(Color.parseColor("#D1054B"));
    }


    public void getFragment(){
        // Clearing first keeps list at exactly two pages if this runs again.
        list.clear();
        //创建相对应的页面
        Fragment newsFragment1=new GoodsDetailsFragment1();
        //为Fragment添加参数
        Bundle bundle1=new Bundle();
        // GoodsDetailsFragment1 receives only Guid, while GoodsDetailsFragment2 also gets
        // IsPlatform to choose its endpoint; both read the values back with getString.
        bundle1.putSerializable("Guid",strc);
        newsFragment1.setArguments(bundle1);

        Fragment newsFragment2=new GoodsDetailsFragment2();
        //为Fragment添加参数
        Bundle bundle2=new Bundle();
        bundle2.putSerializable("Guid",strc);;
        bundle2.putSerializable("IsPlatform",IsPlatform);
        newsFragment2.setArguments(bundle2);
        list.add(newsFragment2);
        list.add(newsFragment1);
    }
    //过度动画
    private void initAnima() {
        bmgW = BitmapFactory.decodeResource(getResources(), R.drawable.groupselect).getWidth();
        DisplayMetrics dm           = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW                  = dm.widthPixels;// 获取分辨率宽度
        // For example, with screenW 1080 and bmgW 200, offset is (540 - 200) / 2 = 170, which
        // centers the indicator under the first half.
        offset                      = ((screenW / 2) - bmgW) / 2;//计算差值
        Matrix matrix               = new Matrix();
        // The starting position comes from the image matrix rather than from an animation.
        matrix.postTranslate(offset, 0);
        imageView.setImageMatrix(matrix);// 设置动画初始位置
    }

    public void initAnimation(int arg0) {
        // The step between matching points of adjacent tabs; in the example above it is 2*170 +
        // 200 = 540, which is half the screen.
        int one                     = offset * 2 + bmgW;// 页卡1 -> 页卡2 偏移量
        int two                     = one * 2;// 页卡1 -> 页卡3 偏移量
        Animation animation         =null;

        switch (arg0) {
            case 0:
                if (currIndex == 1) {
                    // Moving back from page 1 to page 0 slides the indicator from one to 0.
                    animation   = new TranslateAnimation(one, 0, 0, 0);
                }

                break;
            case 1:
                if (currIndex == 0) {
                    // Moving from page 0 to page 1 slides the indicator from offset to one, and
                    // setFillAfter keeps it there.
                    animation   = new TranslateAnimation(offset, one, 0, 0);
                }

                break;

        }
        // Updated before the animation starts, so the next selection compares against this page.
        currIndex   = arg0;
        animation.setFillAfter(true);// True:图片停在动画结束位置
        // The slide lasts 200 milliseconds.
        animation.setDuration(200);
        imageView.startAnimation(animation);
    }

}
