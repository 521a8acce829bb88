package unnamed;

/**
 * The media player stand-in under the name DetailActivity uses: it is PlayerImpl.
 */
public class ExoPlayerImpl extends PlayerImpl {
    public ExoPlayerImpl(PlayerBuilder builder) {
        super(builder);
    }
}
