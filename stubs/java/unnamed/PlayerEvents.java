package unnamed;

/**
 * Stand-in for the media player's type for a set of player events. The player stand-in decodes
 * nothing, so it carries no data.
 */
public class PlayerEvents {
}
