package unnamed;

/**
 * Stand-in for the media player's load control, which decides how much media to buffer. The
 * player stand-in buffers nothing, so only the argument check is real.
 */
public class BufferLoadControl {
    /**
     * Ignores every argument and calls no check on them.
     */
    public BufferLoadControl(BufferAllocator allocator, int minBufferMs, int maxBufferMs,
                             int bufferForPlaybackMs, int bufferForPlaybackAfterRebufferMs) {
    }

    public static void assertGreaterOrEqual(String name, String otherName, int value, int other) {
        if (value < other) {
            throw new IllegalArgumentException(name + " cannot be less than " + otherName);
        }
    }
}
