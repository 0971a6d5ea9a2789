/*
 * Drives one MIDlet through JUnit tests run in name order, test1 to test7, because each test
 * relies on the screens and peers left by the one before. A local HTTP server answers the updates
 * request through the proxy. Three emulated Bluetooth devices each run on a stack of their own:
 * one registers two services, one accepts a chat and forwards every record it reads, and one waits
 * for handshakes to send, close and shut down. The static fields carry the addresses and queues
 * that the tests share.
 */
package hello;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.TimeUnit;

import javax.bluetooth.LocalDevice;
import javax.bluetooth.UUID;
import javax.microedition.io.StreamConnection;
import javax.microedition.io.StreamConnectionNotifier;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.List;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.netbeans.microedition.lcdui.SplashScreen;

import com.intel.bluetooth.BlueCoveImpl;
import com.intel.bluetooth.EmulatorTestsHelper;
import com.intel.bluetooth.MicroeditionConnector;
import com.sun.net.httpserver.HttpServer;

/** Three peers beside the MIDlet, each on a device of its own: two app phones and a phone with only Bluetooth on. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DhingraTest {

    static final String UPDATES = "Version 2 is out";
    static Dhingra midlet;
    static String bluetoothOnlyAddress;
    static String appPhoneAddress;
    static String otherAppPhoneAddress;
    static String midletAddress;
    /**
     * The SynchronousQueue hands each record straight from the app phone's reader thread to the
     * test, and put blocks until the test polls, so an unread message holds up the reader.
     */
    static final SynchronousQueue<String> appPhoneReceived = new SynchronousQueue<String>();
    /**
     * Carries handshakes both ways with the Bluetooth-only device: the test offers send and then
     * off, and the device puts gone once its stack is shut down.
     */
    static final SynchronousQueue<String> bluetoothOnlySteps = new SynchronousQueue<String>();

    /**
     * Works like Runnable but may throw, so device bodies can call blocking Bluetooth methods
     * directly; onDevice prints whatever they throw.
     */
    interface Device {
        void run() throws Exception;
    }

    /** Starts the MIDlet as the phone does, on the JVM's default Bluetooth device, reaching the updates server through a proxy. */
    static Dhingra startPhone(int proxyPort) throws Exception {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(proxyPort));
        EmulatorTestsHelper.startInProcessServer();
        EmulatorTestsHelper.useThreadLocalEmulator();
        // Makes the stack picked for this thread the default, so threads started later use the
        // same device; getLocalDevice then initialises it before the MIDlet starts.
        BlueCoveImpl.setDefaultThreadBluetoothStackID(BlueCoveImpl.getThreadBluetoothStackID());
        LocalDevice.getLocalDevice();
        // Passing the system class loader lets the test's Dhingra class, and statics such as
        // uChat, be the same ones the running MIDlet uses.
        Headless.main(new String[] { "--usesystemclassloader", "hello.Dhingra" });
        return (Dhingra) MIDletBridge.getCurrentMIDlet();
    }

    /**
     * Starts the device on a new emulated stack and returns that stack's address. The queue makes
     * the caller wait until the address is known, while the device body keeps running after
     * onDevice returns.
     */
    static String onDevice(final Device device) throws Exception {
        final SynchronousQueue<String> address = new SynchronousQueue<String>();
        EmulatorTestsHelper.runNewEmulatorStack(new Runnable() {
            public void run() {
                try {
                    address.put(LocalDevice.getLocalDevice().getBluetoothAddress());
                    device.run();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return address.take();
    }

    /**
     * Polls every 100 ms for at most 150 tries, about 15 seconds, then asserts, so a screen that
     * never appears fails with the screen that is actually current.
     */
    static void waitFor(Displayable screen) throws InterruptedException {
        for (int i = 0; i < 150 && midlet.getDisplay().getCurrent() != screen; i++) {
            Thread.sleep(100);
        }
        assertSame(screen, midlet.getDisplay().getCurrent());
    }

    /**
     * Polls the shared chat text for at most 100 tries of 100 ms, about 10 seconds; matching the
     * end of the text checks only the newest line.
     */
    static void waitForLine(String line) throws InterruptedException {
        for (int i = 0; i < 100 && !Dhingra.uChat.getText().endsWith(line); i++) {
            Thread.sleep(100);
        }
        assertTrue(Dhingra.uChat.getText().endsWith(line));
    }

    @BeforeClass
    public static void start() throws Exception {
        // Port 0 lets the system pick a free port, which becomes the phone's HTTP proxy, so the
        // phone's request for /getupdates.php gets the UPDATES text.
        HttpServer updates = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        updates.createContext("/getupdates.php", exchange -> {
            byte[] body = UPDATES.getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        updates.start();
        midlet = startPhone(updates.getAddress().getPort());
        midletAddress = LocalDevice.getLocalDevice().getBluetoothAddress();
        // the emulated radio reports the later device first: Bluetooth-only, app phone, other app phone
        otherAppPhoneAddress = onDevice(() -> {
            // another service takes channel 1, so this phone's chat service is on channel 2
            MicroeditionConnector.open("btspp://localhost:" + new UUID(0x1102) + ";name=Other");
            // Neither notifier ever accepts, yet test3 still expects this phone to be marked A.
            MicroeditionConnector.open("btspp://localhost:" + new UUID(0x1101) + ";name=Ilu");
        });
        appPhoneAddress = onDevice(() -> {
            StreamConnectionNotifier ilu = (StreamConnectionNotifier) MicroeditionConnector.open(
                    "btspp://localhost:" + new UUID(0x1101) + ";name=Ilu");
            // Accepts a single connection, the chat the MIDlet opens in test4, and reads one
            // record per loop; readUTF throws once the stream ends, and onDevice only prints that.
            DataInputStream in = ilu.acceptAndOpen().openDataInputStream();
            while (true) {
                appPhoneReceived.put(in.readUTF());
            }
        });
        bluetoothOnlyAddress = onDevice(() -> {
            // Blocks until test5 offers send, so the message arrives only after the chat is open;
            // the second take waits for the off from test6.
            bluetoothOnlySteps.take();
            StreamConnection c = (StreamConnection) MicroeditionConnector.open("btspp://" + midletAddress + ":1");
            DataOutputStream out = c.openDataOutputStream();
            out.writeUTF(LocalDevice.getLocalDevice().getBluetoothAddress() + "hi from afar");
            out.flush();
            bluetoothOnlySteps.take();
            c.close();
            // Shutting this stack down takes the device away, so the search in test6 lists two
            // devices instead of three.
            BlueCoveImpl.shutdownThreadBluetoothStack();
            bluetoothOnlySteps.put("gone");
        });
    }

    @Test
    public void test1StartShowsUpdatesThenTopForm() throws Exception {
        Thread.sleep(1000);
        assertSame(midlet.getTopAlert(), midlet.getDisplay().getCurrent());
        assertEquals(UPDATES, midlet.getTopAlert().getString());
        assertEquals("Pocket Bluetooth Chat", midlet.getTop().getTicker().getString());
        assertTrue(midlet.getIntroItem().getText().startsWith("Press Search Button"));
        waitFor(midlet.getTop());
    }

    @Test
    public void test2AboutUs() throws Exception {
        midlet.commandAction(midlet.getAboutCommand(), midlet.getTop());
        assertEquals("About Us", midlet.getAboutAlert().getTitle());
        waitFor(midlet.getAboutAlert());
    }

    @Test
    public void test3SearchMarksAppPhoneAAndOtherDevicesI() throws Exception {
        midlet.commandAction(midlet.getSearch(), midlet.getTop());
        waitFor(midlet.getUserList());
        List users = midlet.getUserList();
        assertEquals(3, users.size());
        assertEquals("EmuDevice" + bluetoothOnlyAddress + ":I", users.getString(0));
        assertEquals("EmuDevice" + appPhoneAddress + ":A", users.getString(1));
        assertEquals("EmuDevice" + otherAppPhoneAddress + ":A", users.getString(2));
    }

    @Test
    public void test4OpenChatAndSend() throws Exception {
        // Index 0 is the Bluetooth-only device, which opens no service, so connecting to it must
        // end in an alert that names it; only then is the app phone at index 1 chosen.
        midlet.getUserList().setSelectedIndex(0, true);
        midlet.commandAction(List.SELECT_COMMAND, midlet.getUserList());
        for (int i = 0; i < 50 && !(midlet.getDisplay().getCurrent() instanceof Alert); i++) {
            Thread.sleep(100);
        }
        Alert failed = (Alert) midlet.getDisplay().getCurrent();
        assertEquals("could not connect to EmuDevice" + bluetoothOnlyAddress + ":I", failed.getString());
        midlet.getUserList().setSelectedIndex(1, true);
        midlet.commandAction(List.SELECT_COMMAND, midlet.getUserList());
        waitFor(midlet.getChat());
        assertEquals(appPhoneAddress, midlet.getChat().getTitle());
        midlet.getTextField().setString("hello");
        midlet.commandAction(midlet.getSendCommand(), midlet.getChat());
        // The app phone receives the MIDlet's address followed by the text as one UTF record, the
        // same format the peers use when they write back.
        assertEquals(midletAddress + "hello", appPhoneReceived.poll(10, TimeUnit.SECONDS));
        assertTrue(Dhingra.uChat.getText().endsWith("\nme : hello"));
        assertEquals("", midlet.getTextField().getString());
        midlet.getTextField().setString("and from the field");
        // Sends again through the overload that takes the text field as an Item, which must act
        // like sending from the chat form.
        midlet.commandAction(midlet.getSendCommand(), (Item) midlet.getTextField());
        assertEquals(midletAddress + "and from the field", appPhoneReceived.poll(10, TimeUnit.SECONDS));
        assertTrue(Dhingra.uChat.getText().endsWith("\nme : and from the field"));
    }

    @Test
    public void test5ReceiveShowsSenderAndText() throws Exception {
        assertTrue(bluetoothOnlySteps.offer("send", 10, TimeUnit.SECONDS));
        waitForLine("\nEmuDevice" + bluetoothOnlyAddress + " :  hi from afar");
        // Receiving retitles the chat to the sender, replacing the app phone address set in test4.
        assertEquals("EmuDevice" + bluetoothOnlyAddress, midlet.getChat().getTitle());
    }

    @Test
    public void test6NewSearchShrinksList() throws Exception {
        assertTrue(bluetoothOnlySteps.offer("off", 10, TimeUnit.SECONDS));
        assertEquals("gone", bluetoothOnlySteps.poll(10, TimeUnit.SECONDS));
        midlet.commandAction(midlet.getSearch(), midlet.getUserList());
        waitFor(midlet.getWaitScreen());
        waitFor(midlet.getUserList());
        assertEquals(2, midlet.getUserList().size());
        assertEquals("EmuDevice" + appPhoneAddress + ":A", midlet.getUserList().getString(0));
    }

    @Test
    public void test7Navigation() throws Exception {
        midlet.commandAction(midlet.getBack_from_chat(), midlet.getChat());
        waitFor(midlet.getUserList());
        midlet.commandAction(midlet.getBack_from_list(), midlet.getUserList());
        waitFor(midlet.getTop());
        midlet.commandAction(midlet.getSearch(), midlet.getTop());
        midlet.commandAction(midlet.getCancelCommand(), midlet.getWaitScreen());
        waitFor(midlet.getTop());
        Thread.sleep(2000); // the cancelled search has ended by now and stays cancelled
        assertSame(midlet.getTop(), midlet.getDisplay().getCurrent());
        // Shows search_failed directly, without a search that fails, so that its dismiss command
        // can be tested.
        midlet.switchDisplayable(null, midlet.getSearch_failed());
        midlet.commandAction(SplashScreen.DISMISS_COMMAND, midlet.getSearch_failed());
        waitFor(midlet.getTop());
        // Exit must end the MIDlet, so the bridge no longer reports it as current; this is the
        // last test, so nothing runs after it.
        midlet.commandAction(midlet.getExitCommand(), midlet.getTop());
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }
}
