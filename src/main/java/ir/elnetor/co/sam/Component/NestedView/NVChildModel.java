package ir.elnetor.co.sam.Component.NestedView;

import java.util.List;

/**
 * A report of the widget's report list: its name, code, tags (group and code) and whether it is
 * the picked one.
 */
public class NVChildModel {
    /**
     * Starts as "" rather than null.
     */
    private String lable = "";
    private String code;
    private List<String> tags;
    /**
     * Can only be written here; no getter reads it back.
     */
    private boolean selecterd;

    public String getLable() {
        return lable;
    }

    public void setLable(String lable) {
        this.lable = lable;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public void setSelecterd(boolean selecterd) {
        this.selecterd = selecterd;
    }
}
