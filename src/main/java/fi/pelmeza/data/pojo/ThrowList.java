/*
 * Holds one page of throw results: the listed throws, season records and a record throw, plus
 * paging numbers. The lists come in through setters. The five pagination values can be filled from
 * HTTP response headers by setHeaders or set one by one. Both paths write the same fields, so
 * whichever call comes later wins.
 */
package fi.pelmeza.data.pojo;

import okhttp3.Headers;

import fi.pelmeza.data.dash.ThrowModel;

import java.io.Serializable;
import java.util.List;

public class ThrowList implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Each paging value stays null until a header or setter supplies it.
     */
    private Integer pagination_length_total;
    private Integer pagination_next_limit;
    private Integer pagination_next_page;
    private Integer pagination_previous_limit;
    private Integer pagination_previous_page;

    /**
     * The throw lists and record are set only through their setters; setHeaders leaves them
     * untouched.
     */
    private ThrowModel record_throw;
    private List<ThrowModel> season_records;
    private List<ThrowModel> throws_list;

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
    public ThrowModel getRecord_throw() {
        return record_throw;
    }
    public List<ThrowModel> getSeason_records() {
        return season_records;
    }
    public List<ThrowModel> getThrows_list() {
        return throws_list;
    }

    /**
     * Reads each header by its exact name through OkHttp, which matches names case-insensitively
     * and returns the last value when a name repeats. A missing header sets its field to null,
     * overwriting any earlier value. A present one goes through Integer.parseInt, so "3" becomes
     * 3, while an empty or non-numeric value throws NumberFormatException and stops the method
     * partway, leaving the fields before it already written.
     */
    public void setHeaders(Headers headers) {

        final String pagination_length_total = headers.get("pagination_length_total");

        final String pagination_next_page = headers.get("pagination_next_page");
        final String pagination_next_limit = headers.get("pagination_next_limit");

        final String pagination_previous_page = headers.get("pagination_previous_page");
        final String pagination_previous_limit = headers.get("pagination_previous_limit");

        this.pagination_length_total = pagination_length_total == null ? null: Integer.parseInt(pagination_length_total);

        this.pagination_next_page = pagination_next_page == null ? null: Integer.parseInt(pagination_next_page);
        this.pagination_next_limit = pagination_next_limit == null ? null: Integer.parseInt(pagination_next_limit);

        this.pagination_previous_page = pagination_previous_page == null ? null: Integer.parseInt(pagination_previous_page);
        this.pagination_previous_limit = pagination_previous_limit == null ? null: Integer.parseInt(pagination_previous_limit);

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

    public void setRecord_throw(ThrowModel record_throw) {
        this.record_throw = record_throw;
    }

    public void setSeason_records(List<ThrowModel> season_records) {
        this.season_records = season_records;
    }

    public void setThrows_list(List<ThrowModel> throws_list) {
        this.throws_list = throws_list;
    }
}
