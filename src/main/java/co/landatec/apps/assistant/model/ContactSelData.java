package co.landatec.apps.assistant.model;

import co.landatec.apps.assistant.api.data.ContactData;

/**
 * A contact in a multiple-choice list, with whether it is selected.
 */
public class ContactSelData extends ContactData {
    private static final long serialVersionUID = -8210645737617000962L;

    private boolean select;

    public ContactSelData() {
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
