package stubserver;

/**
 * Stand-in server routes (part of StubServer, not the real server).
 */
final class CoreRoutes {
    private CoreRoutes() {
    }

    static void register(StubServer server) {
    }
}
