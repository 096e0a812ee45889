/*
 * Builds a chronology whose duration and date-time field slots are assembled once and cached in
 * transient fields. A FieldAssembler is first filled with the base chronology's accepted slots,
 * then the subclass's assembleFields may overwrite any of them, and each slot still null falls
 * back to the superclass getter with the same letter. Every overriding getter except k() is final
 * and only returns its cached slot, so a subclass changes behaviour only through assembleFields.
 * The same assignFields path runs from the constructor and from readObject, while base and param
 * are the serialized state. Because the constructor runs assembleFields before any subclass
 * constructor body or field initialiser, that hook should work from getBase() and getParam().
 */
package chronology;

import java.io.IOException;
import java.io.ObjectInputStream;

public abstract class FieldAssemblyChronology extends ChronologyBase {
    /**
     * Fixed serial version, so serialized instances keep matching this class as long as the
     * serialized fields, base and param, keep their shape.
     */
    private static final long serialVersionUID = -6728465968995518215L;

    /**
     * Chronology whose accepted slots seed the assembler; may be null, in which case only
     * assembleFields and the superclass fallbacks supply slots and k() returns null.
     */
    private final org.joda.time.a base;

    /**
     * Value handed in by the subclass and read back through getParam(); serialized along with base
     * so assembleFields can rebuild the same slots after readObject.
     */
    private final Object param;

    /**
     * This and every cached slot below are transient: serialization skips them and assignFields
     * refills them, each holding the assembler's value or, when that is null, the superclass
     * getter's value.
     */
    private transient org.joda.time.c_2 halfdayOfDayField;

    private transient org.joda.time.g_2 daysDuration;

    private transient org.joda.time.c_2 yearOfEraField;

    private transient org.joda.time.g_2 millisDuration;

    private transient org.joda.time.c_2 clockhourOfDayField;

    private transient org.joda.time.c_2 weekOfWeekyearField;

    private transient org.joda.time.c_2 dayOfMonthField;

    private transient org.joda.time.g_2 erasDuration;

    private transient org.joda.time.c_2 yearOfCenturyField;

    private transient org.joda.time.g_2 minutesDuration;

    private transient org.joda.time.c_2 secondOfDayField;

    private transient org.joda.time.c_2 hourOfHalfdayField;

    private transient org.joda.time.g_2 secondsDuration;

    private transient org.joda.time.g_2 hoursDuration;

    private transient org.joda.time.c_2 yearField;

    private transient org.joda.time.c_2 minuteOfHourField;

    private transient org.joda.time.c_2 secondOfMinuteField;

    private transient org.joda.time.g_2 weeksDuration;

    private transient org.joda.time.c_2 clockhourOfHalfdayField;

    private transient org.joda.time.g_2 monthsDuration;

    private transient org.joda.time.c_2 dayOfYearField;

    private transient org.joda.time.c_2 minuteOfDayField;

    private transient org.joda.time.c_2 millisOfSecondField;

    private transient org.joda.time.g_2 yearsDuration;

    private transient org.joda.time.c_2 weekyearOfCenturyField;

    private transient org.joda.time.c_2 hourOfDayField;

    private transient org.joda.time.g_2 weekyearsDuration;

    private transient org.joda.time.c_2 weekyearField;

    private transient org.joda.time.c_2 eraField;

    private transient org.joda.time.g_2 halfdaysDuration;

    private transient org.joda.time.c_2 centuryOfEraField;

    private transient org.joda.time.g_2 centuriesDuration;

    private transient org.joda.time.c_2 millisOfDayField;

    private transient org.joda.time.c_2 dayOfWeekField;

    private transient org.joda.time.c_2 monthOfYearField;

    /**
     * Stores base and param before assembling, because assembleFields reads them through getBase()
     * and getParam() during this call.
     */
    protected FieldAssemblyChronology(org.joda.time.a baseChronology, Object parameter) {
        this.base = baseChronology;
        this.param = parameter;
        assignFields();
    }

