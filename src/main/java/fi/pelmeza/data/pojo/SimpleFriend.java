/*
 * Adds a count of games in common to the user data; the copying constructor takes id, name, pic,
 * screenname, type and username, leaving frame and the count unset.
 */
package fi.pelmeza.data.pojo;

public class SimpleFriend extends SimpleUser {

    private static final long serialVersionUID = 1L;

    private Integer commonGames;

    public SimpleFriend(){}

    public SimpleFriend(SimpleUser user) {
        this.setId(user.getId());
        this.setName(user.getName());
        this.setPic(user.getPic());
        this.setScreenname(user.getScreenname());
        this.setType(user.getType());
        this.setUsername(user.getUsername());

    }

    public Integer getCommonGames() {
        return commonGames;
    }
    public void setCommonGames(Integer commonGames) {
        this.commonGames = commonGames;
    }
}
