/*
 * Serves a fixed list of fragments to a ViewPager in list order for the product detail pages.
 */
package com.example.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**商品详情fragent适配器
 */
public class GoodsDetailsFragmenPagertAdpater extends FragmentPagerAdapter
{
    private List<Fragment> list;

    /**
     * This constructor leaves list null, so getCount and getItem depend on the two-argument
     * constructor.
     */
    public GoodsDetailsFragmenPagertAdpater(FragmentManager fm)
    {
        super(fm);
    }
    public GoodsDetailsFragmenPagertAdpater(FragmentManager fm,List<Fragment> list)
    {
        super(fm);
        this.list=list;
    }
    @Override
    public Fragment getItem(int poistion)
    {
        return list.get(poistion);
    }

    @Override
    public int getCount()
    {
        return list.size();
    }

}
