/*
 * Request body for editing a game plan: plan id, name, layout id, date and invitee ids. It is
 * converted to and from JSON with Gson. One constructor takes the values directly; the other
 * rebuilds an instance from a JSON string made by serializeToJson.
 */
package fi.pelmeza.data.dash;

import com.google.gson.Gson;

import java.util.List;

public class EditGamePlanBody {
    private int plan_id;
    private String name;
    private Integer layout_id;
    private String date;
    private List<Integer> invitees;

    /**
     * An empty or null invitee list is stored as null. Because Gson leaves null fields out by
     * default, the serialized body then has no invitees key at all.
     */
    public EditGamePlanBody(int plan_id, String date, Integer layout_id, String name, List<Integer> invitees) {
        this.plan_id = plan_id;
        this.name = name;
        this.layout_id = layout_id;
        this.date = date;
        if (invitees == null || invitees.size() == 0) {
            this.invitees = null;
        } else {
            this.invitees = invitees;
        }
    }

    /**
     * Parses into a temporary instance and copies each field across, so this object ends up with
     * the parsed values.
     */
    public EditGamePlanBody(String serializedString) {
        EditGamePlanBody body = deserializeFromJson(serializedString);
        this.plan_id = body.getPlan_id();
        this.name = body.getName();
        this.layout_id = body.getLayout_id();
        this.date = body.getDate();
        this.invitees = body.getInvitees();
    }

    /**
     * Uses no state of this instance; each call builds its own Gson.
     */
    public EditGamePlanBody deserializeFromJson(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, EditGamePlanBody.class);
    }

    public String getDate() {
        return date;
    }

    public List<Integer> getInvitees() {
        return invitees;
    }

    public Integer getLayout_id() {
        return layout_id;
    }

    public String getName() {
        return name;
    }

    public int getPlan_id() {
        return plan_id;
    }

    /**
     * Fields are written under their Java names, so keys such as plan_id and layout_id keep their
     * underscores in the JSON.
     */
    public String serializeToJson() {
        Gson gson = new Gson();
        return gson.toJson(this, EditGamePlanBody.class);
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setInvitees(List<Integer> invitees) {
        this.invitees = invitees;
    }

    public void setLayout_id(Integer layout_id) {
        this.layout_id = layout_id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPlan_id(int plan_id) {
        this.plan_id = plan_id;
    }
}
