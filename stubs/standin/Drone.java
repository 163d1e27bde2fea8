/*
 * Stand-in for the camera drone that the app flies (no such device is here). It listens on
 * 127.0.0.1 only:
 * - TCP 4646: on connect it reports its parameters (CMD 0: firmware and platform descriptor); each
 *   JSON command line is answered in its own write with the same CMD and RESULT 0 (FIRMWARE_UPDATE
 *   only once an upload is in its FTP /tmp, else 1); CMD 86 gets {"live":1}; CMD 11 (capture)
 *   writes a new JPEG into /tmp/photo/; the 17-byte handshake gets its answer.
 * - UDP 19798: decodes the control datagrams and answers each with a 7-byte status datagram to the
 *   app's port 9961 that follows what was commanded (one-key pulse: take off, then land;
 *   emergency stop; headless; follow; gyro calibration; camera/record keys and toCamera on request).
 *   The byte layouts of both datagrams and of the handshake are the one written in
 *   org.libsdl.app.SDLActivity.
 * - FTP (Apache FtpServer) on port System.getProperty("h8.ftp.port", "21"), user "anonymous"
 *   (any password) with write access; its root holds /tmp (uploads) and /tmp/photo/. Uploads are taken
 *   slowly (256 bytes/s), as a drone writing its flash does, so that an upload lasts long enough to show progress.
 * It prints one line per TCP command, per handshake, per change of the control values and per key or toCamera change.
 * Tests and AppHost run it in-process (start(), stop(), commands, controls, sendStatus, press, toCamera).
 */
package standin;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.TransferRatePermission;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.json.JSONObject;
import org.libsdl.app.FlyReceiveInfo;
import org.libsdl.app.FlySendInfo;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

public class Drone {
    static final String FIRMWARE = "1.0.8";
    static final String PLATFORM = "A7-720P-6-1-1-2-00020003-2-1-1-4";
    /** What the CMD 0 reply reports; a test may set another camera or firmware before the app connects. */
    public volatile String firmware = FIRMWARE, platform = PLATFORM;

    /** TCP commands received: each JSON line as sent, and "handshake" for each handshake. */
    public final List<String> commands = new CopyOnWriteArrayList<>();
    /** Control values decoded from UDP, one entry each time they change. */
    public final List<FlySendInfo> controls = new CopyOnWriteArrayList<>();
    public final File ftpRoot;

    private final FlyReceiveInfo status = new FlyReceiveInfo();
    private final InetSocketAddress app = new InetSocketAddress("127.0.0.1", 9961);
    private final ServerSocket tcp;
    private final DatagramSocket udp;
    private final FtpServer ftp;
    private final List<Socket> clients = new CopyOnWriteArrayList<>();
    private volatile boolean stopped;
    private byte[] lastControl = new byte[0];
    private int photoCount, lastOneKey, lastEmergencyLand;

    private Drone() throws Exception {
        InetAddress local = InetAddress.getByName("127.0.0.1");
        tcp = new ServerSocket();
        tcp.setReuseAddress(true);
        tcp.bind(new InetSocketAddress(local, 4646));
        udp = new DatagramSocket(null);
        udp.setReuseAddress(true);
        udp.bind(new InetSocketAddress(local, 19798));
        ftpRoot = Files.createTempDirectory("drone-ftp").toFile();
        new File(ftpRoot, "tmp/photo").mkdirs();
        ftp = startFtp();
        status.setLanded(1);
        status.setBatVal(100);
        thread(this::acceptLoop);
        thread(this::udpLoop);
        log("listening on 127.0.0.1: TCP 4646, UDP 19798, FTP " + System.getProperty("h8.ftp.port", "21") + " root " + ftpRoot);
    }

    public static Drone start() throws Exception {
        return new Drone();
    }

    public void stop() {
        stopped = true;
        ftp.stop();
        udp.close();
        try {
            tcp.close();
            for (Socket client : clients) {
                client.close();
            }
        } catch (Exception ignored) {
        }
    }

    private FtpServer startFtp() throws Exception {
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(Integer.parseInt(System.getProperty("h8.ftp.port", "21")));
        factory.addListener("default", listener.createListener());
        UserManager users = new PropertiesUserManagerFactory().createUserManager();
        BaseUser user = new BaseUser();
        user.setName("anonymous");
        user.setHomeDirectory(ftpRoot.getAbsolutePath());
        user.setAuthorities(Arrays.asList(new WritePermission(), new TransferRatePermission(0, 256)));
        users.save(user);
        factory.setUserManager(users);
        FtpServer server = factory.createServer();
        server.start();
        return server;
    }

