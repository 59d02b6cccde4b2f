package app.audio;

import android.content.Context;

import b.d.b.b.m0;

/**
 * Holds up to five audio renderers and five matching volume processors; every slot is null until
 * assigned.
 */
public class RendererSet extends m0 {
    public SyncRenderer audioRenderer;
    public SyncRenderer secondaryAudioRenderer;
    public SyncRenderer tertiaryAudioRenderer;
    public SyncRenderer quaternaryAudioRenderer;
    public SyncRenderer quinaryAudioRenderer;
    public VolumeAudioProcessor audioSelector;

    public VolumeAudioProcessor tertiaryAudioSelector;
    public VolumeAudioProcessor secondaryAudioSelector;
    public VolumeAudioProcessor quaternaryAudioSelector;
    public VolumeAudioProcessor quinaryAudioSelector;

    public RendererSet(Context context) {
        super(context);
    }
}
