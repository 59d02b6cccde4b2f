/*
 * Shows media items as a five-column grid of their titles, filled from whatever children reach
 * subscriptionCallback, and turns a tap into playback or a new grid. The host activity is taken as
 * a MediaBrowserProvider on attach. The adapter is built in onCreateView and must exist before any
 * children arrive, since onChildrenLoaded writes into it. Playing goes through the activity's
 * MediaControllerCompat; browsing starts TvVerticalGridActivity with the item's media id and title
 * as extras.
 */
package io.brun.cedric.karaokemymusic.ui.tv;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.catalog.ui.MediaBrowserProvider;
import app.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid of the children of one media id. A browsable item opens its own grid, a playable one is
 * played and the TV player is shown.
 */
public class TvVerticalGridFragment extends Fragment {

    public static final String TAG = Logger.makeLogTag(TvVerticalGridFragment.class);

    public MediaBrowserProvider mediaBrowserProvider;
    public String mediaId;
    public ArrayAdapter<MediaBrowserCompat.MediaItem> itemsAdapter;

    public final MediaBrowserCompat.SubscriptionCallback subscriptionCallback =
            new MediaBrowserCompat.SubscriptionCallback() {
                @Override
                public void onChildrenLoaded(String parentId, List<MediaBrowserCompat.MediaItem> children) {
                    // Replaces the whole list instead of adding to it, so a repeated load never
                    // duplicates items.
                    itemsAdapter.clear();
                    itemsAdapter.addAll(children);
                    itemsAdapter.notifyDataSetChanged();
                }

                @Override
                public void onError(String id) {
                    // Only logs the error; the grid keeps showing what it had.
                    Logger.error(TAG, "browse fragment subscription onError, id=", id);
                }
            };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement MediaBrowserProvider, or this cast throws.
        mediaBrowserProvider = (MediaBrowserProvider) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        itemsAdapter = new ArrayAdapter<MediaBrowserCompat.MediaItem>(getActivity(),
                android.R.layout.simple_list_item_1, new ArrayList<MediaBrowserCompat.MediaItem>()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // simple_list_item_1 is a single TextView, so the cast holds, and the text set by
                // the base adapter is replaced with the item's description title.
                TextView cell = (TextView) super.getView(position, convertView, parent);
                cell.setText(getItem(position).getDescription().getTitle());
                return cell;
            }
        };
        GridView grid = new GridView(getActivity());
        grid.setNumColumns(5);
        grid.setAdapter(itemsAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MediaBrowserCompat.MediaItem item = itemsAdapter.getItem(position);
                // Playable is checked first, so an item that is both playable and browsable is
                // played.
                if (item.isPlayable()) {
                    MediaControllerCompat controller = MediaControllerCompat.getMediaController(getActivity());
                    // With no controller on the activity nothing is played, but the TV player
                    // still opens.
                    if (controller != null) {
                        controller.getTransportControls().playFromMediaId(item.getMediaId(), null);
                    }
                    startActivity(new Intent(getActivity(), TvPlaybackActivity.class));
                } else if (item.isBrowsable()) {
                    CharSequence title = item.getDescription().getTitle();
                    Intent intent = new Intent(getActivity(), TvVerticalGridActivity.class)
                            .putExtra("org.example.karaokemymusic.MEDIA_ID", item.getMediaId())
                            .putExtra("org.example.karaokemymusic.BROWSE_TITLE",
                                    title != null ? title.toString() : null);
                    startActivity(intent);
                }
            }
        });
        return grid;
    }

    /**
     * Shows the title of the browsed media id; a null title keeps the current one.
     */
    public void setTitle(String title) {
        // Also does nothing while the fragment is not attached, since there is then no activity to
        // give the title to.
        if (title != null && getActivity() != null) {
            getActivity().setTitle(title);
        }
    }
}
