/*
 * Stand-in for the listener interface of the SMS payment SDK used by TimeoutWatchdog; the SDK
 * is not served by any registry.
 */

/**
 * Told how a payment request ended: stop on a cancelled request, onStage on a paid one.
 */
public interface CheckerListener {

    void stop();

    void onStage(int stage, Level levels[]);

    String stageDataPath();
}
