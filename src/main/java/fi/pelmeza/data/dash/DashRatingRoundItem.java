/*
 * Holds the data for one round in a rating list: game and player ids, layout and location names,
 * par, throw amount, start and end strings, and deleted and included flags. The int fields read 0
 * when unset, while the Boolean flags can stay null.
 */
package fi.pelmeza.data.dash;

public class DashRatingRoundItem {

    /**
     * Boxed Boolean, so a caller has to handle null as well as true and false.
     */
    private Boolean deleted;
    private String ended;
    private int game_id;
    private Boolean included;
    private String layout_name;
    private String location_name;
    private int par;
    private int player_id;
    /**
     * Started and ended are kept as raw strings here and are never parsed into dates.
     */
    private String started;
    private int throw_amount;

    /**
     * Leaves every int at 0 and every reference at null until the setters fill them.
     */
    public DashRatingRoundItem() {
    }

    public Boolean getDeleted() {
        return deleted;
    }

    public String getEnded() {
        return ended;
    }

    public int getGame_id() {
        return game_id;
    }

    public Boolean getIncluded() {
        return included;
    }

    public String getLayout_name() {
        return layout_name;
    }

    public String getLocation_name() {
        return location_name;
    }

    public int getPar() {
        return par;
    }

    public int getPlayer_id() {
        return player_id;
    }

    public String getStarted() {
        return started;
    }

    public int getThrow_amount() {
        return throw_amount;
    }

    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

    public void setEnded(String ended) {
        this.ended = ended;
    }

    public void setGame_id(int game_id) {
        this.game_id = game_id;
    }

    public void setIncluded(Boolean included) {
        this.included = included;
    }

    public void setLayout_name(String layout_name) {
        this.layout_name = layout_name;
    }

    public void setLocation_name(String location_name) {
        this.location_name = location_name;
    }

    public void setPar(int par) {
        this.par = par;
    }

    public void setPlayer_id(int player_id) {
        this.player_id = player_id;
    }

    public void setStarted(String started) {
        this.started = started;
    }

    public void setThrow_amount(int throw_amount) {
        this.throw_amount = throw_amount;
    }
}
