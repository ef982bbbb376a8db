/*
 * Immutable pair of a target stage state number and an optional payload, which StageController
 * holds until it can apply it.
 */
package fentedex.privacy.antivirus.stage;

public class PendingTransition {

    private final int state;
    private final Object data;

    public PendingTransition(int state, Object data) {
        this.state = state;
        this.data = data;
    }

    public int getState() {
        return this.state;
    }

    public Object getData() {
        return this.data;
    }
}
