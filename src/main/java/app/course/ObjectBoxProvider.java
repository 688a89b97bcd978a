/*
 * Opens the app's ObjectBox store once at construction and hands it out through getBoxStore, which
 * reopens it when a caller finds it closed. A linkage failure leaves the store null. Schema,
 * argument or unique-constraint failures are logged and reported, then the database files are
 * wiped and a fresh store is built.
 */
package app.course;

import android.content.Context;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import fi.pelmeza.data.objectbox.MyObjectBox;

import io.objectbox.BoxStore;
import io.objectbox.exception.DbSchemaException;
import io.objectbox.exception.UniqueViolationException;

/**
 * ObjectBox database provider.
 */
public class ObjectBoxProvider {

    private BoxStore boxStore;
    private Context context;

    public ObjectBoxProvider(Context context) {
        this.context = context;
        openBoxStore();
    }

    private void openBoxStore() {
        try {
            boxStore = MyObjectBox.builder()
                    .androidContext(context.getApplicationContext())
                    .build();
        } catch (LinkageError e) {
            // getBoxStore returns this null store from then on, because its reopen check only runs
            // for a non-null store.
            boxStore = null;
            Log.e(getClass().getSimpleName(), "Failed to load ObjectBox: " + e.getMessage());
        } catch (IllegalArgumentException | DbSchemaException | UniqueViolationException e) {
            Log.e(getClass().getName(), "ERROR!", e);
            FirebaseCrashlytics.getInstance().recordException(e);
            // Drop the broken database files and open a fresh store
            BoxStore.deleteAllFiles(context, "objectbox");
            boxStore = MyObjectBox.builder()
                    .androidContext(context.getApplicationContext())
                    .build();
        }
    }

    public BoxStore getBoxStore() {
        // Only a closed, non-null store is reopened, and it is rebuilt from the context kept in
        // the field.
        if (boxStore != null && boxStore.isClosed()) {
            openBoxStore();
        }
        return boxStore;
    }
}
