package unnamed;

/**
 * Stand-in for the media player's buffer allocator. The player stand-in buffers nothing.
 */
public class BufferAllocator {
}
