/*
 * Declares OggConv as an empty public class without fields or methods.
 */
package pl.weldevo.bestanimalworld;

public class OggConv {
}
