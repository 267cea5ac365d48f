// Stand-in for androidx.recyclerview.widget.LinearLayoutManager (not served by the registries):
// lays the RecyclerView stand-in's rows out in a vertical list.
package androidx.recyclerview.widget;

import android.content.Context;
import android.widget.LinearLayout;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public LinearLayoutManager(Context context) {
    }

    @Override
    int orientation() {
        return LinearLayout.VERTICAL;
    }
}
