/*
 * Adapter for a vertical header menu of named entries, created through createList, which wraps the
 * ListView in a listViewEntity and links the two in both directions. Row text is localized through
 * PlayerProfile and styled grey and normal, while the selected row is shown blue and bold.
 * Selecting an index highlights that row, returns the previously selected row to normal, and
 * animates the whole list upward so the chosen row sits where row 0 was. addItem and removeItem
 * count changes above the focused row so that refocusCurrent can shift the remembered index and
 * select again.
 */
package com.amazon.android.tv.tenfoot.ui.f2fAdapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import androidx.core.widget.TextViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.amazon.android.tv.tenfoot.R;
import com.amazon.android.tv.tenfoot.ui.activities.ContentBrowseActivity;
import com.amazon.android.tv.tenfoot.ui.entity.arrayAdapterEntity;
import com.amazon.android.tv.tenfoot.ui.entity.itemViewEntity;
import com.amazon.android.tv.tenfoot.ui.entity.listViewEntity;
import com.amazon.android.tv.tenfoot.ui.entity.viewEntity;
import com.calvotor.tv.ui.utils.PlayerProfile;

import java.util.ArrayList;

public class homeListHeaderAdapter extends arrayAdapterEntity<itemViewEntity> {
    /**
     * Static and set by createList, and getView uses it, so createList must run before the list
     * draws. All instances share it.
     */
    private static LayoutInflater inflater=null;
    View basic_view =null;
    /**
     * Static and set by create. refocusCurrent casts it to ContentBrowseActivity.
     */
    static Context mContext = null;
    /**
     * Counts insertions at or before the focused index, and removals before it, since the last
     * refocusCurrent.
     */
    int addedCount = 0;
    int removedCount = 0;
    int normalColor = 0;
    int selectedColor = 0;
    /**
     * animatorListener sets this to true while the list's translation animation runs.
     */
    boolean isHeaderAnimation = false;

