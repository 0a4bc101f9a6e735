/*
 * Shows a list of thumbnails in a RecyclerView and previews the focused one in a larger area
 * shared by all items. Each item is a Bitmap or a String asset path; a String item gets its
 * thumbnail from the PlayerProfile asset helper. When an item gains focus it is enlarged and
 * bordered. A Bitmap is then shown in the main image frame, while a String asset is played in the
 * surface view through a newly created MediaPlayer. On focus loss the scale and border are
 * restored, and for String items the surface is hidden and the player released. The two frames and
 * the player fields are shared by every holder, so the most recently focused item controls them.
 */
package com.amazon.android.tv.tenfoot.adapter;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.amazon.android.tv.tenfoot.R;
import com.amazon.android.tv.tenfoot.ui.activities.ContentDetailsActivity;
import com.calvotor.tv.ui.utils.PlayerProfile;

import java.util.ArrayList;

public class CustomImageListAdapter
        extends RecyclerView.Adapter<CustomImageListAdapter.ImageListViewHolder> {
    /**
     * Tag for the verbose logs written when binding fails or when a holder is already bound.
     */
    private static final String TAG = ContentDetailsActivity.class.getSimpleName();

    /**
     * Items are Bitmaps or String asset paths; other types get no image but still get the focus
     * behaviour. The caller's list is used as is, and addItem appends to it.
     */
    private ArrayList<Object> mListImage;
    private Context mContext;
    /**
     * Preview targets shared by all items; both are hidden by the constructor until some item
     * gains focus.
     */
    private ImageView mainFrame;
    private SurfaceView mVideoFrame;
    /**
     * These belong to whichever String item gained focus last, and each new focus replaces them.
     */
    SurfaceHolder _holder;
    MediaPlayer player;
    AssetFileDescriptor afd;


    /**
     * Both frames are dereferenced here, so neither may be null.
     */
    public CustomImageListAdapter(Context context, ArrayList<Object> listImage, ImageView mainFrame, SurfaceView videoFrame) {
        this.mContext = context;
        this.mListImage = listImage;
        this.mainFrame = mainFrame;
        this.mVideoFrame = videoFrame;
        this.mVideoFrame.setVisibility(View.INVISIBLE);
        this.mainFrame.setVisibility(View.INVISIBLE);
    }

    @NonNull
    @Override
    public ImageListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView =
        LayoutInflater.from(parent.getContext()).inflate(R.layout.screen_shot_grid_layout,null);

        return new ImageListViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ImageListViewHolder holder, int position) {
        // Out-of-range positions and an empty or null list leave the holder unbound, with no
        // error.
        if (mListImage != null && mListImage.size() > 0 && mListImage.size() > position && position >= 0) {
            final Object imageName = mListImage.get(position);


            // A holder is filled and given listeners once per item; onViewRecycled clears hasSet, so
            // a holder recycled for another position is bound anew.
            if (!holder.hasSet) {
                try {
                    if (imageName instanceof Bitmap) {
                        holder.imageView.setImageBitmap((Bitmap) imageName);
                    } else if (imageName instanceof String) {
                        // The string is handed to the asset helper, which turns it into the
                        // thumbnail bitmap.
                        holder.imageView.setImageBitmap(PlayerProfile.Instance().GetAssetHelper().createThumbnailAtTime((String)imageName));
                    }

                    // No click handler is kept; the item reacts to focus changes instead.
                    holder.imageView.setOnClickListener(null);
                    holder.imageView.setFocusable(true);
                    holder.imageView.setFocusableInTouchMode(true);

                    // Base scale is captured at bind time, so focus scaling is relative to it: a
                    // base of 1.0 becomes 1.4 when focused and returns to 1.0 afterwards.
                    final float scaleX = holder.imageView.getScaleX();
                    final float scaleY = holder.imageView.getScaleY();
                    holder.imageView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                        @Override
                        public void onFocusChange(View view, boolean hasFocus) {
                            if (hasFocus) {

                                if (mainFrame != null){
                                    // A Bitmap item shows in the main frame and hides the video. A
                                    // String item needs the video frame too.
                                    if(imageName instanceof Bitmap) {
                                        mainFrame.setVisibility(View.VISIBLE);
                                        mVideoFrame.setVisibility(View.INVISIBLE);
                                        mainFrame.setImageBitmap((Bitmap) imageName);
                                    } else if (imageName instanceof String) {
                                        if(mVideoFrame != null) {
                                            mainFrame.setVisibility(View.INVISIBLE);
                                            mVideoFrame.setVisibility(View.VISIBLE);
                                            _holder = mVideoFrame.getHolder();
                                            _holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
                                            // A fresh player is created on every focus gain, and
                                            // the previous one stays referenced only until this
                                            // assignment.
                                            player = new MediaPlayer();
                                            player.setDisplay(_holder);

                                            try {
                                                // The string is opened as an asset descriptor. Its
                                                // offset and length are passed because the asset may
                                                // be a region of a larger file.
                                                afd = mContext.getAssets().openFd((String)imageName);
                                                player.setDataSource(
                                                        afd.getFileDescriptor(),
                                                        afd.getStartOffset(),
                                                        afd.getLength());
                                                afd.close();

                                                // Preparation runs in the background; playback
                                                // begins only in the prepared callback.
                                                player.prepareAsync();
                                                player.setOnPreparedListener((mp) ->
                                                {

                                                    mp.start();
                                                    Log.e("TEST_VIDEO", "started");
                                                });

                                            } catch (Exception e) {
                                                // If opening or preparing fails, the error is logged
                                                // and the video frame stays visible without
                                                // playback.
                                                Log.e("TEST_VIDEO", e.toString());
                                                e.printStackTrace();
                                            }


                                        }
                                    }
                                }

                                // A focused thumbnail is drawn at 1.4 times its bound scale.
                                holder.imageView.setScaleX(scaleX * 1.4f);
                                holder.imageView.setScaleY(scaleY * 1.4f);

                                holder.imageView.setHovered(true);
                                holder.borderView.setVisibility(View.VISIBLE);
                            } else {
                                holder.imageView.setScaleX(scaleX);
                                holder.imageView.setScaleY(scaleY);

                                holder.imageView.setHovered(false);
                                holder.borderView.setVisibility(View.INVISIBLE);

                                // Only String items touch the video on blur; the main frame keeps
                                // whatever Bitmap was last shown.
                                if (mainFrame != null && imageName instanceof String){
                                    if(mVideoFrame != null){
                                        mVideoFrame.setVisibility(View.INVISIBLE);
                                        // The player field holds the most recently created player,
                                        // so this releases that one.
                                        if(player!= null)
                                            player.release();
                                    }

                                }
                            }
                        }
                    });
                    // Marked bound only after every step above succeeds.
                    holder.hasSet = true;

                } catch (Exception ex) {
                    // hasSet is still false here, so a bind that throws is tried again.
                    Log.v(TAG, ex.toString());
                }

            } else {
                // The holder already has its image and listener, so it is not bound again.
                Log.v(TAG, "hasSet false | position " + position);
            }
        }
    }

    @Override
    public void onViewRecycled(@NonNull ImageListViewHolder holder) {
        // Clearing the flag makes the next onBindViewHolder redo the image and the listeners for
        // the new position.
        holder.hasSet = false;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items.
        if (mListImage != null) {
            return mListImage.size();
        }

        return 0;
    }


    /**
     * The new item is appended at the end and announced at the last index; for example, a list of
     * 3 grows to 4 and position 3 is reported as inserted.
     */
    public void addItem(Object image) {
        mListImage.add(image);
        notifyAddItem();
    }

    public void notifyAddItem() {
        this.notifyItemInserted(mListImage.size() - 1);
    }

    class ImageListViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public boolean hasSet;
        public ImageView borderView;

        public ImageListViewHolder(View itemView) {
            super(itemView);

            imageView = (ImageView) itemView.findViewById(R.id.screen_shot_image);
            borderView = (ImageView) itemView.findViewById(R.id.screen_shot_border);

            // The border stays hidden until the image gains focus.
            borderView.setVisibility(View.INVISIBLE);
        }
    }

}
