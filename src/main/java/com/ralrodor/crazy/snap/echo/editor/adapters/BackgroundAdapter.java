/*
 * Shows a row of drawable thumbnails for either backgrounds or frames, and keeps one position
 * highlighted. The constructor picks the item layout from the recycler type, and
 * onCreateViewHolder inflates it. onBindViewHolder loads each image with Glide and wires a click
 * that stores the new selection and rebinds every row. Only the row that matches selectedPosition
 * gets a border and reports itself to the host. The Context passed in must therefore implement
 * OnBackgroundSelectedListener or OnFrameSelectedListener, whichever matches the chosen type.
 */
package com.ralrodor.crazy.snap.echo.editor.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ralrodor.crazy.snap.echo.editor.DecorData;
import com.ralrodor.crazy.snap.echo.editor.R;

public class BackgroundAdapter extends RecyclerView.Adapter<BackgroundAdapter.BackgroundViewHolder> {
    private Context context;
    private int[] itemIds;
    private LayoutInflater inflater;
    /**
     * Decides both the item layout and which listener interface the selected row calls back.
     */
    private DecorData.RecyclerType recyclerType;
    /**
     * Starts at 0, so the first item is drawn as selected and reported to the host on its first
     * bind, before any click.
     */
    private int selectedPosition;
    private int layoutResId;

    @Override
    public BackgroundViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        return createBackgroundHolder(parent, viewType);}

    @Override
    public void onBindViewHolder(BackgroundViewHolder holder, int position){
        bindItem(holder, position);}

    public class BackgroundViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        public BackgroundViewHolder(View view) {
            super(view);
            thumbnail = (ImageView) view.findViewById(R.id.bgItemIv);
        }
    }
    public BackgroundAdapter(Context context, DecorData.RecyclerType recyclerType, int [] ids ){
        this.context = context;
        this.recyclerType = recyclerType;
        this.itemIds = ids;
        configureLayout(recyclerType);
    }
    /**
     * Only BGS_RECYCLER and FRAMES_RECYCLER assign layoutResId; any other type leaves it at its
     * default.
     */
    private void configureLayout(DecorData.RecyclerType recyclerType){
        this.inflater = LayoutInflater.from(context);
        switch ( recyclerType){
            case BGS_RECYCLER:
                layoutResId = R.layout.bgsitemview;
                break;
            case FRAMES_RECYCLER:
                layoutResId = R.layout.echo_frameitemview;
                break;
            default:
                break;
        }
    }
    public BackgroundViewHolder createBackgroundHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(layoutResId, parent, false);
        return new BackgroundViewHolder(view);
    }
    /**
     * Runs for every visible row after each notifyDataSetChanged, so the border and the host
     * callback are recomputed here rather than in the click handler.
     */
    public void bindItem(final BackgroundViewHolder holder, final int position) {
        Glide
                .with(context)
                .load(itemIds[position])
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.thumbnail);
        holder.thumbnail.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                switch (recyclerType){
                    case BGS_RECYCLER:
                        // The click only records the index; the full rebind that follows clears
                        // the old border and runs the selected branch below for the new row.
                        selectedPosition = position;
                        notifyDataSetChanged();
                        break;
                    case FRAMES_RECYCLER:
                        selectedPosition = position;
                        notifyDataSetChanged();
                        break;
                    default:
                        break;
                }
            }
        });
        if(selectedPosition == position){
            switch(recyclerType){
                case BGS_RECYCLER:
                    holder.thumbnail.setBackgroundResource(R.drawable.border22222);
                    ((OnBackgroundSelectedListener)context).onBackgroundSelected(position);
                    break;
                case FRAMES_RECYCLER:
                    // The first frame gets no border
                    if (position==0){
                        holder.thumbnail.setBackgroundResource(0);
                    }else{
                        holder.thumbnail.setBackgroundResource(R.drawable.border22222);
                    }
                    ((OnFrameSelectedListener)context).onFrameSelected(position);
                    break;
                default:
                    break;
            }
        }else {
            holder.thumbnail.setBackgroundResource(0);
        }
    }
    @Override
    public int getItemCount() {
        return itemIds.length;
    }

    public interface OnBackgroundSelectedListener {
        public void onBackgroundSelected(int position);
    }
    public interface OnFrameSelectedListener{
        public void onFrameSelected(int position);
    }
}
