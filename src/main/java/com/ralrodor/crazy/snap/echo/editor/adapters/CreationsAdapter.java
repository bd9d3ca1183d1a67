/*
 * Lists saved image paths as square thumbnails and tells the host which one was tapped. Each bound
 * row is resized to half the screen width and loaded through Glide. Its click plays the shared
 * bounce animation and calls onCreationSelected once the animation ends. No selection state is
 * kept, so nothing is rebound on click, and the Context must implement OnCreationSelectedListener.
 */
package com.ralrodor.crazy.snap.echo.editor.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ralrodor.crazy.snap.echo.editor.R;

import java.util.ArrayList;

public class CreationsAdapter  extends RecyclerView.Adapter<CreationsAdapter.CreationViewHolder>{
    private Context context;
    /**
     * Replaced by the constructor argument, so the list the caller passes is the one read by
     * getItemCount and bindItem.
     */
    private ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * One Animation instance is shared by every row; each click replaces its listener, so the
     * callback carries the position of the last tapped row.
     */
    private Animation bounceAnimation;

    @Override
    public CreationViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        return createCreationHolder(parent, viewType);}

    @Override
    public void onBindViewHolder(CreationViewHolder holder, int position){
        bindItem(holder, position);}

    public class CreationViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        public CreationViewHolder(View view) {
            super(view);
            thumbnail = (ImageView) view.findViewById(R.id.creations_item_iv);
        }
    }
    public CreationsAdapter(Context context, ArrayList<String> path){
        this.context = context;
        this.imagePaths = path;
        bounceAnimation = AnimationUtils.loadAnimation(context, R.anim.bounce);
    }
    public CreationViewHolder createCreationHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.creations_item, parent, false);
        return new CreationViewHolder(view);
    }
    public void bindItem(final CreationViewHolder holder, final int position) {
        // Square thumbnails, two per screen width
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // On a 1080-pixel-wide screen both sides become 540 pixels; integer division drops the
        // half pixel on odd widths, so 1081 also gives 540.
        holder.thumbnail.getLayoutParams().height = (metrics.widthPixels / 2);
        holder.thumbnail.getLayoutParams().width = (metrics.widthPixels / 2);
        Glide
                .with(context)
                .load(imagePaths.get(position))
                .into(holder.thumbnail);
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.thumbnail.startAnimation(bounceAnimation);
                bounceAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {}

                    // The host is called only after the bounce finishes, so a tap produces no
                    // callback until the animation completes.
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        ((OnCreationSelectedListener)context).onCreationSelected(position);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {}
                });
            }
        });
    }
    @Override
    public int getItemCount() {
        return imagePaths.size();
    }
    public interface OnCreationSelectedListener{
        public void onCreationSelected(int position);
    }
}
