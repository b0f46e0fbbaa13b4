// Stand-in of the HR web service for tests and the start: the endpoints of my profile, my transactions and my performance (issue 6).
package hrstub;

final class ProfileRoutes {
    private ProfileRoutes() {
    }

    static void register(HrServer s) {
    }
}
