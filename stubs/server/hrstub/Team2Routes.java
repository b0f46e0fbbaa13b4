// Stand-in of the HR web service for tests and the start: the endpoints of the manager's entries for a team member (issue 10, K9-K16).
package hrstub;

final class Team2Routes {
    private Team2Routes() {
    }

    static void register(HrServer s) {
    }
}