    private void acceptLoop() {
        while (!stopped) {
            try {
                final Socket socket = tcp.accept();
                socket.setTcpNoDelay(true);
                clients.add(socket);
                thread(() -> serve(socket));
            } catch (Exception e) {
                if (!stopped) log("accept: " + e);
            }
        }
    }

    /** The app frames JSON commands by "\n"; the handshake is 17 raw bytes starting with 'H'. */
    private void serve(Socket socket) {
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            reply(out, 0, parameters());
            log("TCP app connected, parameters sent");
            int first;
            while ((first = in.read()) != -1) {
                if (first == 'H') {
                    byte[] challenge = new byte[17];
                    challenge[0] = 'H';
                    in.readFully(challenge, 1, 16);
                    commands.add("handshake");
                    log("TCP handshake");
                    byte[] answer = new byte[17];
                    answer[0] = 'h';
                    for (int i = 1; i < 17; i++) {
                        answer[i] = (byte) (0x21 + (challenge[i] - 0x21 + i) % 94);
                    }
                    write(out, answer);
                } else if (first == '{') {
                    StringBuilder line = new StringBuilder("{");
                    int c;
                    while ((c = in.read()) != -1 && c != '\n') {
                        line.append((char) c);
                    }
                    command(out, line.toString());
                }
            }
        } catch (Exception e) {
            if (!stopped) log("TCP closed: " + e);
        }
    }

    private void command(OutputStream out, String text) throws Exception {
        commands.add(text);
        log("TCP " + text);
        JSONObject request = new JSONObject(text);
        int cmd = request.getInt("CMD");
        Object param = request.opt("PARAM");
        int result = 0;
        if (cmd == 0) {
            param = parameters();
        } else if (cmd == 11) {
            savePhoto();
        } else if (cmd == 71) {
            File[] uploads = new File(ftpRoot, "tmp").listFiles(File::isFile);
            result = uploads != null && uploads.length > 0 ? 0 : 1;
        } else if (cmd == 86) {
            param = new JSONObject().put("live", 1);
        }
        JSONObject answer = new JSONObject().put("CMD", cmd).put("PARAM", param == null ? "" : param).put("RESULT", result);
        write(out, answer.toString().getBytes("UTF-8"));
    }

    private String parameters() throws Exception {
        return new JSONObject().put("FirmWare", firmware).put("platform", platform).put("cur_csi", 0).toString();
    }

    private void reply(OutputStream out, int cmd, String param) throws Exception {
        write(out, new JSONObject().put("CMD", cmd).put("PARAM", param).put("RESULT", 0).toString().getBytes("UTF-8"));
    }

    /** The app parses each socket read as one message, so each reply gets its own write and a pause. */
    private synchronized void write(OutputStream out, byte[] data) throws Exception {
        out.write(data);
        out.flush();
        Thread.sleep(50);
    }

    private synchronized void savePhoto() throws Exception {
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        photoCount++;
        for (int y = 0; y < 48; y++) {
            for (int x = 0; x < 64; x++) {
                image.setRGB(x, y, Color.HSBtoRGB(photoCount * 0.13f, 0.8f, x < 32 ? 0.9f : 0.5f));
            }
        }
        File file = new File(ftpRoot, String.format("tmp/photo/IMG_%05d.jpg", photoCount));
        ImageIO.write(image, "jpg", file);
        log("photo " + file.getName());
    }

    private void udpLoop() {
        byte[] buffer = new byte[64];
        DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
        while (!stopped) {
            try {
                udp.receive(packet);
                FlySendInfo control = decode(Arrays.copyOf(buffer, packet.getLength()));
                if (control != null) {
                    follow(control);
                    sendStatus(status);
                }
            } catch (Exception e) {
                if (!stopped) log("UDP: " + e);
            }
        }
    }

    private FlySendInfo decode(byte[] d) {
        int len = d.length;
        if (len < 16 || d[0] != 0x66 || d[len - 1] != (byte) 0x99) {
            return null;
        }
        byte x = 0;
        for (int i = 1; i < len - 2; i++) {
            x ^= d[i];
        }
        if (x != d[len - 2]) {
            return null;
        }
        FlySendInfo c = new FlySendInfo();
        c.setLength(len);
        c.setRoll(d[1] & 0xff);
        c.setPitch(d[2] & 0xff);
        c.setAccelerate(d[3] & 0xff);
        c.setYaw(d[4] & 0xff);
        c.setOneKey(d[5] & 1);
        c.setEmergencyLand(d[5] >> 1 & 1);
        c.setGyroAdjust(d[5] >> 2 & 1);
        c.setHeadless(d[5] >> 3 & 1);
        c.setRoll360(d[5] >> 4 & 1);
        c.setAltHold(d[5] >> 5 & 1);
        c.setLight(d[5] >> 6 & 1);
        c.setGesture(d[5] >> 7 & 1);
        c.setSpeedLevel(d[6]);
        c.setFollow(d[7]);
        c.setFollowDirection(d[8]);
        if (!Arrays.equals(d, lastControl)) {
            lastControl = d;
            controls.add(c);
            log(String.format("UDP control len=%d roll=%d pitch=%d accelerate=%d yaw=%d oneKey=%d emergencyLand=%d"
                            + " gyroAdjust=%d headless=%d roll360=%d altHold=%d light=%d gesture=%d speed=%d follow=%d direction=%d",
                    len, c.getRoll(), c.getPitch(), c.getAccelerate(), c.getYaw(), c.getOneKey(), c.getEmergencyLand(),
                    c.getGyroAdjust(), c.getHeadless(), c.getRoll360(), c.getAltHold(), c.getLight(), c.getGesture(),
                    c.getSpeedLevel(), c.getFollow(), c.getFollowDirection()));
        }
        return c;
    }

    /** Moves the drone's state after a control datagram; the one-key and stop pulses act on their rising edge. */
    private synchronized void follow(FlySendInfo c) {
        boolean flying = status.getMotorRunning() == 1;
        if (c.getOneKey() == 1 && lastOneKey == 0) {
            flying = !flying;
        }
        if (c.getEmergencyLand() == 1 && lastEmergencyLand == 0) {
            flying = false;
        }
        lastOneKey = c.getOneKey();
        lastEmergencyLand = c.getEmergencyLand();
        status.setTakeOff(flying ? 1 : 0);
        status.setLanded(flying ? 0 : 1);
        status.setMotorRunning(flying ? 1 : 0);
        status.setHeadless(c.getHeadless());
        status.setAltHold(c.getAltHold());
        status.setFollow(c.getFollow());
        status.setCalibrate(c.getGyroAdjust());
    }

    /** Holds the camera key (or the record key) of the remote down for 700 ms. */
    public void press(boolean record) {
        log((record ? "record" : "camera") + " key pressed");
        synchronized (this) {
            if (record) status.setControlRecord(1); else status.setControlCamera(1);
        }
        thread(() -> {
            try {
                Thread.sleep(700);
            } catch (InterruptedException ignored) {
            }
            synchronized (this) {
                if (record) status.setControlRecord(0); else status.setControlCamera(0);
            }
        });
    }

    /** The remote's "to camera" state, which keeps the app shooting photos in master follow while it is on. */
    public synchronized void toCamera(boolean on) {
        status.setToCamera(on ? 1 : 0);
        log("toCamera " + status.getToCamera());
    }

    public synchronized void sendStatus(FlyReceiveInfo s) throws Exception {
        byte[] d = new byte[7];
        d[0] = 0x58;
        d[1] = (byte) s.getBatVal();
        d[2] = (byte) (s.getAltHold() | s.getCalibrate() << 1 | s.getCurrOver() << 2 | s.getFollow() << 3
                | s.getHeadless() << 4 | s.getLanded() << 5 | s.getMotorRunning() << 6 | s.getTakeOff() << 7);
        d[3] = (byte) (s.getToCamera() | s.getControlCamera() << 1 | s.getControlRecord() << 2);
        d[5] = (byte) (d[1] ^ d[2] ^ d[3] ^ d[4]);
        d[6] = (byte) 0x99;
        udp.send(new DatagramPacket(d, 7, app));
    }

    private static void thread(Runnable runnable) {
        Thread thread = new Thread(runnable, "drone");
        thread.setDaemon(true);
        thread.start();
    }

    private static void log(String line) {
        System.out.println("drone: " + line);
    }

    /** Runs the drone; the lines "camera" and "record" on stdin press the remote's keys. */
    public static void main(String[] args) throws Exception {
        Drone drone = start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            if (line.trim().equals("camera") || line.trim().equals("record")) {
                drone.press(line.trim().equals("record"));
            }
        }
        Thread.currentThread().join();
    }
}
