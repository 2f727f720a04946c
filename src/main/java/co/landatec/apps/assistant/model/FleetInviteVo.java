package co.landatec.apps.assistant.model;

/**
 * A vehicle offered when inviting to a fleet, and whether it is chosen.
 */
public class FleetInviteVo {
    private String plateNumber;
    private boolean selected;

    public FleetInviteVo() {
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