    /**
     * Fills every cached slot in three layers. Example: if the base's A() result passes the h()
     * check, secondsDuration starts as that object; if assembleFields sets its own
     * secondsDuration, that value wins; if assembleFields sets it to null or nothing ever set it,
     * super.A() is used. The same precedence applies to each of the other slots.
     */
    private void assignFields() {
        // A fresh assembler each time, so a rebuild in readObject never sees slots left over from
        // an earlier assembly.
        FieldAssembler fieldAssembler = new FieldAssembler();
        // Without a base the assembler starts with every slot null, and only assembleFields and
        // the superclass fallbacks fill it.
        if (this.base != null)
            fieldAssembler.assembleFrom(this.base);
        // Runs after assembleFrom so the subclass sees the base's slots and can replace any of
        // them, or set one to null to force the superclass fallback for it.
        assembleFields(fieldAssembler);
        // Each line keeps the assembler's slot when non-null, otherwise calls the superclass
        // method with the letter this class's own getter uses for that slot; calling through super
        // avoids this class's final getter, which would only return the slot being assigned.
        this.millisDuration = (fieldAssembler.millisDuration == null) ? super.q() : fieldAssembler.millisDuration;
        this.secondsDuration = (fieldAssembler.secondsDuration == null) ? super.A() : fieldAssembler.secondsDuration;
        this.minutesDuration = (fieldAssembler.minutesDuration == null) ? super.v() : fieldAssembler.minutesDuration;
        this.hoursDuration = (fieldAssembler.hoursDuration == null) ? super.p() : fieldAssembler.hoursDuration;
        this.halfdaysDuration = (fieldAssembler.halfdaysDuration == null) ? super.m() : fieldAssembler.halfdaysDuration;
        this.daysDuration = (fieldAssembler.daysDuration == null) ? super.h() : fieldAssembler.daysDuration;
        this.weeksDuration = (fieldAssembler.weeksDuration == null) ? super.C() : fieldAssembler.weeksDuration;
        this.weekyearsDuration = (fieldAssembler.weekyearsDuration == null) ? super.F() : fieldAssembler.weekyearsDuration;
        this.monthsDuration = (fieldAssembler.monthsDuration == null) ? super.x() : fieldAssembler.monthsDuration;
        this.yearsDuration = (fieldAssembler.yearsDuration == null) ? super.L() : fieldAssembler.yearsDuration;
        this.centuriesDuration = (fieldAssembler.centuriesDuration == null) ? super.a() : fieldAssembler.centuriesDuration;
        this.erasDuration = (fieldAssembler.erasDuration == null) ? super.j() : fieldAssembler.erasDuration;
        // Date-time field slots follow the same rule as the durations above; for example
        // millisOfSecondField comes from the assembler or from super.s(), and s() later returns
        // it.
        this.millisOfSecondField = (fieldAssembler.millisOfSecondField == null) ? super.s() : fieldAssembler.millisOfSecondField;
        this.millisOfDayField = (fieldAssembler.millisOfDayField == null) ? super.r() : fieldAssembler.millisOfDayField;
        this.secondOfMinuteField = (fieldAssembler.secondOfMinuteField == null) ? super.z() : fieldAssembler.secondOfMinuteField;
        this.secondOfDayField = (fieldAssembler.secondOfDayField == null) ? super.y() : fieldAssembler.secondOfDayField;
        this.minuteOfHourField = (fieldAssembler.minuteOfHourField == null) ? super.u() : fieldAssembler.minuteOfHourField;
        this.minuteOfDayField = (fieldAssembler.minuteOfDayField == null) ? super.t() : fieldAssembler.minuteOfDayField;
        this.hourOfDayField = (fieldAssembler.hourOfDayField == null) ? super.n() : fieldAssembler.hourOfDayField;
        this.clockhourOfDayField = (fieldAssembler.clockhourOfDayField == null) ? super.c() : fieldAssembler.clockhourOfDayField;
        this.hourOfHalfdayField = (fieldAssembler.hourOfHalfdayField == null) ? super.o() : fieldAssembler.hourOfHalfdayField;
        this.clockhourOfHalfdayField = (fieldAssembler.clockhourOfHalfdayField == null) ? super.d() : fieldAssembler.clockhourOfHalfdayField;
        this.halfdayOfDayField = (fieldAssembler.halfdayOfDayField == null) ? super.l() : fieldAssembler.halfdayOfDayField;
        this.dayOfWeekField = (fieldAssembler.dayOfWeekField == null) ? super.f() : fieldAssembler.dayOfWeekField;
        this.dayOfMonthField = (fieldAssembler.dayOfMonthField == null) ? super.e() : fieldAssembler.dayOfMonthField;
        this.dayOfYearField = (fieldAssembler.dayOfYearField == null) ? super.g() : fieldAssembler.dayOfYearField;
        this.weekOfWeekyearField = (fieldAssembler.weekOfWeekyearField == null) ? super.B() : fieldAssembler.weekOfWeekyearField;
        this.weekyearField = (fieldAssembler.weekyearField == null) ? super.D() : fieldAssembler.weekyearField;
        this.weekyearOfCenturyField = (fieldAssembler.weekyearOfCenturyField == null) ? super.E() : fieldAssembler.weekyearOfCenturyField;
        this.monthOfYearField = (fieldAssembler.monthOfYearField == null) ? super.w() : fieldAssembler.monthOfYearField;
        this.yearField = (fieldAssembler.yearField == null) ? super.I() : fieldAssembler.yearField;
        this.yearOfCenturyField = (fieldAssembler.yearOfCenturyField == null) ? super.K() : fieldAssembler.yearOfCenturyField;
        this.yearOfEraField = (fieldAssembler.yearOfEraField == null) ? super.J() : fieldAssembler.yearOfEraField;
        this.centuryOfEraField = (fieldAssembler.centuryOfEraField == null) ? super.b() : fieldAssembler.centuryOfEraField;
        this.eraField = (fieldAssembler.eraField == null) ? super.i() : fieldAssembler.eraField;
        if (this.base != null) {
            // The base's fields are queried here, but the results are not kept.
            if (this.hourOfDayField == this.base.n() && this.minuteOfHourField == this.base.u() && this.secondOfMinuteField == this.base.z())
                this.base.s();
            this.base.r();
            if (this.yearField == this.base.I() && this.monthOfYearField == this.base.w())
                this.base.e();
        }
    }

