/*
 * Holds one group's label and the reports listed under it. The list passed to the two-argument
 * constructor or to setChilds is kept as the same object, not copied.
 */
package ir.elnetor.co.sam.Component.NestedView;

import java.util.ArrayList;

/**
 * A group of the widget's report list with its reports.
 */
public class NVParentModel {
    private String label;
    /**
     * Starts as an empty list, so getChilds never returns null after the no-argument constructor.
     */
    private ArrayList<NVChildModel> childs = new ArrayList<>();

    public NVParentModel() {
    }

    public NVParentModel(String label, ArrayList<NVChildModel> childs) {
        this.label = label;
        this.childs = childs;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public ArrayList<NVChildModel> getChilds() {
        return childs;
    }

    public void setChilds(ArrayList<NVChildModel> childs) {
        this.childs = childs;
    }
}
