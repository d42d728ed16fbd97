/*
 * Opens one TCP connection on its own thread, sends a single request string and reads until the
 * peer closes the stream. The host and port come from the constructor and the request text from
 * setSendReq, which must be called before start because run reads sendReq once. Each received byte
 * is only logged, one Logcat entry per byte, and the socket is closed in the finally block however
 * run ends.
 */
package rs.belnorex.android.connection;

import android.util.Log;

import com.crashlytics.android.Crashlytics;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;

public class SocketInter extends Thread {
    private String url;
    private int port = 0;
    private Socket sock = null;
    private PrintWriter print = null;
    private BufferedReader brinput = null;
    private String sendReq = "";
    private String TAG = "SocketInter";

    public SocketInter(String url, int prt) {
        this.url = url;
        this.port = prt;
    }

    public void setSendReq(String sendReq) {
        this.sendReq = sendReq;
    }

    @Override
    public void run() {
        new StringBuilder();
        try {
            InetSocketAddress inetSocketAddress = new InetSocketAddress(url, port);
            sock = new Socket();
            Log.e(TAG, "newObject");
            try {
                if (!sock.isConnected()) {
                    Log.e(TAG, "notConnectedYet");
                    // Waits up to 50 s to connect. A failure is logged and run continues, so the
                    // next getOutputStream call on the unconnected socket throws and the outer
                    // catch ends run.
                    sock.connect(inetSocketAddress, 50000);
                }
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
            Log.e(TAG, "getOutPut");
            print = new PrintWriter(sock.getOutputStream(), true);
            String sendToSend = this.sendReq;
            Log.e("sendToSend", sendToSend);
            // print adds no line terminator, so the request text must already end with any
            // delimiter the server expects.
            print.print(sendToSend);
            print.flush();
            Log.e(TAG, "afterFlush");
            InputStream inputStream = sock.getInputStream();
            Log.e(TAG, "afterGetInputStream");
            int chr;
            // Reads one byte at a time until end of stream; no read timeout is set, so this blocks
            // until the peer closes or the socket fails.
            while ((chr = inputStream.read()) != -1) {
                Log.e("dataFromInput", chr + "");
            }
            Log.e(TAG, "afterwhile");
        } catch (Exception e) {
            Crashlytics.logException(e);
        } finally {
            if (sock != null) {
                try {
                    sock.close();
                } catch (Exception e) {
                    Crashlytics.logException(e);
                }
            }
        }
        Log.e(TAG, "run over");
    }
}
