/*
 * Runs a one-time check through Checker and records the outcome in result. result is 0 while
 * pending, and -2 if check(0) fails or 120 seconds pass first. It becomes the stage number if the
 * listener's onStage is called, or -1 if its stop is called. Either callback cancels the timer, so
 * the timeout task cannot later overwrite that result.
 */
import java.util.Timer;

public final class TimeoutWatchdog {

    private boolean firstStart;
    private final CheckerListener listener;
    public int result = 0;
    private Timer timer;
    private final Checker checker;

    public TimeoutWatchdog() {
        this.firstStart = true;
        this.checker = new Checker();
        this.listener = new CheckerListener() {
            public final TimeoutWatchdog watchdog;
           
            {

                this.watchdog = TimeoutWatchdog.this;
            }

            public final void stop() {
                if (TimeoutWatchdog.getTimer(this.watchdog) != null) {

                    TimeoutWatchdog.getTimer(this.watchdog).cancel();
                }

                this.watchdog.result = -1;
            }

            public final void onStage(int stage, Level levels[]) {

                if (TimeoutWatchdog.getTimer(this.watchdog) != null) {
                    TimeoutWatchdog.getTimer(this.watchdog).cancel();
                }

                this.watchdog.result = stage;
            }

            public final String stageDataPath() {
                return "/stageData.dat";
            }
        };
        this.checker.configure(302);
        this.checker.callback = this.listener;
       
        this.checker.listener = this.listener;
    }

    public final void startTimeout() {
        if (this.firstStart) {

            try {
                if (this.checker.check(0)) {
                	
                    this.timer = new Timer();
                    this.timer.schedule(new TimeoutWatchdogTask(this, this.timer), 120000L);
                } else {
                    this.result = -2;
                }

                // Cleared only after check(0) returns, so a RuntimeException leaves firstStart
                // true and the next call tries again.
                this.firstStart = false;
                return;
            } catch (RuntimeException runtimeException) {

                runtimeException.printStackTrace();
            }

        }
    }

    public static Timer getTimer(TimeoutWatchdog watchdog) {
        return watchdog.timer;
    }
}
