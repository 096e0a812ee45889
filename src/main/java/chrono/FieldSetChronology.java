/*
 * Builds a chronology whose twelve g_2 values and twenty-three c values are fixed per instance by
 * one assembly pass. A fresh FieldSetBuilder is first filled from the optional base chronology,
 * keeping only values that pass its support checks. Subclasses then adjust it through the abstract
 * assemble hook. Any slot still null falls back to the inherited DefaultChronology method. The
 * constructor and readObject both run that pass, so the transient slots are rebuilt from the
 * serialized base and param after deserialization. The final getters then return their stored
 * slot, while k() is delegated to the base at each call.
 */
package chrono;

import java.io.IOException;
import java.io.ObjectInputStream;

public abstract  class FieldSetChronology extends DefaultChronology
{

    /**
     * Pins the stream identity of the serialized form, which holds only the two non-transient
     * fields, base and param.
     */
    private static final long serialVersionUID = -6728465968995518215L;
    /**
     * May be null; then no values are copied during assembly and k() returns null.
     */
    private final org.joda.time.a base;
    /**
     * Only stored and exposed through getParam. It is serialized with the chronology, so its
     * runtime class must be serializable for writeObject to succeed.
     */
    private final Object param;
    /**
     * The transient slots are skipped by serialization and are null after defaultReadObject until
     * readObject calls assembleFields. Each durationFieldN mirrors FieldSetBuilder.durationFieldN.
     */
    private transient org.joda.time.g_2 durationField1;
    private transient org.joda.time.g_2 durationField2;
    private transient org.joda.time.g_2 durationField3;
    private transient org.joda.time.g_2 durationField4;
    private transient org.joda.time.g_2 durationField5;
    private transient org.joda.time.g_2 durationField6;
    private transient org.joda.time.g_2 durationField7;
    private transient org.joda.time.g_2 durationField8;
    private transient org.joda.time.g_2 durationField9;
    private transient org.joda.time.g_2 durationField10;
    private transient org.joda.time.g_2 durationField11;
    private transient org.joda.time.g_2 durationField12;
    /**
     * Numbered in step with the builder's dateTimeFieldN, not with getter names; for example
     * dateTimeField7 is filled from base.n() and returned by n().
     */
    private transient org.joda.time.c dateTimeField1;
    private transient org.joda.time.c dateTimeField2;
    private transient org.joda.time.c dateTimeField3;
    private transient org.joda.time.c dateTimeField4;
    private transient org.joda.time.c dateTimeField5;
    private transient org.joda.time.c dateTimeField6;
    private transient org.joda.time.c dateTimeField7;
    private transient org.joda.time.c dateTimeField8;
    private transient org.joda.time.c dateTimeField9;
    private transient org.joda.time.c dateTimeField10;
    private transient org.joda.time.c dateTimeField11;
    private transient org.joda.time.c dateTimeField12;
    private transient org.joda.time.c dateTimeField13;
    private transient org.joda.time.c dateTimeField14;
    private transient org.joda.time.c dateTimeField15;
    private transient org.joda.time.c dateTimeField16;
    private transient org.joda.time.c dateTimeField17;
    private transient org.joda.time.c dateTimeField18;
    private transient org.joda.time.c dateTimeField19;
    private transient org.joda.time.c dateTimeField20;
    private transient org.joda.time.c dateTimeField21;
    private transient org.joda.time.c dateTimeField22;
    private transient org.joda.time.c dateTimeField23;

    /**
     * Creates the chronology and assembles its fields, see {@link #assemble(FieldSetBuilder)}.
     */
    protected FieldSetChronology(org.joda.time.a base, Object param) {
        super();
        // base and param must be set before assembleFields, which reads base and lets assemble
        // call getBase and getParam.
        this.base = base;
        this.param = param;
        // Runs inside this constructor, so a subclass's assemble executes before the subclass
        // constructor body; at that point only getBase and getParam are dependable.
        assembleFields();
    }
    
