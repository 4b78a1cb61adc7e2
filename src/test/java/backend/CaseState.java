package backend;

/** Test setup on the stand-in's case store for what the follow-up area's calls set: a case whose patient is in follow-up. */
public final class CaseState {
    private CaseState() {
    }

    public static void inFollowUp(int caseId) {
        Backend b = Backend.start();
        synchronized (b) {
            b.cases.get(caseId).fluentPut("issf", true).fluentPut("dcid", caseId);
        }
    }
}
