package hello;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.bluetooth.DataElement;
import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;
import javax.bluetooth.UUID;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.StreamConnection;
import javax.microedition.io.StreamConnectionNotifier;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.Ticker;
import javax.microedition.midlet.MIDlet;

import org.netbeans.microedition.lcdui.SplashScreen;
import org.netbeans.microedition.lcdui.WaitScreen;
import org.netbeans.microedition.util.CancellableTask;
import org.netbeans.microedition.util.Executable;
import org.netbeans.microedition.util.SimpleCancellableTask;

/**
 * Chat MIDlet that looks for nearby devices and marks those running the chat service. It opens one
 * outgoing serial connection per chat, while a Server thread receives messages. It is its own
 * listener for commands, device inquiry and service search.
 */
public class Dhingra extends MIDlet implements Runnable,CommandListener,DiscoveryListener,ItemCommandListener {

    StringBuffer sb;
     /**
      * Both the Server registration and the service search use this UUID, so the two sides must
      * agree on it.
      */
     protected static UUID ilu_uuid = new UUID(0x1101); // serial port profile UUID
    /**
     * One slot per row of the user list, in vecDevices order. A slot holds "A" when that device
     * offers the chat service and "I" otherwise. There are 10 slots.
     */
    String[] active= new String[10];
    int active_index=0;
     /**
      * The RFCOMM channel of the chat service for each row, with the same indexing as active. A
      * slot is written only when its row is marked "A".
      */
     String[] url_port = new String[10];
      /**
       * The connection the Server thread is reading from. It is replaced each time a peer
       * disconnects.
       */
      protected static StreamConnection con_server;
    StreamConnection con_client ;
	      DataOutputStream os ;
              
              
            static boolean server_check=true;
           
        int temp=0;
      protected static StreamConnectionNotifier scn;
    /**
     * Standard service-name attribute ID. The Server publishes its name "Ilu" under this
     * attribute.
     */
    static int SERVICE_NAME_ATTRID = 0x0100;
    RemoteDevice[] discovered = new RemoteDevice[255];
    int num_discovered;
    private boolean midletPaused = false;
	// Synchronization Lock Object
    private static Object lock=new Object();
    // vector containing the devices discovered
    protected static Vector vecDevices=new Vector();
    protected static Vector pre_vec=new Vector();
    protected static Vector mark=new Vector();
    // number of devices found by the last inquiry
    static int deviceCount=0;
        Thread main = new Thread(this); 
    Thread update = new Thread(this); 
    Thread server_thread=null;
    int max = 10;
    int min = 3;
    int search_type = 0;
    private Command exitCommand;
    private Command search;
    private Command sendCommand;
    private Command cancelCommand;
    private Command back_from_chat;
    private Command back_from_list;
    private Command aboutCommand;
    private Form top;
    private StringItem introItem;
    private StringItem marksHelpItem;
    private WaitScreen waitScreen;
    public static Form chat;
    private TextField textField;
    public static StringItem uChat;
    private List userList;
    private SplashScreen search_failed;
    private Alert aboutAlert;
    private Alert topAlert;
    private SimpleCancellableTask task;
    private Font font;
    private Ticker ticker;
    Display display;
    private String name;
    public static int toggle = 1;

    /**
     * Initilizes the application.
     * It is called only once when the MIDlet is started. The method is called before the <code>startMIDlet</code> method.
     */
    private void initialize() {
        // The top alert is built first, and building it makes a blocking HTTP request. Startup
        // waits for that request before the top form appears.
        switchDisplayable(getTopAlert(), getTop());
        chat = getChat();
         userList = getUserList();
        display= Display.getDisplay(this);
        // Receiving runs on its own thread from launch, so messages can arrive before any search.
        server_thread= new Thread(new Server());
	// One step below normal priority, so the UI and search threads run ahead of the receive loop.
	server_thread.setPriority(Thread.NORM_PRIORITY-1);
	server_thread.start();
         
    }

    /**
     * Called when the MIDlet is started.
     */
    public void startMIDlet() {}

    /**
     * Performs an action assigned to the MIDlet resume event.
     */
    public void resumeMIDlet() {}

