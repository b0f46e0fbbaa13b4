// Stand-in of the HR web service for tests and the start: the endpoints of my time management and my financial sheets (issue 8).
package hrstub;

final class TimeRoutes {
    private TimeRoutes() {
    }

    static void register(HrServer s) {
    }
}
