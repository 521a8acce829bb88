package unnamed;

import java.util.List;

/**
 * Stand-in for the media player's listener. The player stand-in calls onIsPlayingChanged; the
 * other events never happen without a renderer.
 */
public interface PlayerListener {
    default void onMediaItemTransition(MediaItem mediaItem, int reason) {}
    default void onPlaybackStateChanged(int playbackState) {}
    default void onIsPlayingChanged(boolean isPlaying) {}
    default void onAvailableCommandsChanged(PlayerCommands availableCommands) {}
    /**
     * Takes a raw List here, while the media player's own listener takes a List of Cue objects;
     * this stub has no cue type.
     */
    default void onCues(List cues) {}
    default void onCues(CueGroup cueGroup) {}
    default void onEvents(Player player, PlayerEvents events) {}
    default void onIsLoadingChanged(boolean isLoading) {}
    default void onMediaMetadataChanged(MediaMetadata mediaMetadata) {}
    default void onMetadata(Metadata metadata) {}
    default void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {}
    default void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {}
    default void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {}
    default void onPlayerError(PlaybackException error) {}
    default void onPlayerErrorChanged(PlaybackException error) {}
    default void onPlayerStateChanged(boolean playWhenReady, int playbackState) {}
    default void onLoadingChanged(boolean isLoading) {}
    default void onPositionDiscontinuity(PositionInfo oldPosition, PositionInfo newPosition, int reason) {}
    default void onPositionDiscontinuity(int reason) {}
    default void onRenderedFirstFrame() {}
    default void onRepeatModeChanged(int repeatMode) {}
    default void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {}
    default void onSkipSilenceEnabledChanged(boolean skipSilenceEnabled) {}
    default void onSurfaceSizeChanged(int width, int height) {}
    default void onTimelineChanged(Timeline timeline, int reason) {}
    default void onTrackSelectionParametersChanged(TrackSelectionParameters parameters) {}
    default void onTracksChanged(Tracks tracks) {}
    default void onVideoSizeChanged(VideoSize videoSize) {}
}
