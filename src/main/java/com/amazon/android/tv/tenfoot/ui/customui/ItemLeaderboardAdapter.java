/*
 * Builds leaderboard rows showing the rank, the player name and the score for each entry in the
 * supplied list. The text style comes from the row's position, not from its score, and it is set
 * again on every call, so a recycled top-row view goes back to the normal style.
 */
package com.amazon.android.tv.tenfoot.ui.customui;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amazon.android.tv.tenfoot.R;
import com.calvotor.tv.ui.utils.PlayerProfile;

import java.util.ArrayList;

public class ItemLeaderboardAdapter extends BaseAdapter {
    Context context;
    ArrayList<PlayerProfile.LeaderboardItem> data;
    /**
     * Static and shared by every instance; each constructor replaces it.
     */
    private static LayoutInflater inflater = null;
    public ItemLeaderboardAdapter(Context context, ArrayList<PlayerProfile.LeaderboardItem> data){
        this.context = context;
        this.data = data;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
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
            view = inflater.inflate(R.layout.leaderboard_item, null);
        PlayerProfile.LeaderboardItem leaderboardItem = data.get(position);
        TextView txtIndex = view.findViewById(R.id.leaderboard_item_index);
        TextView txtName = view.findViewById(R.id.leaderboard_item_name);
        TextView txtScore = view.findViewById(R.id.leaderboard_item_score);

        // Positions 0, 1 and 2 get the first, second and third styles; every later row uses the
        // normal style.
        int styleID = R.style.leaderboard_normal;
        switch (position) {
            case 0:
                styleID = R.style.leaderboard_first;
                break;
            case 1:
                styleID = R.style.leaderboard_second;
                break;
            case 2:
                styleID = R.style.leaderboard_third;
                break;
            default:
                break;
        }

        // setTextAppearance(int) exists only from API 23 (M); older devices use the overload that
        // takes a Context.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            txtIndex.setTextAppearance(context, styleID);
            txtName.setTextAppearance(context, styleID);
            txtScore.setTextAppearance(context, styleID);
        } else {
            txtIndex.setTextAppearance(styleID);
            txtName.setTextAppearance(styleID);
            txtScore.setTextAppearance(styleID);
        }
        // The rank shown starts at 1, so position 0 displays "1".
        txtIndex.setText(String.valueOf(position + 1));
        txtName.setText(leaderboardItem.getName());
        txtScore.setText(String.valueOf(leaderboardItem.getScore()));
        return view;
    }
}