    /**
     * Called by the constructor and again after deserialization to reassemble the fields.
     */
    private void assembleFields() {
        // A new builder per pass means every slot starts null, so nothing from an earlier assembly
        // leaks into this one.
        FieldSetBuilder builder = new FieldSetBuilder();

        // 1. Copy duration and field values from base
        //    Derived classes will override
        if (base != null) {
            // Only slots whose base value passes the builder's support check are set; the rest
            // stay null for assemble to fill or leave to the superclass.
            builder.copyFieldsFrom(base);
        }

        // 2. Invoke hook to update field set
        assemble(builder);

        // 3. Copy the fields to this chronology, falling back to the superclass's fields where none was set
        durationField1  = builder.durationField1  == null ? super.q() : builder.durationField1;
        // The builder is discarded after this pass, so assemble must assign everything it wants
        // now. Example: if base.A() fails isSupportedDuration and assemble sets nothing, A() on
        // this object returns super.A().
        durationField2  = builder.durationField2  == null ? super.A() : builder.durationField2;
        durationField3  = builder.durationField3  == null ? super.v() : builder.durationField3;
        durationField4  = builder.durationField4  == null ? super.p() : builder.durationField4;
        durationField5  = builder.durationField5  == null ? super.m() : builder.durationField5;
        durationField6  = builder.durationField6  == null ? super.h() : builder.durationField6;
        durationField7  = builder.durationField7  == null ? super.C() : builder.durationField7;
        durationField8  = builder.durationField8  == null ? super.F() : builder.durationField8;
        durationField9  = builder.durationField9  == null ? super.x() : builder.durationField9;
        durationField10 = builder.durationField10 == null ? super.L() : builder.durationField10;
        durationField11 = builder.durationField11 == null ? super.a() : builder.durationField11;
        durationField12 = builder.durationField12 == null ? super.j() : builder.durationField12;

        // super.x() reaches DefaultChronology's implementation directly; calling this object's
        // final override instead would return the very slot being filled, which is still null
        // here.
        dateTimeField1  = builder.dateTimeField1  == null ? super.s() : builder.dateTimeField1;
        dateTimeField2  = builder.dateTimeField2  == null ? super.r() : builder.dateTimeField2;
        dateTimeField3  = builder.dateTimeField3  == null ? super.z() : builder.dateTimeField3;
        dateTimeField4  = builder.dateTimeField4  == null ? super.y() : builder.dateTimeField4;
        dateTimeField5  = builder.dateTimeField5  == null ? super.u() : builder.dateTimeField5;
        dateTimeField6  = builder.dateTimeField6  == null ? super.t() : builder.dateTimeField6;
        dateTimeField7  = builder.dateTimeField7  == null ? super.n() : builder.dateTimeField7;
        dateTimeField8  = builder.dateTimeField8  == null ? super.c() : builder.dateTimeField8;
        dateTimeField9  = builder.dateTimeField9  == null ? super.o() : builder.dateTimeField9;
        dateTimeField10 = builder.dateTimeField10 == null ? super.d() : builder.dateTimeField10;
        dateTimeField11 = builder.dateTimeField11 == null ? super.l() : builder.dateTimeField11;
        dateTimeField12 = builder.dateTimeField12 == null ? super.f() : builder.dateTimeField12;
        dateTimeField13 = builder.dateTimeField13 == null ? super.e() : builder.dateTimeField13;
        dateTimeField14 = builder.dateTimeField14 == null ? super.g() : builder.dateTimeField14;
        dateTimeField15 = builder.dateTimeField15 == null ? super.B() : builder.dateTimeField15;
        dateTimeField16 = builder.dateTimeField16 == null ? super.D() : builder.dateTimeField16;
        dateTimeField17 = builder.dateTimeField17 == null ? super.E() : builder.dateTimeField17;
        dateTimeField18 = builder.dateTimeField18 == null ? super.w() : builder.dateTimeField18;
        dateTimeField19 = builder.dateTimeField19 == null ? super.I() : builder.dateTimeField19;
        dateTimeField20 = builder.dateTimeField20 == null ? super.K() : builder.dateTimeField20;
        dateTimeField21 = builder.dateTimeField21 == null ? super.J() : builder.dateTimeField21;
        dateTimeField22 = builder.dateTimeField22 == null ? super.b() : builder.dateTimeField22;
        dateTimeField23 = builder.dateTimeField23 == null ? super.i() : builder.dateTimeField23;

        // compare some fields with those of the base; the results are not used
        if (base == null) {
            return;
        }
        if (dateTimeField7 == base.n() && dateTimeField5 == base.u() && dateTimeField3 == base.z()) {
            base.s();
        }
        base.r();
        if (dateTimeField19 == base.I() && dateTimeField18 == base.w()) {
            base.e();
        }
    }

