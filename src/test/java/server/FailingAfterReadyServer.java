/*
 * Wraps LocalServer's status handler: a lookup in the shared tickets map decides, on each request,
 * whether to answer with an empty-bodied 500 or pass the exchange to the parent unchanged.
 */
package server;

import com.sun.net.httpserver.HttpExchange;

import io.brun.cedric.karaokemymusic.edward.SplittingStatus;

import java.io.File;
import java.io.IOException;

/** The server stand-in, except that a ticket's status asked for again once READY answers 500. */
public class FailingAfterReadyServer extends LocalServer {
    public FailingAfterReadyServer(File dataDir) throws IOException {
        super(dataDir, 0);
    }

    @Override
    void status(HttpExchange ex, long ticketID) throws IOException {
        Ticket t = tickets.get(ticketID);
        // Unknown ticket ids (null from the map) go to the parent's handling as well.
        if (t != null && t.status == SplittingStatus.READY) send(ex, 500, "text/plain", new byte[0]);
        else super.status(ex, ticketID);
    }
}
