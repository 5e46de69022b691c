/*
 * Drives a label printer over a TCP socket whose field is shared between a background connect
 * thread and the caller's thread. bindHandler must come before connect for the outcome message to
 * be posted. send, isConnected and disconnect all read the socket the connect thread stores, so
 * print and clearBuffer succeed only after that message reports success.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;

/**
 * Network label printer reached over TCP: connect opens the socket on a thread and reports
 * (what 1, arg1 0 or the error code) to the bound handler; print sends the text in GBK.
 */
public class TcpPrinter implements Printer {
    /** Error codes as PrinterCallbacks names them. */
    public static final int ERR_IO = -230003;
    public static final int ERR_CONVERT = -230005;
    public static final int ERR_DISCONNECT = -230004;
    /** Clears the printer's image buffer before a new job. */
    private static final String CLEAR_BUFFER = "N\r\n";

    /**
     * Read by the connect thread once its attempt ends; when still null then, the outcome is never
     * reported.
     */
    private Handler handler;
    /**
     * Volatile because the connect thread writes it while send, isConnected and disconnect read it
     * from other threads.
     */
    private volatile Socket socket;
    private String address;
    private int port;

    @Override
    public int connect(final String ipAddress, final int port, final int timeout) {
        this.address = ipAddress;
        this.port = port;
        new Thread(new Runnable() {
            @Override
            public void run() {
                int result = 0;
                try {
                    Socket s = new Socket();
                    s.connect(new InetSocketAddress(ipAddress, port), timeout);
                    // Stored only after connect succeeds, so until then send finds null and
                    // returns ERR_DISCONNECT.
                    socket = s;
                } catch (IOException e) {
                    result = ERR_IO;
                }
                if (handler != null) {
                    Message.obtain(handler, 1, result, 0).sendToTarget();
                }
            }
        }).start();
        // The real outcome arrives later through the handler; this return value never carries it.
        return 0;
    }

    @Override
    public void disconnect() {
        Socket s = socket;
        // Cleared before closing, so a send that starts after this point finds no socket and
        // returns ERR_DISCONNECT.
        socket = null;
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    @Override
    public int print(String text) {
        byte[] bytes;
        try {
            // A null text, or a missing GBK charset, throws a runtime exception here, which
            // becomes ERR_CONVERT.
            bytes = text.getBytes(Charset.forName("GBK"));
        } catch (RuntimeException e) {
            return ERR_CONVERT;
        }
        return send(bytes);
    }

    private int send(byte[] bytes) {
        Socket s = socket;
        if (s == null || s.isClosed()) {
            return ERR_DISCONNECT;
        }
        try {
            OutputStream out = s.getOutputStream();
            out.write(bytes);
            out.flush();
            return 0;
        } catch (IOException e) {
            return ERR_IO;
        }
    }

    @Override
    public void bindHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public String getAddress() {
        return address;
    }

    @Override
    public int getPort() {
        return port;
    }

    @Override
    public int clearBuffer() {
        return send(CLEAR_BUFFER.getBytes());
    }

    @Override
    public boolean isConnected() {
        Socket s = socket;
        // Socket.isConnected stays true after close once a connection was made, so isClosed is
        // checked as well.
        return s != null && s.isConnected() && !s.isClosed();
    }
}
