/*
 * Stand-in for IBM's JLog logging toolkit (com.ibm.logging), which no registry serves.
 * Written from this project's calls alone.
 */
package com.ibm.logging;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;

/**
 * Writes records as lines to a TCP listener on localhost, at the port in the system property
 * "logging.socket.port" (4445 by default). When nothing listens, opening fails and the next
 * record tries again.
 */
public class SocketHandler extends Handler {
    public static final int DEFAULT_PORT = 4445;

    public SocketHandler() {
        super("SocketHandler", "Writes records to a socket on localhost");
    }

    public void openDevice() throws NestedException {
        synchronized (deviceLock) {
            if (deviceOpen)
                return;
            int port = Integer.getInteger("logging.socket.port", DEFAULT_PORT).intValue();
            try {
                Socket socket = new Socket("localhost", port);
                pWriter = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), "UTF-8"), true);
            } catch (IOException e) {
                throw new NestedException("No listener on localhost:" + port + ": " + e.getMessage());
            }
            deviceOpen = true;
        }
    }
}
