/*
 * Finds servers on the local Wi-Fi network by sending a UDP broadcast from a socket bound to a
 * local port, then waiting on a background thread for one reply on that same socket.
 * doSearchForServers sets the order: close any earlier socket, bind a new one, send the request,
 * then start the listener. The singleton's socket field is the state shared by the send and
 * receive steps. The broadcast address is worked out from the Wi-Fi DHCP info through the stored
 * context, so setContextAndDelegate must be called before a search. The reply's bytes are not
 * read; receive only reports whether a datagram arrived.
 */
package se.lanledor.mc;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;

public class Broadcaster {

	private Context mContext = null;
    /**
     * Package-private socket shared by sendBroadcast and receive; each search replaces it.
     */
    DatagramSocket mDatagramSocket = null;
	private Handler mHandler = null;
    private Delegate mDelegate = null;


    Broadcaster() {
        // A Handler created with no arguments binds to the calling thread's Looper, so the first
        // getInstance call must come from a thread that has one.
        mHandler = new Handler();
    }

    void setContextAndDelegate(Context context, Delegate delegate) {
        mContext = context;
        mDelegate = delegate;
    }

    /**
     * Single shared instance, created on the first getInstance call; the static search method
     * works only through it.
     */
    private static Broadcaster mInstance = null;
    static Broadcaster getInstance() {
        if (mInstance == null) {
            mInstance = new Broadcaster();
        }
        
        return mInstance;
    }
    
    /**
     * serverPort is where the broadcast is sent; localPort is where this device binds and waits
     * for the answer.
     */
    static void doSearchForServers(int serverPort, int localPort) {
        
        // Clear previous state
        if (getInstance().mDatagramSocket != null) {
            // Closing the previous socket frees localPort so the new bind on the same port can
            // succeed on a repeated search.
            getInstance().mDatagramSocket.disconnect();
            getInstance().mDatagramSocket.close();
        }
        
        // Create datagram socket bound to the local port
        try {
            // If binding fails, the error is only logged and the send and listen steps below still
            // run.
            getInstance().mDatagramSocket = new DatagramSocket(localPort);
        } catch (SocketException e) {
            Log.d("__BROADCASTER_DEBUG__", "mInstance.sendBroadcast() SocketException");
            e.printStackTrace();
        }

        // Send broadcast that will hopefully reach servers
        try {
            getInstance().sendBroadcast(serverPort);
        } catch (IOException e) {
            Log.d("__BROADCASTER_DEBUG__", "mInstance.sendBroadcast() IOException");
            e.printStackTrace();
        }

        // Wait for a server to answer on a background thread.
        getInstance().listenForServerResponse();
    }

    void listenForServerResponse() {
        // receive blocks, so it runs on a new thread to keep the caller free; the thread waits for
        // a single datagram and then ends.
        new Thread() {
            @Override
            public void run() {
                try {
                    receive();       // blocking
                } catch (IOException e) {
                    Log.d("__BROADCASTER_DEBUG__", "listenForServerResponse IOException");
                    e.printStackTrace();
                }
            }
        }.start();
    }

    boolean receive() throws IOException {
        // Replies longer than 1024 bytes are cut to this buffer's size.
        byte[] buffer = new byte[1024];
        DatagramPacket receivedPacket = new DatagramPacket(buffer, buffer.length);
        try {
            // Blocks until a datagram arrives or the socket is closed; closing it during a new
            // search ends the wait with an IOException, which the listener thread catches.
            mDatagramSocket.receive(receivedPacket);
        } catch (SocketTimeoutException e) {
            Log.d("__BROADCASTER_DEBUG__", "receive() SocketTimeoutException");
            return false;
        }
        Log.d("__BROADCASTER_DEBUG__", "Received response");
        return true;
    }
    
    void sendBroadcast(int serverPortToUse) throws IOException {
        // Sending to a broadcast address requires broadcast to be enabled on the socket first.
        mDatagramSocket.setBroadcast(true);
        
        String dataString = "ServerInfoRequest"; // Request special server info
        Log.d("__BROADCASTER_DEBUG__", "Sending out Broadcast");
        
        // The request payload is the 17 ASCII bytes of the string.
        byte[] data = dataString.getBytes("US-ASCII");
        
        InetAddress address = getBroadcastAddress();
        DatagramPacket packet = new DatagramPacket(data, data.length, address, serverPortToUse);
        mDatagramSocket.send(packet);
    }

    // Broadcast address of the current Wi-Fi network
    InetAddress getBroadcastAddress() throws IOException {
        WifiManager wifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcp = wifi.getDhcpInfo();
        
        int broadcast = (dhcp.ipAddress & dhcp.netmask) | ~dhcp.netmask;
        byte[] quads = new byte[4];
        // The int holds the first octet in its lowest byte, so shifting by 0, 8, 16 and 24 yields
        // the address bytes in order.
        for (int k = 0; k < 4; k++)
            quads[k] = (byte) ((broadcast >> k * 8) & 0xFF);
        return InetAddress.getByAddress(quads);
    }
}
