/*
 * Starts the MIDlet with its HTTP proxy pointed at a loopback port that has just been closed, so
 * the updates fetch fails. A search that finds nobody must then give an empty list titled No
 * Device Found. A second emulated device then dials the MIDlet's channel 1 twice, each time on a
 * fresh connection. After each message the chat text must end with that device's address and the
 * text.
 */
package hello;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.TimeUnit;

import javax.bluetooth.LocalDevice;
import javax.microedition.io.StreamConnection;

import org.junit.Test;

import com.intel.bluetooth.MicroeditionConnector;

/** A phone with no updates server and no other device in range, then one its search didn't find. */
public class AlonePhoneTest {

    @Test
    public void offlineUpdatesAndNoDeviceFound() throws Exception {
        // Binding port 0 and closing the socket at once gives a port that nothing listens on, so
        // the connection to the proxy is refused.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        closed.close();
        Dhingra midlet = DhingraTest.midlet = DhingraTest.startPhone(closed.getLocalPort());
        String midletAddress = LocalDevice.getLocalDevice().getBluetoothAddress();
        assertTrue(midlet.getTopAlert().getString().startsWith("could not connect to internet!"));
        midlet.commandAction(midlet.getSearch(), midlet.getTop());
        DhingraTest.waitFor(midlet.getUserList());
        assertEquals("No Device Found", midlet.getUserList().getTitle());
        assertEquals(0, midlet.getUserList().size());

        // a phone that came in range after the search: shown by its address, and it may come back
        final SynchronousQueue<String> steps = new SynchronousQueue<String>();
        // Each text taken from the queue opens a new connection, writes the sender's address
        // followed by the text as one writeUTF record, and closes, so the second message also
        // covers a sender that reconnects.
        String stranger = DhingraTest.onDevice(() -> {
            for (String text = steps.take(); true; text = steps.take()) {
                StreamConnection c = (StreamConnection) MicroeditionConnector.open("btspp://" + midletAddress + ":1");
                DataOutputStream out = c.openDataOutputStream();
                out.writeUTF(LocalDevice.getLocalDevice().getBluetoothAddress() + text);
                out.close();
                c.close();
            }
        });
        assertTrue(steps.offer("hello", 10, TimeUnit.SECONDS));
        DhingraTest.waitForLine("\n" + stranger + " :  hello");
        String longText = "a message longer than the 80 bytes that the server once read in one go";
        assertTrue(steps.offer(longText, 10, TimeUnit.SECONDS));
        DhingraTest.waitForLine("\n" + stranger + " :  " + longText);
    }
}
