/*
 * Selects tracks for players whose renderers are audio renderers in a fixed order. Each renderer
 * of track type 1 gets the next track group in turn, as a fixed selection of that group's first
 * track. Renderers of other types, and those left without a group, get no selection and a null
 * configuration, which disables them.
 */
package app.audio;

import com.google.android.exoplayer2.BaseRenderer;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.RendererCapabilities;
import com.google.android.exoplayer2.RendererConfiguration;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.FixedTrackSelection;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectorResult;

public class AudioTrackSelector extends MappingTrackSelector {

    public AudioTrackSelector() {
    }

    /**
     * The selector stores nothing per selection, so activation needs no handling; the info it
     * receives is the null passed in selectTracks.
     */
    @Override
    public void onSelectionActivated(Object info) {
    }

    /**
     * Every entry in renderers must be a BaseRenderer, or the cast throws. Example: five type-1
     * renderers and three groups give renderers 0 to 2 groups 0 to 2, and renderers 3 and 4
     * nothing; j moves on for each type-1 renderer, so no group is used twice.
     */
    @Override
    public TrackSelectorResult selectTracks(RendererCapabilities[] renderers,
                                            TrackGroupArray trackGroups,
                                            MediaSource.MediaPeriodId periodId, Timeline timeline) throws ExoPlaybackException {
        boolean selected;
        final int length = renderers.length;
        final boolean[] rendererEnabledFlags = new boolean[length];
        ExoTrackSelection[] trackSelections =
                new ExoTrackSelection[length];
        // Give each audio renderer (type 1) the next track group, if any is left
        for (int i = 0, j = 0; i < length; i++) {
            final int type = ((BaseRenderer) renderers[i]).trackType;
            selected = false;
            if (type == 1) {
                if (j < trackGroups.length) {
                    trackSelections[i] = new FixedTrackSelection(trackGroups.trackGroups[j], 0);
                    selected = true;
                }
                j++;
            }
            rendererEnabledFlags[i] = selected;
        }

        RendererConfiguration[] rendererConfigurations = new RendererConfiguration[renderers.length];
        for (int i = 0; i < length; i++) {
            rendererConfigurations[i] = trackSelections[i] != null
                    ? RendererConfiguration.DEFAULT : null;
        }
        return new TrackSelectorResult(
                rendererConfigurations, trackSelections, null);
    }
}
