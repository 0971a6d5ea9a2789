package hello;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.TimeUnit;

import javax.bluetooth.LocalDevice;
import javax.bluetooth.UUID;
import javax.microedition.io.StreamConnection;
import javax.microedition.io.StreamConnectionNotifier;
import javax.microedition.lcdui.Displayable;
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

/** Two peers beside the MIDlet, each on a device of its own: an app phone and a phone with only Bluetooth on. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DhingraTest {

    static final String UPDATES = "Version 2 is out";
    static Dhingra midlet;
    static String bluetoothOnlyAddress;
    static String appPhoneAddress;
    static String midletAddress;
    static final SynchronousQueue<String> appPhoneReceived = new SynchronousQueue<String>();
    static final SynchronousQueue<String> bluetoothOnlySteps = new SynchronousQueue<String>();

    interface Device {
        void run() throws Exception;
    }

    /** Starts the MIDlet as the phone does, on the JVM's default Bluetooth device, reaching the updates server through a proxy. */
    static Dhingra startPhone(int proxyPort) throws Exception {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(proxyPort));
        EmulatorTestsHelper.startInProcessServer();
        EmulatorTestsHelper.useThreadLocalEmulator();
        BlueCoveImpl.setDefaultThreadBluetoothStackID(BlueCoveImpl.getThreadBluetoothStackID());
        LocalDevice.getLocalDevice();
        Headless.main(new String[] { "--usesystemclassloader", "hello.Dhingra" });
        return (Dhingra) MIDletBridge.getCurrentMIDlet();
    }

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

    static void waitFor(Displayable screen) throws InterruptedException {
        for (int i = 0; i < 150 && midlet.getDisplay().getCurrent() != screen; i++) {
            Thread.sleep(100);
        }
        assertSame(screen, midlet.getDisplay().getCurrent());
    }

    @BeforeClass
    public static void start() throws Exception {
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
        // the emulated radio reports the later device first: the Bluetooth-only one is listed before the app phone
        appPhoneAddress = onDevice(() -> {
            StreamConnectionNotifier ilu = (StreamConnectionNotifier) MicroeditionConnector.open(
                    "btspp://localhost:" + new UUID(0x1101) + ";name=Ilu");
            InputStream in = ilu.acceptAndOpen().openInputStream();
            byte[] buffer = new byte[80];
            appPhoneReceived.put(new String(buffer, 0, in.read(buffer)));
        });
        bluetoothOnlyAddress = onDevice(() -> {
            bluetoothOnlySteps.take();
            StreamConnection c = (StreamConnection) MicroeditionConnector.open("btspp://" + midletAddress + ":1");
            OutputStream out = c.openOutputStream();
            out.write((LocalDevice.getLocalDevice().getBluetoothAddress() + "hi from afar").getBytes());
            out.flush();
            bluetoothOnlySteps.take();
            c.close();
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
        assertTrue(midlet.getStringItem().getText().startsWith("Press Search Button"));
        waitFor(midlet.getTop());
    }

    @Test
    public void test2AboutUs() throws Exception {
        midlet.commandAction(midlet.getItemCommand(), midlet.getTop());
        assertEquals("About Us", midlet.getAlert().getTitle());
        waitFor(midlet.getAlert());
    }

    @Test
    public void test3SearchMarksAppPhoneAAndOtherDevicesI() throws Exception {
        midlet.commandAction(midlet.getSearch(), midlet.getTop());
        waitFor(midlet.getUserList());
        List users = midlet.getUserList();
        assertEquals(2, users.size());
        assertEquals("EmuDevice" + bluetoothOnlyAddress + ":I", users.getString(0));
        assertEquals("EmuDevice" + appPhoneAddress + ":A", users.getString(1));
    }

    @Test
    public void test4OpenChatAndSend() throws Exception {
        midlet.getUserList().setSelectedIndex(1, true);
        midlet.commandAction(List.SELECT_COMMAND, midlet.getUserList());
        waitFor(midlet.getChat());
        assertEquals(appPhoneAddress, midlet.getChat().getTitle());
        midlet.getTextField().setString("hello");
        midlet.commandAction(midlet.getTextEnter(), midlet.getChat());
        assertEquals(midletAddress + "hello", appPhoneReceived.poll(10, TimeUnit.SECONDS));
        assertTrue(Dhingra.uChat.getText().endsWith("\nme : hello"));
        assertEquals("", midlet.getTextField().getString());
    }

    @Test
    public void test5ReceiveShowsSenderAndText() throws Exception {
        assertTrue(bluetoothOnlySteps.offer("send", 10, TimeUnit.SECONDS));
        String line = "\nEmuDevice" + bluetoothOnlyAddress + " :  hi from afar";
        for (int i = 0; i < 100 && !Dhingra.uChat.getText().endsWith(line); i++) {
            Thread.sleep(100);
        }
        assertTrue(Dhingra.uChat.getText().endsWith(line));
        assertEquals("EmuDevice" + bluetoothOnlyAddress, midlet.getChat().getTitle());
    }

    @Test
    public void test6NewSearchShrinksList() throws Exception {
        assertTrue(bluetoothOnlySteps.offer("off", 10, TimeUnit.SECONDS));
        assertEquals("gone", bluetoothOnlySteps.poll(10, TimeUnit.SECONDS));
        midlet.commandAction(midlet.getSearch(), midlet.getUserList());
        assertEquals(1, midlet.getUserList().size());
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
        midlet.switchDisplayable(null, midlet.getSearch_failed());
        midlet.commandAction(SplashScreen.DISMISS_COMMAND, midlet.getSearch_failed());
        waitFor(midlet.getTop());
        midlet.commandAction(midlet.getExitCommand(), midlet.getTop());
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }
}
