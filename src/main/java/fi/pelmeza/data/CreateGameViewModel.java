/*
 * Holds the CreateGameModel being edited as LiveData, so every screen bound to this ViewModel
 * observes one shared instance.
 */
package fi.pelmeza.data;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class CreateGameViewModel extends ViewModel {
    private final MutableLiveData<CreateGameModel> selectedItem = new MutableLiveData<CreateGameModel>();


    public LiveData<CreateGameModel> getSelectedItem() {
        return selectedItem;
    }

    public void updateItem(CreateGameModel item) {
        selectedItem.setValue(item);
    }


}
