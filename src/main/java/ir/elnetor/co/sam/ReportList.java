package ir.elnetor.co.sam;

/**
 * The parameters of one catalog report as "name~type~value" joined by "|".
 */
public class ReportList {
    private String params;

    public ReportList(String params) {
        this.params = params;
    }

    @Override
    public String toString() {
        // Returns the raw string, so adapters and logs show it unchanged.
        return params;
    }
}
