/*
 * Replaces the upper 24 bits of an int color through parallel key and value arrays and keeps its
 * low byte; only one remapper, at index 0, is built when the class loads.
 */
package game;

public final class ColorRemapper{
    public static ColorRemapper[] instances = null;
    static{
    	 instances = new ColorRemapper[10];
         instances[0] = new ColorRemapper(new int[]{0x820},new int[]{0xff0000});
    }
    
    private ColorRemapper(int[] keys, int[] values){
        this.keys = keys;
        this.values = values;
    }
    
    public int[] keys = null;
    public int[] values = null;
    
    public int remapColor(int color){
        for(int i=0;i<this.keys.length;i++){
            // The first matching key wins. For example, 0x000820FF shifts to 0x820, matches the
            // key and becomes 0xFF0000FF.
            if(((color>>8)&0xffffff) == (this.keys[i]&0xffffff)){
                color = ((this.values[i]&0xffffff)<<8) | (color&0xff);
                break;
            }
        }
        return color;
    }
}
