/*
 * Checked exception for a wrapped record that can no longer be found.
 */
package fi.pelmeza.data;

public class WrapperDataNotFoundException extends Exception{

    public WrapperDataNotFoundException(String message){
        super(message);
    }
}
