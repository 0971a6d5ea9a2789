/*
 * Stand-in for NetBeans MIDP Components' WaitScreen (not served by Maven Central):
 * each time it is shown it paints its text and runs its task on a thread of its own, then hands
 * FAILURE_COMMAND or SUCCESS_COMMAND to its listener while it is still the current screen.
 */
package org.netbeans.microedition.lcdui;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

import org.netbeans.microedition.util.CancellableTask;

public class WaitScreen extends Canvas {

    public static final Command SUCCESS_COMMAND = new Command("Success", Command.OK, 0);
    public static final Command FAILURE_COMMAND = new Command("Failure", Command.OK, 0);

    private final Display display;
    private CommandListener listener;
    private CancellableTask task;
    private String text = "";

    public WaitScreen(Display display) {
        this.display = display;
    }

    public void setText(String text) {
        this.text = text;
        repaint();
    }

    public void setTask(CancellableTask task) {
        this.task = task;
    }

    public void setCommandListener(CommandListener listener) {
        super.setCommandListener(listener);
        this.listener = listener;
    }

    protected void paint(Graphics g) {
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(0x000000);
        g.drawString(text, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.BASELINE);
    }

    protected void showNotify() {
        final CancellableTask running = task;
        new Thread() {
            public void run() {
                running.run();
                if (display.getCurrent() == WaitScreen.this && listener != null) {
                    listener.commandAction(running.hasFailed() ? FAILURE_COMMAND : SUCCESS_COMMAND, WaitScreen.this);
                }
            }
        }.start();
    }
}
