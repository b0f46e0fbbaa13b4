// Stand-in of the HR web service for tests and the start: the endpoints of the manager's time management, performance, reports, selection and announcements (issue 11).
package hrstub;

final class ManagerRoutes {
    private ManagerRoutes() {
    }

    static void register(HrServer s) {
    }
}
