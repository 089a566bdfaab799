/*
 * Timer task scheduled by TimeoutWatchdog. When its delay runs out, it sets the watchdog's result
 * to -2 and cancels the timer that ran it.
 */
import java.util.Timer;
import java.util.TimerTask;

public final class TimeoutWatchdogTask extends TimerTask {

    public TimeoutWatchdogTask(TimeoutWatchdog watchdog, Timer timer) {
        this.watchdog = watchdog;
        this.timer = timer;
    }

    public final void run() {
        this.watchdog.result = -2;
        this.timer.cancel();
    }
    
    private final Timer timer;
    public final TimeoutWatchdog watchdog;
  
}