    /**
     * Subclasses should implement this method to assemble the fields for this chronology.
     */
    protected abstract void assemble(FieldSetBuilder fields);

    /**
     * Java restores this class's fields before those of any subclass, so when assemble reruns
     * here, subclass serialized fields are not yet read; only base and param are available.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // Restores base and param; without the next call every getter below would return null.
        in.defaultReadObject();
        assembleFields();
    }

    /**
     * Delegates to the base chronology.
     * 
     * @return the base's value, null if there is no base
     */
    @Override
    public org.joda.time.f_2 k() {
        // No base gives null here; unlike the other getters there is no fallback to super.k().
        if (base != null) {
            return base.k();
        }
        return null;
    }

    /**
     * Gets the base chronology.
     * 
     * @return base chronology. Null if none.
     */
    protected final org.joda.time.a getBase() {
        return base;
    }

    /**
     * Gets the parameters of this chronology.
     * 
     * @return the parameters
     */
    protected final Object getParam() {
        return param;
    }

    /**
     * Final so subclasses cannot swap a value by overriding; they must set it in assemble. Each
     * call returns the same reference cached at assembly.
     */
    @Override
    public final org.joda.time.g_2 q() {
        return durationField1;
    }

    @Override
    public final org.joda.time.c s() {
        return dateTimeField1;
    }

    @Override
    public final org.joda.time.g_2 A() {
        return durationField2;
    }

    @Override
    public final org.joda.time.c r() {
        return dateTimeField2;
    }

    @Override
    public final org.joda.time.g_2 v() {
        return durationField3;
    }

    @Override
    public final org.joda.time.c z() {
        return dateTimeField3;
    }

    @Override
    public final org.joda.time.g_2 p() {
        return durationField4;
    }

    @Override
    public final org.joda.time.c y() {
        return dateTimeField4;
    }

    @Override
    public final org.joda.time.g_2 m() {
        return durationField5;
    }

    @Override
    public final org.joda.time.c u() {
        return dateTimeField5;
    }

    @Override
    public final org.joda.time.g_2 h() {
        return durationField6;
    }

    @Override
    public final org.joda.time.c t() {
        return dateTimeField6;
    }

    /**
     * From here the getters no longer follow slot order, so match each name against assembleFields
     * rather than by position.
     */
    @Override
    public final org.joda.time.c n() {
        return dateTimeField7;
    }

    @Override
    public final org.joda.time.g_2 C() {
        return durationField7;
    }

    @Override
    public final org.joda.time.c c() {
        return dateTimeField8;
    }

    @Override
    public final org.joda.time.g_2 F() {
        return durationField8;
    }

    @Override
    public final org.joda.time.c o() {
        return dateTimeField9;
    }

    @Override
    public final org.joda.time.c d() {
        return dateTimeField10;
    }

    @Override
    public final org.joda.time.g_2 x() {
        return durationField9;
    }

    @Override
    public final org.joda.time.c l() {
        return dateTimeField11;
    }

    @Override
    public final org.joda.time.c f() {
        return dateTimeField12;
    }

    @Override
    public final org.joda.time.g_2 L() {
        return durationField10;
    }

    @Override
    public final org.joda.time.c e() {
        return dateTimeField13;
    }

    @Override
    public final org.joda.time.c g() {
        return dateTimeField14;
    }

    @Override
    public final org.joda.time.g_2 a() {
        return durationField11;
    }

    @Override
    public final org.joda.time.c B() {
        return dateTimeField15;
    }

