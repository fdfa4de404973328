// Webhandle stand-in: the view is rendered into this wrapper view (as `body`).
package com.velvetia.webhandle.output;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Wrap {
	String value();
}
