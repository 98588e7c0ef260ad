/*
 * Presents the difference A minus B of two integer sources as one value, and a write solves for
 * whichever source the Behaviour picks while the other stays fixed.
 */
package net.priveno.focusapp.registersManagement.Commodities;

import Helpers.SimpleAccess;

public class IntRegAccess_difference implements SimpleAccess<Integer> {

    private final SimpleAccess<Integer> accessA, accessB;
    private final Behaviour behaviour;

    public IntRegAccess_difference(SimpleAccess<Integer> accessA, SimpleAccess<Integer> accessB, Behaviour behaviour) {
        this.accessA = accessA;
        this.accessB = accessB;
        this.behaviour = behaviour;
    }

    @Override
    public Integer read() {
        return accessA.read() - accessB.read();
    }

    @Override
    public void write(Integer value) {
        // Example: if B reads 3, write(10) with WRITE_MODIFIES_A stores 13 in A; if A reads 12,
        // WRITE_MODIFIES_B stores 2 in B.
        if (behaviour == Behaviour.WRITE_MODIFIES_A)
            accessA.write(value + accessB.read());
        else
            accessB.write(accessA.read() - value);
    }

    public enum Behaviour {WRITE_MODIFIES_A, WRITE_MODIFIES_B}
}
