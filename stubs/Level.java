/*
 * Stand-in for the Level class of the SMS payment SDK used by TimeoutWatchdog; the SDK is not
 * served by any registry.
 */

/**
 * One level of a paid stage, handed to CheckerListener.onStage. The game reads nothing of it.
 */
public class Level {
}
