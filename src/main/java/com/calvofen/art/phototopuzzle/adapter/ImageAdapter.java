/*
 * Lists the puzzle piece bitmaps as a RecyclerView tray, one row per bitmap, labelled with its
 * 1-based number. Rows whose piece is already in AfterSelection.placedPieces are hidden, and the
 * labels follow AfterSelection.numbersShown. Touching a row's drag handle reports the adapter, the
 * handle, the index and the row layout to the hosting Context, which must implement DragListener.
 * The adapter only displays and forwards; acting on the touch is left to the listener.
 */
package com.calvofen.art.phototopuzzle.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvofen.art.phototopuzzle.AfterSelection;
import com.calvofen.art.phototopuzzle.view.ConnectDotGameView;
import com.colorart.photojigsawpuzzlemaker.R;

import java.util.ArrayList;

public class ImageAdapter extends RecyclerView.Adapter {

    Context context;
    DragListener listener;
    ArrayList<Bitmap>bitmaps;
    ConnectDotGameView gameView;
    /**
     * The context must implement DragListener, or this cast throws ClassCastException. The list is
     * stored by reference, and its size sets the row count.
     */
    public ImageAdapter(Context context, ConnectDotGameView gameView, ArrayList<Bitmap>bitmaps) {
        this.context = context;
        this.gameView = gameView;
        this.listener =(DragListener)context;
        this.bitmaps = bitmaps;
    }

    @Override
    public int getItemCount() {
        return bitmaps.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ImageViewHolder) holder,position);
    }

    public void bindItem(final ImageViewHolder holder, final int position) {
        holder.imageView.setImageBitmap(bitmaps.get(position));
        // Returning false does not consume the touch, so the listener is told of each event on the
        // handle without blocking further handling.
        holder.dragImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                listener.onItemTouched(ImageAdapter.this,v,position,holder.mainLayout);
                return false;
            }
        });
        holder.setIsRecyclable(false);

        // Each row whose position appears in placedPieces collapses to GONE. Because holders are
        // not recycled, a hidden row is never reused for another piece.
        for (int i=0; i<AfterSelection.placedPieces.size();i++)
            if (position==AfterSelection.placedPieces.get(i))
                holder.mainLayout.setVisibility(View.GONE);
        // Labels are 1-based, so position 0 shows "1".
        holder.label.setText(String.valueOf(position + 1));

        if (AfterSelection.numbersShown)
            holder.label.setVisibility(View.VISIBLE);
        else
            holder.label.setVisibility(View.GONE);

    }

    public ImageViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.recycler_imageitem, parent, false);
        return new ImageViewHolder(view);
    }

    public interface DragListener {
        void onItemTouched(RecyclerView.Adapter adapter, View view, int index, RelativeLayout parent);
    }


    public class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView dragImage;
        ImageView imageView;
        RelativeLayout mainLayout;
        RelativeLayout kbLayout;
        TextView label;

        public ImageViewHolder(View itemView) {
            super(itemView);
            dragImage = itemView.findViewById(R.id.imageview_drag_recycler);
            mainLayout = itemView.findViewById(R.id.main_recycler);
            imageView = itemView.findViewById(R.id.imageView_recycler);
            label = itemView.findViewById(R.id.textView_recycler);
            kbLayout = itemView.findViewById(R.id.recycler_kb);
        }
    }
}
