// Stand-in for the support library's RecyclerView, built on GridView: it shows its adapter's items
// in the layout manager's columns, reuses their view holders and applies its item decorations.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RecyclerView extends GridView {
    private final ArrayList<ItemDecoration> decorations = new ArrayList<ItemDecoration>();
    private final Map<View, ViewHolder> holders = new HashMap<View, ViewHolder>();

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHasFixedSize(boolean hasFixedSize) {
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        setNumColumns(layoutManager instanceof GridLayoutManager
                ? ((GridLayoutManager) layoutManager).getSpanCount() : 1);
    }

    public void addItemDecoration(ItemDecoration decoration) {
        decorations.add(decoration);
    }

    public void setAdapter(final Adapter adapter) {
        setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return adapter.getItemCount();
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder holder = holders.get(convertView);
                if (holder == null) {
                    // Always passes view type 0; the library asks the adapter's getItemViewType.
                    holder = adapter.onCreateViewHolder(RecyclerView.this, 0);
                    holders.put(holder.itemView, holder);
                }
                holder.position = position;
                adapter.onBindViewHolder(holder, position);
                Rect offsets = new Rect();
                for (ItemDecoration decoration : decorations) {
                    Rect outRect = new Rect();
                    decoration.getItemOffsets(outRect, holder.itemView, RecyclerView.this);
                    offsets.left += outRect.left;
                    offsets.top += outRect.top;
                    offsets.right += outRect.right;
                    offsets.bottom += outRect.bottom;
                }
                // The offsets replace the item view's own padding. The library adds them around
                // the view and leaves its padding as set.
                holder.itemView.setPadding(offsets.left, offsets.top, offsets.right, offsets.bottom);
                return holder.itemView;
            }
        });
    }

    public abstract static class Adapter {
        public abstract int getItemCount();

        public abstract ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(ViewHolder holder, int position);
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int position = -1;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public final int getAdapterPosition() {
            return position;
        }
    }

    public abstract static class LayoutManager {
    }

    public abstract static class ItemDecoration {
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent) {
            outRect.set(0, 0, 0, 0);
        }
    }
}
