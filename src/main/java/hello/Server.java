package hello;

import java.io.IOException;
import java.io.InputStream;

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
    InputStream is;
    StreamConnectionNotifier service;
    RemoteDevice rd;
    public void run()
    {
        try{
                url = "btspp://localhost:" + Dhingra.ilu_uuid.toString()+ ";name=Ilu";
                System.out.println("URL is :-"+url);
                service= (StreamConnectionNotifier) Connector.open(url);
                Dhingra.con_server=service.acceptAndOpen();
                is = Dhingra.con_server.openInputStream();
                System.out.println("Server Started");
                while(true)
                {
                    bytes_read = is.read(buffer);
                    // each message starts with the 12 character address of the sender
                    String recieved = new String(buffer, 0, bytes_read);
                    String mac=recieved.substring(0, 12);
                    String data = recieved.substring(12,recieved.length());
                    for(int i=0;i < Dhingra.deviceCount;i++)
                    {
                            RemoteDevice remote = (RemoteDevice)Dhingra.vecDevices.elementAt(i);  
                            System.out.println(remote.getBluetoothAddress()+"  ==  "+mac );
                            if(remote.getBluetoothAddress().equals(mac))
                            {
                               System.out.println("Data Received is 4: "+ recieved);
                               rd = remote;
                               if(Dhingra.chat.getTitle()!= remote.getFriendlyName(true))
                                {
                                    System.out.println("Nannu");
                                    Dhingra.chat.setTitle(remote.getFriendlyName(true));
                                    break;
                                }
                            }
                                 
                    }
                     Dhingra.uChat.setText(Dhingra.uChat.getText()+"\n" +rd.getFriendlyName(true)+" :  "+data);
                }
                }
                catch(IOException ex)
                {
                    ex.printStackTrace();
                }

    }

}
