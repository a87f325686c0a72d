/*
 * Checked Throwable signalling low memory while exporting.
 */
package pl.weldevo.bestanimalworld;

public class MemoryLowExceprion extends Throwable {



    public MemoryLowExceprion() {
    }


}
