/*
 * Draws MediaFolder rows and Task rows in one RecyclerView. Each row's class picks its layout, and
 * the layout id itself serves as the view type, so onCreateViewHolder can inflate it directly.
 * setRows replaces the whole list at once.
 */
package com.vl.coaching.medialibrary.v2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vl.coaching.R;
import com.vl.coaching.medialibrary.MediaFolder;
import com.vl.coaching.models.Task;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the media library: its folders (title and number of items) or its items (type icon,
 * title and subtitle). A tap hands the row's folder or item to the listener.
 */
class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.Holder> {

    interface Listener {
        void onClick(Object folderOrItem);
    }

    /**
     * Holds MediaFolder or Task objects; any row that is not a folder is cast to Task when it is
     * bound.
     */
    private final List<Object> rows = new ArrayList<>();
    private final Listener listener;

    MediaAdapter(Listener listener) {
        this.listener = listener;
    }

    void setRows(List<?> rows) {
        this.rows.clear();
        // A null list leaves the adapter empty.
        if (rows != null) this.rows.addAll(rows);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the layout resource id as the view type lets onCreateViewHolder inflate
        // viewType without a lookup.
        return rows.get(position) instanceof MediaFolder ? R.layout.media_folder_item : R.layout.media_item;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        Object row = rows.get(position);
        if (row instanceof MediaFolder) {
            MediaFolder folder = (MediaFolder) row;
            holder.title.setText(folder.Title);
            // A folder's subtitle is its item count shown as a bare number, e.g. "12".
            holder.subtitle.setText(String.valueOf(folder.ItemsCount));
        } else {
            Task item = (Task) row;
            holder.title.setText(item.Title);
            holder.subtitle.setText(item.SubTitle);
            // Only item rows set the icon; folder rows leave whatever their layout shows.
            holder.icon.setImageDrawable(item.getIconDrawable());
        }
        // The listener receives the row object itself and must cast it to the type it expects.
        holder.itemView.setOnClickListener(v -> listener.onClick(row));
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView subtitle;
        final ImageView icon;

        Holder(View view) {
            super(view);
            // Both layouts are searched with the same ids, so a view missing from one layout is
            // null in that row's holder.
            title = view.findViewById(R.id.media_title);
            subtitle = view.findViewById(R.id.media_subtitle);
            icon = view.findViewById(R.id.media_icon);
        }
    }
}
