/*
 * Leanback card view that inflates a layout holding a title, a game image, a dark strip under the
 * text and an inner border, and fills it from a Content item. bind resolves the item's card image
 * name to a drawable resource ID once and caches that ID on the item. It then loads the drawable
 * with Glide, with disk and memory caching both off. Selection drives the border: setSelected
 * shows the border and bolds the title, while onSetShowInfo hides or shows the title and the strip
 * together. setNull cancels the image load and clears the strip and border backgrounds.
 */
package com.amazon.android.tv.tenfoot.ui.entity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import androidx.leanback.widget.BaseCardView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazon.android.model.content.Content;
import com.amazon.android.tv.tenfoot.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.StringSignature;

import java.util.HashMap;
import java.util.Map;

public class itemDetailRowViewEntity extends BaseCardView {
    TextView m_title;
    ImageView m_image;
    ImageView m_bg_black;
    Bitmap mImageBitmap;
    View m_inside_border;
    Context mContext;
    int textWhite = 0;
    Map<String, Integer> listResourceID = new HashMap<>();

    public itemDetailRowViewEntity(Context context) {
        super(context);
        initLayout(context);
    }

    public itemDetailRowViewEntity(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    public itemDetailRowViewEntity(Context context, AttributeSet attrs,
                                             int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout(context);
    }

    /**
     * All three constructors share this method. The null checks keep any field that is already
     * set, and the text colour is read from resources only once and applied to the title.
     */
    private void initLayout(Context context) {
        mContext = context;
        setFocusable(true);
        setFocusableInTouchMode(true);

        // The layout is inflated into this card itself. A subclass can swap in another layout by
        // overriding getLayoutResource.
        View root = LayoutInflater.from(getContext()).inflate(getLayoutResource(), this);

        if (textWhite == 0)
            textWhite = getResources().getColor(R.color.text_white);

        if (m_title == null)
            m_title = (TextView) root.findViewById(R.id.name_item);

        if (m_title != null) {
            m_title.setTextColor(textWhite);
        }
        if (m_image == null)
            m_image = (ImageView) root.findViewById(R.id.img_game);
        if (m_bg_black == null)
            m_bg_black = (ImageView) root.findViewById(R.id.under_text_bg_img);
        if (m_inside_border == null)
            m_inside_border = root.findViewById(R.id.inside_borer);
    }

    /**
     * A subclass may return a different layout. onSetShowInfo, showBorder and setNull need the
     * title, strip and border views to exist in it, whereas bind checks for null first.
     */
    protected int getLayoutResource() {
        return R.layout.home_grid_item_detail_right;
    }

    public void bind(Content item) {
        int resourceIMG = item.getResourceImage();
        // A resource ID of 0 means the image is not resolved yet. getIdentifier looks up a
        // drawable named by the card image URL string, and the result is stored on the item so
        // later binds skip the lookup. If no drawable matches, 0 is stored and the lookup runs
        // again on the next bind.
        if (resourceIMG == 0) {
            resourceIMG = mContext.getResources().getIdentifier(item.getCardImageUrl(), "drawable",
                    mContext.getPackageName());
            item.setResourceImage(resourceIMG);
            Log.v("bind", "Create new image");
        }
        // Both cache layers are off. The signature built from the image name keys each load to its
        // item.
        Glide.with(mContext)
                .load(resourceIMG)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .signature(new StringSignature(String.valueOf(item.getCardImageUrl())))
                .into(m_image);

        // Restores a title and strip that onSetShowInfo(false) hid earlier.
        if (m_title != null) {
            if (m_title.getVisibility() == View.INVISIBLE) {
                m_title.setVisibility(VISIBLE);
            }
            m_title.setText(item.getTitle());
        }

        if (m_bg_black != null) {
            if (m_bg_black.getVisibility() == View.INVISIBLE) {
                m_bg_black.setVisibility(View.VISIBLE);
            }
        }
    }

    public ImageView getImg() {
        return m_image;
    }

    public View getBorder(){return m_inside_border;}

    public void onSetShowInfo(boolean show) {
        if (show) {
            m_title.setVisibility(VISIBLE);
            m_bg_black.setVisibility(VISIBLE);
        }
        else  {
            m_title.setVisibility(INVISIBLE);
            m_bg_black.setVisibility(INVISIBLE);
        }
    }

    /**
     * When selected, the border shows and the title turns bold and becomes visible even if info is
     * hidden. When deselected, the border hides and the title goes back to normal weight, but its
     * visibility is left unchanged.
     */
    private void showBorder(boolean show){
        if (show) {
            m_inside_border.setVisibility(VISIBLE);
            m_title.setTypeface(null, Typeface.BOLD);
            if (m_title.getVisibility() != VISIBLE)
                m_title.setVisibility(VISIBLE);
        }
        else {
            m_inside_border.setVisibility(INVISIBLE);
            m_title.setTypeface(null, Typeface.NORMAL);
        }
    }

    public void setNull(boolean clearData) {
        if (m_image!=null) {
            Glide.clear(m_image);
        }
        m_bg_black.setBackgroundResource(0);
        m_inside_border.setBackgroundResource(0);
    }

    /**
     * The border and title are updated before the base class records the selected state.
     */
    @Override
    public void setSelected(boolean selected) {
        showBorder(selected);
        super.setSelected(selected);
    }

}
