package ir.elnetor.co.sam;

/**
 * A request joined with its reply, as the SMS list shows it.
 */
public class SMSsViewModel extends SMSSendModel {
    /**
     * Both reply fields stay null until they are set, e.g. for a request that has no reply.
     */
    private String smsContentReceive;
    private String smsDateReceive;

    public String getSmsContentReceive() {
        return smsContentReceive;
    }

    public void setSmsContentReceive(String smsContentReceive) {
        this.smsContentReceive = smsContentReceive;
    }

    public String getSmsDateReceive() {
        return smsDateReceive;
    }

    public void setSmsDateReceive(String smsDateReceive) {
        this.smsDateReceive = smsDateReceive;
    }
}
