/*
 * Holder with four final fields. It equals another Quadruple when each pair of components is equal
 * or both are null, and it serializes only when its components can be serialized.
 */
package co.lorbemex.android;

import java.io.Serializable;

public final class Quadruple<A, B, C, D> implements Serializable {
    public final A first;
    public final B second;
    public final C third;
    public final D fourth;

    public Quadruple(A first, B second, C third, D fourth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Quadruple)) {
            return false;
        }
        Quadruple quadruple = (Quadruple) o;
        // Components are compared null-safely, and any Quadruple can be equal to this one whatever
        // its type arguments.
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.first, quadruple.first) || !kotlin.jvm.internal.Intrinsics.areEqual(this.second, quadruple.second) || !kotlin.jvm.internal.Intrinsics.areEqual(this.third, quadruple.third) || !kotlin.jvm.internal.Intrinsics.areEqual(this.fourth, quadruple.fourth)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        A a = this.first;
        // Null components hash as 0 and each step multiplies by 31: (1, null, null, null) with
        // Integer 1 gives 1*31*31*31 = 29791, and all nulls give 0.
        int hashCode = (a != null ? a.hashCode() : 0) * 31;
        B b = this.second;
        int hashCode2 = (hashCode + (b != null ? b.hashCode() : 0)) * 31;
        C c = this.third;
        int hashCode3 = (hashCode2 + (c != null ? c.hashCode() : 0)) * 31;
        D d = this.fourth;
        return hashCode3 + (d != null ? d.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "(" + this.first + ", " + this.second + ", " + this.third + ", " + this.fourth + ")";
    }
}
