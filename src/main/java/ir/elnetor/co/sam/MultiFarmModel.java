package ir.elnetor.co.sam;

/**
 * One farm of the user's; its id goes with a request as "~id".
 */
public class MultiFarmModel {
    /**
     * Stays 0 until setId is called.
     */
    private int id;
    private String farmName;

    public MultiFarmModel() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFarmName() {
        return farmName;
    }

    public void setFarmName(String farmName) {
        this.farmName = farmName;
    }
}
