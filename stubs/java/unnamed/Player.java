package unnamed;

/**
 * Stand-in for the media player interface.
 */
public interface Player {
}
