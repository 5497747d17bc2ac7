package com.lorvotra.hallui.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Single-layout adapter whose expanded IExpandable children are stored flat in mDataList right
 * after their parent.
 */
public abstract class BaseSingleAdapter<T> extends RecyclerView.Adapter<SuperViewHolder> {
    /**
     * Type for items that are not MultiItemEntity. onCreateViewHolder ignores viewType, so all
     * types share one layout.
     */
    private static final int DEFAULT_VIEW_TYPE = -0xFF;
    protected Context mContext;
    protected List<T> mDataList = new ArrayList<>();
    private LayoutInflater mInflater;
    private Integer layouts;

    public BaseSingleAdapter(Context context) {
        this.mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemViewType(int position) {
        T item = mDataList.get(position);
        if (item instanceof MultiItemEntity) {
            return ((MultiItemEntity) item).getItemType();
        }
        return DEFAULT_VIEW_TYPE;
    }

    @Override
    public SuperViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // addItemType must have been called first; getLayoutId unboxes layouts and throws
        // NullPointerException while it is null.
        View view = mInflater.inflate(getLayoutId(), parent, false);
        SuperViewHolder holder = new SuperViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(SuperViewHolder holder, int position) {
        onBindItemHolder(holder, position);
    }

    @Override
    public void onBindViewHolder(SuperViewHolder holder, int position, List<Object> payloads) {
        // Empty payloads means a full bind; otherwise the partial overload runs, which does
        // nothing unless overridden.
        if (payloads.isEmpty()) {
            onBindItemHolder(holder, position);
        } else {
            onBindItemHolder(holder, position, payloads);
        }
    }

    public abstract void onBindItemHolder(SuperViewHolder holder, int position);

    public void onBindItemHolder(SuperViewHolder holder, int position, List<Object> payloads) {
    }


    /**
     * 得到layoutId
     */
    public int getLayoutId() {
        return layouts;
    }

    /**
     * 设置item的layoutId
     */
    protected void addItemType(int type) {
        this.layouts = type;
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }


    /**
     * 获取数据集
     *
     * @return 返回所有的数据
     */
    public List<T> getDataList() {
        return mDataList;
    }

    /**
     * 设置数据
     *
     * @param list 需要添加的数据
     */
    public void setDataList(Collection<T> list) {
        this.mDataList.clear();
        this.mDataList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * 增加新的数据
     *
     * @param list 增加的数据
     */
    public void addAll(Collection<T> list) {
        // Range starts at the old size: 5 items plus 3 new notifies positions 5 to 7. An empty
        // list changes nothing and notifies nothing.
        int lastIndex = this.mDataList.size();
        if (this.mDataList.addAll(list)) {
            notifyItemRangeInserted(lastIndex, list.size());
        }
    }

    /**
     * 删除某项数据
     *
     * @param index
     */
    public void remove(int index) {
        mDataList.remove(index);
        notifyItemRemoved(index);
        //If the removed item is the last of the data , we do not need to execute the following code
        if (index != getDataList().size()) notifyItemRangeChanged(index, mDataList.size() - index);
    }

    /**
     * 清除数据
     */
    public void clear() {
        this.mDataList.clear();
        notifyDataSetChanged();
    }


    /**
     * Expand an expandable item
     *
     * @param position     Position of expandable item in data set.
     * @param animate      Animate expand or not
     * @param shouldNotify Notify the the adapter that data set changed or not
     * @return The number of items that have been added
     */
    public int expand(int position, boolean animate, boolean shouldNotify) {
        // Callers pass adapter positions; the header count is subtracted to index mDataList and
        // added back for notifications.
        position -= getHeaderLayoutCount();
        IExpandable expandable = getExpandableItem(position);
        if (expandable == null) {
            return 0;
        }
        // A parent without children is forced to collapsed and nothing is inserted.
        if (!hasSubItems(expandable)) {
            expandable.setExpanded(false);
            return 0;
        }
        int addCount = 0;
        // An already expanded parent inserts nothing, though with animate it is still notified as
        // changed.
        if (!expandable.isExpanded()) {
            List subItems = expandable.getSubItems();
            mDataList.addAll(position + 1, subItems);
            // Children still flagged expanded are reopened too: 2 children, one with 3 of its own,
            // gives addCount 5.
            addCount = recursiveExpand(position + 1, subItems);
            addCount += subItems.size();
            expandable.setExpanded(true);
        }
        int parentPos = position + getHeaderLayoutCount();
        if (shouldNotify) {
            if (animate) {
                notifyItemChanged(parentPos);
                notifyItemRangeInserted(parentPos + 1, addCount);
            } else {
                notifyDataSetChanged();
            }

        }
        return addCount;
    }

    /**
     * Expand an expandable item
     *
     * @param position Position of expandable item in data set.
     * @param animate  Animate expand or not
     * @return The number of items that have been added
     */
    public int expand(int position, boolean animate) {
        return expand(position, animate, true);
    }

    /**
     * Expand an expandable item
     *
     * @param position Position of expandable item in data set.
     * @return The number of items that have been added
     */
    public int expand(int position) {
        return expand(position, true);
    }

    /**
     * 展开多级列表的所有包含的数据
     *
     * @param position     Position of expandable item in data set.
     * @param animate      Animate expand or not
     * @param shouldNotify Notify the the adapter that data set changed or not
     * @return The number of items that have been added
     */
    public int expandAll(int position, boolean animate, boolean shouldNotify) {
        position -= getHeaderLayoutCount();
        T selfItem;
        int originPos = position;
        // An already expanded parent is collapsed first so the row after it is its next sibling.
        int removeCount = collapse(position + getHeaderLayoutCount(), false, false);
        // selfItem is the row after the parent before expansion; the scan below stops there so
        // only this parent's descendants are expanded. It is null when the parent is last.
        if (position + 1 < mDataList.size()) {
            selfItem = getItem(position + 1);
        } else {
            selfItem = null;
        }
        int addCount = 0;
        if (!hasSubItems(getExpandableItem(position))) return addCount;
        // expand self
        addCount += expand(position + getHeaderLayoutCount(), false, false);
        // expand recursively
        for (int i = position + 1; i < mDataList.size(); i++) {
            T item = getItem(i);
            if (item == selfItem) break;
            if (isExpandable(item)) {
                // Rows inserted here lie after i, so the loop walks into them and deeper levels
                // open too; one notification at the end covers them all.
                addCount += expand(i + getHeaderLayoutCount(), false, false);
            }
        }
        if (shouldNotify) {
            if (animate) {
                notifyItemRangeRemoved(originPos + getHeaderLayoutCount() + 1, removeCount);
                notifyItemRangeInserted(originPos + getHeaderLayoutCount() + 1, addCount);
            } else {
                notifyDataSetChanged();
            }
        }
        return addCount - removeCount;
    }

    /**
     * Expand an expandable item and its child items recursively
     *
     * @param position Position of expandable item in data set.
     * @param animate  Animate expand or not
     * @return The number of items that have been added
     */
    public int expandAll(int position, boolean animate) {
        return expandAll(position, animate, true);
    }

    /**
     * Removes the visible descendants of the item and returns their count. Nested children keep
     * their expanded flag, which is why expand reopens them.
     */
    private int recursiveCollapse(int position) {
        T item = getItem(position);
        if (!isExpandable(item)) {
            return 0;
        }
        int removeCount = 0;
        IExpandable expandable = (IExpandable) item;
        if (expandable.isExpanded()) {
            List subItems = expandable.getSubItems();
            for (int i = subItems.size() - 1; i >= 0; i--) {
                T subItem = (T) subItems.get(i);
                // Looked up by equals; a child not in the list is skipped. Its own descendants go
                // before it.
                int pos = getItemPosition(subItem);
                if (pos < 0) continue;
                if (subItem instanceof IExpandable) {
                    removeCount += (recursiveCollapse(pos));
                }
                mDataList.remove(pos);
                removeCount++;
            }
        }

        return removeCount;
    }

    // Inserts the sub items of already expanded children, from the end backwards so earlier positions stay valid
    private int recursiveExpand(int position, List list) {
        int count = 0;
        // pos tracks the row of child i: parent at 3 with 3 children gives rows 4 to 6, starting
        // at 6.
        int pos = position + list.size() - 1;
        for (int i = list.size() - 1; i >= 0; i--, pos--) {
            if (!(list.get(i) instanceof IExpandable)) continue;
            IExpandable item = (IExpandable) list.get(i);
            if (item.isExpanded() && hasSubItems(item)) {
                List subList = item.getSubItems();
                mDataList.addAll(pos + 1, subList);
                count += subList.size() + recursiveExpand(pos + 1, subList);
            }
        }
        return count;
    }

    private boolean hasSubItems(IExpandable item) {
        List list = item.getSubItems();
        return list != null && list.size() > 0;
    }

    private boolean isExpandable(T item) {
        return item != null && item instanceof IExpandable;
    }

    private IExpandable getExpandableItem(int position) {
        T item = getItem(position);
        if (isExpandable(item)) {
            return ((IExpandable) item);
        }
        return null;
    }

    public T getItem(int position) {
        return mDataList.get(position);
    }


    /**
     * Collapse an expandable item that has been expanded..
     *
     * @param position     Position of the item to collapse.
     * @param animate      Animate Collapse or not
     * @param shouldNotify Notify the the adapter that data set changed or not
     * @return The number of items that have been removed.
     */
    public int collapse(int position, boolean animate, boolean shouldNotify) {
        position -= getHeaderLayoutCount();
        IExpandable expandable = getExpandableItem(position);
        if (expandable == null) {
            return 0;
        }
        // Returns 0 for an already collapsed item; the removed range after the parent is exactly
        // this count.
        int subItemCount = recursiveCollapse(position);
        expandable.setExpanded(false);
        int defInsPos = position + getHeaderLayoutCount();
        if (shouldNotify) {
            if (animate) {
                notifyItemChanged(defInsPos);
                notifyItemRangeRemoved(defInsPos + 1, subItemCount);
            } else {
                notifyDataSetChanged();
            }
        }
        return subItemCount;
    }

    /**
     * Collapse an expandable item that has been expanded..
     *
     * @param position Position of the item to collapse.
     * @return The number of items that have been removed.
     */
    public int collapse(int position) {
        return collapse(position, true, true);
    }

    /**
     * Collapse an expandable item that has been expanded..
     *
     * @param position Position of the item to collapse.
     * @param animate  Animate Collapse or not
     * @return The number of items that have been removed.
     */
    public int collapse(int position, boolean animate) {
        return collapse(position, animate, true);
    }

    private int getItemPosition(T item) {
        return item != null && mDataList != null && !mDataList.isEmpty() ? mDataList.indexOf(item) : -1;
    }

    /**
     * 用于增加header的时候返回大小
     *
     * @return
     */
    public int getHeaderLayoutCount() {
        // Return the header row count when headers precede the data; every expand and collapse
        // position is offset by it.
        return 0;
    }

}
