package ir.elnetor.co.sam;

/**
 * One row of the app variables table: a named setting with its value and a description.
 */
public class AppVariablesModel {
    /**
     * Set only in the constructor; the row has no setters.
     */
    private int id;
    private String name;
    private String value;
    private String description;

    public AppVariablesModel(int id, String name, String value, String description) {
        this.id = id;
        this.name = name;
        this.value = value;
        this.description = description;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String getDescription() {
        return description;
    }
}
