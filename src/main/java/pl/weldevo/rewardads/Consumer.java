/*
 * One-method callback taking a value of type T, used to deliver reward results.
 */
package pl.weldevo.rewardads;

public interface Consumer<T> {
    void accept(T t);
}
