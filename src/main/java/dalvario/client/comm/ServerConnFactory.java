package dalvario.client.comm;

import java.io.IOException;

import dalvario.misc.Dbg;

/*
  ServerConnFactory can create real or fake connections. Fake
  connections are fun if you have a file with the server output that
  you wish to display.
*/

public class ServerConnFactory {

    /**
     * Connects before returning, so host or port errors surface here as IOException.
     */
    public static ServerConn createRealConn(String hostName, int controlPort) 
	throws IOException {
        return new ServerConnReal(hostName, controlPort);
    }

    public static ServerConn createFakeConn() {
        Dbg.dbgln("FAKE SERVER CONNECTION!");

        return new ServerConnFake();
    }
}
