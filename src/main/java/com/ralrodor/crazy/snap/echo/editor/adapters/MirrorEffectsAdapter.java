/*
 * Shows mirror effect icons from a list of drawable ids and lets the user pick one, but only while
 * EchoActivity.stickerTouchEnabled is true. A permitted click stores the position and rebinds all
 * rows. The row at selectedPosition is tinted, framed and bounced, and the host's onMirrorSelected
 * runs as the bounce starts. Other rows lose the frame and are tinted white, so every rebind
 * resets their look.
 */
package com.ralrodor.crazy.snap.echo.editor.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.ralrodor.crazy.snap.echo.editor.Activities.EchoActivity;
import com.ralrodor.crazy.snap.echo.editor.R;

import java.util.ArrayList;

public class MirrorEffectsAdapter extends RecyclerView.Adapter<MirrorEffectsAdapter.MirrorViewHolder> {
    private ArrayList<Integer> imageResIds;
    private Context context;
    private Animation bounceAnimation;
    /**
     * Zero until a click, so the first icon is shown selected and reported to the host on its
     * first bind.
     */
    private int selectedPosition;

    @Override
    public MirrorViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        return createMirrorHolder(parent, viewType);}

    @Override
    public void onBindViewHolder(MirrorViewHolder holder, int position){
        bindItem(holder, position);}

    class MirrorViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        MirrorViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.mirroreffects_rv_item_imageview);
        }
    }
    public MirrorEffectsAdapter(Context context, ArrayList<Integer> imageResIds){
        this.context = context;
        this.imageResIds = imageResIds;
        bounceAnimation = AnimationUtils.loadAnimation(this.context, R.anim.bounce);
    }
    public MirrorViewHolder createMirrorHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.mirroreffects_recyclerview_itemview, parent, false);
        return new MirrorViewHolder(view);
    }
    public void bindItem(final MirrorViewHolder holder, final int position) {
        // Icons are set synchronously from the resource id, without Glide, so each bind decodes
        // the drawable on the UI thread.
        holder.imageView.setImageResource(imageResIds.get(position));
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selection only allowed when the activity's flag is set
                if(EchoActivity.stickerTouchEnabled) {
                    selectedPosition = position;
                    notifyDataSetChanged();
                }else{
                    // When the flag is false, the selection and highlight are left unchanged and
                    // only a short toast is shown.
                    Toast.makeText(context,"Please select image to apply the effect",Toast.LENGTH_SHORT).show();
                }
            }
        });
        if(selectedPosition == position){
            holder.imageView.startAnimation(bounceAnimation);
            holder.imageView.setBackgroundResource(R.drawable.lessrounded_border_white);
            holder.imageView.setColorFilter(ContextCompat.getColor(context, R.color.a2));
            // The host is called from onAnimationStart, so it learns the position as the bounce
            // begins rather than after it; the Context must implement OnMirrorSelectedListener.
            bounceAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    ((OnMirrorSelectedListener)context).onMirrorSelected(position);
                }
                @Override
                public void onAnimationEnd(Animation animation) {}
                @Override
                public void onAnimationRepeat(Animation animation) {}
            });
        }else {
            holder.imageView.setBackgroundResource(0);
            // Resetting the tint matters because recycled views may still carry the selected row's
            // colour filter and border.
            holder.imageView.setColorFilter(ContextCompat.getColor(context, R.color.white));
        }
    }

    @Override
    public int getItemCount() {
        return imageResIds.size();
    }

    public interface OnMirrorSelectedListener{
        public void onMirrorSelected(int position);
    }
}
