/*
 * Stand-in for NetBeans MIDP Components' WaitScreen (not served by Maven Central):
 * each time it is shown it runs its task on a thread of its own, then hands FAILURE_COMMAND
 * or SUCCESS_COMMAND to its listener while it is still the current screen.
 */
package org.netbeans.microedition.lcdui;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;

import org.netbeans.microedition.util.CancellableTask;

public class WaitScreen extends AbstractInfoScreen {

    public static final Command SUCCESS_COMMAND = new Command("Success", Command.OK, 0);
    public static final Command FAILURE_COMMAND = new Command("Failure", Command.OK, 0);

    private CancellableTask task;

    public WaitScreen(Display display) {
        super(display);
    }

    public void setTask(CancellableTask task) {
        this.task = task;
    }

    protected void showNotify() {
        final CancellableTask running = task;
        new Thread() {
            public void run() {
                running.run();
                handOn(running.hasFailed() ? FAILURE_COMMAND : SUCCESS_COMMAND);
            }
        }.start();
    }
}
