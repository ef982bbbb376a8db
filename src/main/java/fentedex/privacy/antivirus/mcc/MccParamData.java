/*
 * Holds two public, mutable strings, country and pn, set by the constructor and printed by
 * toString with pn first.
 */
package fentedex.privacy.antivirus.mcc;

public class MccParamData {
    public String country;
    public String pn;

    public MccParamData(String country, String pn) {
        this.country = country;
        this.pn= pn;
    }

    @Override
    public String toString() {
        return "MccParamData{" +
                "pn='" + pn + '\'' +
                ", country='" + country + '\'' +
                '}';
    }
}
