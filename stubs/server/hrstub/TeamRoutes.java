// Stand-in of the HR web service for tests and the start: the endpoints of the manager's services for a team member (issue 10).
package hrstub;

final class TeamRoutes {
    private TeamRoutes() {
    }

    static void register(HrServer s) {
    }
}
