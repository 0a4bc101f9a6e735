/*
 * Fills a display-only leaderboard list for the current content. Sonic titles take their entries
 * from the player profile's leaderboard for the content id and leaderboard id. Other content
 * builds entries from name and score pairs read from its score files. An adapter is attached only
 * when there is at least one entry. The list is then made unfocusable and disabled, so it never
 * takes D-pad focus.
 */
package com.amazon.android.tv.tenfoot.ui.custom;

import android.content.Context;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.ListView;

import com.amazon.android.model.content.Content;
import com.amazon.android.tv.tenfoot.R;
import com.amazon.android.tv.tenfoot.ui.customui.ItemLeaderboardAdapter;
import com.calvotor.tv.ui.base.SubViewBase;
import com.calvotor.tv.ui.utils.AssetHelper;
import com.calvotor.tv.ui.utils.PlayerProfile;

import java.util.ArrayList;
import java.util.List;

public class LeaderboardView extends SubViewBase {
    private static final String TAG = LeaderboardView.class.getSimpleName();

    public LeaderboardView(Context context) {
        super(context);
        initView(context);
    }

    public LeaderboardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LeaderboardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    ListView leaderboardView;
    @Override
    protected void initView(Context context) {
        super.initView(context);
        inflateView(R.layout.leaderboard_layout);
        setUpUIEvent();
    }

    @Override
    public void InitSubViewWithContent(Content content) {
        super.InitSubViewWithContent(content);

        // Looked up on every call, after the layout has been inflated in initView.
        leaderboardView = (ListView)findViewById(R.id.leaderboard_listview);

        ArrayList<PlayerProfile.LeaderboardItem> PHXInfo = new ArrayList<>();

        // Sonic titles use the profile leaderboard, PHX games build it from their score files
        if (mContent != null && mContent.IsSonicTitles()) {
            // Replaces the empty list with the profile's list. A null result is handled by the
            // null check below.
            PHXInfo = PlayerProfile.Instance().getLeaderboard(mContent.getId(), mContent.getLeaderboardID());
        }
        else if (mContent != null) {
            AssetHelper ast = PlayerProfile.Instance().GetAssetHelper();
            List<Pair<String, Integer>> infoItems = ast.GetPHXScoreFiles(mContent);
            for (Pair<String, Integer> info : infoItems) {
                Log.v(TAG, "High score " + info.first + " | " + info.second);

                // Each pair gives the entry name as its first value and the score as its second.
                PHXInfo.add(new PlayerProfile.LeaderboardItem(info.first, info.second));
            }
        }
        // An empty or null result attaches no adapter, so the list shows nothing new.
        if (PHXInfo != null && PHXInfo.size() > 0) {
            //create a new ListAdapter using our ItemLeaderboardAdapter class and attach to the viewer.
            ItemLeaderboardAdapter adapter = new ItemLeaderboardAdapter(mContext, PHXInfo);
            leaderboardView.setAdapter(adapter);
        }
        if(leaderboardView != null){
            // Disabling the list and making it unfocusable lets focus pass over it. That is why
            // EnableSubViewFocus below has nothing to do.
            leaderboardView.setFocusable(false);
            leaderboardView.setEnabled(false);
        }
    }

    private void setUpUIEvent(){

    }

    @Override
    public void EnableSubViewFocus(boolean show, View nextFocus){

    }
}
