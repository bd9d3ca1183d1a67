/*
 * Presents effect thumbnails as a single-choice list and passes the chosen index, together with a
 * fixed key, to the host. Each bind loads the drawable through Glide and attaches a click that
 * records the position and rebinds all rows. The row matching selectedPosition then gets a border
 * and bounces, and on animation end it calls onEffectSelected. The Context must therefore
 * implement OnEffectSelectedListener.
 */
package com.ralrodor.crazy.snap.echo.editor.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ralrodor.crazy.snap.echo.editor.R;

public class EffectsAdapter extends RecyclerView.Adapter<EffectsAdapter.EffectViewHolder> {
    private int[] effectIds;
    private Context context;
    private Animation bounceAnimation;
    /**
     * Defaults to 0, so the first effect is highlighted, bounced and reported on the first bind
     * without a tap.
     */
    private int selectedPosition;
    /**
     * Set once in the constructor and sent unchanged with every selection, so one listener can
     * tell apart adapters created with different keys.
     */
    private String effectKey;

    @Override
    public EffectViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        return createEffectHolder(parent, viewType);}

    @Override
    public void onBindViewHolder(EffectViewHolder holder, int position){
        bindItem(holder, position);}

    class EffectViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private LinearLayout parentLayout;
        EffectViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.effects_rv_item_imageview);
            parentLayout = (LinearLayout) view.findViewById(R.id.effectItemParentLinear);
        }
    }
    public EffectsAdapter(Context context, int [] ids, String key ){
        this.effectKey = key;
        this.context = context;
        this.effectIds= ids;
        bounceAnimation = AnimationUtils.loadAnimation(this.context, R.anim.bounce);
    }
    public EffectViewHolder createEffectHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.effects_recyclerview_itemview, parent, false);
        return new EffectViewHolder(view);
    }

    public void bindItem(final EffectViewHolder holder, final int position) {
        Glide
                .with(context)
                .load(effectIds[position])
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .crossFade()
                .into(holder.imageView);
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the index is stored here; notifyDataSetChanged makes every visible row
                // rebind, which moves the border and starts the animation for the new row.
                selectedPosition = position;
                notifyDataSetChanged();
            }
        });

        // Selected item: highlight, bounce, then notify the host
        if(selectedPosition == position){
            holder.parentLayout.setBackgroundResource(R.drawable.border);
            holder.imageView.startAnimation(bounceAnimation);
            // The shared animation gets a new listener on each selected bind, so a rebind while it
            // is running replaces the callback but keeps the same position.
            bounceAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    ((OnEffectSelectedListener)context).onEffectSelected(position, effectKey);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }else {
            holder.parentLayout.setBackgroundResource(0);
        }
    }
    @Override
    public int getItemCount() {
        return effectIds.length;
    }

    public interface OnEffectSelectedListener{
        public void onEffectSelected(int position,String key);
    }
}
