package ValteMex;

public class MergeTextView extends ExtraDialog {
    
    MergeTextBuffer buffer = null;

    public static void main(String[] args){
    	
    }

    /**
     * A null buffer is replaced by a new one. Any other buffer must be a MergeTextBuffer or the
     * cast throws.
     */
    void ensureBuffer(CTextBuffer nbuffer) {
        if (nbuffer == null)
            nbuffer = createBuffer();
        buffer = (MergeTextBuffer)nbuffer;
    }
    
    public void setTextBuffer(CTextBuffer nbuffer) {
        if ( nbuffer == null)
            nbuffer = createBuffer();
        super.setTextBuffer(nbuffer);
        // Kept as a typed reference alongside the base class copy. Set after the base call, whose
        // detachBuffer clears it.
        buffer = (MergeTextBuffer)nbuffer;
    }
    
    public void detachBuffer() {
        if ( buffer != null)
            buffer = null;
        super.detachBuffer();
    }
    
    /**
     * Needs an attached buffer.
     */
    int charIndexAt(int row) {
        return buffer.lineStartOffset(row);
    }
 
}
