package unnamed;

/**
 * Stand-in for the media player's type for playback speed and pitch. The player stand-in decodes
 * nothing, so it carries no data.
 */
public class PlaybackParameters {
}
