/*
 * Offers crop shapes as a single-choice strip and reports the chosen index to the host. Each bind
 * shows the shape drawable, either directly or through Glide depending on the API level. It also
 * attaches a click that stores the position and rebinds all rows. The row at selectedPosition gets
 * a border on its parent layout, bounces, and calls onShapeSelected when the animation ends, while
 * every other row is painted back to the plain a2 colour. The Context must implement
 * OnShapeSelectedListener.
 */
package com.ralrodor.crazy.snap.echo.editor.adapters;

import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.ralrodor.crazy.snap.echo.editor.R;

import java.util.ArrayList;

public class ShapeCropAdapter extends RecyclerView.Adapter<ShapeCropAdapter.ShapeViewHolder> {
    private Context context;
    private ArrayList<Integer> shapeResIds;
    private Animation bounceAnimation;
    /**
     * Starts at 0, so the first shape is selected and reported to the host without a tap.
     */
    private int selectedPosition;

    @Override
    public ShapeViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        return createShapeHolder(parent, viewType);}

    @Override
    public void onBindViewHolder(ShapeViewHolder holder, int position){
        bindItem(holder, position);}

    class ShapeViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        LinearLayout parentLayout;
        ShapeViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.shape_item_iv);
            parentLayout = (LinearLayout) view.findViewById(R.id.shapeCropItem1);
        }
    }
    public ShapeCropAdapter(Context context,ArrayList<Integer> shapeResIds){
        this.shapeResIds = shapeResIds;
        this.context = context;
        bounceAnimation = AnimationUtils.loadAnimation(context, R.anim.bounce);
    }
    public ShapeViewHolder createShapeHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.shapecrop_adapter_itemview, parent, false);
        return new ShapeViewHolder(view);
    }
    public void bindItem(final ShapeViewHolder holder, final int position) {
        // API 19 and below load the shape through the image loader
        if(Build.VERSION.SDK_INT > 19) {
            // Above API 19, for example on API 21, the resource is set synchronously on the
            // ImageView.
            holder.imageView.setImageResource(shapeResIds.get(position));
        }else{
            Glide
                    .with(context)
                    .load(shapeResIds.get(position))
                    .crossFade()
                    .into(holder.imageView);
        }

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every row reads the stored index during the rebind that notifyDataSetChanged
                // triggers, which moves the border from the old row to the new one.
                selectedPosition = position;
                notifyDataSetChanged();
            }
        });

        if(selectedPosition == position){
            holder.parentLayout.setBackgroundResource(R.drawable.border);
            // The white tint and a2 background are set in both branches, so apart from the bounce,
            // only the parent layout's border marks the selected row.
            holder.imageView.setColorFilter(ContextCompat.getColor(context, R.color.white));
            holder.imageView.setBackgroundColor(ContextCompat.getColor(context, R.color.a2));
            holder.imageView.startAnimation(bounceAnimation);
            bounceAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }
                @Override
                public void onAnimationEnd(Animation animation) {
                    ((OnShapeSelectedListener)context).onShapeSelected(position);
                }
                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }else {
            // The parent gets a solid colour instead of a cleared resource, which overwrites any
            // border a recycled view carried from a previously selected row.
            holder.parentLayout.setBackgroundColor(ContextCompat.getColor(context,R.color.a2));
            holder.imageView.setColorFilter(ContextCompat.getColor(context, R.color.white));
            holder.imageView.setBackgroundColor(ContextCompat.getColor(context, R.color.a2));
        }
    }
    @Override
    public int getItemCount() {
        return shapeResIds.size();
    }

    public interface OnShapeSelectedListener {
        public void onShapeSelected(int position);
    }
}
