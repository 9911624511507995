package ir.elnetor.co.sam;

/**
 * One row of a chart: its label and value.
 */
public class ChartBarModel {
    private String label;
    private float value;

    /**
     * The value is kept as a float.
     */
    public ChartBarModel(String label, float value) {
        this.label = label;
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public float getValue() {
        return value;
    }
}