    @Override
    public final org.joda.time.g_2 j() {
        return durationField12;
    }

    @Override
    public final org.joda.time.c D() {
        return dateTimeField16;
    }

    @Override
    public final org.joda.time.c E() {
        return dateTimeField17;
    }

    @Override
    public final org.joda.time.c w() {
        return dateTimeField18;
    }

    @Override
    public final org.joda.time.c I() {
        return dateTimeField19;
    }

    @Override
    public final org.joda.time.c K() {
        return dateTimeField20;
    }

    @Override
    public final org.joda.time.c J() {
        return dateTimeField21;
    }

    @Override
    public final org.joda.time.c b() {
        return dateTimeField22;
    }

    @Override
    public final org.joda.time.c i() {
        return dateTimeField23;
    }

    /**
     * Simple structure to collect all the fields that will be attached to a chronology.
     *
     * @see FieldSetChronology
     */
    public static final class FieldSetBuilder {
        /**
         * Public mutable slots written by copyFieldsFrom and by subclass assemble code; a slot
         * left null means the chronology uses its superclass method for it.
         */
        public org.joda.time.g_2 durationField1;
        public org.joda.time.g_2 durationField2;
        public org.joda.time.g_2 durationField3;
        public org.joda.time.g_2 durationField4;
        public org.joda.time.g_2 durationField5;
        public org.joda.time.g_2 durationField6;
        public org.joda.time.g_2 durationField7;
        public org.joda.time.g_2 durationField8;
        public org.joda.time.g_2 durationField9;
        public org.joda.time.g_2 durationField10;
        public org.joda.time.g_2 durationField11;
        public org.joda.time.g_2 durationField12;
        public org.joda.time.c dateTimeField1;
        public org.joda.time.c dateTimeField2;
        public org.joda.time.c dateTimeField3;
        public org.joda.time.c dateTimeField4;
        public org.joda.time.c dateTimeField5;
        public org.joda.time.c dateTimeField6;
        public org.joda.time.c dateTimeField7;
        public org.joda.time.c dateTimeField8;
        public org.joda.time.c dateTimeField9;
        public org.joda.time.c dateTimeField10;
        public org.joda.time.c dateTimeField11;
        public org.joda.time.c dateTimeField12;
        public org.joda.time.c dateTimeField13;
        public org.joda.time.c dateTimeField14;
        public org.joda.time.c dateTimeField15;
        public org.joda.time.c dateTimeField16;
        public org.joda.time.c dateTimeField17;
        public org.joda.time.c dateTimeField18;
        public org.joda.time.c dateTimeField19;
        public org.joda.time.c dateTimeField20;
        public org.joda.time.c dateTimeField21;
        public org.joda.time.c dateTimeField22;
        public org.joda.time.c dateTimeField23;

        /**
         * Package-private, so code outside package chrono only ever receives an instance through
         * assemble and cannot create its own.
         */
        FieldSetBuilder() {
            super();
        }

        /**
         * A null field counts as unsupported; otherwise the answer is the field's own r() result.
         */
        private static boolean isSupportedField(org.joda.time.c field) {
            if (field == null) {
                return false;
            }
            return field.r();
        }

        /**
         * Same rule as isSupportedField: null is rejected, otherwise the duration's h() result
         * decides.
         */
        private static boolean isSupportedDuration(org.joda.time.g_2 duration) {
            if (duration == null) {
                return false;
            }
            return duration.h();
        }

