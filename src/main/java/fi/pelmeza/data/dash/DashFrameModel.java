/*
 * Describes a frame by its name, whether it can be selected, when its availability ends and
 * whether it must be purchased.
 */
package fi.pelmeza.data.dash;

import java.io.Serializable;

public class DashFrameModel implements Serializable {

    private static final long serialVersionUID = 1L;
    private String availability_end;
    private String name;
    private boolean requires_purchase;
    private boolean selectable;

    /**
     * Leaves name null until setName is called. availability_end is kept as the raw string and is
     * not parsed here.
     */
    public DashFrameModel(boolean selectable, String availability_end, boolean requires_purchase) {
        this.selectable = selectable;
        this.availability_end = availability_end;
        this.requires_purchase = requires_purchase;
    }

    public String getAvailability_end() {
        return availability_end;
    }

    public String getName() {
        return name;
    }

    public boolean isRequires_purchase() {
        return requires_purchase;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public void setAvailability_end(String availability_end) {
        this.availability_end = availability_end;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRequires_purchase(boolean requires_purchase) {
        this.requires_purchase = requires_purchase;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }
}
