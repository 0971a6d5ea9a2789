/*
 * Stand-in for NetBeans MIDP Components' CancellableTask (not served by Maven Central):
 * the task a WaitScreen runs, telling afterwards whether it failed.
 */
package org.netbeans.microedition.util;

public interface CancellableTask extends Runnable {

    boolean cancel();

    boolean hasFailed();

    String getFailureMessage();
}
