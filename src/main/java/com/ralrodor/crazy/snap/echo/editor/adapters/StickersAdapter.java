/*
 * Lists sticker drawables and reports a tapped sticker's index to the host after a short bounce.
 * Each bind sets the image directly from the id array. It attaches a click that starts the shared
 * animation and then installs a listener whose onAnimationEnd calls onStickerSelected. No
 * selection is stored, so taps never rebind the list, and the Context must implement
 * OnStickerSelectedListener.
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

import com.ralrodor.crazy.snap.echo.editor.R;

public class StickersAdapter extends RecyclerView.Adapter<StickersAdapter.StickerViewHolder> {
    private Context context;
    private int[] stickerResIds;
    /**
     * One instance serves every row, so the position reported is that of the most recent tap,
     * whose listener replaced the previous one.
     */
    private Animation bounceAnimation;

    @Override
    public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        return createStickerHolder(parent, viewType);}

    @Override
    public void onBindViewHolder(StickerViewHolder holder, int position){
        bindItem(holder, position);}

    public class StickerViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public StickerViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.stickerImagev);
        }
    }
    public StickersAdapter(Context context, int [] ids ){
        this.context = context;
        this.stickerResIds = ids;
        bounceAnimation = AnimationUtils.loadAnimation(context, R.anim.bounce);
    }
    public StickerViewHolder createStickerHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.stickers_itemview, parent, false);
        return new StickerViewHolder(view);
    }
    public void bindItem(final StickerViewHolder holder, final int position) {
        holder.imageView.setImageResource(stickerResIds[position]);
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.imageView.startAnimation(bounceAnimation);
                // The listener is attached just after startAnimation on each tap, so a second tap
                // before the bounce ends replaces the first tap's callback.
                bounceAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {}
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        ((OnStickerSelectedListener)context).onStickerSelected(position);
                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) {}
                });
            }
        });
    }
    @Override
    public int getItemCount() {
        // The array length fixes the item count; positions passed to bindItem index straight into
        // it.
        return stickerResIds.length;
    }
    public interface OnStickerSelectedListener{
        public void onStickerSelected(int position);
    }
}
