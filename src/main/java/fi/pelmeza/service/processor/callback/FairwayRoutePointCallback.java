/*
 * Declares a callback interface that has no methods.
 */
package fi.pelmeza.service.processor.callback;

public interface FairwayRoutePointCallback {
}
