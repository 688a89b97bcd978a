/*
 * Adapts a stored UserBox to the UserDataWrapper interface by passing every getter through to the
 * wrapped box. It is built either around a box already in hand or from a user id. In the second
 * case the constructor loads the box at once through UserRepository and fails with
 * WrapperDataNotFoundException if none exists. refresh reloads by userId and replaces the box.
 */
package fi.pelmeza.data;

import android.content.Context;

import fi.pelmeza.data.objectbox.UserBox;

import app.course.UserRepository;

public class UserBoxDataWrapper implements UserDataWrapper {
    /**
     * Only the id constructors set this; the box constructor leaves it null, and refresh looks up
     * by this value.
     */
    public Long userId;
    private UserBox userBox;

    public UserBoxDataWrapper(UserBox userBox) {
        this.userBox = userBox;
    }

    /**
     * Only the public id constructor calls this, and it loads the box right after, so getters
     * never see a null box from this path.
     */
    private UserBoxDataWrapper(long userId){
        this.userId = userId;
    }

    public UserBoxDataWrapper(long userId, Context context) throws WrapperDataNotFoundException {
        this(userId);
        this.refresh(context);
    }

    @Override
    public String getCombinationCode() {
        return userBox.getCombinationCode();
    }

    @Override
    public String getFirstName() {
        return userBox.getFirstName();
    }

    @Override
    public String getFrame() {
        return userBox.getFrame();
    }

    @Override
    public Integer getGId() {
        return userBox.getGId();
    }

    @Override
    public Long getId() {
        return userBox.getId();
    }

    @Override
    public String getLastName() {
        return userBox.getLastName();
    }

    @Override
    public String getName() {
        return userBox.getName();
    }

    @Override
    public String getPic() {
        return userBox.getPic();
    }

    @Override
    public String getScreenName() {
        return userBox.getScreenName();
    }

    @Override
    public String getType() {
        return userBox.getType();
    }

    /**
     * Loads the box on demand if it is missing, then returns it; the plain getters skip this check
     * and read userBox directly.
     */
    public UserBox getUserBox(Context context) throws WrapperDataNotFoundException {
        if (userBox == null){
            this.refresh(context);
        }

        return userBox;
    }

    @Override
    public String getUserName() {
        return userBox.getUserName();
    }

    @Override
    public boolean isMuted() {
        return userBox.isMuted();
    }

    /**
     * Builds a new repository on each call. On a miss the current box is kept and the exception is
     * thrown.
     */
    @Override
    public void refresh(Context context) throws WrapperDataNotFoundException {
        UserRepository userRepository = new UserRepository(context);
        UserBox userBoxTemp = userRepository.getUserBoxById(userId);
        if(userBoxTemp == null){
            throw new WrapperDataNotFoundException("Could not refresh userBox with id " + userId);
        }
        else{
            userBox = userBoxTemp;
        }
    }
}
