package unnamed;

/**
 * Stand-in for the media player's type for the media timeline. The player stand-in decodes nothing,
 * so it carries no data.
 */
public class Timeline {
}
