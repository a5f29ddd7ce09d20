// Stand-in for the public-IP service and the NTP server (not the real servers): myip.ipip.net, and SNTP over UDP.
package stubserver;

import org.apache.commons.net.ntp.NtpV3Impl;
import org.apache.commons.net.ntp.NtpV3Packet;
import org.apache.commons.net.ntp.TimeStamp;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Stand-in server routes (part of StubServer, not the real server): the public-IP lookup, which
 * answers with the caller's address, and an SNTP responder on UDP at the HTTP port number, which
 * answers with this machine's clock.
 */
final class CoreRoutes {
    private CoreRoutes() {
    }

    static void register(StubServer server) throws IOException {
        server.route("/myip.ipip.net/json", exchange -> StubServer.send(exchange, 200,
                "{\"data\":{\"ip\":\"" + exchange.getRemoteAddress().getAddress().getHostAddress() + "\"}}"));

        DatagramSocket socket = new DatagramSocket(server.port(), InetAddress.getByName("127.0.0.1"));
        server.onStop(socket::close);
        Thread sntp = new Thread(() -> {
            while (!socket.isClosed()) {
                try {
                    DatagramPacket packet = new DatagramPacket(new byte[48], 48);
                    socket.receive(packet);
                    TimeStamp received = TimeStamp.getCurrentTime();
                    NtpV3Impl request = new NtpV3Impl();
                    request.setDatagramPacket(packet);
                    NtpV3Impl reply = new NtpV3Impl();
                    reply.setMode(NtpV3Packet.MODE_SERVER);
                    reply.setVersion(request.getVersion());
                    // Claims stratum 1 with this machine's clock as reference, whatever that clock
                    // is synced to.
                    reply.setStratum(1);
                    reply.setReferenceTime(received);
                    reply.setOriginateTimeStamp(request.getTransmitTimeStamp());
                    reply.setReceiveTimeStamp(received);
                    reply.setTransmitTime(TimeStamp.getCurrentTime());
                    DatagramPacket out = reply.getDatagramPacket();
                    out.setSocketAddress(packet.getSocketAddress());
                    socket.send(out);
                } catch (IOException e) {
                    if (!socket.isClosed()) e.printStackTrace();
                }
            }
        }, "stub-sntp");
        sntp.setDaemon(true);
        sntp.start();
    }
}
