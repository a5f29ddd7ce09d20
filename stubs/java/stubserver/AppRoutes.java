// Stand-in for the app's config server (not the real server): host config.example.
package stubserver;

/**
 * Stand-in server routes (part of StubServer, not the real server): the app's config.json, from
 * stubs/data/app_config.json.
 */
final class AppRoutes {
    private AppRoutes() {
    }

    static void register(StubServer server) {
        server.route("/config.example/h5/config.json", exchange ->
                StubServer.send(exchange, 200, StubServer.data("app_config.json")));
    }
}