    /**
     * Switches a current displayable in a display. The <code>display</code> instance is taken from <code>getDisplay</code> method.
     * This method is used by all actions in the design for switching displayable.
     * @param alert the Alert which is temporarily set to the display; if <code>null</code>, then <code>nextDisplayable</code> is set immediately
     * @param nextDisplayable the Displayable to be set
     */
    public void switchDisplayable(Alert alert, Displayable nextDisplayable) {
        Display display = getDisplay();
        if (alert == null) {
            display.setCurrent(nextDisplayable);
        } else {
            display.setCurrent(alert, nextDisplayable);
        }
    }

    /**
     * Returns an initiliazed instance of exitCommand component.
     * @return the initialized component instance
     */
    public Command getExitCommand() {
        if (exitCommand == null) {
            exitCommand = new Command("Exit", Command.EXIT, 4);
        }
        return exitCommand;
    }

    /**
     * Called by a system to indicated that a command has been invoked on a particular displayable.
     * @param command the Command that was invoked
     * @param displayable the Displayable where the command was invoked
     */
    public void commandAction(Command command, Displayable displayable) {
       if(displayable== chat)
       {
          if (command == back_from_chat )
          {
              switchDisplayable(null, getUserList());
          }
          else if (command == exitCommand) {
                exitMIDlet();
            }
          else if(command==search)
           {
                try { 
                    // Showing the wait screen runs its task, which is a fresh search().
                    switchDisplayable(null, getWaitScreen());
                } catch (Exception ex) {
                    ex.printStackTrace();
                } 
           }
          else if(command==sendCommand)
          {
            // The line is echoed locally before sending. A failed write does not remove the echoed
            // line.
            uChat.setText(uChat.getText()+"\n" + "me : " + textField.getString());
            /*Writing to client output stream*/
            write(textField.getString());
            textField.setString("");
          }
          
                    
       }
       else if(displayable== search_failed)
        {
          if (command == SplashScreen.DISMISS_COMMAND) {
                switchDisplayable(null, getTop());
            } 
        }
        else if(displayable== top)
        {
          if (command == exitCommand) {
                exitMIDlet();
            } else if (command == aboutCommand) {
                switchDisplayable(null, getAboutAlert());
            } else if (command == search) {
                search_type = 0;
                switchDisplayable(null, getWaitScreen());
               
                 System.out.println("HIiiiiiiiiii");
                if (!update.isAlive()) {
                    System.out.println("HIiiiiiiiiii");
                }
            }
          
        }
       else if(displayable== userList)
       {
          if(command== List.SELECT_COMMAND)
          {
              userListAction();
          }
           else if (command == back_from_list)
           {
                   switchDisplayable(null, getTop());
           }
          else if (command == exitCommand) {
              
                exitMIDlet();
            }
           else if(command == search )
            {
               try {
                    switchDisplayable(null, getWaitScreen());
                } catch (Exception ex) {
                    ex.printStackTrace();
                } 
            }
              
       }
       else if(displayable== waitScreen)
       {
          
          // The task set on the wait screen never reports failure, so the search task does not
          // reach this branch.
          if(command==WaitScreen.FAILURE_COMMAND)
          {
              switchDisplayable(null, getSearch_failed());
          }
          else if(command==WaitScreen.SUCCESS_COMMAND)
          {
              // Reached after every search, including one that threw, because the task catches its
              // own exceptions.
              switchDisplayable(null, userList);
          }
           else if(command==cancelCommand)
           {
               switchDisplayable(null, getTop());
           }     
      
       }
     }

    /**
     * Returns an initiliazed instance of top component.
     * @return the initialized component instance
     */
    public Form getTop() {
        if (top == null) {
            top = new Form("", new Item[] { getIntroItem() ,getMarksHelpItem()});
            top.setTicker(getTicker());
            top.addCommand(getExitCommand());
            top.addCommand(getSearch());
            top.addCommand(getAboutCommand());
            top.setCommandListener(this);
        }
        return top;
    }

    /**
     * Returns an initiliazed instance of search component.
     * @return the initialized component instance
     */
    public Command getSearch() {
        if (search == null) {
            search = new Command("Search", Command.SCREEN, 2);
        }
        return search;
    }

