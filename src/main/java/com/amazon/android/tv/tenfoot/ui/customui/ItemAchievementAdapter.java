/*
 * Builds list rows for achievements from a caller-supplied list, each row given a fixed width and
 * height. Every getView call fills the title, description, progress bar and trophy icon, so a
 * recycled row never keeps old content.
 */
package com.amazon.android.tv.tenfoot.ui.customui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amazon.android.tv.tenfoot.R;
import com.calvotor.tv.ui.utils.PlayerProfile;

import java.util.ArrayList;

public class ItemAchievementAdapter extends ArrayAdapter {
    Context context;
    ArrayList<ItemAchievement> data;
    /**
     * Static and shared by every instance; each constructor replaces it.
     */
    private static LayoutInflater inflater = null;
    int itemW;
    int itemH;
    /**
     * itemW and itemH are applied to every row through RelativeLayout layout params.
     */
    public ItemAchievementAdapter(Context context, int itemW, int itemH, ArrayList<ItemAchievement> data){
        super(context, R.layout.achievement_item, data);
        this.context = context;
        this.data = data;
        this.itemW = itemW;
        this.itemH = itemH;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        // Count and items come from the adapter's own data reference, not from ArrayAdapter's
        // internal list.
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A new row is inflated only when there is no recycled view to reuse.
        if (convertView == null)
            view = inflater.inflate(R.layout.achievement_item, null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(itemW, itemH);
        view.setLayoutParams(layoutParams);
        ItemAchievement itemAchievement = data.get(position);
        TextView txtTitle = view.findViewById(R.id.achiev_item_title);
        TextView txtDesc = view.findViewById(R.id.achiev_item_desc);
        ProgressBar progressBar = view.findViewById(R.id.process_bar);

        // The stored name and description are used as keys for localized strings.
        txtTitle.setText(PlayerProfile.GetStringLocalized(context,itemAchievement.getName()));
        txtDesc.setText(PlayerProfile.GetStringLocalized(context,itemAchievement.getDesc()));

        progressBar.setProgressDrawable(context.getDrawable(R.drawable.shape_progress_bar));
        // The score is used directly as the progress value.
        progressBar.setProgress(itemAchievement.getScore());

        ImageView imgAward = view.findViewById(R.id.tropy_award);
        // A score of 100 or more shows the gold trophy; 99 or less shows the question icon.
        if(itemAchievement.getScore() >= 100) imgAward.setImageResource(R.drawable.icon_trophy_gold);
        else imgAward.setImageResource(R.drawable.icon_question);
        return view;
    }
}
