/*
 * Contract for a network printer link: connect by address, port and timeout, send text, clear the
 * device queue and disconnect, with integer result codes and a bound Handler that the
 * implementation reports through. getAddress and getPort describe the current link, which callers
 * compare before reconnecting.
 */
package unnamed;

import android.os.Handler;

public interface Printer {
    /**
     * 连接到打印机
     *
     * @param ipAddress 打印机设备的IP地址
     * @param port 端口号
     * @param timeout 超时时间
     * @return 连接结果
     */
    int connect(String ipAddress, int port, int timeout);
    /**
     * 断开连接
     */
    void disconnect();

    /**
     * 发送打印数据
     *
     * @param text 要打印的文本
     * @return 打印结果
     */
    int print(String text);

    /**
     * 绑定接收返回值的 handler
     *
     * @param handler handler
     */
    void bindHandler(Handler handler);

    /**
     * 获取连接的 Address
     *
     * @return ip address
     */
    String getAddress();

    /**
     * 获取连接的 port
     * @return port
     */
    int getPort();

    /**
     * 接口清空队列方法
     * @return 清空结果码
     */
    int clearBuffer();

    /**
     * 是否已连接
     *
     * @return boolean
     */
    boolean isConnected();
}
