package hello;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Test;

/** A phone with no updates server and no other device in range. */
public class AlonePhoneTest {

    @Test
    public void offlineUpdatesAndNoDeviceFound() throws Exception {
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        closed.close();
        Dhingra midlet = DhingraTest.midlet = DhingraTest.startPhone(closed.getLocalPort());
        assertTrue(midlet.getTopAlert().getString().startsWith("could not connect to internet!"));
        midlet.commandAction(midlet.getSearch(), midlet.getTop());
        DhingraTest.waitFor(midlet.getUserList());
        assertEquals("No Device Found", midlet.getUserList().getTitle());
        assertEquals(0, midlet.getUserList().size());
    }
}
