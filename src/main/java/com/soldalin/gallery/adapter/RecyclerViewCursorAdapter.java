package com.soldalin.gallery.adapter;

import android.database.Cursor;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView adapter over a cursor: one item per row, bound with the cursor on that row.
 */
public abstract class RecyclerViewCursorAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private Cursor mCursor;

    private int mRowIdColumn;

    RecyclerViewCursorAdapter(Cursor c) {
        // Stable ids come from the _ID column, so every cursor given must have it;
        // getColumnIndexOrThrow throws IllegalArgumentException otherwise.
        setHasStableIds(true);
        swapCursor(c);
    }

    /**
     * @param cursor already moved to the holder's row
     */
    protected abstract void onBindViewHolder(VH holder, Cursor cursor);

    protected abstract int getItemViewType(int position, Cursor cursor);

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // Must move first: the abstract bind reads whatever row the cursor is on.
        moveTo(position);
        onBindViewHolder(holder, mCursor);
    }

    @Override
    public int getItemViewType(int position) {
        moveTo(position);
        return getItemViewType(position, mCursor);
    }

    @Override
    public int getItemCount() {
        // A closed cursor shows as an empty list rather than failing.
        return isDataValid() ? mCursor.getCount() : 0;
    }

    @Override
    public long getItemId(int position) {
        moveTo(position);
        return mCursor.getLong(mRowIdColumn);
    }

    /**
     * Shows the new cursor's rows; the old cursor is left to its loader.
     */
    public void swapCursor(Cursor newCursor) {
        // The same cursor again does nothing, not even a refresh.
        if (newCursor == mCursor) {
            return;
        }
        mCursor = newCursor;
        mRowIdColumn = newCursor == null ? -1 : newCursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID);
        notifyDataSetChanged();
    }

    private boolean isDataValid() {
        return mCursor != null && !mCursor.isClosed();
    }

    private void moveTo(int position) {
        // A row past the end or a closed cursor throws instead of binding data of another row.
        if (!isDataValid() || !mCursor.moveToPosition(position)) {
            throw new IllegalStateException("Could not move cursor to position " + position);
        }
    }
}