    /**
     * Returns an initiliazed instance of waitScreen component.
     * @return the initialized component instance
     */
    public WaitScreen getWaitScreen()
    {
        if (waitScreen == null) {
            waitScreen = new WaitScreen(getDisplay());
            waitScreen.setTitle("");
            waitScreen.setTicker(getTicker());
            waitScreen.addCommand(getCancelCommand());
            waitScreen.setCommandListener(this);
            waitScreen.setFullScreenMode(true);
            waitScreen.setText("Searching.......\n" +
                    "Please Have Patience");
            waitScreen.setTask(getTask());


             // Replaces the empty task set above. cancel() returns false, so the search cannot be
             // stopped from here, and hasFailed() is always false.
             CancellableTask searchTask = new CancellableTask(){
            public boolean cancel() {
            return false;
            }
            public boolean hasFailed() {
            return false;
            }
            public String getFailureMessage() {
            return "Error";
            }

                public void run() {

                    try {
                        server_check=false;
                        // search() blocks this task thread until the inquiry and all service
                        // searches have finished.
                        search();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

        };

            waitScreen.setText("Searching");
            waitScreen.setFullScreenMode(true);
            waitScreen.setTask(searchTask);
            
        }
        return waitScreen;
    }

    /**
     * Returns an initiliazed instance of task component.
     * @return the initialized component instance
     */
    public SimpleCancellableTask getTask() {
        if (task == null) {
            task = new SimpleCancellableTask();
            task.setExecutable(new Executable() {
                public void execute() throws Exception {
                }
            });
        }
        return task;
    }

    public void method() {
    }

    /**
     * Returns an initiliazed instance of chat component.
     * @return the initialized component instance
     */
    public Form getChat() {
        if (chat == null) {
            chat = new Form("", new Item[] { getUChat(), getTextField() });
            chat.setTicker(getTicker());
            chat.addCommand(getSendCommand());
            chat.addCommand(getBack_from_chat());
            chat.addCommand(getExitCommand());
            chat.addCommand(getSearch());
            chat.setCommandListener(this);
        }
        return chat;
    }

    /**
     * Returns an initiliazed instance of textField component.
     * @return the initialized component instance
     */
    public TextField getTextField() {
        if (textField == null) {
            // This field limits each message to 32 characters.
            textField = new TextField("textField", null, 32, TextField.ANY);
            textField.addCommand(getSendCommand());
            textField.setItemCommandListener(this);
        }
        return textField;
    }

    /**
     * Returns an initiliazed instance of userList component.
     * @return the initialized component instance
     */
    public List getUserList() {
        if (userList == null) {
            userList = new List("Available Users", List.IMPLICIT);
            userList.addCommand(getBack_from_list());
            
            userList.addCommand(getSearch());
            userList.addCommand(getExitCommand());
            userList.setCommandListener(this);
            userList.setFitPolicy(List.TEXT_WRAP_DEFAULT);
        }
        return userList;
    }

    /**
     * Performs an action assigned to the selected list element in the userList component.
     */
    public void userListAction() {
        // The selected row index is also used as the index into vecDevices and url_port. This
        // relies on the list rows being in vecDevices order.
        String selectedString = getUserList().getString(getUserList().getSelectedIndex());
        // data() opens the connection first. The chat screen opens only if a stream was obtained;
        // otherwise the user stays on the list with an error alert.
        data();
        if (os == null) {
            switchDisplayable(new Alert("Pocket Bluetooth Chat", "could not connect to " + selectedString, null, AlertType.ERROR), getUserList());
            return;
        }
        switchDisplayable(null, getChat());
        RemoteDevice rd = (RemoteDevice)vecDevices.elementAt(userList.getSelectedIndex());
        chat.setTitle( rd.getBluetoothAddress());
            
    }

    /**
     * Returns an initiliazed instance of uChat component.
     * @return the initialized component instance
     */
    public StringItem getUChat() {
        if (uChat == null) {
            uChat = new StringItem(null, "\n\n\n\n\n\n\n\n\n");
            
        }
        return uChat;
    }

    /**
     * Method implemented to associate command <code>sendCommand</code> with the item <code>textField</code>.
     * The item command listener is set in <code>getTextField</code> method.
     * @param command the invoked command
     * @param item the item on which the command was invoked
     */
    public void commandAction(Command command, Item item) {
        if (item == textField  && command == sendCommand) {
            // the same Send as the chat screen's
            commandAction(command, chat);
        }
    }

    /**
     * Returns an initiliazed instance of sendCommand component.
     * @return the initialized component instance
     */
    public Command getSendCommand() {
        if (sendCommand == null) {
            sendCommand = new Command("Send", Command.ITEM, 1);
        }
        return sendCommand;
    }
    public Command getBack_from_chat() {
        if (back_from_chat == null) {
            back_from_chat = new Command("Back", Command.ITEM, 0);
        }
        return back_from_chat;
    }

    /**
     * Returns an initiliazed instance of ticker component.
     * @return the initialized component instance
     */
    public Ticker getTicker() {
        if (ticker == null) {
            ticker = new Ticker("J2ME Bluetooth Chat");
            ticker.setString("Pocket Bluetooth Chat");
           
        }
        return ticker;
    }

    /**
     * Returns an initiliazed instance of introItem component.
     * @return the initialized component instance
     */
    public StringItem getIntroItem() {
        if (introItem == null) {
            introItem = new StringItem("Pocket Bluetooth Chat","Press Search Button to search nearby "
                    + " available devices and start Chatting with them", Item.PLAIN);
            introItem.setLayout(Item.LAYOUT_CENTER | Item.LAYOUT_VCENTER);
        }
        return introItem;
    }

    /**
     * Returns an initiliazed instance of font component.
     * @return the initialized component instance
     */
    public Font getFont() {
        if (font == null) {
            font = Font.getDefaultFont();
        }
        return font;
    }

    /**
     * Returns an initiliazed instance of cancelCommand component.
     * @return the initialized component instance
     */
    public Command getCancelCommand() {
        if (cancelCommand == null) {
            cancelCommand =  new Command("Cancel",Command.CANCEL, 0);
        }
        return cancelCommand;
    }

    /**
     * Returns an initiliazed instance of back_from_list component.
     * @return the initialized component instance
     */
    public Command getBack_from_list() {
        if (back_from_list == null) {
           back_from_list = new Command("Back", Command.ITEM, 3);
        }
        return back_from_list;
    }

    /**
     * Returns an initiliazed instance of search_failed component.
     * @return the initialized component instance
     */
    public SplashScreen getSearch_failed() {
        if (search_failed == null) {
            search_failed = new SplashScreen(getDisplay());
            search_failed.setTitle("Searching Failed Alert");
            search_failed.setCommandListener(this);
            search_failed.setFullScreenMode(true);
            // Dismissed after 3 seconds, which leads back to the top form.
            search_failed.setTimeout(3000);
        }
        return search_failed;
    }

    /**
     * Returns an initiliazed instance of aboutCommand component.
     * @return the initialized component instance
     */
    public Command getAboutCommand() {
        if (aboutCommand == null) {
            aboutCommand = new Command("About Us", Command.ITEM, 0);
        }
        return aboutCommand;
    }

    /**
     * Returns an initiliazed instance of marksHelpItem component.
     * @return the initialized component instance
     */
    public StringItem getMarksHelpItem() {
        if (marksHelpItem == null) {
            marksHelpItem = new StringItem("","After searching if you are getting " +
                    "'I' against any user in result this means that user has only" +
                    " bluetooth on, not this application running, ask tu run this " +
                    "application, then 'I' will convert to A. ");

        }
        return marksHelpItem;
    }

    /**
     * Returns an initiliazed instance of aboutAlert component.
     * @return the initialized component instance
     */
    public Alert getAboutAlert() {
        if (aboutAlert == null) {
            aboutAlert = new Alert("About Us","Pocket Bluetooth Chat\n\nPlease visit http://blog.example", null, AlertType.ALARM);
            aboutAlert.setTimeout(5000);
        }
        return aboutAlert;
    }

    /**
     * Returns an initiliazed instance of topAlert component.
     * @return the initialized component instance
     */
    public Alert getTopAlert() {
        if (topAlert == null) {
            topAlert = new Alert("Pocket Bluetooth Chat");
            topAlert.setTimeout(10000);


            try
            {
                // A POST with no body. The whole response text becomes the alert message.
                HttpConnection c = (HttpConnection) Connector.open("http://chat.example/getupdates.php");
		c.setRequestProperty( "User-Agent","Profile/MIDP-1.0, Configuration/CLDC-1.0" );
	        c.setRequestProperty( "Content-Language", "en-US" );
                c.setRequestMethod("POST");

                // DataInputStream is used to read the response
		DataInputStream is = c.openDataInputStream();

		// a StringBuffer to append the data
		int ch;
		sb = new StringBuffer();
                // Reads byte by byte and casts each byte to a char, so only single-byte characters
                // come through unchanged.
                while ( ( ch = is.read() ) != -1)
		sb.append((char) ch);
                is.close();
                 c.close();

                 topAlert.setString(sb.toString());
                }
                catch ( Exception e )
                {
               // Any failure, including having no network, shows this fixed text instead.
               topAlert.setString("could not connect to internet! Check your connectivity for latest updates regarding this application");

                }

        }
        return topAlert;
    }

    /**
     * Returns a display instance.
     * @return the display instance.
     */
    public Display getDisplay () {
        return Display.getDisplay(this);
    }

    /**
     * Exits MIDlet.
     */
    public void exitMIDlet() {
        destroyApp(true);
        notifyDestroyed();
    }

    /**
     * MIDlet start point.
     */
    public void startApp() {
       // initialize() runs only on the first start. Starts after pauseApp skip it, so the server
       // thread is not started twice.
       if (midletPaused) {
            resumeMIDlet ();
        } else {
            initialize ();
            startMIDlet ();
        }
        midletPaused = false;
    }

    /**
     * MIDlet suspends point.
     */
    public void pauseApp() {
       midletPaused = true;
    }

    /**
     * Destroys MIDlet.
     * @param unconditional if true when MIDlet must be unconditionally destroyed
     */
    public void destroyApp(boolean unconditional) {
    }

    /**
     * Runs a device inquiry, then searches each found device for the chat service and fills the user list
     */
    public synchronized void search() throws Exception
    {
       
        // Every row starts as "I", and servicesDiscovered upgrades the current row to "A". Because
        // this method is synchronized it owns this object's monitor, which wait() below releases
        // for the service-search callbacks.
        for(int i = 0; i < active.length ; i++)
        {
            active[i] = "I"; 
        }
            active_index=0;
              
        UUID[] uuids = new UUID[1];
        uuids[0] = ilu_uuid;
        // only the service name attribute is requested
        int[] attridset = new int[1];
        attridset[0] = SERVICE_NAME_ATTRID;
        
        System.out.println("HIiiiiiiiiii");
        // The number of rows left by the previous search. They are reused rather than rebuilt.
        int preDeviceCount = vecDevices.size();
                
        //local device
        LocalDevice localDevice=LocalDevice.getLocalDevice();
        System.out.println("Address: "+localDevice.getBluetoothAddress());
        System.out.println("Name: "+localDevice.getFriendlyName());
				
       // vecDevices order defines the row index for the list, active and url_port, so the vector
       // is rebuilt from empty on each search.
       if(!vecDevices.isEmpty())
        {
         //remove all elements inside the vector if not empty
            vecDevices.removeAllElements();
        }
        DiscoveryAgent agent = localDevice.getDiscoveryAgent();

        // start inquiry, devices discovered given to "this" object as a listener
        System.out.println("Starting device inquiry...");
        // A GIAC inquiry reports every discoverable device to deviceDiscovered. inquiryCompleted
        // then releases the wait on lock.
        agent.startInquiry(DiscoveryAgent.GIAC, this);
	
		// wait for the devices discovery
        try {
            synchronized(lock){				
                // Blocks until inquiryCompleted notifies lock.
                lock.wait();
            }
        }
        catch (Exception e) {
                          e.printStackTrace();
                       }
	System.out.println("Device Inquiry Completed. ");

        // devices count
	deviceCount=vecDevices.size();

        if(deviceCount <= 0){
            System.out.println("No Devices Found .");
            // Clears the rows from a previous search before showing the empty result.
            if(userList.size() != 0)
            {
               userList.deleteAll();
            }
            userList.setTitle("No Device Found");
             
		}
                else{ 

                    System.out.println("Device count is = " + deviceCount +"pre device count is = " + preDeviceCount );
                        RemoteDevice remoteDevice;
		  for (int i = 0; i < deviceCount; i++) 
                  {
                    remoteDevice=(RemoteDevice)vecDevices.elementAt(i);
                    
                    // Set before each search so that servicesDiscovered writes into this device's
                    // slot.
                    active_index = i;
                    agent.searchServices(attridset, uuids, remoteDevice,this);
                    // Waits on this object until serviceSearchCompleted calls notifyAll. Devices
                    // are therefore searched one at a time, and active[i] is final below.
                    wait();
                    
                    // Existing rows are overwritten and new ones are inserted. Example: with 5
                    // rows before and 3 devices now, rows 0 to 2 are set, then the loop below
                    // deletes rows 4 and 3.
                    if(i<preDeviceCount)
                    {
                        userList.set(i,remoteDevice.getFriendlyName(true) +":" + active[i],null);
                    }
                     else
                     {
                         userList.insert(i,remoteDevice.getFriendlyName(true) + ":" + active[i], null);
                     }
           }
                    
                    // delete from the end so the remaining indexes stay valid
                    for(int j = preDeviceCount - 1 ; j >= deviceCount; j--)
                    {
                       userList.delete(j);
                    }
                    
             }
    }

    /**
     * Vector.contains uses equals, so a device reported twice in one inquiry is listed once.
     */
    public void deviceDiscovered(RemoteDevice btDevice, DeviceClass cod) {
        // add the device to the vector if not already there
        if(!vecDevices.contains(btDevice))
        {
            vecDevices.addElement(btDevice);
        }
    }
    public void servicesDiscovered(int transID, ServiceRecord[] rec) {
	// Resets this slot before the records are checked.
	active[active_index] = "I";
        System.out.println("active :"+active_index+active[active_index]);


        for(int i=0;i<rec.length;i++) {
            DataElement d = rec[i].getAttributeValue(SERVICE_NAME_ATTRID);
                        if (d != null) {
                            System.out.println( d.getValue() );
                            // Only a service named "Ilu", the name the Server registers, marks the
                            // device as running this application.
                            if( ( (String)d.getValue() ).equals("Ilu")) {
                                String ur = rec[i].getConnectionURL(ServiceRecord.NOAUTHENTICATE_NOENCRYPT, false);
                                ur = ur.substring(21, ur.indexOf(';'));
                                active[active_index] = "A";
                                System.out.print("Sub is : " + ur);
                                url_port[active_index] = ur;
                                System.out.println(rec[i].getConnectionURL(ServiceRecord.NOAUTHENTICATE_NOENCRYPT, false));
                                break;
                            }
                        } else {
                              System.out.println("unnamed service");
                        }
               System.out.println(rec[i].getConnectionURL(ServiceRecord.NOAUTHENTICATE_NOENCRYPT, false));
          }
                        // Moves past this slot. search() sets active_index again before the next
                        // device.
                        active_index++;
    }
    /**
    * wakes up anything waiting on this object when a service search completes
    */
    public void serviceSearchCompleted(int transID, int respCode) {
        System.out.println("service search complete");
        synchronized(this){
            try{
                // Wakes search(), which waits on this object during each service search.
                this.notifyAll();
            }
            catch(Exception e){
                    
            }
        }

    }
    public void inquiryCompleted(int discType) {
		// wake up the application after bluetooth devices discovery
           
        synchronized (lock) {
            // notify is enough here because search() is the only waiter on lock.
            lock.notify();
        }

    }

    /**
     * Repeats a search every 10 seconds without end. A failed search is printed and the loop
     * continues.
     */
    public void run()
    {
        while(true)
        {
             try { 
             Thread.sleep(10000);
                  try {
                    search();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
              System.out.println("hello");
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }  
             System.out.println("Hi");
        }
        
    }

    public void data()
	{
            
         try {    
             // The selected row picks both the device and its channel. With no selection the index
             // is -1, which throws here and leaves os null.
             RemoteDevice rd = (RemoteDevice)vecDevices.elementAt(userList.getSelectedIndex());
            
            System.out.println("1");
             System.out.println("2");
             // The previous chat connection is closed before the new one is opened.
             if (os != null) {
                 // release the last chat's connection, so its phone can take the next one
                 os.close();
                 con_client.close();
             }
             String url = "btspp://" + rd.getBluetoothAddress() + ":"+url_port[userList.getSelectedIndex()]+";authenticate=false;encrypt=false;master=false";
             System.out.println(url);
             con_client = (StreamConnection) Connector.open(url);
              os = con_client.openDataOutputStream();
             
                 
            
            } 
         catch (Exception ex) {
                ex.printStackTrace();
                // A null stream tells userListAction that no chat connection is open.
                os = null;
                }
          
	}
    
        public void write(String text) {
                 
                // Only IOException is caught, so os must already be open when this is called.
                try {
                     LocalDevice localDevice=LocalDevice.getLocalDevice();
                     System.out.println("Sending : " +text);
                     // The sender's 12 character address goes first with no separator. The Server
                     // splits each message at character 12.
                     os.writeUTF(localDevice.getBluetoothAddress()+text);
                     os.flush();
                  } catch (IOException ex) {
                       ex.printStackTrace();
                }	
	
	} 

}
