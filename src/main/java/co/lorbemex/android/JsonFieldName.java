/*
 * Field annotation kept at runtime that names the JSON key a field maps to, as ImageAttachment
 * uses it.
 */
package co.lorbemex.android;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public@interface  JsonFieldName {
    String value();
}
