package app.http;

import net.minidev.asm.BasicFiledFilter;
import net.minidev.asm.FieldFilter;

/** Which bean members BeanJsonWriter reads. */
public final class BeanSettings {
    public static final FieldFilter fieldFilter = BasicFiledFilter.SINGLETON;
}
