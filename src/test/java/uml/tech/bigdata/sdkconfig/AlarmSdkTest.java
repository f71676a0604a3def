package uml.tech.bigdata.sdkconfig;

import com.sun.net.httpserver.HttpServer;
import org.junit.Test;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.*;

public class AlarmSdkTest {
    private volatile byte[] table;

    private String serve() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            ex.sendResponseHeaders(200, 0);
            ex.getResponseBody().write(table);
            ex.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @Test
    public void loadsTable() throws Exception {
        table = Files.readAllBytes(Paths.get("stubs/alarm_code.xml"));
        AlarmSdk sdk = new AlarmSdk(serve());
        assertEquals("过热", sdk.getName("E1"));
        assertNull(sdk.getName("E3"));
    }

    @Test
    public void reloadsOnSchedule() throws Exception {
        table = "<java><object class=\"java.util.ArrayList\"/></java>".getBytes();
        AlarmSdk sdk = new AlarmSdk(serve(), "* * * * * *");
        table = Files.readAllBytes(Paths.get("stubs/alarm_code.xml"));
        for (int i = 0; i < 100 && sdk.getName("E1") == null; i++) Thread.sleep(100);
        assertEquals("过热", sdk.getName("E1"));
    }
}
