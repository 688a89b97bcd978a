/*
 * Single-method callback that carries only a result code, used here for remote game deletion.
 */
package fi.pelmeza.service.processor.callback;

public interface ProcessorCallback {
    void onResult(int resultCode);
}
