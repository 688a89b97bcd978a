/*
 * Keeps the game id, included and deleted flags, and the raw throw amount and par next to the
 * par-relative value the parent computes from them.
 */
package fi.pelmeza.data;

import fi.pelmeza.data.dash.DashRatingRoundItem;

public class StatisticsModelRatingRound extends StatisticsModel {

    private Integer gameGid;
    private Boolean included;
    private Boolean deleted;
    private Integer throwAmount;
    private Integer par;

    public StatisticsModelRatingRound(final DashRatingRoundItem ratingRoundItem) {
        super(ratingRoundItem);
        this.gameGid = ratingRoundItem.getGame_id();
        this.included = ratingRoundItem.getIncluded();
        this.deleted = ratingRoundItem.getDeleted();
        this.throwAmount = ratingRoundItem.getThrow_amount();
        this.par = ratingRoundItem.getPar();
    }

    public Boolean getDeleted() {
        return deleted;
    }

    public Integer getGameGid() {
        return gameGid;
    }

    public Boolean getIncluded() {
        return included;
    }

    public Integer getPar() {
        return par;
    }

    public Integer getThrowAmount() {
        return throwAmount;
    }

    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

    public void setGameGid(Integer gameGid) {
        this.gameGid = gameGid;
    }

    public void setIncluded(Boolean included) {
        this.included = included;
    }

    /**
     * Changing par or throw amount here does not recompute the inherited value, which keeps the
     * difference taken at construction.
     */
    public void setPar(Integer par) {
        this.par = par;
    }

    public void setThrowAmount(Integer throwAmount) {
        this.throwAmount = throwAmount;
    }
}
