package fr.brivevio.extendedPrimitives;


/**
 * Mutable holder for a boolean, so code handed the holder can change the value seen by the caller.
 */
public class BooleanCustomized {

    private boolean value;

    public boolean isValue() {
        return value;
    }

    public void setValue(boolean value) {
        this.value = value;
    }

    public BooleanCustomized(boolean value) {
        this.value = value;
    }

}
