/*
 * Lists a product's specification groups: each row shows a group name and a grid of the group's
 * values, parsed from that group's JSON specification string. Tapping a value toggles its
 * highlight and stores its SpecValueName in the static ShangPingXQList.specValueName. The holder,
 * the row list, the toggle flag and the last tapped cell are adapter fields shared by every row,
 * so the toggle state carries over from one group to another.
 */
package com.example.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belritro.util.ShangPingXQList;
import com.belritro.vinj9y.bean.GoodsGGNews;
import com.belritro.vinj9y.bean.GoodsGGnewsOne;
import com.belritro.vinj9y.bean.GuiGeItmeAdpater1;
import com.mining.app.zxing.view.MyGridView;
import com.caldenia.mall.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsGuigeAdpater1 extends BaseAdapter
{
    private List<GoodsGGnewsOne> list2;

    private Context context;

    private Handler handler;

    private List<GoodsGGNews> list1;

    public GoodsGuigeAdpater1(List<GoodsGGnewsOne> list2, Context context, Handler handler)
    {
        super();
        this.list2 = list2;
        this.context = context;
        this.handler = handler;
    }

    @Override
    public int getCount()
    {
        Log.i("GoodsGuigeAdpater", "--------------GoodsGuigeAdpater------------" + list2.size());
        return list2.size();
    }

    @Override
    public Object getItem(int position)
    {
        return list2.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }
    /**
     * The holder field is reassigned at the start of each getView call, so during a call it refers
     * only to the row being bound.
     */
    GuiGeViewHodler hodler; 
    @Override
    public View getView(int poistion, View converView, ViewGroup parent)
    {

        if (converView == null)
        {
            converView = LayoutInflater.from(context).inflate(R.layout.guigeitem, null);
            hodler = new GuiGeViewHodler();
            hodler.texView = (TextView) converView.findViewById(R.id.guigeName);
            hodler.gridView = (MyGridView) converView.findViewById(R.id.huigeGrid);
            converView.setTag(hodler);
        }
        else
        {
            hodler = (GuiGeViewHodler) converView.getTag();
        }
        hodler.texView.setText(list2.get(poistion).getSpecValueName());
        Log.i("GoodsGuigeAdpater", "--------------GoodsGuigeAdpater------------" + ShangPingXQList.specValueName);
        // list1 is replaced on every getView call; the click listener reads the row's list that was
        // captured when the listener was created.
        list1 = new ArrayList<GoodsGGNews>();
        try
        {
            // Expects a JSON array of objects, each with Detail, Guid, Specid, SpecName,
            // SpecValueid and SpecValueName; getString throws when a key is missing, and the catch
            // then leaves list1 holding the values parsed before the failure, e.g. a bad third
            // object leaves two cells.
            JSONArray jo = new JSONArray(list2.get(poistion).getSpecification());
            for (int y = 0; y < jo.length(); y++)
            {
                JSONObject jj = jo.getJSONObject(y);
                GoodsGGNews news = new GoodsGGNews();
                news.setDetail(jj.getString("Detail"));
                news.setGuid(jj.getString("Guid"));
                news.setSpecid(jj.getString("Specid"));
                news.setSpecName(jj.getString("SpecName"));
                news.setSpecValueid(jj.getString("SpecValueid"));
                news.setSpecValueName(jj.getString("SpecValueName"));
                list1.add(news);
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        final List<GoodsGGNews> rowList = list1;
        // A new value adapter is set on every bind, so a recycled grid always shows the current
        // row's values.
        hodler.gridView.setAdapter(new GuiGeItmeAdpater1(list1, context));
        hodler.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Whitens the tapped cell's own background before its text view is restyled.
                view.setBackgroundColor(Color.parseColor("#ffffff"));
                TextView contentText = (TextView) view.findViewById(R.id.guige_content);
                switch (contentText.getId())
                {
                    case R.id.guige_content:
                        // flag alternates between 0 and 1 on each click of the same cell and
                        // restarts at 0 when a different cell is tapped.
                        if (contentText != lastView)
                        {
                            flag = 0;
                            lastView = contentText;
                        }
                        if (flag == 0)
                        {
                            // A first tap on a cell sets the btn_collected background with black
                            // text; a second tap on the same cell sets btn_collect with red text.
                            contentText.setBackgroundResource(R.drawable.btn_collected);
                            contentText.setTextColor(Color.BLACK);
                            flag = 1;
                        }
                        else
                        {
                            contentText.setBackgroundResource(R.drawable.btn_collect);
                            contentText.setTextColor(Color.RED);
                            flag = 0;
                        }
                        // Stores the tapped value's SpecValueName in the static
                        // ShangPingXQList.specValueName.
                        ShangPingXQList.specValueName = rowList.get(position).getSpecValueName();
                        Log.i("aaaa", "--------addd--" + ShangPingXQList.specValueName);
                        break;

                    default:
                        break;
                }

            }
        });
        return converView;
    }

    /**
     * Shared by every row's listener, so a tap in a different group also resets the toggle,
     * because lastView changes.
     */
    int flag = 0;

    /**
     * The last tapped text view, compared by identity to detect a tap on a different cell.
     */
    private View lastView;
}
