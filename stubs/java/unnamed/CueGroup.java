package unnamed;

/**
 * Stand-in for the media player's type for a group of subtitle cues. The player stand-in decodes
 * nothing, so it carries no data.
 */
public class CueGroup {
}