    /**
     * Default deserialization restores base and param; assignFields must follow, because the
     * transient slots come back null and every getter but k() would otherwise return null.
     */
    private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
        stream.defaultReadObject();
        assignFields();
    }

    /**
     * Seconds duration slot; assembleFrom reads a base's A() into this same slot, so letters line
     * up when one such chronology is built on another.
     */
    @Override
    public final org.joda.time.g_2 A() {
        return this.secondsDuration;
    }

    /**
     * Week-of-weekyear field slot, taken from a base's B(), from assembleFields, or from
     * super.B().
     */
    @Override
    public final org.joda.time.c_2 B() {
        return this.weekOfWeekyearField;
    }

    /**
     * Weeks duration slot, taken from a base's C(), from assembleFields, or from super.C().
     */
    @Override
    public final org.joda.time.g_2 C() {
        return this.weeksDuration;
    }

    /**
     * Weekyear field slot, taken from a base's D(), from assembleFields, or from super.D().
     */
    @Override
    public final org.joda.time.c_2 D() {
        return this.weekyearField;
    }

    /**
     * Weekyear-of-century field slot, taken from a base's E(), from assembleFields, or from
     * super.E().
     */
    @Override
    public final org.joda.time.c_2 E() {
        return this.weekyearOfCenturyField;
    }

    /**
     * Weekyears duration slot, taken from a base's F(), from assembleFields, or from super.F().
     */
    @Override
    public final org.joda.time.g_2 F() {
        return this.weekyearsDuration;
    }

    /**
     * Year field slot; assignFields compares it with the base's I() value, along with
     * monthOfYearField, when a base is present.
     */
    @Override
    public final org.joda.time.c_2 I() {
        return this.yearField;
    }

    /**
     * Year-of-era field slot, taken from a base's J(), from assembleFields, or from super.J().
     */
    @Override
    public final org.joda.time.c_2 J() {
        return this.yearOfEraField;
    }

    /**
     * Year-of-century field slot, taken from a base's K(), from assembleFields, or from super.K().
     */
    @Override
    public final org.joda.time.c_2 K() {
        return this.yearOfCenturyField;
    }

    /**
     * Years duration slot, taken from a base's L(), from assembleFields, or from super.L().
     */
    @Override
    public final org.joda.time.g_2 L() {
        return this.yearsDuration;
    }

    /**
     * Gives assembleFields and subclasses the base chronology; null when this chronology was built
     * without one.
     */
    protected final org.joda.time.a getBase() {
        return this.base;
    }

    /**
     * Gives subclasses the constructor parameter; it is set before assembleFields first runs and
     * restored by default serialization before assembleFields runs again in readObject.
     */
    protected final Object getParam() {
        return this.param;
    }

    /**
     * Centuries duration slot, taken from a base's a(), from assembleFields, or from super.a().
     */
    @Override
    public final org.joda.time.g_2 a() {
        return this.centuriesDuration;
    }

    /**
     * Century-of-era field slot, taken from a base's b(), from assembleFields, or from super.b().
     */
    @Override
    public final org.joda.time.c_2 b() {
        return this.centuryOfEraField;
    }

    /**
     * Clockhour-of-day field slot, taken from a base's c(), from assembleFields, or from
     * super.c().
     */
    @Override
    public final org.joda.time.c_2 c() {
        return this.clockhourOfDayField;
    }

    /**
     * Clockhour-of-halfday field slot, taken from a base's d(), from assembleFields, or from
     * super.d().
     */
    @Override
    public final org.joda.time.c_2 d() {
        return this.clockhourOfHalfdayField;
    }

    /**
     * Day-of-month field slot, taken from a base's e(), from assembleFields, or from super.e().
     */
    @Override
    public final org.joda.time.c_2 e() {
        return this.dayOfMonthField;
    }

    /**
     * Day-of-week field slot, taken from a base's f(), from assembleFields, or from super.f().
     */
    @Override
    public final org.joda.time.c_2 f() {
        return this.dayOfWeekField;
    }

    /**
     * Day-of-year field slot, taken from a base's g(), from assembleFields, or from super.g().
     */
    @Override
    public final org.joda.time.c_2 g() {
        return this.dayOfYearField;
    }

    /**
     * Days duration slot, taken from a base's h(), from assembleFields, or from super.h().
     */
    @Override
    public final org.joda.time.g_2 h() {
        return this.daysDuration;
    }

    /**
     * Era field slot, taken from a base's i(), from assembleFields, or from super.i().
     */
    @Override
    public final org.joda.time.c_2 i() {
        return this.eraField;
    }

    /**
     * Eras duration slot, taken from a base's j(), from assembleFields, or from super.j().
     */
    @Override
    public final org.joda.time.g_2 j() {
        return this.erasDuration;
    }

    /**
     * Neither cached nor final: asks the base on every call and returns null without a base, with
     * no superclass fallback, unlike the assembled slots.
     */
    @Override
    public org.joda.time.f_2 k() {
        if (this.base != null)
            return this.base.k();
        return null;
    }

    /**
     * Halfday-of-day field slot, taken from a base's l(), from assembleFields, or from super.l().
     */
    @Override
    public final org.joda.time.c_2 l() {
        return this.halfdayOfDayField;
    }

    /**
     * Halfdays duration slot, taken from a base's m(), from assembleFields, or from super.m().
     */
    @Override
    public final org.joda.time.g_2 m() {
        return this.halfdaysDuration;
    }

    /**
     * Hour-of-day field slot; assignFields compares it with the base's n() value, together with
     * the minute and second slots, when a base is present.
     */
    @Override
    public final org.joda.time.c_2 n() {
        return this.hourOfDayField;
    }

    /**
     * Hour-of-halfday field slot, taken from a base's o(), from assembleFields, or from super.o().
     */
    @Override
    public final org.joda.time.c_2 o() {
        return this.hourOfHalfdayField;
    }

    /**
     * Hours duration slot, taken from a base's p(), from assembleFields, or from super.p().
     */
    @Override
    public final org.joda.time.g_2 p() {
        return this.hoursDuration;
    }

    /**
     * Millis duration slot, taken from a base's q(), from assembleFields, or from super.q().
     */
    @Override
    public final org.joda.time.g_2 q() {
        return this.millisDuration;
    }

    /**
     * Millis-of-day field slot, taken from a base's r(), from assembleFields, or from super.r().
     */
    @Override
    public final org.joda.time.c_2 r() {
        return this.millisOfDayField;
    }

    /**
     * Millis-of-second field slot, taken from a base's s(), from assembleFields, or from
     * super.s().
     */
    @Override
    public final org.joda.time.c_2 s() {
        return this.millisOfSecondField;
    }

    /**
     * Minute-of-day field slot, taken from a base's t(), from assembleFields, or from super.t().
     */
    @Override
    public final org.joda.time.c_2 t() {
        return this.minuteOfDayField;
    }

    /**
     * Minute-of-hour field slot, taken from a base's u(), from assembleFields, or from super.u().
     */
    @Override
    public final org.joda.time.c_2 u() {
        return this.minuteOfHourField;
    }

    /**
     * Minutes duration slot, taken from a base's v(), from assembleFields, or from super.v().
     */
    @Override
    public final org.joda.time.g_2 v() {
        return this.minutesDuration;
    }

    /**
     * Month-of-year field slot, taken from a base's w(), from assembleFields, or from super.w().
     */
    @Override
    public final org.joda.time.c_2 w() {
        return this.monthOfYearField;
    }

    /**
     * Months duration slot, taken from a base's x(), from assembleFields, or from super.x().
     */
    @Override
    public final org.joda.time.g_2 x() {
        return this.monthsDuration;
    }

    /**
     * Second-of-day field slot, taken from a base's y(), from assembleFields, or from super.y().
     */
    @Override
    public final org.joda.time.c_2 y() {
        return this.secondOfDayField;
    }

    /**
     * Second-of-minute field slot, taken from a base's z(), from assembleFields, or from
     * super.z().
     */
    @Override
    public final org.joda.time.c_2 z() {
        return this.secondOfMinuteField;
    }

    /**
     * Hook run by assignFields at construction and after deserialization; it receives an assembler
     * already holding the base's accepted slots and may overwrite or null any public slot.
     */
    protected abstract void assembleFields(FieldAssembler assembler);

    /**
     * Scratch holder for one assembly pass: every slot is public so assembleFields can set it
     * directly, and a null slot means the superclass fallback is used.
     */
    public static final class FieldAssembler {
        /**
         * These slots mirror the enclosing class's cached fields name for name; assignFields
         * copies each non-null one into the field of the same name.
         */
        public org.joda.time.c_2 halfdayOfDayField;

        public org.joda.time.g_2 daysDuration;

        public org.joda.time.c_2 yearOfEraField;

        public org.joda.time.g_2 millisDuration;

        public org.joda.time.c_2 clockhourOfDayField;

        public org.joda.time.c_2 weekOfWeekyearField;

        public org.joda.time.c_2 dayOfMonthField;

        public org.joda.time.g_2 erasDuration;

        public org.joda.time.c_2 yearOfCenturyField;

        public org.joda.time.g_2 minutesDuration;

        public org.joda.time.c_2 secondOfDayField;

        public org.joda.time.c_2 hourOfHalfdayField;

        public org.joda.time.g_2 secondsDuration;

        public org.joda.time.g_2 hoursDuration;

        public org.joda.time.c_2 yearField;

        public org.joda.time.c_2 minuteOfHourField;

        public org.joda.time.c_2 secondOfMinuteField;

        public org.joda.time.g_2 weeksDuration;

        public org.joda.time.c_2 clockhourOfHalfdayField;

        public org.joda.time.g_2 monthsDuration;

        public org.joda.time.c_2 dayOfYearField;

        public org.joda.time.c_2 minuteOfDayField;

        public org.joda.time.c_2 millisOfSecondField;

        public org.joda.time.g_2 yearsDuration;

        public org.joda.time.c_2 weekyearOfCenturyField;

        public org.joda.time.c_2 hourOfDayField;

        public org.joda.time.g_2 weekyearsDuration;

        public org.joda.time.c_2 weekyearField;

        public org.joda.time.c_2 eraField;

        public org.joda.time.g_2 halfdaysDuration;

        public org.joda.time.c_2 centuryOfEraField;

        public org.joda.time.g_2 centuriesDuration;

        public org.joda.time.c_2 millisOfDayField;

        public org.joda.time.c_2 dayOfWeekField;

        public org.joda.time.c_2 monthOfYearField;

        /**
         * Package-private, so assemblers are created only inside this package, as assignFields
         * does; subclasses elsewhere only receive one.
         */
        FieldAssembler() {}

        /**
         * Accepts a base field only when it is non-null and its r() returns true; a rejected field
         * leaves the slot as it was, which is null on a fresh assembler.
         */
        private static boolean isFieldSupported(org.joda.time.c_2 field) {
            return (field == null) ? false : field.r();
        }

        /**
         * Same acceptance test for durations, using the duration's h() result.
         */
        private static boolean isDurationSupported(org.joda.time.g_2 duration) {
            return (duration == null) ? false : duration.h();
        }

        /**
         * Reads each slot of the given chronology once and stores it only when it passes the
         * acceptance test, so rejected slots stay null for later fallback. A null chronology would
         * throw on the first call, which is why assignFields checks base first.
         */
        public void assembleFrom(org.joda.time.a chronology) {
            // Durations come first; each base getter letter feeds the slot this class's getter of
            // the same letter returns, e.g. q() to millisDuration.
            org.joda.time.g_2 durationField = chronology.q();
            if (isDurationSupported(durationField))
                this.millisDuration = durationField;
            durationField = chronology.A();
            if (isDurationSupported(durationField))
                this.secondsDuration = durationField;
            durationField = chronology.v();
            if (isDurationSupported(durationField))
                this.minutesDuration = durationField;
            durationField = chronology.p();
            if (isDurationSupported(durationField))
                this.hoursDuration = durationField;
            durationField = chronology.m();
            if (isDurationSupported(durationField))
                this.halfdaysDuration = durationField;
            durationField = chronology.h();
            if (isDurationSupported(durationField))
                this.daysDuration = durationField;
            durationField = chronology.C();
            if (isDurationSupported(durationField))
                this.weeksDuration = durationField;
            durationField = chronology.F();
            if (isDurationSupported(durationField))
                this.weekyearsDuration = durationField;
            durationField = chronology.x();
            if (isDurationSupported(durationField))
                this.monthsDuration = durationField;
            durationField = chronology.L();
            if (isDurationSupported(durationField))
                this.yearsDuration = durationField;
            durationField = chronology.a();
            if (isDurationSupported(durationField))
                this.centuriesDuration = durationField;
            durationField = chronology.j();
            if (isDurationSupported(durationField))
                this.erasDuration = durationField;
            // Date-time fields reuse one variable; since each value is tested before assignment,
            // an unaccepted value from the base never overwrites a slot.
            org.joda.time.c_2 dateTimeField = chronology.s();
            if (isFieldSupported(dateTimeField))
                this.millisOfSecondField = dateTimeField;
            dateTimeField = chronology.r();
            if (isFieldSupported(dateTimeField))
                this.millisOfDayField = dateTimeField;
            dateTimeField = chronology.z();
            if (isFieldSupported(dateTimeField))
                this.secondOfMinuteField = dateTimeField;
            dateTimeField = chronology.y();
            if (isFieldSupported(dateTimeField))
                this.secondOfDayField = dateTimeField;
            dateTimeField = chronology.u();
            if (isFieldSupported(dateTimeField))
                this.minuteOfHourField = dateTimeField;
            dateTimeField = chronology.t();
            if (isFieldSupported(dateTimeField))
                this.minuteOfDayField = dateTimeField;
            dateTimeField = chronology.n();
            if (isFieldSupported(dateTimeField))
                this.hourOfDayField = dateTimeField;
            dateTimeField = chronology.c();
            if (isFieldSupported(dateTimeField))
                this.clockhourOfDayField = dateTimeField;
            dateTimeField = chronology.o();
            if (isFieldSupported(dateTimeField))
                this.hourOfHalfdayField = dateTimeField;
            dateTimeField = chronology.d();
            if (isFieldSupported(dateTimeField))
                this.clockhourOfHalfdayField = dateTimeField;
            dateTimeField = chronology.l();
            if (isFieldSupported(dateTimeField))
                this.halfdayOfDayField = dateTimeField;
            dateTimeField = chronology.f();
            if (isFieldSupported(dateTimeField))
                this.dayOfWeekField = dateTimeField;
            dateTimeField = chronology.e();
            if (isFieldSupported(dateTimeField))
                this.dayOfMonthField = dateTimeField;
            dateTimeField = chronology.g();
            if (isFieldSupported(dateTimeField))
                this.dayOfYearField = dateTimeField;
            dateTimeField = chronology.B();
            if (isFieldSupported(dateTimeField))
                this.weekOfWeekyearField = dateTimeField;
            dateTimeField = chronology.D();
            if (isFieldSupported(dateTimeField))
                this.weekyearField = dateTimeField;
            dateTimeField = chronology.E();
            if (isFieldSupported(dateTimeField))
                this.weekyearOfCenturyField = dateTimeField;
            dateTimeField = chronology.w();
            if (isFieldSupported(dateTimeField))
                this.monthOfYearField = dateTimeField;
            dateTimeField = chronology.I();
            if (isFieldSupported(dateTimeField))
                this.yearField = dateTimeField;
            dateTimeField = chronology.K();
            if (isFieldSupported(dateTimeField))
                this.yearOfCenturyField = dateTimeField;
            dateTimeField = chronology.J();
            if (isFieldSupported(dateTimeField))
                this.yearOfEraField = dateTimeField;
            dateTimeField = chronology.b();
            if (isFieldSupported(dateTimeField))
                this.centuryOfEraField = dateTimeField;
            // Last slot; nothing here fills slots the base lacks, leaving that to assembleFields
            // and the superclass fallbacks.
            dateTimeField = chronology.i();
            if (isFieldSupported(dateTimeField))
                this.eraField = dateTimeField;
        }
    }
}
