/*
 * Serializable contract for a course or layout, exposing its layout id, fairways, total par,
 * length and name.
 */
package fi.pelmeza.data;

import java.io.Serializable;
import java.util.List;

public interface ICourse extends Serializable {
    public long serialVersionUID = 1L;
    public long getLayoutGId();
    public List<IFairway> getIFairways();
    public int getTotalPar();
    public int getLength();
    public String getName();

}
