/*
 * Click listener for a song row's popup button that opens the song context menu at the clicked
 * view and forwards the chosen entry, together with the stored media item and anchor view, to the
 * fragment's handleContextAction.
 */
package app.catalog.ui;

import android.app.Activity;
import android.support.v4.media.MediaBrowserCompat;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import io.brun.cedric.karaokemymusic.R;

public class SongPopupClickListener implements View.OnClickListener{
    public final Activity activity;
    public final SongBrowseFragment fragment;
    public final View anchorView;
    public final MediaBrowserCompat.MediaItem item;

    public SongPopupClickListener(Activity activity, SongBrowseFragment fragment, MediaBrowserCompat.MediaItem item, View anchorView) {
        this.activity = activity;
        this.fragment = fragment;
        this.item = item;
        this.anchorView = anchorView;
    }

    @Override
    public void onClick(View v) {
        // Clicks on any view other than itemPopup are ignored.
        if( v.getId() == R.id.itemPopup ) {
            PopupMenu popup = new PopupMenu(activity, v);
            popup.getMenuInflater()
                    .inflate(R.menu.song_context_menu,
                            popup.getMenu());

            popup.show();
            // The listener is attached right after show, which still comes before the user can
            // pick an entry.
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // The MenuItem parameter shadows the item field, so the media item is reached
                    // through SongPopupClickListener.this.item.
                    return fragment.handleContextAction(item, SongPopupClickListener.this.item, anchorView);
                }
            });
        }
    }
}
