/*
 * Owns one UDP socket on local port 9961 and runs a sender and a receiver on a two-thread pool;
 * both share that socket. getInstance returns the shared controller, creating it on first use.
 * send and setSendLength feed the sender, while pause and resume toggle sending and detach or
 * attach the receiver's listener. close stops both loops and clears the instance, so the next
 * getInstance builds a fresh one.
 */
package com.h8.network2;

import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.h8.listener.FlyInfoListener;
import org.libsdl.app.FlySendInfo;

public class UdpController {


    private static UdpController instance;

    private DatagramSocket socket;

    private UdpSender sender;

    private UdpReceiver receiver;

    private ExecutorService executor;


    public UdpController() {
        try {
            // The socket is created unbound so address reuse can be enabled before binding.
            socket = new DatagramSocket(null);
            socket.setReuseAddress(true);
            socket.bind(new InetSocketAddress(9961));
        } catch (SocketException e) {
            e.printStackTrace();
        }
        sender = new UdpSender(socket);
        receiver = new UdpReceiver(socket,null);
        executor = Executors.newFixedThreadPool(2);
        executor.execute(sender);
        executor.execute(receiver);
        instance = this;
    }


    public static UdpController getInstance() {

        if (instance == null) {
            instance = new UdpController();
        }

        return instance;
    }


    public void send(FlySendInfo flySendInfo) {
        sender.updateSendInfo(flySendInfo);
    }

    public void setSendLength(int length) {
        sender.setSendLength(length);
    }


    public void pause() {
        sender.setPaused(true);
        receiver.setListener(null);
    }


    public void resume(FlyInfoListener listener) {
        sender.setPaused(false);
        receiver.setListener(listener);
    }


    public void close() {
        sender.setStopped(true);
        sender = null;
        receiver.setListener(null);
        receiver.setStopped(true);
        receiver = null;
        // shutdownNow interrupts the sender's timed wait, so its loop rechecks stopped at once.
        executor.shutdownNow();
        // Closing the socket ends the receiver's blocking receive() and frees port 9961.
        socket.close();
        instance = null;
    }
}
