/*
 * Callback that receives a status code for a restore attempt tied to an access key.
 */
package fi.pelmeza.service.processor.callback;

public interface AccountRestoreProcessorCallback {
    void onRestoreResult(String accessKey, int status);
}
