/*
 * GuardService unchanged, running the same loop under another component name.
 */
package clean.antivirus.bg;

public class ServiceP4 extends GuardService {

}
