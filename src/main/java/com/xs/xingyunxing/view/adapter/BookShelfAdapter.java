/*
 * Shows each shelf book as a padded text row holding its name and passes taps to an
 * ItemClickListener: a click goes to onClick, a long click to onDetailClick together with the row
 * view. The list handed to setBooks is kept as given and redrawn in full.
 */
package com.xs.xingyunxing.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xs.xingyunxing.bean.BookShelfBean;

import java.util.ArrayList;
import java.util.List;

public class BookShelfAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<BookShelfBean> books = new ArrayList<>();
    private ItemClickListener itemClickListener;

    public interface ItemClickListener {
        void onClick(BookShelfBean bean, int position);

        void onDetailClick(View v, BookShelfBean bean, int position);
    }

    public void setBooks(List<BookShelfBean> books) {
        // The caller's list itself is stored, so changes made to it later appear after the next
        // notify.
        this.books = books;
        notifyDataSetChanged();
    }

    public List<BookShelfBean> getBooks() {
        return books;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView row = new TextView(parent.getContext());
        row.setPadding(32, 32, 32, 32);
        // Every row gets the same transition name, so it can take part in a shared-element
        // transition.
        row.setTransitionName("img_cover");
        // ViewHolder is abstract, hence the empty anonymous subclass.
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BookShelfBean bean = books.get(position);
        ((TextView) holder.itemView).setText(bean.getName());
        // The listener must be set before a row is tapped; the position passed is the one at bind
        // time.
        holder.itemView.setOnClickListener(v -> itemClickListener.onClick(bean, position));
        holder.itemView.setOnLongClickListener(v -> {
            itemClickListener.onDetailClick(v, bean, position);
            // Returning true consumes the long press, so no click follows it.
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return books.size();
    }
}
