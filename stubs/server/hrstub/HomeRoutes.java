// Stand-in of the HR web service for tests and the start: the endpoints of the home screen and settings.
package hrstub;

final class HomeRoutes {
    private HomeRoutes() {
    }

    static void register(HrServer s) {
    }
}
