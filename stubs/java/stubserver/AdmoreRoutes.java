package stubserver;

/**
 * Stand-in server routes (part of StubServer, not the real server).
 */
final class AdmoreRoutes {
    private AdmoreRoutes() {
    }

    static void register(StubServer server) {
    }
}
