/**
 * Wraps one mutable boolean that a method sets to report back, as ComplexMath's power routines do
 * for undefined results.
 */
public final class FlagHolder {
    
    private boolean flag = true;
    /**
     * Creates a new instance of FlagHolder
     */
    public FlagHolder(boolean flag) {
        this.flag = flag;
    }
    
    public final void setFlag(boolean flag) {
        this.flag = flag;
    }
    
    public final boolean getFlag() {
        return flag;
    }
    
}
