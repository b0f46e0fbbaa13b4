// Stand-in of the HR web service for tests and the start: the endpoints of my requests (issue 7).
package hrstub;

final class RequestsRoutes {
    private RequestsRoutes() {
    }

    static void register(HrServer s) {
    }
}
