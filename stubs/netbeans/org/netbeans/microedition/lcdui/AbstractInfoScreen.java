/*
 * Stand-in for NetBeans MIDP Components' AbstractInfoScreen (not served by Maven Central):
 * the Canvas under SplashScreen and WaitScreen, painting their text and handing their commands on.
 */
package org.netbeans.microedition.lcdui;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

public abstract class AbstractInfoScreen extends Canvas {

    private final Display display;
    private CommandListener listener;
    private String text;

    protected AbstractInfoScreen(Display display) {
        this.display = display;
    }

    public void setText(String text) {
        this.text = text;
        repaint();
    }

    public void setCommandListener(CommandListener listener) {
        super.setCommandListener(listener);
        this.listener = listener;
    }

    /** Paints the text, or the title where there is none (a full screen shows no title). */
    protected void paint(Graphics g) {
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(0x000000);
        g.drawString(text != null ? text : getTitle(), getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.BASELINE);
    }

    /** Hands the command to the listener while this is still the current screen. */
    void handOn(Command command) {
        if (display.getCurrent() == this && listener != null) {
            listener.commandAction(command, this);
        }
    }
}
