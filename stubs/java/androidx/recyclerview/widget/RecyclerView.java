// Stand-in for androidx.recyclerview.widget.RecyclerView (not served by the registries): a plain
// list that lays out one row per adapter item, created by the adapter and bound to its position.
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class RecyclerView extends LinearLayout {
    private LayoutManager layoutManager;
    private Adapter adapter;

    public RecyclerView(Context context) {
        super(context);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLayoutManager(LayoutManager layout) {
        layoutManager = layout;
        fillRows();
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        fillRows();
    }

    @SuppressWarnings("unchecked")
    private void fillRows() {
        removeAllViews();
        // Like the real view, nothing is laid out without both an adapter and a layout manager.
        if (adapter == null || layoutManager == null) {
            return;
        }
        setOrientation(layoutManager.orientation());
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Every item gets a new holder of view type 0, unlike RecyclerView, which asks
            // getItemViewType and reuses holders.
            ViewHolder holder = adapter.onCreateViewHolder(this, 0);
            adapter.onBindViewHolder(holder, i);
            addView(holder.itemView);
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        public abstract int getItemCount();

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);
    }

    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public abstract static class LayoutManager {
        abstract int orientation();
    }
}
