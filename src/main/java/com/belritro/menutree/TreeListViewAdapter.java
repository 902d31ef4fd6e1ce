/*
 * Builds the menu's node tree once, in the constructor, and keeps two lists: every node in
 * depth-first order, and the sub-list whose ancestors are all expanded, which is what the list
 * shows. A click on a row flips its node's expansion, rebuilds the visible list, refreshes the
 * list and then tells the optional listener. Subclasses make each row's view in getConvertView,
 * and getView then indents it by depth unless flat is set.
 */
package com.belritro.menutree;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The tree menu's adapter: turns the beans into Nodes by their TreeNode* fields, shows the nodes whose parents are
 * expanded, and expands or collapses a parent when its row is clicked.
 */
public abstract class TreeListViewAdapter<T> extends BaseAdapter {
	protected Context mContext;
	protected LayoutInflater mInflater;
	private List<Node> mAllNodes;
	private List<Node> mVisibleNodes;
	// 不按层级缩进
	private boolean flat;
	private OnTreeNodeClickListener mListener;

	public interface OnTreeNodeClickListener {
		void onClick(Node node, int position, View view);
	}

	public void setOnTreeNodeClickListener(OnTreeNodeClickListener mListener) {
		this.mListener = mListener;
	}

	/**
	 * @param defaultExpandLevel 小于这个层级的节点默认展开
	 * @param flat 行不按层级缩进
	 * @param isdefaultzhankai 全部默认展开
	 */
	public TreeListViewAdapter(ListView tree, Context context, List<T> datas, int defaultExpandLevel, boolean flat,
			boolean isdefaultzhankai) throws IllegalArgumentException, IllegalAccessException {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		this.flat = flat;
		// The visible list is filtered from the full list, so the tree must be built first.
		mAllNodes = sortedNodes(datas, defaultExpandLevel, isdefaultzhankai);
		mVisibleNodes = visibleNodes();
		tree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// the list's header rows come before the nodes
				position -= ((ListView) parent).getHeaderViewsCount();
				if (position < 0) {
					return;
				}
				// Expanding or collapsing changes only the rows after the clicked one, so position
				// still names the same node in the rebuilt list passed to the listener.
				expandOrCollapse(position);
				if (mListener != null) {
					mListener.onClick(mVisibleNodes.get(position), position, view);
				}
			}
		});
	}

	private void expandOrCollapse(int position) {
		Node n = mVisibleNodes.get(position);
		if (!n.isLeaf()) {
			n.setExpand(!n.isExpand());
			mVisibleNodes = visibleNodes();
			notifyDataSetChanged();
		}
	}

	private List<Node> sortedNodes(List<T> datas, int defaultExpandLevel, boolean isdefaultzhankai)
			throws IllegalAccessException {
		List<Node> nodes = new ArrayList<Node>();
		for (T t : datas) {
			int id = 0, pId = 0, type = 0, type2 = 0;
			String label = null, code = null;
			// Each field takes the first annotation it carries in this order. A value with no
			// annotated field stays 0 or null, and an int annotation on a field that is not an int
			// makes getInt throw.
			for (Field f : t.getClass().getDeclaredFields()) {
				f.setAccessible(true);
				if (f.getAnnotation(TreeNodeId.class) != null) {
					id = f.getInt(t);
				} else if (f.getAnnotation(TreeNodePid.class) != null) {
					pId = f.getInt(t);
				} else if (f.getAnnotation(TreeNodeLabel.class) != null) {
					label = (String) f.get(t);
				} else if (f.getAnnotation(TreeNodeType.class) != null) {
					type = f.getInt(t);
				} else if (f.getAnnotation(TreeNodeTypeAorB.class) != null) {
					type2 = f.getInt(t);
				} else if (f.getAnnotation(TreeNodeCode.class) != null) {
					code = (String) f.get(t);
				}
			}
			nodes.add(new Node(id, pId, label, type, type2, code));
		}
		for (Node n : nodes) {
			for (Node m : nodes) {
				// Pairwise pass, n squared in the number of beans. A node whose parent id matches
				// no id stays a root; with duplicate ids, a node joins the children of each match
				// and its parent ends up as the last one.
				if (m != n && m.getpId() == n.getId()) {
					n.getChildren().add(m);
					m.setParent(n);
				}
			}
		}
		List<Node> result = new ArrayList<Node>();
		for (Node n : nodes) {
			if (n.isRoot()) {
				addNode(result, n, defaultExpandLevel, isdefaultzhankai);
			}
		}
		return result;
	}

	private void addNode(List<Node> result, Node node, int defaultExpandLevel, boolean isdefaultzhankai) {
		result.add(node);
		// Expansion is set on the way down; e.g. defaultExpandLevel 1 expands roots only, so their
		// children show but grandchildren stay hidden, while isdefaultzhankai expands every node.
		if (isdefaultzhankai || node.getLevel() < defaultExpandLevel) {
			node.setExpand(true);
		}
		for (Node child : node.getChildren()) {
			addNode(result, child, defaultExpandLevel, isdefaultzhankai);
		}
	}

	private List<Node> visibleNodes() {
		List<Node> result = new ArrayList<Node>();
		for (Node n : mAllNodes) {
			// Keeps the depth-first order, so a child always follows its parent in the shown list.
			if (n.isParentExpand()) {
				result.add(n);
			}
		}
		return result;
	}

	@Override
	public int getCount() {
		return mVisibleNodes.size();
	}

	@Override
	public Object getItem(int position) {
		return mVisibleNodes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** 行的类型就是节点的类型 */
	@Override
	public int getItemViewType(int position) {
		return mVisibleNodes.get(position).getType();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Node node = mVisibleNodes.get(position);
		convertView = getConvertView(node, position, convertView, parent);
		if (!flat) {
			// Indent is 30 pixels per level, e.g. 60 for a grandchild of a root; the other sides
			// get 3.
			convertView.setPadding(node.getLevel() * 30, 3, 3, 3);
		}
		return convertView;
	}

	public abstract View getConvertView(Node node, int position, View convertView, ViewGroup parent);
}
