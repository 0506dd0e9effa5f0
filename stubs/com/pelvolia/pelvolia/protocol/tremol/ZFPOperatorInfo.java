// Stand-in for the printer maker's library operator data: a small replacement written for this project.
package com.pelvolia.pelvolia.protocol.tremol;

/**
 * An operator as the printer holds it.
 */
public class ZFPOperatorInfo {
    private String name;

    public ZFPOperatorInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
