/*
 * Stand-in for a network label printer (a device): a TCP listener on 127.0.0.1 that accepts
 * connections and records every byte it receives, decoded as GBK as the app sends it.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;

/** A printer on this machine: {@link #start()} it, give a page its {@link #port()}, read {@link #received()}. */
public class PrinterStandIn {
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    private ServerSocket server;

    /** Listens on a free port of 127.0.0.1 and accepts connections on a thread. */
    public synchronized PrinterStandIn start() throws IOException {
        server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!server.isClosed()) {
                    try {
                        final Socket socket = server.accept();
                        Thread reader = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                read(socket);
                            }
                        });
                        reader.setDaemon(true);
                        reader.start();
                    } catch (IOException closed) {
                        return;
                    }
                }
            }
        });
        acceptor.setDaemon(true);
        acceptor.start();
        return this;
    }

    private void read(Socket socket) {
        byte[] buffer = new byte[1024];
        try (InputStream in = socket.getInputStream()) {
            int n;
            while ((n = in.read(buffer)) > 0) {
                synchronized (received) {
                    received.write(buffer, 0, n);
                }
            }
        } catch (IOException ignored) {
        }
    }

    public int port() {
        return server.getLocalPort();
    }

    /** Everything received so far. */
    public String received() {
        synchronized (received) {
            return new String(received.toByteArray(), Charset.forName("GBK"));
        }
    }

    public void stop() throws IOException {
        server.close();
    }
}
