package unnamed;

/**
 * Stand-in for the media player's HTTP data source factory. The player stand-in fetches nothing,
 * so it carries no settings.
 */
public class DataSourceFactory {
}
