/*
 * Process-wide singleton that owns one TcpPrinter and guards every use of it with a connection
 * state. A printer counts as connected only when it reports a live link and connectState is 1.
 * connect never sets the state itself: it must be raised to 1 from outside through
 * setConnectState. Until then, printText and clearBuffer return -1001 without touching the
 * printer. disconnect always resets the state to -1.
 */
package unnamed;

import android.os.Handler;

import app.lorvoza.com.saas.lib_base.app.BaseApplication;
import app.lorvoza.com.saas.module_lightapp.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PrinterManager {
    private Printer printer = new TcpPrinter();

    private volatile static PrinterManager instance;
    /**
     * connect treats 0 as a connection in progress, isConnected requires 1, and disconnect resets
     * the state to -1.
     */
    private int connectState = -1;

    public int getConnectState() {
        return connectState;
    }


    public void setConnectState(int connectState) {
        this.connectState = connectState;
    }

    private PrinterManager() {
    }

    public static PrinterManager getInstance() {
        // Double-checked locking; the volatile field makes the fully built instance visible to
        // other threads.
        if (instance == null) {
            synchronized (PrinterManager.class) {
                if (instance == null) {
                    instance = new PrinterManager();
                }
            }
        }
        return instance;
    }

    public void bindHandler(Handler handler) {
        printer.bindHandler(handler);
    }

    public void connect(String ipAddress, int port, int timeout) {
        if (isConnected()) {
            // Asking again for the same address and port only shows the success toast; a different
            // target drops the current link first.
            if (printer.getAddress().equals(ipAddress) && printer.getPort() == port) {
                ToastUtils.show2(BaseApplication.getInstance().getResources().getString(R.string.printer_connect_success));
            } else {
                disconnect();
                printer.connect(ipAddress, port, timeout);
            }


        } else if (connectState == 0) {
            // While the state is 0, a second request is refused with a toast instead of opening
            // another connection.
            ToastUtils.show2("正在连接打印机");
        } else {
            printer.connect(ipAddress, port, timeout);
        }

    }

    /**
     * 断开打印机连接
     */
    public void disconnect() {
        if (isConnected()) {
            printer.disconnect();
            LogUtil.log("jdoe", "断开打印机连接");
        }
        // The reset also runs when not connected, which clears a pending state of 0.
        setConnectState(-1);
    }

    /**
     * 发送打印数据
     */
    public int printText(String text) {
        if (!isConnected()) {
            return -1001;
        }
        String txt = text;
        // Every LF becomes CRLF, so "a\nb" is sent as "a\r\nb"; an existing "\r\n" becomes
        // "\r\r\n" because only the "\n" is matched.
        Pattern p = Pattern.compile("\n");
        Matcher m = p.matcher(text);
        if (m.find()) {
            txt = m.replaceAll("\r\n");
        }
        return printer.print(txt);
    }

    public int clearBuffer() {
        if (!isConnected()) {
            return -1001;
        }
        // The printer's own return code is passed through unchanged so the caller can map it to a
        // message.
        int clearBufferReturnCode = printer.clearBuffer();
        LogUtil.log("jdoe PTK_ClearBuffer", "clearBufferReturnCode=" + clearBufferReturnCode);
        return clearBufferReturnCode;
    }

    /**
     * 检查连接状态
     */
    public boolean isConnected() {
        return printer.isConnected() && getConnectState() == 1;
    }

}
