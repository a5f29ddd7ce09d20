package stubserver;

/**
 * Stand-in server routes (part of StubServer, not the real server).
 */
final class TurboRoutes {
    private TurboRoutes() {
    }

    static void register(StubServer server) {
    }
}