    private AnimatorListenerAdapter animatorListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd (Animator animation){
            super.onAnimationEnd(animation);
            isHeaderAnimation = false;
        }
        @Override
        public void onAnimationStart (Animator animation) {
            super.onAnimationStart(animation);
            isHeaderAnimation = true;
        }
    };

    private homeListHeaderAdapter(Context context, ArrayList<itemViewEntity> mList) {
        super(context, R.layout.home_item_detail_left, mList);
    }

    @Override
    public int getCount(){
        return super.getCount();
    }

    @Override
    public Object getItem(int pos){
        return super.getItem(pos);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    /**
     * Rejects a name that is already present, compared by toString. Inserting at or above the
     * focused index pushes the focused row down, hence the addedCount increment. Example: with
     * focus at 2, inserting at 1 moves the focused entry to 3.
     */
    public boolean addItem(int pos, String item) {
        int count = values.size();
        if (count >0) {
            for (int i = count - 1; i >= 0; i--) {
                if (values.get(i).toString().equals(item)) return false;
            }
        }
        itemViewEntity itemData = new itemViewEntity(item);
        if (pos <= getCurrentIdxViewFocus()) addedCount++;
        this.insert(itemData, pos);
        return true;
    }

    /**
     * Scans from the end and removes the last entry with a matching name, returning false if none
     * matches. Only a removal strictly before the focused index shifts it up and is counted;
     * removing the focused row itself is not counted.
     */
    public boolean removeItem(String item) {
        int foundIdx=-1;
        int count = values.size();
        if (count >0) {
            for (int i = count - 1; i >= 0; i--) {
                if (values.get(i).toString().equals(item)) {
                    foundIdx = i;
                    break;
                }
            }
        }
        if (foundIdx < 0) {
            return false;
        }
        if (foundIdx < getCurrentIdxViewFocus()) removedCount++;
        this.remove(values.get(foundIdx));
        return true;
    }

    private static homeListHeaderAdapter create(Context context, ArrayList<String> data) {
        mContext = context;
        ArrayList<itemViewEntity> listItem = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            itemViewEntity item = new itemViewEntity(data.get(i));
            listItem.add(item);
        }
        return new homeListHeaderAdapter(context, listItem);
    }

    /**
     * Entry point for building the menu. resId must name a ListView in parent. The adapter's view
     * entity is set here, and onSelectItemAtIdx and onSelectItem depend on it.
     */
    public static viewEntity createList(Activity parent, int resId, ArrayList<String> data) {
        inflater = (LayoutInflater)parent.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        viewEntity item = new listViewEntity(parent, (ListView) parent.findViewById(resId));
        homeListHeaderAdapter adapter = homeListHeaderAdapter.create(parent, data);
        item.setAdapter(adapter);
        adapter.setViewEntity(item);
        return item;
    }

    /**
     * Reuses convertView when one is given. The label shows the entry name passed through
     * PlayerProfile.GetStringLocalized, and every row is drawn in normal style, so the highlight
     * must be applied again after a redraw.
     */
    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if (vi == null)
            vi = inflater.inflate(R.layout.home_item_detail_left, parent, false);
        TextView textView = (TextView)vi.findViewById(R.id.label_home_item_detail_left);
        textView.setText(PlayerProfile.GetStringLocalized(getValueAtIdx(position).toString()));
        normalTextStyle(textView);
        return vi;
    }

    /**
     * Inflated once and cached so listViewEntity.getHeightSize can measure it; no text is set on
     * it.
     */
    public View getBasicView(ViewGroup parent) {
        if (basic_view != null) return basic_view;
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        basic_view = inflater.inflate(R.layout.home_item_detail_left, parent, false);
        return basic_view;
    }

    /**
     * idx counts ListView children, not adapter positions, and an index outside the children does
     * nothing. The method records the index, restyles the rows, and then animates translationY to
     * -idx times the row height; for example, idx 3 with 60px rows gives -180. When the context is
     * an Activity, the animation starts on the UI thread.
     */
    @Override
    public void onSelectItemAtIdx(int idx){
        View view;
        ListView list = (ListView) ((listViewEntity) getViewEntity()).getView();
        int count = list.getChildCount();
        if (idx < 0 || idx >= count) return;
        view = list.getChildAt(idx);
        super.onSelectItemAtIdx(idx);

        onSelectItem(view);
        if (getPreviousIdxViewFocus() != -1) {
            final ObjectAnimator animation = ObjectAnimator.ofFloat(list, "translationY",
                    -idx * view.getHeight());
            animation.addListener(animatorListener);
            if (mContext instanceof Activity) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        animation.setDuration(250);
                        animation.start();
                    }
                });
            }
            else {
                animation.setDuration(250);
                animation.start();
            }
        }
        // Marks this index as the previous one so the next selection can return it to normal
        // style.
        setPreviousSelectIdx();
    }

    /**
     * Highlights the new view when it is a TextView. The child at the previous index goes back to
     * normal style unless it is the same view.
     */
    @Override
    public void onSelectItem(View view) {
        if (view != null && view instanceof TextView){
            highlightTextStyle((TextView) view);
        }

        int previous_pos = getPreviousIdxViewFocus();
        View currentView = null;
        if (previous_pos!=-1)
            currentView = ((ListView) ((listViewEntity) getViewEntity()).getView()).getChildAt(previous_pos);
        if (currentView != null && currentView != view)
            normalTextStyle((TextView) currentView);
        super.onSelectItem(view);
    }

    /**
     * Applies the selection again after the list changes. The remembered index is shifted by the
     * counted insertions and removals, both counters are reset, and the method stops if the result
     * is out of range. The activity's current fragment index is used when it is nonnegative;
     * otherwise the shifted index is used. Example: previous index 3 with one insertion above
     * gives 4.
     */
    public void refocusCurrent() {
        int pos = getPreviousIdxViewFocus();

        pos += addedCount;
        addedCount = 0;
        pos -= removedCount;
        removedCount = 0;

        if (pos >= values.size() || pos < 0 ) return;
        int tmp = ((ContentBrowseActivity)mContext).currentIdxFragmentSelected();
        if ( tmp < 0) tmp = pos;
        onSelectItemAtIdx(tmp);
    }

    /**
     * The grey colour is read once and cached, and with no context only the typeface and sizing
     * change. Text is capped at two lines and autosizes uniformly.
     */
    private void normalTextStyle(TextView textView){
        if (textView==null) return;
        if (mContext!=null){
            if (normalColor==0) {
                normalColor = mContext.getResources().getColor(R.color.text_grey);
            }
            textView.setTextColor(normalColor);
        }
        textView.setTypeface(null, Typeface.NORMAL);
        textView.setMaxLines(2);
        TextViewCompat.setAutoSizeTextTypeWithDefaults(textView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        // Autosize between 5 and 18 pixels in steps of 2.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
            textView, 5, 18, 2, TypedValue.COMPLEX_UNIT_PX);
    }
    /**
     * Matches normalTextStyle but in blue and bold, keeping the current typeface family.
     */
    private void highlightTextStyle(TextView textView){
        if (textView==null) return;
        if (mContext!=null){
            if (selectedColor==0){
                selectedColor = mContext.getResources().getColor(R.color.text_blue);
            }
            textView.setTextColor(selectedColor);
        }
        textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
        textView.setMaxLines(2);
        TextViewCompat.setAutoSizeTextTypeWithDefaults(textView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
            textView, 5, 18, 2, TypedValue.COMPLEX_UNIT_PX);
    }
}
