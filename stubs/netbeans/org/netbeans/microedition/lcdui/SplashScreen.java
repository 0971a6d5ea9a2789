/*
 * Stand-in for NetBeans MIDP Components' SplashScreen (not served by Maven Central):
 * hands DISMISS_COMMAND to its listener after the timeout or on a key press.
 */
package org.netbeans.microedition.lcdui;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;

public class SplashScreen extends AbstractInfoScreen {

    public static final Command DISMISS_COMMAND = new Command("Dismiss", Command.OK, 0);

    private int timeout;

    public SplashScreen(Display display) {
        super(display);
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    protected void showNotify() {
        new Thread() {
            public void run() {
                try {
                    // Here 0 dismisses at once; in NetBeans 0 waits forever.
                    Thread.sleep(timeout);
                } catch (InterruptedException e) {
                }
                handOn(DISMISS_COMMAND);
            }
        }.start();
    }

    protected void keyPressed(int keyCode) {
        handOn(DISMISS_COMMAND);
    }
}
