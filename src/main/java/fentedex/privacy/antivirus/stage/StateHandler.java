/*
 * One stage state: StageController calls enter with transition data, exit when leaving, and
 * canLeave for back navigation.
 */
package fentedex.privacy.antivirus.stage;

public interface StateHandler {

    boolean enter(Object data);

    boolean exit();

    boolean canLeave();
}
