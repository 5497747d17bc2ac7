/*
 * Stand-in for the list library's wrapping adapter (com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter).
 * It wraps the caller's adapter and lays out, in this order: the pull-to-refresh header (one slot, shown
 * by LRecyclerView only while pulled or refreshing), the header views added with addHeaderView, the
 * wrapped adapter's items, and the load-more footer (one slot while load-more is enabled).
 * Item clicks and long clicks are dispatched with the wrapped adapter's own position.
 */
package com.github.jdsjlzx.recyclerview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnItemLongClickListener;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"rawtypes", "unchecked"})
public class LRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    static final int TYPE_REFRESH_HEADER = -10001;
    static final int TYPE_FOOTER = -10002;
    private static final int TYPE_HEADER_BASE = -20000;

    private final RecyclerView.Adapter mInnerAdapter;
    private final ArrayList<View> mHeaderViews = new ArrayList<>();
    private View mRefreshHeaderView;
    private View mFooterView;
    private boolean mFooterEnabled;

    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;

    public LRecyclerViewAdapter(RecyclerView.Adapter innerAdapter) {
        mInnerAdapter = innerAdapter;
        mInnerAdapter.registerAdapterDataObserver(new InnerObserver());
    }

    public RecyclerView.Adapter getInnerAdapter() {
        return mInnerAdapter;
    }

    public void addHeaderView(View view) {
        if (view == null || mHeaderViews.contains(view)) {
            return;
        }
        mHeaderViews.add(view);
        notifyItemInserted(mHeaderViews.size());
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
    }

    /**
     * Maps positions between this adapter and the wrapped one. With isCallback true, position is a
     * position of this adapter and the wrapped adapter's position is returned (-1 for the header and
     * footer slots); with false, position is the wrapped adapter's position and this adapter's
     * position is returned.
     */
    public int getAdapterPosition(boolean isCallback, int position) {
        int offset = itemOffset();
        if (isCallback) {
            int inner = position - offset;
            return inner >= 0 && inner < mInnerAdapter.getItemCount() ? inner : -1;
        }
        return position + offset;
    }

    /** Number of slots before the first wrapped item: the refresh header and the header views. */
    private int itemOffset() {
        return 1 + mHeaderViews.size();
    }

    void setRefreshHeaderView(View view) {
        mRefreshHeaderView = view;
        notifyItemChanged(0);
    }

    void setFooterView(View view) {
        mFooterView = view;
        if (mFooterEnabled) {
            notifyItemChanged(getItemCount() - 1);
        }
    }

    void setFooterEnabled(boolean enabled) {
        if (mFooterEnabled == enabled) {
            return;
        }
        mFooterEnabled = enabled;
        int footerPosition = itemOffset() + mInnerAdapter.getItemCount();
        if (enabled) {
            notifyItemInserted(footerPosition);
        } else {
            notifyItemRemoved(footerPosition);
        }
    }

    boolean isRefreshHeader(int position) {
        return position == 0;
    }

    boolean isHeader(int position) {
        return position >= 1 && position < itemOffset();
    }

    boolean isFooter(int position) {
        return mFooterEnabled && position == getItemCount() - 1;
    }

    @Override
    public int getItemCount() {
        return itemOffset() + mInnerAdapter.getItemCount() + (mFooterEnabled ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (isRefreshHeader(position)) {
            return TYPE_REFRESH_HEADER;
        }
        if (isHeader(position)) {
            return TYPE_HEADER_BASE - (position - 1);
        }
        if (isFooter(position)) {
            return TYPE_FOOTER;
        }
        return mInnerAdapter.getItemViewType(position - itemOffset());
    }

    @Override
    public long getItemId(int position) {
        int inner = getAdapterPosition(true, position);
        if (inner >= 0 && mInnerAdapter.hasStableIds()) {
            return mInnerAdapter.getItemId(inner);
        }
        return RecyclerView.NO_ID;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int headerIndex = TYPE_HEADER_BASE - viewType;
        if (viewType == TYPE_REFRESH_HEADER || viewType == TYPE_FOOTER
                || (headerIndex >= 0 && headerIndex < mHeaderViews.size())) {
            // A holder slot whose content (the refresh header, a header view or the current footer
            // view) is put in on bind, so the same view can move between holders.
            FrameLayout slot = new FrameLayout(parent.getContext());
            slot.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new SlotHolder(slot);
        }
        return mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder(holder, position, new ArrayList<>());
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (isRefreshHeader(position)) {
            fillSlot((FrameLayout) holder.itemView, mRefreshHeaderView);
            return;
        }
        if (isFooter(position)) {
            fillSlot((FrameLayout) holder.itemView, mFooterView);
            return;
        }
        if (isHeader(position)) {
            fillSlot((FrameLayout) holder.itemView, mHeaderViews.get(position - 1));
            return;
        }
        mInnerAdapter.onBindViewHolder(holder, position - itemOffset(), payloads);
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(v -> {
                int inner = getAdapterPosition(true, holder.getAdapterPosition());
                if (inner >= 0 && mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(holder.itemView, inner);
                }
            });
        }
        if (mOnItemLongClickListener != null) {
            holder.itemView.setOnLongClickListener(v -> {
                int inner = getAdapterPosition(true, holder.getAdapterPosition());
                if (inner >= 0 && mOnItemLongClickListener != null) {
                    mOnItemLongClickListener.onItemLongClick(holder.itemView, inner);
                    return true;
                }
                return false;
            });
        }
    }

    private static void fillSlot(FrameLayout slot, View content) {
        if (content == null) {
            slot.removeAllViews();
            return;
        }
        if (content.getParent() == slot) {
            return;
        }
        slot.removeAllViews();
        detach(content);
        ViewGroup.LayoutParams own = content.getLayoutParams();
        int height = own != null ? own.height : ViewGroup.LayoutParams.WRAP_CONTENT;
        slot.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }

    private static void detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    private boolean isInnerHolder(RecyclerView.ViewHolder holder) {
        return !(holder instanceof SlotHolder);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        if (isInnerHolder(holder)) {
            mInnerAdapter.onViewAttachedToWindow(holder);
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        if (isInnerHolder(holder)) {
            mInnerAdapter.onViewDetachedFromWindow(holder);
        }
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        if (isInnerHolder(holder)) {
            mInnerAdapter.onViewRecycled(holder);
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        mInnerAdapter.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        mInnerAdapter.onDetachedFromRecyclerView(recyclerView);
    }

    static class SlotHolder extends RecyclerView.ViewHolder {
        SlotHolder(View itemView) {
            super(itemView);
        }
    }

    /** Forwards the wrapped adapter's change notices, shifted past the header slots. */
    private class InnerObserver extends RecyclerView.AdapterDataObserver {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            notifyItemRangeChanged(positionStart + itemOffset(), itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            notifyItemRangeChanged(positionStart + itemOffset(), itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyItemRangeInserted(positionStart + itemOffset(), itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyItemRangeRemoved(positionStart + itemOffset(), itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            for (int i = 0; i < itemCount; i++) {
                notifyItemMoved(fromPosition + itemOffset() + i, toPosition + itemOffset() + i);
            }
        }
    }
}
