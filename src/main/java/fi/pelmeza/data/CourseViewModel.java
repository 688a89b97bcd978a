/*
 * Shares the selected CourseModel between observers through LiveData; updateItem uses setValue, so
 * it must be called on the main thread.
 */
package fi.pelmeza.data;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import fi.pelmeza.data.dash.CourseModel;

public class CourseViewModel extends ViewModel {
    private final MutableLiveData<CourseModel> selectedItem = new MutableLiveData<CourseModel>();

    public LiveData<CourseModel> getSelectedItem() {
        return selectedItem;
    }

    public void updateItem(CourseModel item) {
        selectedItem.setValue(item);
    }
}
