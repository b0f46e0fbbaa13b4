// Stand-in of the HR web service for tests and the start: the endpoints of the notification panel (issue 9).
package hrstub;

final class PanelRoutes {
    private PanelRoutes() {
    }

    static void register(HrServer s) {
    }
}
