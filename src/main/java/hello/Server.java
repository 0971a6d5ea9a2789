/*
 * Runs a Bluetooth serial-port service named Ilu that receives chat messages and shows them on the
 * shared chat screen. run opens the service under Dhingra's UUID, accepts one connection at a time
 * and reads UTF strings from it. When the peer closes, it waits for the next connection. Each
 * message is split into a 12-character sender address and its text. The address is matched against
 * the devices the last search found, and the text is appended to uChat, labelled with that
 * device's friendly name or with the raw address.
 */
package hello;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

import javax.bluetooth.RemoteDevice;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnectionNotifier;

class Server implements Runnable
{
    int start_server = 0;
    int bytes_read ;
    String received ; 
    byte[] buffer = new byte[80];
    String url;
    DataInputStream is;
    StreamConnectionNotifier service;
    RemoteDevice rd;
    public void run()
    {
        try{
                // The name=Ilu attribute is what servicesDiscovered on a searching phone matches
                // to mark this device A and read its channel.
                url = "btspp://localhost:" + Dhingra.ilu_uuid.toString()+ ";name=Ilu";
                System.out.println("URL is :-"+url);
                service= (StreamConnectionNotifier) Connector.open(url);
                // Blocks until the first client connects; the connection is kept in Dhingra's
                // static field.
                Dhingra.con_server=service.acceptAndOpen();
                is = Dhingra.con_server.openDataInputStream();
                System.out.println("Server Started");
                while(true)
                {
                    String message;
                    try
                    {
                        // each message starts with the 12 character address of the sender
                        message = is.readUTF();
                    }
                    catch(EOFException ex)
                    {
                        // the peer closed the connection: wait for the next one
                        is.close();
                        Dhingra.con_server.close();
                        Dhingra.con_server=service.acceptAndOpen();
                        is = Dhingra.con_server.openDataInputStream();
                        continue;
                    }
                    // For example, twelve address characters followed by hi give mac as those
                    // twelve characters and data as hi.
                    String mac=message.substring(0, 12);
                    String data = message.substring(12);
                    rd = null;
                    // Only the first deviceCount entries, as stored by the last search, are
                    // checked; rd stays null when no address matches.
                    for(int i=0;i < Dhingra.deviceCount;i++)
                    {
                            RemoteDevice remote = (RemoteDevice)Dhingra.vecDevices.elementAt(i);  
                            System.out.println(remote.getBluetoothAddress()+"  ==  "+mac );
                            if(remote.getBluetoothAddress().equals(mac))
                            {
                               System.out.println("Data Received is 4: "+ message);
                               rd = remote;
                               if(Dhingra.chat.getTitle()!= remote.getFriendlyName(true))
                                {
                                    System.out.println("Nannu");
                                    Dhingra.chat.setTitle(remote.getFriendlyName(true));
                                    break;
                                }
                            }
                                 
                    }
                     Dhingra.uChat.setText(Dhingra.uChat.getText()+"\n" +(rd == null ? mac : rd.getFriendlyName(true))+" :  "+data);
                }
                }
                catch(IOException ex)
                {
                    // Any other I/O failure leaves the loop, and this thread then receives nothing
                    // more.
                    ex.printStackTrace();
                }

    }

}
