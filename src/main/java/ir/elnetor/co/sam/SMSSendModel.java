/*
 * Carries a sent request between the database and the screens. The constructors that take an id or
 * a software name both delegate to the five-field one, so no single constructor sets both. id
 * stays 0 and softwareName stays null unless set separately. softwareName has no setter, so only
 * the six-string constructor can fill it. SMSsViewModel extends this class with the reply's
 * fields.
 */
package ir.elnetor.co.sam;

/**
 * One sent request: the report it asks for, the content sent and when.
 */
public class SMSSendModel {
    /**
     * Equals the id of the reply that answers this request; 0 until the id-taking constructor or
     * setId sets it.
     */
    private int id;
    private String softwareName;
    private String groupName;
    private String reportName;
    private String smsCode;
    private String smsContentSend;
    private String smsDateSend;

    public SMSSendModel() {
    }

    public SMSSendModel(int id, String groupName, String reportName, String smsCode, String smsContentSend, String smsDateSend) {
        this(groupName, reportName, smsCode, smsContentSend, smsDateSend);
        this.id = id;
    }

    public SMSSendModel(String groupName, String reportName, String smsCode, String smsContentSend, String smsDateSend) {
        this.groupName = groupName;
        this.reportName = reportName;
        this.smsCode = smsCode;
        this.smsContentSend = smsContentSend;
        this.smsDateSend = smsDateSend;
    }

    /**
     * Differs from the five-string constructor only by the leading software name, so the number of
     * strings passed decides which constructor runs.
     */
    public SMSSendModel(String softwareName, String groupName, String reportName, String smsCode, String smsContentSend, String smsDateSend) {
        this(groupName, reportName, smsCode, smsContentSend, smsDateSend);
        this.softwareName = softwareName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSoftwareName() {
        return softwareName;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getReportName() {
        return reportName;
    }

    public void setReportName(String reportName) {
        this.reportName = reportName;
    }

    public String getSmsCode() {
        return smsCode;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

    public String getSmsContentSend() {
        return smsContentSend;
    }

    public void setSmsContentSend(String smsContentSend) {
        this.smsContentSend = smsContentSend;
    }

    public String getSmsDateSend() {
        return smsDateSend;
    }

    public void setSmsDateSend(String smsDateSend) {
        this.smsDateSend = smsDateSend;
    }
}
