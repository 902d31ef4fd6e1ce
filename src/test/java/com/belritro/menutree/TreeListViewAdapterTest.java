package com.belritro.menutree;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TreeListViewAdapterTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final ListView tree = new ListView(context);
	private final List<String> clicked = new ArrayList<String>();

	private TreeListViewAdapter<OrgBean> adapter(boolean expandedByDefault) throws Exception {
		List<OrgBean> beans = Arrays.asList(new OrgBean(1, 0, "酒水", 1, 1, "001"),
				new OrgBean(2, 1, "红酒", 2, 1, "001001"), new OrgBean(3, 2, "干红,干白", 3, 1, "001001001,001001002"),
				new OrgBean(9, 0, "全部商品类目", 4, 0, "-1"));
		TreeListViewAdapter<OrgBean> adapter = new TreeListViewAdapter<OrgBean>(tree, context, beans, 0, false, expandedByDefault) {
			@Override
			public View getConvertView(Node node, int position, View convertView, ViewGroup parent) {
				TextView row = new TextView(context);
				row.setText(node.getName());
				return row;
			}

			@Override
			public int getViewTypeCount() {
				return 5;
			}
		};
		adapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
			@Override
			public void onClick(Node node, int position, View view) {
				clicked.add(node.getName() + (node.isLeaf() ? "(leaf)" : ""));
			}
		});
		tree.setAdapter(adapter);
		return adapter;
	}

	private String visible(TreeListViewAdapter<OrgBean> adapter) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) {
			s.append(((Node) adapter.getItem(i)).getName()).append(adapter.getItemViewType(i)).append(' ');
		}
		return s.toString().trim();
	}

	private void click(int position) {
		tree.performItemClick(null, position, position);
	}

	@Test
	public void clicksExpandAndCollapseParentsAndReachTheListener() throws Exception {
		TreeListViewAdapter<OrgBean> adapter = adapter(false);
		assertEquals("酒水1 全部商品类目4", visible(adapter));
		click(0);
		assertEquals("酒水1 红酒2 全部商品类目4", visible(adapter));
		click(1);
		assertEquals("酒水1 红酒2 干红,干白3 全部商品类目4", visible(adapter));
		click(2);
		click(0);
		assertEquals("酒水1 全部商品类目4", visible(adapter));
		click(0);
		assertEquals("酒水1 红酒2 全部商品类目4", visible(adapter));
		assertEquals(Arrays.asList("酒水", "红酒", "干红,干白(leaf)", "酒水", "酒水"), clicked);
	}

	@Test
	public void expandedByDefaultShowsEveryNode() throws Exception {
		assertEquals("酒水1 红酒2 干红,干白3 全部商品类目4", visible(adapter(true)));
	}
}
