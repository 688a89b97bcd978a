/*
 * Presents a stored FairwayBox as an IFairway. getId returns the box's GId, while getObjectId
 * returns the box's own id, so the two ids are not interchangeable.
 */
package fi.pelmeza.data;

import fi.pelmeza.data.objectbox.FairwayBox;

public class IFairwayBoxWrapper implements IFairway {

    private final FairwayBox fairwayBox;

    public IFairwayBoxWrapper(FairwayBox fbox) {
        fairwayBox = fbox;
    }

    @Override
    public Integer getId() {
        return fairwayBox.getGId();
    }

    @Override
    public Integer getNumber() {
        return fairwayBox.getNumber();
    }

    @Override
    public Long getObjectId() {
        return fairwayBox.getId();
    }

    @Override
    public Integer getPar() {
        return fairwayBox.getPar();
    }
}
