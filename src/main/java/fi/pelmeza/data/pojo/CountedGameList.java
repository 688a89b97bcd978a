/*
 * Holds one page of GameModel results together with counts and paging values read from HTTP
 * response headers. The header constructor stores the list and parses six numeric headers into
 * nullable Integers. A missing header leaves its field null. The no-argument constructor and the
 * setters let the object be filled in field by field instead.
 */
package fi.pelmeza.data.pojo;

import okhttp3.Headers;

import fi.pelmeza.data.dash.GameModel;

import java.io.Serializable;
import java.util.List;

public class CountedGameList implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Every count is a boxed Integer, so null can mean "header not sent", which is distinct from
     * 0.
     */
    private Integer games_count;
    private Integer pagination_length_total;
    private Integer pagination_next_page;
    private Integer pagination_next_limit;
    private Integer pagination_previous_page;
    private Integer pagination_previous_limit;

    private List<GameModel> list;

    /**
     * Leaves the list and every count null.
     */
    public CountedGameList() {

    }

    /**
     * events must not be null, since each header lookup is made on it.
     */
    public CountedGameList(List<GameModel> list, Headers events) {

        setGames(list);

        // The header is named "total_games" but is stored in games_count. The other five header
        // names match their field names.
        String totalGames = events.get("total_games");
        String pageLengthTotal = events.get("pagination_length_total");
        String pageNextPage = events.get("pagination_next_page");
        String pageNextLimit = events.get("pagination_next_limit");
        String pagePreviousPage = events.get("pagination_previous_page");
        String pagePreviousLimit = events.get("pagination_previous_limit");

        // A present header is parsed as a decimal integer, so "42" becomes 42 and an absent header
        // becomes null. A non-numeric or out-of-range value such as "abc" throws
        // NumberFormatException out of the constructor.
        this.games_count = totalGames == null ? null : Integer.parseInt(totalGames);
        this.pagination_length_total = pageLengthTotal == null ? null : Integer.parseInt(pageLengthTotal);
        this.pagination_next_page = pageNextPage == null ? null : Integer.parseInt(pageNextPage);
        this.pagination_next_limit = pageNextLimit == null ? null : Integer.parseInt(pageNextLimit);
        this.pagination_previous_page = pagePreviousPage == null ? null : Integer.parseInt(pagePreviousPage);
        this.pagination_previous_limit = pagePreviousLimit == null ? null : Integer.parseInt(pagePreviousLimit);

    }

    /**
     * The getter and setter are named "games" but work on the list field.
     */
    public List<GameModel> getGames() {
        return list;
    }

    public Integer getGames_count() {
        return games_count;
    }

    public Integer getPagination_length_total() {
        return pagination_length_total;
    }

    public Integer getPagination_next_limit() {
        return pagination_next_limit;
    }

    public Integer getPagination_next_page() {
        return pagination_next_page;
    }

    public Integer getPagination_previous_limit() {
        return pagination_previous_limit;
    }

    public Integer getPagination_previous_page() {
        return pagination_previous_page;
    }

    public void setGames(List<GameModel> list) {
        this.list = list;
    }

    public void setGames_count(Integer games_count) {
        this.games_count = games_count;
    }

    public void setPagination_length_total(Integer pagination_length_total) {
        this.pagination_length_total = pagination_length_total;
    }

    public void setPagination_next_limit(Integer pagination_next_limit) {
        this.pagination_next_limit = pagination_next_limit;
    }

    public void setPagination_next_page(Integer pagination_next_page) {
        this.pagination_next_page = pagination_next_page;
    }

    public void setPagination_previous_limit(Integer pagination_previous_limit) {
        this.pagination_previous_limit = pagination_previous_limit;
    }

    public void setPagination_previous_page(Integer pagination_previous_page) {
        this.pagination_previous_page = pagination_previous_page;
    }

}
