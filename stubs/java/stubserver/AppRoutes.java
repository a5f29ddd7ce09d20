package stubserver;

/**
 * Stand-in server routes (part of StubServer, not the real server).
 */
final class AppRoutes {
    private AppRoutes() {
    }

    static void register(StubServer server) {
    }
}
