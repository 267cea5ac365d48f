/*
 * Shows a block of text as a list of lines in a RecyclerView, one row per newline-separated line.
 * The constructor splits the text once. onCreateViewHolder inflates a row and wraps it in a
 * ContentHolder, and onBindViewHolder fills in its text. The single highlighted flag sets the
 * dot's selected state and the text colour, and it applies to every row alike.
 */
package com.telrabex.doconfig.dialog;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrabex.doconfig.R;
import com.weltaria.common.utils.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ContentAdapter extends RecyclerView.Adapter {

    /**
     * Lines in display order. The list is filled only in the constructor, so the item count never
     * changes afterwards.
     */
    private final List<String> items = new ArrayList<>();
    private final boolean highlighted;

    public ContentAdapter(String content, boolean highlighted) {
        this.highlighted = highlighted;
        LogUtil.debug("DBT-DoConfig", "content...>" + content);
        // Null or empty content gives zero rows. split drops trailing empty strings, so "a\nb\n"
        // gives two rows, while "a\n\nb" gives three rows with an empty middle one.
        if (!TextUtils.isEmpty(content)) {
            items.addAll(Arrays.asList(content.split("\n")));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemHolder returns a ContentHolder for every view type.
        bindItemHolder((ContentHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int viewType) {
        return createItemHolder(group, viewType);
    }

    /**
     * Create item holder content holder.
     *
     * @param group    the group
     * @param viewType the view type
     * @return the content holder
     */
    public ContentHolder createItemHolder(ViewGroup group, int viewType) {
        View view = LayoutInflater.from(group.getContext()).inflate(R.layout.do_config_content_item_layout, group, false);
        return new ContentHolder(view);
    }

    /**
     * Bind item holder.
     *
     * @param holder   the holder
     * @param position the position
     */
    public void bindItemHolder(ContentHolder holder, int position) {
        String item = items.get(position);
        holder.dotView.setSelected(highlighted);
        holder.contentView.setText(item);
        holder.contentView.setTextColor(Color.parseColor(highlighted ? "#81889C" : "#747474"));
    }

    public static class ContentHolder extends RecyclerView.ViewHolder {

        private final ImageView dotView;
        private final TextView contentView;

        public ContentHolder(View itemView) {
            super(itemView);
            dotView = itemView.findViewById(R.id.iv_item_dot);
            contentView = itemView.findViewById(R.id.tv_item_content);
        }

    }
}
