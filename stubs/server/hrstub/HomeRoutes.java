// Stand-in of the HR web service for tests and the start: the endpoints of the home screen and settings (issue 5: B1-B4, C1-C6).
package hrstub;

final class HomeRoutes {
    private HomeRoutes() {
    }

    static void register(HrServer s) {
    }
}
