/*
 * Stand-in for NetBeans MIDP Components' SimpleCancellableTask (not served by Maven Central):
 * runs its Executable and records a failure.
 */
package org.netbeans.microedition.util;

public class SimpleCancellableTask implements CancellableTask {

    private Executable executable;
    private String failureMessage;

    public void setExecutable(Executable executable) {
        this.executable = executable;
    }

    public void run() {
        failureMessage = null;
        try {
            executable.execute();
        } catch (Exception e) {
            failureMessage = String.valueOf(e.getMessage());
        }
    }

    public boolean cancel() {
        return false;
    }

    public boolean hasFailed() {
        return failureMessage != null;
    }

    public String getFailureMessage() {
        return failureMessage;
    }
}
