/*
 * Holds metadata for a layout, linked to it by the int layout field. It exposes the data both
 * through public fields and through get/set accessors.
 */
package fi.pelmeza.data.dash;

import java.io.Serializable;

public class DashLayoutMetadata implements Serializable {
    private static final long serialVersionUID = 1L;
    public int layout;
    public String pace_of_play;
    public Integer popularity;
    /**
     * A boxed Boolean has three states, true, false and null, where null means the value was never
     * set. A caller that unboxes the getter's result must check for null first.
     */
    public Boolean virtual_map_available;

    public int getLayout() {
        return layout;
    }

    public String getPace_of_play() {
        return pace_of_play;
    }

    public Integer getPopularity() {
        return popularity;
    }

    public Boolean getVirtual_map_available() {
        return virtual_map_available;
    }

    public void setLayout(int layout) {
        this.layout = layout;
    }

    public void setPace_of_play(String pace_of_play) {
        this.pace_of_play = pace_of_play;
    }

    public void setPopularity(Integer popularity) {
        this.popularity = popularity;
    }

    public void setVirtual_map_available(Boolean virtual_map_available) {
        this.virtual_map_available = virtual_map_available;
    }
}
