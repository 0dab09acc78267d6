/*
 * Two static flags, volatile so a write on one thread is seen by others.
 */
package app.dialog;

public class DialogFlags {
    public static volatile boolean inRechargeFlow;
    public static volatile boolean showBanner;
}
