package co.landatec.apps.assistant.model;

/**
 * A vehicle type or length in a choice list, with its icon and whether it is chosen.
 */
public class VehicleTypeVo {
    private String name;
    private int iconResourceId;
    private boolean selected;

    public VehicleTypeVo() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIconResourceId() {
        return iconResourceId;
    }

    public void setIconResourceId(int iconResourceId) {
        this.iconResourceId = iconResourceId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
