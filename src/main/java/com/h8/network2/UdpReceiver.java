/*
 * Loop that reads datagrams from the shared socket into one reused packet and decodes each through
 * SDLActivity.getFlyReceiveData into a single FlyReceiveInfo. It hands that object, with a hex
 * string of the buffer, to whichever listener is set. Setting stopped ends the loop after the
 * current receive returns, and releaseFlyReceiveData runs on exit.
 */
package com.h8.network2;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;

import com.h8.listener.FlyInfoListener;
import com.h8.tcp.TcpManager;
import com.h8.util2.ByteUtils;
import org.libsdl.app.FlyReceiveInfo;
import org.libsdl.app.SDLActivity;

public class UdpReceiver implements Runnable {


    private FlyInfoListener listener;

    private DatagramSocket socket;

    private FlyReceiveInfo flyReceiveInfo;

    private boolean stopped = false;

    private DatagramPacket revPacket;


    public UdpReceiver(DatagramSocket socket, FlyInfoListener listener) {
        this.listener = listener;
        this.socket = socket;
        flyReceiveInfo = new FlyReceiveInfo();
        // Datagrams longer than 7 bytes are cut to 7 on receive.
        byte[]  revData= new byte[7];
        try {
            revPacket = new DatagramPacket(revData,revData.length,InetAddress.getByName(TcpManager.DRONE_HOST),19798);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
    }

    public void setListener(FlyInfoListener listener) {
        this.listener = listener;
    }

    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    @Override
    public void run() {

        while (!stopped) {
            try {


                // Blocks until a datagram arrives or the socket closes.
                socket.receive(revPacket);

            } catch (IOException e) {
                e.printStackTrace();
            }
             SDLActivity.getFlyReceiveData(flyReceiveInfo, revPacket.getData(),revPacket.getLength());

            if (flyReceiveInfo != null && listener != null) {
                // Converts the whole 7-byte buffer, not just the received length.
                flyReceiveInfo.setHexString(ByteUtils.toHexString(revPacket.getData()));

                try {
                    // The same FlyReceiveInfo object is passed for every packet and is overwritten
                    // by the next one.
                    listener.onFlyInfo(flyReceiveInfo);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }

        SDLActivity.releaseFlyReceiveData();
    }
}
