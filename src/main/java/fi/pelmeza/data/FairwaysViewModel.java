/*
 * Publishes the current FairwaysModel as LiveData; updateItem replaces it via setValue, so call it
 * on the main thread.
 */
package fi.pelmeza.data;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class FairwaysViewModel extends ViewModel {
    private final MutableLiveData<FairwaysModel> item = new MutableLiveData<>();

    public LiveData<FairwaysModel> getSelectedItem() {
        return item;
    }

    public void updateItem(FairwaysModel newItem) {
        this.item.setValue(newItem);
    }
}
