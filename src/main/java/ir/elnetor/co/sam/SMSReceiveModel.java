package ir.elnetor.co.sam;

/**
 * One reply; its id equals the id of the request it answers. fileSize is "0" for a text reply,
 * null for a table reply whose .xlsx is not downloaded yet, and the file's size in KB once it is.
 */
public class SMSReceiveModel {
    /**
     * Shares the id of its request, so the two are matched by id.
     */
    private int id;
    private String smsContentReceive;
    private String smsDateReceive;
    private String fileSize;

    /**
     * Leaves every field null, and id 0.
     */
    public SMSReceiveModel() {
    }

    /**
     * Leaves fileSize null, which reads as a table reply that is not downloaded yet.
     */
    public SMSReceiveModel(int id, String smsContentReceive, String smsDateReceive) {
        this.id = id;
        this.smsContentReceive = smsContentReceive;
        this.smsDateReceive = smsDateReceive;
    }

    /**
     * Pass "0" for a text reply, or the size in KB once the file is downloaded.
     */
    public SMSReceiveModel(int id, String smsContentReceive, String smsDateReceive, String fileSize) {
        this(id, smsContentReceive, smsDateReceive);
        this.fileSize = fileSize;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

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

    public String getFileSize() {
        return fileSize;
    }
}
