package unnamed;

import android.content.Context;

import java.util.function.Supplier;

/**
 * Stand-in for the media player's builder: the fields that the app sets before it builds a player.
 */
public class PlayerBuilder {
    public boolean buildCalled;
    public Supplier<BufferLoadControl> loadControlSupplier;

    /**
     * The context is ignored here.
     */
    public PlayerBuilder(Context context) {
    }
}
