package ir.elnetor.co.sam;

/**
 * An SMS panel number and the date it was stored.
 */
public class PanelsNumberModel {
    /**
     * Both fields are set only in the constructor.
     */
    private String panelNumber;
    private String changeDate;

    public PanelsNumberModel(String panelNumber, String changeDate) {
        this.panelNumber = panelNumber;
        this.changeDate = changeDate;
    }

    public String getPanelNumber() {
        return panelNumber;
    }

    public String getChangeDate() {
        return changeDate;
    }
}
