/*
 * Feeds a grid of twenty sample pictures to a RecyclerView, each in a square card half the screen
 * width wide. Positions stored as solved in shared preferences, as a comma-separated list, show
 * their full image, and the rest show their thumbnail. Taps go to the hosting Context, which must
 * implement ItemClickListener. reloadSelection rereads the preference and rebinds every row after
 * a puzzle is solved.
 */
package com.calvofen.art.phototopuzzle;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.colorart.photojigsawpuzzlemaker.R;

import java.util.ArrayList;

class SampleAdapter extends RecyclerView.Adapter {
    Animation rotateAnimation;
    Context context;
    ItemClickListener listener;
    /**
     * thumbnailIds and imageIds are parallel, so one position picks a sample's thumbnail and its
     * full image, and both arrays need the same order.
     */
    public int[] thumbnailIds = {
            R.drawable.model_1t,R.drawable.model_2t,R.drawable.model_3t,R.drawable.model_4t,
            R.drawable.model_5t,R.drawable.model_6t,R.drawable.model_7t,R.drawable.model_8t,
            R.drawable.model_9t,R.drawable.model_10t,R.drawable.model_11t,R.drawable.model_12t,
            R.drawable.model_13t,R.drawable.model_14t,R.drawable.model_15t,R.drawable.model_16t,R.drawable.model_17t,
            R.drawable.model_18t,R.drawable.model_19t,R.drawable.model_20t,
    };
    public int[] imageIds = {
            R.drawable.model_1,R.drawable.model_2,R.drawable.model_3,R.drawable.model_4,
            R.drawable.model_5,R.drawable.model_6,R.drawable.model_7,R.drawable.model_8,
            R.drawable.model_9,R.drawable.model_10,R.drawable.model_11,R.drawable.model_12,
            R.drawable.model_13,R.drawable.model_14,R.drawable.model_15,R.drawable.model_16,R.drawable.model_17,
            R.drawable.model_18,R.drawable.model_19,R.drawable.model_20,
    };

    SharedPreferences prefs;
    ArrayList<Integer> selectedPositions;

    /**
     * The context doubles as the click listener, so a Context that does not implement
     * ItemClickListener throws ClassCastException here. With no stored value the selection starts
     * empty.
     */
    public SampleAdapter(Context context) {

        this.context = context;
        this.listener = (ItemClickListener) context;
        prefs = context.getSharedPreferences(AppData.prefsName, Context.MODE_PRIVATE);
        if (prefs.getString(AppData.prefsSelectionKey,null)!=null)
            loadSelection(prefs.getString(AppData.prefsSelectionKey,null));
        else
           selectedPositions = new ArrayList<>();
    }

    /**
     * Turns stored text such as "3,7" into positions 3 and 7, replacing the previous list rather
     * than merging with it. Every token must parse as an integer, or Integer.parseInt throws
     * NumberFormatException.
     */
    private void loadSelection(String selection) {
        String [] positions = selection.split(",");
        selectedPositions = new ArrayList<>();
        for (int i = 0 ;i<positions.length; i++)
            selectedPositions.add(Integer.parseInt(positions[i]));
    }

    /**
     * Scans the solved list linearly; the Integer element is unboxed, so p is compared by value.
     */
    private boolean isPositionSelected(int p) {
        Log.e("positionBelongTo","calledWith"+p);
        boolean result = false;
        for (int i = 0; i<selectedPositions.size(); i++)
        {
            Log.e("ffff",":"+selectedPositions.get(i));
            if (p==selectedPositions.get(i)) {
               result = true;
                break;
            }
        }
        Log.e("positionBelongTo","returningWith:"+result);
        return result;
    }

    @Override
    public int getItemCount() {
        // The row count comes from thumbnailIds, so imageIds must be at least as long for solved
        // rows to bind.
        return thumbnailIds.length;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((SampleViewHolder) holder,position);
    }

    public void bindItem(SampleViewHolder holder, final int position) {

        rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate_indefinitely);
        holder.progressView.startAnimation(rotateAnimation);

        // With "3,7" stored, rows 3 and 7 show imageIds[3] and imageIds[7], and every other row
        // shows its thumbnail.
        if (position<thumbnailIds.length) {
            if (isPositionSelected(position))
                holder.thumbView.setImageResource(imageIds[position]);
            else
                holder.thumbView.setImageResource(thumbnailIds[position]);
        }
        holder.thumbView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("positoined",":"+position);
                listener.onItemClick(position);
            }
        });
        // A holder that is not recycled is never rebound to another position, so the position
        // captured by its click listener stays correct.
        holder.setIsRecyclable(false);


    }

    public SampleViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.individualsampleimagesapiresult, parent, false);
        return new SampleViewHolder(view);
    }

    /**
     * If the preference is absent, the current list is kept. Either way every row is rebound, so
     * newly solved samples show their full picture.
     */
    public void reloadSelection() {
        if (prefs.getString(AppData.prefsSelectionKey,null)!=null)
            loadSelection(prefs.getString(AppData.prefsSelectionKey,null));
        notifyDataSetChanged();
    }

    public class SampleViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rootLayout;
        CardView cardView;
        ImageView thumbView;
        ImageView progressView;

        public SampleViewHolder(View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.rl_indisample);
            cardView = itemView.findViewById(R.id.cardview);
            // Width and height both come from the screen width, so each card is a square half the
            // display wide, for example 540 by 540 px on a 1080 px screen.
            cardView.getLayoutParams().width = context.getResources().getDisplayMetrics().widthPixels/2;
            cardView.getLayoutParams().height = context.getResources().getDisplayMetrics().widthPixels/2;
            thumbView = itemView.findViewById(R.id.iv_indisampleimage);
            progressView = itemView.findViewById(R.id.progressMain);
        }
    }

    public interface ItemClickListener {
        void onItemClick(int position);
    }
}
