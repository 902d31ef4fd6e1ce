/*
 * Joins several child adapters into one list, with a title row before each child's rows. Positions
 * are walked category by category. Position 0 of a block is the title, and later positions map to
 * the child at position minus one. View type 0 is reserved for titles, and each child gets its own
 * run of types after it. Subclasses build the title rows in getTitleView.
 */
package com.belritro.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class CategoryAdapter extends BaseAdapter {
    private List<Category> categories
            = new ArrayList<Category>();

    /**
     * index is the category's order of addition, starting at 0.
     */
    protected abstract View getTitleView(String title,
                                         int index,
                                         View convertView,
                                         ViewGroup parent);

    public void addCategory(String title, Adapter adapter) {
        categories.add(new Category(title, adapter));
    }

    @Override
    public int getCount() {
        int total = 0;
        for (Category c : categories) {
            // Each child adds one row for its title; children with 3 and 2 items give 4 + 3 = 7
            // rows.
            total += c.getAdapter().getCount() + 1;
        }
        return total;
    }

    @Override
    public Object getItem(int position) {
        for (Category c : categories) {
            // Example with children of 3 and 2 items: position 4 hits size 4 in the first block,
            // becomes 0, and returns the second title.
            if (position == 0) {
                return c;
            }
            int size = c.getAdapter().getCount() + 1;
            if (position < size) {
                return c.getAdapter().getItem(position - 1);
            }
            position -= size;
        }
        // Positions past the last row return null.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Starts at 1 for the shared title type, then adds each child's own count.
        int total = 1;
        for (Category c : categories) {
            total += c.getAdapter().getViewTypeCount();
        }
        return total;
    }

    @Override
    public int getItemViewType(int position) {
        int typeOffset = 1;
        for (Category c : categories) {
            if (position == 0) {
                return 0;
            }
            int size = c.getAdapter().getCount() + 1;
            if (position < size) {
                // If the first child has 2 types, they become 1 and 2, and the second child's
                // types start at 3.
                return typeOffset
                        + c.getAdapter().getItemViewType(position - 1);
            }
            position -= size;
            typeOffset += c.getAdapter().getViewTypeCount();
        }
        // Past the last row there is no type, and -1 is returned.
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int index = 0;
        for (Category c : categories) {
            if (position == 0) {
                return getTitleView(c.getTitle(),
                        index,
                        convertView,
                        parent);
            }
            int size = c.getAdapter().getCount() + 1;
            if (position < size) {
                // convertView goes straight to the child, which relies on getItemViewType so
                // ListView hands back a view of the matching type.
                return c.getAdapter().getView(position - 1,
                        convertView,
                        parent);
            }
            position -= size;
            ++index;
        }
        return null;
    }
}
