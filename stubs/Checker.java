/*
 * Stand-in for the Checker class of the SMS payment SDK used by TimeoutWatchdog; the SDK is not
 * served by any registry. Billing stand-in: no request is ever paid.
 */

/**
 * Asks for an SMS payment. check always answers false (unpaid), so the listener is never called.
 */
public class Checker {

    public CheckerListener callback;
    public CheckerListener listener;

    /**
     * Sets the product the requests are for; the stand-in keeps nothing.
     */
    public void configure(int productId) {
    }

    /**
     * Always false: the payment was not made.
     */
    public boolean check(int item) {
        return false;
    }
}
