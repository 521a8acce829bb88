package unnamed;

/**
 * Stand-in for the media player's main interface.
 */
public interface ExoPlayer extends Player {
}
