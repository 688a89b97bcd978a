/*
 * Identifies a game by its id and date, together with the id and name of its location and its
 * layout name. The date is stored as a string and parsed to Date on each call to its getter.
 */
package fi.pelmeza.data.dash;

import app.common.DateUtils;

import java.io.Serializable;
import java.util.Date;

public class DashItemIdentifier implements Serializable {
    private static final long serialVersionUID = 1L;
    private String game_date;
    private Integer game_id;
    private String layout_name;
    private int location_id;
    private String location_name;

    /**
     * Parses the stored game_date with DateUtils.parseOffsetDateTime on each call. The string is
     * never cached as a Date, so setGame_date changes the next result.
     */
    public Date getGame_date() {
        return DateUtils.parseOffsetDateTime(this.game_date);
    }

    public Integer getGame_id() {
        return game_id;
    }

    public String getLayout_name() {
        return layout_name;
    }

    /**
     * A primitive int that reads 0 until it is set, unlike the nullable game_id.
     */
    public int getLocation_id() {
        return location_id;
    }

    public String getLocation_name() {
        return location_name;
    }

    public void setGame_date(String game_date) {
        this.game_date = game_date;
    }

    public void setGame_id(Integer game_id) {
        this.game_id = game_id;
    }

    public void setLayout_name(String layout_name) {
        this.layout_name = layout_name;
    }

    public void setLocation_id(int location_id) {
        this.location_id = location_id;
    }

    public void setLocation_name(String location_name) {
        this.location_name = location_name;
    }
}
