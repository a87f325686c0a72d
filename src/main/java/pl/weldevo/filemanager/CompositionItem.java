/*
 * Holds one loaded composition: its name, grid, file path, tempo and sample numbers, set by direct
 * field access.
 */
package pl.weldevo.filemanager;

public class CompositionItem{
    public String name;
    public int[][] tab;
    public String path;
    public int tempo;
    public int[] samps;


    public CompositionItem(){

    }
    public CompositionItem(String name, int[][] tab,String path,int tempo){
        this.name=name;
        this.tab=tab;
        this.path=path;
        this.tempo=tempo;
    }



}
