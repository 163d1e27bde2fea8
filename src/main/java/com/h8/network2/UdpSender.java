/*
 * Loop that encodes the shared FlySendInfo through SDLActivity.getFlySendData and sends it to the
 * drone host on port 19798, with a wait of about 20 ms after each send. The static command and
 * each send are guarded by the lock on UdpSender.class. Waiting on that lock releases it, so
 * updateSendInfo and setSendLength can run between sends. Nothing goes out until a nonzero length
 * is set, nor while paused.
 */
package com.h8.network2;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;

import com.h8.tcp.TcpManager;
import org.libsdl.app.FlySendInfo;
import org.libsdl.app.SDLActivity;

public class UdpSender implements Runnable {

    private DatagramSocket socket;

    /**
     * Static, so each new sender replaces the command that all senders use.
     */
    private static FlySendInfo flySendInfo;

    private DatagramPacket packet;

    private boolean stopped = false;

    private boolean paused = false;


    public UdpSender(DatagramSocket socket) {
        flySendInfo = new FlySendInfo();
        this.socket = socket;
        byte[]  sendData= new byte[1024];

        try {
            packet = new DatagramPacket(sendData,sendData.length,InetAddress.getByName(TcpManager.DRONE_HOST),19798);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
    }


    public void updateSendInfo(FlySendInfo flySendInfo) {
        // Takes the lock the sender holds while it encodes and sends.
        synchronized (UdpSender.class) {
            UdpSender.flySendInfo = UdpSender.flySendInfo.copyFlySendInfo(flySendInfo);
        }
    }


    public void setSendLength(int length) {
        synchronized (UdpSender.class) {
            flySendInfo.setLength(length);
            // A length of 0 clears the flag, so the loop only idles in 500 ms waits until a
            // nonzero length arrives.
            flySendInfo.setSetLength(length != 0);
        }
    }
    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    @Override
    public void run() {

        while (!stopped) {


            synchronized (UdpSender.class) {

                try {
                    if (flySendInfo.isSetLength() && !paused) {

                        try {
                            SDLActivity.getFlySendData(flySendInfo);
                            // The encoded data replaces the packet's initial 1024-byte buffer.
                            packet.setData(flySendInfo.getData());
                            packet.setLength(flySendInfo.getLength());
                            socket.send(packet);
                            //每20ms发送一次命令
                            UdpSender.class.wait(20);


                        } catch (Exception e) {
                            e.printStackTrace();
                            // After a failed encode or send, the loop waits 500 ms before trying
                            // again.
                            UdpSender.class.wait(500);
                        }

                    } else {
                        UdpSender.class.wait(500);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        SDLActivity.releaseFlySendData();

    }
}