        /**
         * Copies the supported fields of the specified base chronology.
         */
        public void copyFieldsFrom(org.joda.time.a base) {
            // One local reused for all twelve reads; each base getter is called once.
            org.joda.time.g_2 world = null;

            world = base.q();
            // A rejected value leaves the slot as it was rather than clearing it, which on a fresh
            // builder means null.
            if (isSupportedDuration(world)) {
                durationField1 = world;
            }
            world = base.A();
            if (isSupportedDuration(world)) {
                durationField2 = world;
            }
            world = base.v();
            if (isSupportedDuration(world)) {
                durationField3 = world;
            }
            world = base.p();
            if (isSupportedDuration(world)) {
                durationField4 = world;
            }
            world = base.m();
            if (isSupportedDuration(world)) {
                durationField5 = world;
            }
            world = base.h();
            if (isSupportedDuration(world)) {
                durationField6 = world;
            }
            world = base.C();
            if (isSupportedDuration(world)) {
                durationField7 = world;
            }
            world = base.F();
            if (isSupportedDuration(world)) {
                durationField8 = world;
            }
            world = base.x();
            if (isSupportedDuration(world)) {
                durationField9 = world;
            }
            world = base.L();
            if (isSupportedDuration(world)) {
                durationField10 = world;
            }
            world = base.a();
            if (isSupportedDuration(world)) {
                durationField11 = world;
            }
            world = base.j();
            if (isSupportedDuration(world)) {
                durationField12 = world;
            }

            // Same pattern for the twenty-three c slots, read in the order s, r, z, y, u and so
            // on, matching the fallback order in assembleFields.
            org.joda.time.c worldDT1 = null;

            worldDT1 = base.s();
            if (isSupportedField(worldDT1)) {
                dateTimeField1 = worldDT1;
            }
            worldDT1 = base.r();
            if (isSupportedField(worldDT1)) {
                dateTimeField2 = worldDT1;
            }
            worldDT1 = base.z();
            if (isSupportedField(worldDT1)) {
                dateTimeField3 = worldDT1;
            }
            worldDT1 = base.y();
            if (isSupportedField(worldDT1)) {
                dateTimeField4 = worldDT1;
            }
            worldDT1 = base.u();
            if (isSupportedField(worldDT1)) {
                dateTimeField5 = worldDT1;
            }
            worldDT1 = base.t();
            if (isSupportedField(worldDT1)) {
                dateTimeField6 = worldDT1;
            }
            worldDT1 = base.n();
            if (isSupportedField(worldDT1)) {
                dateTimeField7 = worldDT1;
            }
            worldDT1 = base.c();
            if (isSupportedField(worldDT1)) {
                dateTimeField8 = worldDT1;
            }
            worldDT1 = base.o();
            if (isSupportedField(worldDT1)) {
                dateTimeField9 = worldDT1;
            }
            worldDT1 = base.d();
            if (isSupportedField(worldDT1)) {
                dateTimeField10 = worldDT1;
            }
            worldDT1 = base.l();
            if (isSupportedField(worldDT1)) {
                dateTimeField11 = worldDT1;
            }
            worldDT1 = base.f();
            if (isSupportedField(worldDT1)) {
                dateTimeField12 = worldDT1;
            }
            worldDT1 = base.e();
            if (isSupportedField(worldDT1)) {
                dateTimeField13 = worldDT1;
            }
            worldDT1 = base.g();
            if (isSupportedField(worldDT1)) {
                dateTimeField14 = worldDT1;
            }
            worldDT1 = base.B();
            if (isSupportedField(worldDT1)) {
                dateTimeField15 = worldDT1;
            }
            worldDT1 = base.D();
            if (isSupportedField(worldDT1)) {
                dateTimeField16 = worldDT1;
            }
            worldDT1 = base.E();
            if (isSupportedField(worldDT1)) {
                dateTimeField17 = worldDT1;
            }
            worldDT1 = base.w();
            if (isSupportedField(worldDT1)) {
                dateTimeField18 = worldDT1;
            }
            worldDT1 = base.I();
            if (isSupportedField(worldDT1)) {
                dateTimeField19 = worldDT1;
            }
            worldDT1 = base.K();
            if (isSupportedField(worldDT1)) {
                dateTimeField20 = worldDT1;
            }
            worldDT1 = base.J();
            if (isSupportedField(worldDT1)) {
                dateTimeField21 = worldDT1;
            }
            worldDT1 = base.b();
            if (isSupportedField(worldDT1)) {
                dateTimeField22 = worldDT1;
            }
            worldDT1 = base.i();
            if (isSupportedField(worldDT1)) {
                dateTimeField23 = worldDT1;
            }
        }
        
    }

}
