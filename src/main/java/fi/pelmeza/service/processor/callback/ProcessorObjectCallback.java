/*
 * Callback that carries a result code together with an untyped result object.
 */
package fi.pelmeza.service.processor.callback;

public interface ProcessorObjectCallback {
    void onResultObject(int resultCode, Object result);
}
