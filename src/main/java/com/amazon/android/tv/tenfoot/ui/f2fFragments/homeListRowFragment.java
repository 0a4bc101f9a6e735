/*
 * Builds and drives a Leanback rows screen for a game catalogue. LoadContent pulls content lists
 * from ContentBrowser by category and sorts them by title. It adds optional recent and favorite
 * rows at the top, then nine category rows ordered by localized name. Selection changes are
 * tracked in previous_idx and, once the first global layout has run, trigger a delayed fade that
 * highlights the selected row and tells ContentBrowseActivity which header to show. The two Reload
 * methods update or insert those top rows in place, adjust previous_idx for the shifted positions,
 * and re-apply the adapter; rows are found by the idx stored in each itemRowAdapter, not by
 * adapter position.
 */
package com.amazon.android.tv.tenfoot.ui.f2fFragments;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import androidx.leanback.app.RowsFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.amazon.android.contentbrowser.ContentBrowser;
import com.amazon.android.model.content.Content;
import com.amazon.android.tv.tenfoot.R;
import com.amazon.android.tv.tenfoot.f2fPresenter.itemDetailRowPresenter;
import com.amazon.android.tv.tenfoot.f2fPresenter.itemRowPresenter;
import com.amazon.android.tv.tenfoot.ui.activities.ContentBrowseActivity;
import com.amazon.android.tv.tenfoot.ui.entity.MaskableFrameLayout;
import com.amazon.android.tv.tenfoot.ui.entity.itemDetailRowViewEntity;
import com.amazon.android.tv.tenfoot.ui.f2fAdapter.itemRowAdapter;
import com.amazon.android.tv.tenfoot.utils.BrowseHelper;
import com.amazon.android.tv.tenfoot.utils.f2fUtils;
import com.calvotor.tv.ui.utils.PlayerProfile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class homeListRowFragment extends RowsFragment {
    private static final int NUM_COLUMNS = 3;
    private ArrayObjectAdapter mAdapter;
    /**
     * Built in onActivityCreated; setFillAfter keeps the final alpha, so unselected rows stay at
     * 0.8 until they are faded in again.
     */
    AlphaAnimation anim_alpha_fade_in;
    AlphaAnimation anim_alpha_fade_out;
    /**
     * Created in onActivityCreated on the thread running that callback; it delays the row fade
     * after a selection change.
     */
    Handler m_handler_fade_in_out;
    Handler m_handler_select;
    /**
     * Delay before the grid asks for focus, giving the rows time to be attached.
     */
    private static final int WAIT_BEFORE_FOCUS_REQUEST_MS = 500;
    /**
     * Adapter position of the last selected row, -1 until the first selection; the Reload methods
     * shift it when a row is inserted above it or removed, and getCurrentIdxSelected returns it.
     */
    int previous_idx = -1;
    /**
     * Item view of the most recent selection; it is updated even when the row does not change.
     */
    View previous_item_select = null;
    /**
     * Looked up from the activity in the first global layout pass.
     */
    MaskableFrameLayout m_mask_fragment_layout;
    /**
     * Stays false until the first global layout; before that, selection changes update
     * previous_idx but start no animation.
     */
    boolean is_layout_complete = false;
    Bitmap m_bmp_full;
    Bitmap m_bmp_down;
    Drawable m_draw_full;
    Drawable m_draw_down;

    /**
     * Sonic and Sega content merged, sorted by title and run through ParseDescription; the recent
     * and favorite lists are resolved against it.
     */
    List<Content> allGames = new ArrayList<>();

    /**
     * Row identities stored in each itemRowAdapter. The recent and favorite rows may be absent and
     * category rows are re-sorted, so an idx is not an adapter position.
     */
    static final int IDX_RECENT_GAME = 0;
    static final int IDX_FAVO_GAME = 1;
    static final int IDX_SONIC_GAME = 2;
    static final int IDX_SEGA_GAME = 3;
    static final int IDX_ALL_GAME = 4;
    static final int IDX_MULTIPLAYER_GAME = 5;
    static final int IDX_ACTION_GAME = 6;
    static final int IDX_FIGHTING_GAME = 7;
    static final int IDX_PLATFORMING_GAME = 8;
    static final int IDX_FAMILY_FRIENDLY_GAME = 9;
    static final int IDX_PUZZLE_GAME = 10;

    // Fades in the selected row and shows its item info, fades out the others
    private void onAnimateItemInVGVNotSelection(final int idx)
    {
        // idx is an adapter position in the vertical grid, as read from getSelectedPosition or
        // passed in from the layout pass.
        VerticalGridView cur_vgv = getVerticalGridView();

        // The first position is pushed down 90 pixels; any other position resets the offset to 0.
        if(idx == 0)
            getVerticalGridView().setTranslationY(90F);
        else
            getVerticalGridView().setTranslationY(0F);

        // Only attached, laid-out row views are visited, so off-screen rows keep whatever alpha
        // they last had.
        int active_row_count = cur_vgv.getChildCount();
        RecyclerView.ViewHolder vh_select = cur_vgv.findViewHolderForAdapterPosition(idx);

        // If the row at idx has no view holder yet, nothing is animated, but the header is still
        // navigated below.
        if(vh_select != null) {
            for (int j = 0; j < active_row_count; j++) {
                View rowView = cur_vgv.getChildAt(j);
                // Each row view must have a container as its second child, whose first child holds
                // only itemDetailRowViewEntity views; any other layout makes these casts throw.
                ViewGroup inner_container = (ViewGroup) ((ViewGroup) rowView).getChildAt(1);
                ViewGroup detail_layout = (ViewGroup) inner_container.getChildAt(0);
                int detail_child_count = detail_layout.getChildCount();

                if(rowView == vh_select.itemView)
                {
                    inner_container.startAnimation(this.anim_alpha_fade_in);
                    for(int q=0; q<detail_child_count; q++)
                    {
                        itemDetailRowViewEntity detail_view_entity = (itemDetailRowViewEntity)detail_layout.getChildAt(q);
                        detail_view_entity.onSetShowInfo(true);
                    }

                }else {
                    inner_container.startAnimation(this.anim_alpha_fade_out);
                    for(int q=0; q<detail_child_count; q++)
                    {
                        itemDetailRowViewEntity detail_view_entity = (itemDetailRowViewEntity)detail_layout.getChildAt(q);
                        detail_view_entity.onSetShowInfo(false);
                    }
                }
            }
        }
        // The activity must be a ContentBrowseActivity, or this cast throws.
        ContentBrowseActivity browseActivity = (ContentBrowseActivity)getActivity();
        browseActivity.onNavigateHeader(idx);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Recurses depth-first through every descendant; a non-ViewGroup argument is ignored.
     */
    public void setAllClipChildren(View v, boolean is_clip)
    {
        if (!(v instanceof ViewGroup)) return;
        ((ViewGroup)v).setClipChildren(is_clip);
        int count = ((ViewGroup) v).getChildCount();
        for (int i = 0; i < count; i++) {
            View child = ((ViewGroup) v).getChildAt(i);
            setAllClipChildren(child, is_clip);
        }
    }
    /**
     * Stops at the first HorizontalGridView on each branch and sets its overscroll mode without
     * descending into it; val is a View overscroll mode constant.
     */
    private void setScrollHorizonChild(View v, int val)
    {
        if (!(v instanceof ViewGroup)) return;
        if(v instanceof HorizontalGridView)
        {
            v.setOverScrollMode(val);
            return;
        }
        int count = ((ViewGroup) v).getChildCount();
        for (int i = 0; i < count; i++) {
            View child = ((ViewGroup) v).getChildAt(i);
            setScrollHorizonChild(child, val);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Order matters: the handlers must exist before the selection listener can post to them,
        // and mAdapter must be filled before setAdapter.
        super.onActivityCreated(savedInstanceState);
        m_handler_fade_in_out = new Handler();
        m_handler_select = new Handler();
        setupFragment();

        itemRowPresenter rowPresenter = new itemRowPresenter();
        mAdapter = new ArrayObjectAdapter(rowPresenter);
        LoadContent();

        setAdapter(mAdapter);
        // Shifts the whole grid 20 pixels right as edge spacing.
        this.getVerticalGridView().setTranslationX(20F);//edge spacing
        // Fade in runs from 0.8 to full opacity over 300 ms; fade out is the reverse.
        this.anim_alpha_fade_in = new AlphaAnimation(0.8F, 1.0F);
        this.anim_alpha_fade_in.setDuration(300);
        this.anim_alpha_fade_in.setFillAfter(true);
        this.anim_alpha_fade_out = new AlphaAnimation(1.0F, 0.8F);
        this.anim_alpha_fade_out.setDuration(300);
        this.anim_alpha_fade_out.setFillAfter(true);



        setOnItemViewSelectedListener(new OnItemViewSelectedListener() {
            @Override
            public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item,
                                       RowPresenter.ViewHolder rowViewHolder, Row row) {
                VerticalGridView cur_vgv = getVerticalGridView();
                // The grid's selected position is used rather than the row argument, so idx is an
                // adapter position.
                final int idx = cur_vgv.getSelectedPosition();
                if(itemViewHolder != null && itemViewHolder.view != null)
                {
                    previous_item_select = itemViewHolder.view;
                }
                // Moving between items in the same row stops here; only a row change continues.
                if(previous_idx == idx) return;
                if(is_layout_complete)
                {
                    Log.d("LIST_ROW_FRAGMENT", "ROW SELECT AT IDX: " + idx);
                    // The 50 ms delay lets the grid settle on the new row before alpha and info
                    // are changed; idx is captured as final for the runnable.
                    m_handler_fade_in_out.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onAnimateItemInVGVNotSelection(idx);
                        }
                    }, 50);
                }
                // Recorded even before layout completes, so later row-change checks compare
                // against the true last row.
                previous_idx = idx;
            }
        });

        setOnItemViewClickedListener(new OnItemViewClickedListener() {

            @Override
            public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
                ContentBrowseActivity browseActivity = (ContentBrowseActivity)getActivity();
                // Item and view holder are passed unchanged to the activity, which must be a
                // ContentBrowseActivity.
                browseActivity.onClickItem(item, itemViewHolder);

            }
        });

        Handler m_handler = new Handler(Looper.getMainLooper());
        // Posted on the main looper; if the fragment has no view by then, focus is not requested.
        m_handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(getView() != null)
                {

                    VerticalGridView gridView = findGridViewFromRoot(getView());
                    if(gridView != null)
                        gridView.requestFocus();

                }
            }
        }, WAIT_BEFORE_FOCUS_REQUEST_MS);
        // One-shot listener: it removes itself after the first global layout and marks the layout
        // complete.
        getVerticalGridView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if(!is_layout_complete)
                {
                    m_mask_fragment_layout = (MaskableFrameLayout) getActivity().findViewById(R.id.home_mask_fragment);

                    boolean have_recent_play_category = f2fUtils.haveCategory(f2fUtils.RECENT_PLAY);
                    boolean have_favo_play_category = f2fUtils.haveCategory(f2fUtils.FAVORITE);
                    // The condition reduces to "recent or favorite present". The first row is then
                    // selected; otherwise the else branch always runs and position 2 is used.
                    if(have_recent_play_category || (!have_recent_play_category && have_favo_play_category) )
                    {
                        getVerticalGridView().scrollToPosition(0);
                        onAnimateItemInVGVNotSelection(0);
                    }else if(!have_recent_play_category && !have_favo_play_category)
                    {
                        // With no top rows, position 2 is the third category row in localized sort
                        // order.
                        getVerticalGridView().scrollToPosition(2);
                        onAnimateItemInVGVNotSelection(2);
                    }
                }
                is_layout_complete = true;
                getVerticalGridView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Hides the search orb and icon if the inherited layout contains them; a missing view is
        // skipped.
        View v = super.onCreateView(inflater, container, savedInstanceState);
        if(v != null)
        {
            View search_orb = v.findViewById(R.id.search_orb);
            if(search_orb != null)
                search_orb.setVisibility(View.GONE);
            ImageView icon_imageview = (ImageView)v.findViewById(R.id.icon);
            if(icon_imageview != null)
                icon_imageview.setVisibility(View.GONE);
        }
        return v;
    }



    /**
     * mAdapter must already exist. The adapter is cleared, but allGames is appended to, not reset.
     */
    public void LoadContent() {
        itemDetailRowPresenter detailPresenter = new itemDetailRowPresenter();
        mAdapter.clear();


        List<Content> sonicContentIds = ContentBrowser.getInstance(getActivity()).getContentsByCategory(Content.TITLE_NAME_SONIC);
        List<Content> segaContentIds = ContentBrowser.getInstance(getActivity()).getContentsByCategory(Content.TITLE_NAME_SEGA);

        List<Content> fightingContentIds = ContentBrowser.getInstance(getActivity()).getContentByExtraCategory(Content.TITLE_FIGHTING);
        List<Content> multiplayerContentIds = ContentBrowser.getInstance(getActivity()).getContentByExtraCategory(Content.TITLE_MULTIPLAYER);
        List<Content> puzzleContentIds = ContentBrowser.getInstance(getActivity()).getContentByExtraCategory(Content.TITLE_PUZZLE);
        List<Content> platformingContentIds = ContentBrowser.getInstance(getActivity()).getContentByExtraCategory(Content.TITLE_PLATFORMING);
        List<Content> familyFriendlyContentIds = ContentBrowser.getInstance(getActivity()).getContentByExtraCategory(Content.TITLE_FAMILY_FRIENDLY);
        List<Content> actionContentIds = ContentBrowser.getInstance(getActivity()).getContentByExtraCategory(Content.TITLE_ACTION);

        // Orders by String.compareTo on titles, which is case-sensitive; a null title would throw.
        Comparator<Content> cpt = new Comparator<Content>() {
            @Override
            public int compare(Content item1, Content item2) {
                return item1.getTitle().compareTo(item2.getTitle());
            }
        };
        // The lists returned by ContentBrowser are sorted in place; the Sonic list is not sorted
        // and keeps its returned order.
        Collections.sort(fightingContentIds,cpt);
        Collections.sort(multiplayerContentIds,cpt);
        Collections.sort(puzzleContentIds,cpt);
        Collections.sort(platformingContentIds,cpt);
        Collections.sort(familyFriendlyContentIds,cpt);
        Collections.sort(actionContentIds,cpt);
        Collections.sort(segaContentIds, cpt);




        allGames.addAll(sonicContentIds);
        allGames.addAll(segaContentIds);
        Collections.sort(allGames, cpt);




        // Both lists are resolved from allGames before its entries are replaced by
        // ParseDescription below.
        List<Content> recentPlays = PlayerProfile.Instance().LoadRecentPlayList(allGames);
        List<Content> favorites = PlayerProfile.Instance().LoadFavoriteList(allGames);


        for (int i = 0; i < allGames.size(); ++i)
        {
            // Each entry is replaced by ParseDescription's result at the same index, so title
            // order is kept.
            allGames.set(i, BrowseHelper.ParseDescription(getActivity().getApplicationContext(), allGames.get(i)));

        }

        for (int i = 0; i < favorites.size(); ++i)
        {
            // Matching uses Content.equals; a favorite not found in allGames is skipped.
            int foundIndex = allGames.indexOf(favorites.get(i));
            if (foundIndex >= 0 && foundIndex < allGames.size() )
                allGames.get(foundIndex).setIsFavorited(true);
        }

        // Recent is added first so it takes position 0; favorites follow. Either row is omitted
        // when its list is empty.
        if(recentPlays.size() > 0) {
            mAdapter.add(new ListRow(new itemRowAdapter(detailPresenter, recentPlays.toArray(),IDX_RECENT_GAME,f2fUtils.RECENT_GAME)));
        }

        if(favorites.size() > 0) {
            mAdapter.add(new ListRow(new itemRowAdapter(detailPresenter, favorites.toArray(),IDX_FAVO_GAME, f2fUtils.FAVO_GAME)));
        }


        // The category rows are always added, even when empty, and are sorted before being
        // appended after the top rows.
        List<ListRow> listRowList = new ArrayList<>();

        listRowList.add(new ListRow(new itemRowAdapter(detailPresenter, sonicContentIds.toArray(),IDX_SONIC_GAME, f2fUtils.SONIC_GAME)));
        listRowList.add(new ListRow(new itemRowAdapter(detailPresenter, segaContentIds.toArray(),IDX_SEGA_GAME, f2fUtils.SEGA_GAME)));
        listRowList.add(new ListRow(new itemRowAdapter(detailPresenter, allGames.toArray(),IDX_ALL_GAME, f2fUtils.ALL_GAME)));
        listRowList.add(new ListRow(new itemRowAdapter(detailPresenter, multiplayerContentIds.toArray(),IDX_MULTIPLAYER_GAME, f2fUtils.MULTIPLAYER_GAME)));
        listRowList.add(new ListRow(new itemRowAdapter(detailPresenter, actionContentIds.toArray(),IDX_ACTION_GAME, f2fUtils.ACTION_GAME)));
        listRowList.add(new ListRow(new itemRowAdapter(detailPresenter, fightingContentIds.toArray(),IDX_FIGHTING_GAME, f2fUtils.FIGHTING_GAME)));
        listRowList.add(new ListRow(new itemRowAdapter(detailPresenter, platformingContentIds.toArray(),IDX_PLATFORMING_GAME, f2fUtils.PLATFORMING_GAME)));
        listRowList.add(new ListRow(new itemRowAdapter(detailPresenter, familyFriendlyContentIds.toArray(),IDX_FAMILY_FRIENDLY_GAME, f2fUtils.FAMILY_FRIENDLY_GAME)));
        listRowList.add(new ListRow(new itemRowAdapter(detailPresenter, puzzleContentIds.toArray(),IDX_PUZZLE_GAME, f2fUtils.PUZZLE_GAME)));


        // Sorts by the localized text of each row's string id, so category order follows the
        // current language; e.g. two labels compare with case-sensitive String.compareTo.
        Collections.sort(listRowList, new Comparator<ListRow>() {
            @Override
            public int compare(ListRow the_first, ListRow the_second) {
                itemRowAdapter first_adapter = (itemRowAdapter)the_first.getAdapter();
                String first_id = first_adapter.getStringID();
                String first_cat = PlayerProfile.GetStringLocalized(first_id);
                itemRowAdapter second_adapter = (itemRowAdapter)the_second.getAdapter();
                String second_id = second_adapter.getStringID();
                String second_cat = PlayerProfile.GetStringLocalized(second_id);

                return first_cat.compareTo(second_cat);
            }
        });


        int list_row_size = listRowList.size();
        for(int i=0; i< list_row_size; i++)
        {
            mAdapter.add(listRowList.get(i));
        }
        // The rows are now held by mAdapter, so the temporary list is emptied.
        listRowList.clear();

        Log.v("Category_debug","LoadContent was called");
    }

    private void setupFragment() {

        enableRowScaling(true);
    }

    /**
     * Scans from the last row back and matches on the itemRowAdapter idx; every row must be a
     * ListRow holding an itemRowAdapter or the casts throw.
     */
    private boolean containRow(int idx)
    {
        if(mAdapter.size() <= 0) return false;
        for(int i= mAdapter.size() -1; i >= 0; i--)
        {
            ListRow row_item = (ListRow)mAdapter.get(i);
            itemRowAdapter adapter = (itemRowAdapter)row_item.getAdapter();
            if(adapter.getIdx() == idx)
                return true;
        }
        return false;
    }
    private itemRowAdapter getItemRowAdapterByIdx(int idx)
    {
        if(mAdapter.size() <= 0) return null;
        for(int i= mAdapter.size() -1; i >= 0; i--)
        {
            ListRow row_item = (ListRow)mAdapter.get(i);
            itemRowAdapter adapter = (itemRowAdapter)row_item.getAdapter();
            if(adapter.getIdx() == idx)
                return adapter;
        }
        return null;
    }
    /**
     * Returns the adapter position of the row with that idx, or -1 when none matches or the
     * adapter is empty.
     */
    private int getPositionStartRow(int idx)
    {
        if(mAdapter.size() <= 0) return -1;
        for(int i= mAdapter.size() -1; i >= 0; i--)
        {
            ListRow row_item = (ListRow)mAdapter.get(i);
            itemRowAdapter adapter = (itemRowAdapter)row_item.getAdapter();
            if(adapter.getIdx() == idx)
                return i;
        }
        return -1;
    }
    /**
     * Removes only the first match found from the end and reports whether a row was removed.
     */
    private boolean removeRow(int idx)
    {
        if(mAdapter.size() <= 0) return false;
        for(int i= mAdapter.size() -1; i >= 0; i--)
        {
            ListRow row_item = (ListRow)mAdapter.get(i);
            itemRowAdapter adapter = (itemRowAdapter)row_item.getAdapter();
            if(adapter.getIdx() == idx)
            {
                mAdapter.remove(row_item);
                return true;
            }
        }
        return false;
    }


    /**
     * The row has changed when its games or their order differ from the list; a missing row
     * returns false.
     */
    private boolean haveContainChange(int idx, List<Content> lists)
    {
        if(mAdapter.size() <= 0) return false;
        int adapter_size = mAdapter.size();
        for(int i= 0; i < adapter_size; i++)
        {
            ListRow row_item = (ListRow)mAdapter.get(i);
            itemRowAdapter adapter = (itemRowAdapter)row_item.getAdapter();
            if(adapter.getIdx() == idx)
            {
                return !adapter.unmodifiableList().equals(lists);
            }
        }
        return false;
    }

    /**
     * An empty recent list changes nothing here, so an existing recent row is kept as it is.
     */
    public void ReloadRecentPlayCategory() {
        List<Content> recentPlays = PlayerProfile.Instance().LoadRecentPlayList(allGames);
        if(recentPlays.size() > 0) {
            if(containRow(IDX_RECENT_GAME) && haveContainChange(IDX_RECENT_GAME, recentPlays))
            {
                // Row found by idx; its position is the start of the change notification.
                int row_start = getPositionStartRow(IDX_RECENT_GAME);
                itemRowAdapter adapter = this.getItemRowAdapterByIdx(IDX_RECENT_GAME);

                adapter.UpdateList(recentPlays.toArray());
                // The item count passed is the whole adapter size; e.g. a recent row at position 0
                // among 11 rows notifies positions 0 to 10.
                mAdapter.notifyArrayItemRangeChanged(row_start, mAdapter.size()); //this for update the adapter data
            }else {
                // A present but unchanged row falls through with no update; only a missing row is
                // inserted.
                if(!containRow(IDX_RECENT_GAME))
                {

                    itemDetailRowPresenter detailPresenter = new itemDetailRowPresenter();

                    // Inserting at position 0 pushes every row down one, so the selected position
                    // moves too; e.g. 3 becomes 4.
                    previous_idx += 1;
                    mAdapter.add(0,new ListRow(new itemRowAdapter(detailPresenter, recentPlays.toArray(),IDX_RECENT_GAME, f2fUtils.RECENT_GAME)));
                }
            }
            // Re-applied whenever the recent list is non-empty, whether or not anything changed.
            setAdapter(mAdapter);
        }
    }


    public void ReloadFavoriteCategory() {
        // The recent list is loaded only to decide where a new favorite row goes.
        List<Content> favoriteList = PlayerProfile.Instance().LoadFavoriteList(allGames);
        List<Content> recentPlays = PlayerProfile.Instance().LoadRecentPlayList(allGames);

        if(favoriteList.size() > 0) {
            if(containRow(IDX_FAVO_GAME) && haveContainChange(IDX_FAVO_GAME, favoriteList))
            {
                int row_start = getPositionStartRow(IDX_FAVO_GAME);
                itemRowAdapter adapter = this.getItemRowAdapterByIdx(IDX_FAVO_GAME);

                adapter.UpdateList(favoriteList.toArray());
                mAdapter.notifyArrayItemRangeChanged(row_start, mAdapter.size()); //this for update the adapter data
            }else {
                if(!containRow(IDX_FAVO_GAME))
                {

                    itemDetailRowPresenter detailPresenter = new itemDetailRowPresenter();
                    // The favorite row goes below recent (position 1) when the recent list is
                    // non-empty, otherwise at position 0.
                    int pos_recent = recentPlays.size() > 0 ? 1 : 0;

                    // When the recent row at position 0 is selected, inserting at 1 leaves it in
                    // place; e.g. previous_idx 0 stays 0, while 2 becomes 3, and 0 becomes 1 when
                    // there is no recent row.
                    if(pos_recent == 1 && previous_idx == IDX_RECENT_GAME)
                    {
                        previous_idx =IDX_RECENT_GAME;
                    }
                    else
                        previous_idx += 1;
                    mAdapter.add(pos_recent,new ListRow(new itemRowAdapter(detailPresenter, favoriteList.toArray(),IDX_FAVO_GAME, f2fUtils.FAVO_GAME)));
                }
            }
            setAdapter(mAdapter);
            // Sets the favorited flag on each current favorite in allGames; flags are only set
            // here, never cleared.
            for (int i = 0; i < favoriteList.size(); ++i)
            {
                int foundIndex = allGames.indexOf(favoriteList.get(i));
                if (foundIndex >= 0 && foundIndex < allGames.size() )
                    allGames.get(foundIndex).setIsFavorited(true);
            }
        }else {
            // With no favorites, the row is dropped if present and the selection shifts up,
            // clamped at 0; e.g. 3 becomes 2, and 0 stays 0.
            if(removeRow(IDX_FAVO_GAME))
            {
                previous_idx -=1;
                if(previous_idx < 0)
                    previous_idx = 0;
                setAdapter(mAdapter);
            }
        }
    }


    /**
     * Adapter position of the last selected row, or -1 if none has been selected yet.
     */
    public int getCurrentIdxSelected()
    {
        return this.previous_idx;
    }

}
